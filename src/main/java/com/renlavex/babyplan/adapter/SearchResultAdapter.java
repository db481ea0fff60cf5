/*
 * Serves one list in two modes: search results with a category icon when the results list is
 * non-empty, or plain keyword suggestions otherwise. getCount picks the mode and stores it in
 * useStringList, and getView reads that flag, so getCount must run before rows are bound, as
 * ListView does. Titles and keywords both pass through the helper's stripHighlight before display.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.newapi.base.BBSSearch;

import java.util.List;

/** 搜索结果 */

public class SearchResultAdapter extends BaseAdapter {

	private List<String> keywords;
	private List<BBSSearch> results;
	private LayoutInflater inflater;
	private BabyPlanUtils helper;
	/**
	 * true means keyword mode; only getCount writes it.
	 */
	private boolean useStringList = true;

	public SearchResultAdapter(Context context, List<String> keywords,
			List<BBSSearch> results) {
		this.keywords = keywords;
		this.results = results;
		this.inflater = LayoutInflater.from(context);
		helper = new BabyPlanUtils();
	}

	@Override
	public int getCount() {
		int size;
		// A null or empty results list switches to keyword mode, in which keywords must be
		// non-null or size() throws.
		if (results != null && !results.equals("") && results.size() > 0) {
			this.useStringList = false;
			size = results.size();
		} else {
			this.useStringList = true;
			size = keywords.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Repeats the getCount test instead of reading the flag, so it picks the same list as
		// getCount while the data is unchanged.
		if (results != null && !results.equals("") && results.size() > 0) {

			return results.get(position);
		} else {
			return keywords.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SearchResultHolder holder;
		if (convertView == null) {
			holder = new SearchResultHolder();
			convertView = inflater.inflate(R.layout.information_search, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_layout);

			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_search_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_search_item);

			convertView.setTag(holder);
		} else {
			holder = (SearchResultHolder) convertView.getTag();
		}

		if (!useStringList) {
			holder.picture.setVisibility(View.VISIBLE);
			String subject = results.get(position).getSubject();
			String striptitle = helper.stripHighlight(subject);
			holder.title.setText(striptitle);
			String fid = results.get(position).getFid();
			if(fid!=null && !fid.equals("")){
				// A non-numeric fid throws here; a null or empty one leaves the icon background as
				// it was.
				int fidnum = Integer.valueOf(fid);
				//新闻44 45、游戏47 48、食谱51、故事46，其余都为社区
				if(fidnum == 44||fidnum == 45){
					holder.picture.setBackgroundResource(R.drawable.ic_search_news);
				}else if(fidnum==47||fidnum == 48){
					holder.picture.setBackgroundResource(R.drawable.ic_search_game);
				}else if(fidnum==51){
					holder.picture.setBackgroundResource(R.drawable.ic_search_recipe);
				}else if(fidnum==46){
					holder.picture.setBackgroundResource(R.drawable.ic_search_story);
				}else{
					holder.picture.setBackgroundResource(R.drawable.ic_search_comment);
				}
			}
		} else {
			// Keyword rows hide the icon and result rows show it again, so recycled rows switch
			// cleanly between the two modes.
			holder.picture.setVisibility(View.GONE);
			String keyword = keywords.get(position);
			String striptitle = helper.stripHighlight(keyword);
			holder.title.setText(striptitle);
		}

		return convertView;
	}

	class SearchResultHolder {
		RelativeLayout layout;
		ImageView picture;
		TextView title;
	}
}
