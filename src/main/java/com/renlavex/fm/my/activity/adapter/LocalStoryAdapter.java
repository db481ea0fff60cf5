/*
 * Shows stories through StoryItemViewBuilder and starts playback of the whole list from the tapped
 * row. Edit mode is fixed at construction: only then is editList created, and it is handed to the
 * row builder on each getView, while getEditList returns it to the caller.
 */
package com.renlavex.fm.my.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.biz.StoryBiz;
import com.renlavex.fm.news.widget.StoryItemViewBuilder;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalStoryAdapter extends BaseAdapter {

	private List<Story> stories;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Null outside edit mode; getEditList hides that by returning a fresh empty list.
	 */
	private List<Story> editList;
	
	public LocalStoryAdapter(Context context, List<Story> stories,ImageLoader imageLoader,boolean editMode) {
		this.stories = stories;
		this.context = context;
		this.imageLoader = imageLoader;
		if(editMode){
			editList = new ArrayList<Story>();
		}else{
			editList = null;
		}
	}

	@Override
	public int getCount() {
		return stories.size();
	}

	public List<Story> getEditList(){
		if(editList!=null&&editList.size()>0){
			return editList;
		}else{
			return new ArrayList<Story>();
		}
	}

	@Override
	public Object getItem(int position) {
		return stories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Story story = (Story) getItem(position);
		View view = new StoryItemViewBuilder(context).getStoryView(false, convertView, imageLoader, story,editList);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the stories into a new ArrayList so the player gets its own list and
				// later changes to the adapter's list don't alter it; position indexes into this
				// copy.
				ArrayList<Story> stores_ = new ArrayList<Story>();
				for (int i = 0; i < stories.size(); i++) {
					stores_.add(stories.get(i));
				}
				TalkingDataCount.tdStoryClick(context,"本地播放");
				new StoryBiz().startMediaServiceToPlay(context, stores_, position);
			}
		});
		return view;
	}
}
