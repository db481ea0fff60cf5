/*
 * Shows Game rows with a title and an optional age-group label. In delete mode the user can mark
 * rows, and each row shows either a delete icon or a select icon. Marks are kept as list positions
 * in the public selectedPositions set. Click handlers on the row, the delete icon and the select
 * icon add to or remove from that set, and getPosition copies it into a list for the caller. The
 * select-all and clear requests given to the constructor are one-shot flags that the first
 * delete-mode getView call applies and then resets.
 */
package com.renlavex.gst.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.Game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameAdapter2 extends BaseAdapter {

	private final List<Game> games;
	private final Context context;
	private final LayoutInflater inflater;
	private final boolean showDelete;
	/**
	 * Holds adapter positions, not game ids, so a position refers to a different game if the list
	 * is reordered or shortened.
	 */
	public Set<Integer> selectedPositions = new HashSet<Integer>();
	/**
	 * Both flags are consumed once, by the first getView call made in delete mode.
	 */
	private boolean selectAllPending;
	private boolean clearPending;
	
	public GameAdapter2(Context context, List<Game> games, boolean showDelete, boolean selectAllp, boolean clearp) {
		super();
		this.games = games;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.showDelete = showDelete;
		this.selectAllPending = selectAllp;
		this.clearPending = clearp;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The copy follows HashSet iteration order, so positions are not guaranteed to be sorted.
	 */
	public List<Integer> getPosition(){
		List<Integer> list = new ArrayList<Integer>();
		for (int  position: selectedPositions) {
			list.add(position);
		}
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GameViewHolder holder;

		if (convertView == null) {
			holder = new GameViewHolder();
			convertView = inflater.inflate(R.layout.loaded_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.load_detail_relativelayout);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.ageView = (TextView) convertView
					.findViewById(R.id.txt_age_group);
	        holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delete);
	        holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_isselect);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}
		String title = games.get(position).title.toString();
		holder.titleView.setText(title);

		// An empty age group hides the label. A non-empty one is shown between a fixed prefix and
		// a month suffix.
		String agegroup = games.get(position).agegroup.toString();
		if(!agegroup.equals("")){
			holder.ageView.setVisibility(View.VISIBLE);
			holder.ageView.setText("适龄" + agegroup + "月 ");
		}else{
			holder.ageView.setVisibility(View.GONE);
		}
		
		if(showDelete){
			holder.deleteIcon.setVisibility(View.VISIBLE);

			holder.selectIcon.setVisibility(View.GONE);
			// A tap on the row toggles the mark. The icons are swapped by hand here because
			// getView is not rerun.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(selectedPositions.contains(position)){
						holder.deleteIcon.setVisibility(View.VISIBLE);
						holder.selectIcon.setVisibility(View.GONE);
						selectedPositions.remove(position);
					}else{
						holder.deleteIcon.setVisibility(View.GONE);
						holder.selectIcon.setVisibility(View.VISIBLE);
						selectedPositions.add(position);
					}
				}
			});
			
			// Adds 0 through size-1 on the first bound row. Every later row then finds its
			// position in the set.
			if(selectAllPending){
				for(int i=0; i<games.size(); i++){
					selectedPositions.add(i);
				}
				selectAllPending = false;
			}
			
			// This runs after select-all, so when both flags are true the set ends up empty.
			if(clearPending){
				selectedPositions.clear();
				clearPending = false;
			}
			
			// Icon visibility is derived from the set on every bind, because the holder may come
			// from another position.
			if(selectedPositions.contains(position)){
				holder.deleteIcon.setVisibility(View.GONE);
				holder.selectIcon.setVisibility(View.VISIBLE);
			}else{
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.selectIcon.setVisibility(View.GONE);
			}
			
			// The delete icon only marks its row. The select icon below only unmarks it. Tapping
			// the row toggles in either direction.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.deleteIcon.setVisibility(View.GONE);
					holder.selectIcon.setVisibility(View.VISIBLE);
					selectedPositions.add(position);
				}
			});
			
			holder.selectIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.deleteIcon.setVisibility(View.VISIBLE);
					holder.selectIcon.setVisibility(View.GONE);
					selectedPositions.remove(position);
				}
			});
			
			
		}else{
	        // Outside delete mode both icons are hidden, and the row gets no click listener in
	        // this branch.
	        holder.deleteIcon.setVisibility(View.GONE);
	        holder.selectIcon.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	class GameViewHolder {
		private TextView titleView;
		private TextView ageView;
		private ImageView deleteIcon;
	    private RelativeLayout layout;
		private ImageView selectIcon;

	}

}
