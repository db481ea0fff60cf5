/*
 * Backs a list of favorite lists: each row shows the list's name, a count of its stories and, in
 * edit mode, a checkbox. Checkbox clicks toggle row positions in a shared set. That set also picks
 * each row's checked image on redraw, and getPosition copies it out for the caller. The count is
 * rebuilt on every getView by looking up the list's story ids in the local story database through
 * queryStoryIds, then adding the remaining tids. Tapping a row opens FavoriteDetailActivity with
 * that favorite's id.
 */
package com.renlavex.fm.my.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.my.activity.FavoriteDetailActivity;
import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.dao.StoryDaoImpl;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {
	
	private List<Favorite> favorites;
	private Context context;
	private boolean editMode = false;
	/**
	 * Positions of ticked rows, keyed by row index rather than by favorite, so the selection only
	 * matches while the list order is unchanged.
	 */
	private HashSet<Integer> selectedPositions = new HashSet<Integer>();


	public FavoriteListAdapter(Context context, List<Favorite> favorites,boolean editMode) {
		this.favorites = favorites;
		this.context = context;
		this.editMode = editMode;
	}
	
	/**
	 *  返回本地数据库中存在的故事ID
	 */
	private List<String> queryStoryIds(String[] storyId){
		// Collects getStoryid() of each Story that StoryDaoImpl.getListByIds returns; a null or
		// empty result gives an empty list, never null.
		List<String> stoids=new ArrayList<String>();
		List<Story> stories= new StoryDaoImpl(context).getListByIds(storyId);
		if (stories!=null&&stories.size()>0) {
			for (int i = 0; i < stories.size(); i++) {
				stoids.add(stories.get(i).getStoryid());
			}
			return stoids;
		}
		return stoids;
	}
	
	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Because the positions come from a HashSet, the returned order is not defined; callers
	 * needing order must sort.
	 */
	public List<Integer> getPosition(){
		List<Integer> positions = new ArrayList<Integer>();
		Iterator<Integer> iterator = selectedPositions.iterator();
		while(iterator.hasNext()){
			positions.add(iterator.next());
		}
		return positions;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_favorite_activity, null);
		}

		TextView textTitle=(TextView)convertView.findViewById(kankan.wheel.R.id.tv_title);
		TextView textCount=(TextView)convertView.findViewById(R.id.tv_num);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(com.renlavex.tea.R.id.check_box);
		
		// Set on every bind, since a recycled convertView may still show another row's state.
		if(selectedPositions.contains(position)){
			checkBox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_check_box);
		}else{
			checkBox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_unchecked_box);
		}

		final Favorite favorite = (Favorite) getItem(position);
		if(editMode){
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The list named 我喜欢 is the default list: clicking its checkbox only shows a
					// toast and never adds it to the selection.
					if (!StringUtil.isEmpty(favorite.getName()) && favorite.getName().equals("我喜欢")) {
						new DeviceUtil().showToast(context, "该项为默认项，不可以删除");
					}else{
						if(selectedPositions.contains(position)){
							selectedPositions.remove(position);
							checkBox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_unchecked_box);
						}else{
							selectedPositions.add(position);
							checkBox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_check_box);
						}
					}
				}
			});
		}else{
			checkBox.setVisibility(View.GONE);
		}
		
		textTitle.setText(favorite.getName());
		// Count = stored ids found locally + tids not among them that are neither empty nor "0".
		// E.g. ids giving [a, b] with only a stored, tids giving [a, c, 0]: 1 from ids, a skipped,
		// c adds 1, 0 ignored, so the row shows 2个.
		int bookCount=0;

		String storyIds = favorite.getStoryIds();
		List<String> ids = new ArrayList<String>();
		if (storyIds!= null && !storyIds.equals("")) {
			String idArray[] = favorite.getStoryIds().split(",");
			List<String>uniqueIds=new BaseCommon().removeRepeatArray(idArray);
			if (uniqueIds!=null&&uniqueIds.size()>0) {
				String [] nps ={};
				nps = new String[uniqueIds.size()];

				for (int i = 0; i < uniqueIds.size(); i++) {
					nps[i]=uniqueIds.get(i).toString();
				}
				ids = queryStoryIds(nps);

				if (ids!=null&&ids.size()>0) {
					bookCount = ids.size();
				}
			}
		}
		
		String storyTids = favorite.getStoryTid();
		if (storyTids != null && !storyTids.equals("")) {
			String tidArray[] = favorite.getStoryTid().split(",");
			List<String>uniqueTids=new BaseCommon().removeRepeatArray(tidArray);
			for (int i = 0; i < uniqueTids.size(); i++) {
				String s = uniqueTids.get(i).toString();
				// A tid already counted through the local id list is not counted twice.
				if (!ids.contains(s)) {
					if (s!= null && !s.equals("") && !s.equals("0")) {
						bookCount++;
					}
				}
			}
		}
		textCount.setText(new StringBuilder(String.valueOf(bookCount)).append("个").toString());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, FavoriteDetailActivity.class).putExtra("favoriteId", favorite.getId()));
			}
		});
		
		return convertView;
	}

}
