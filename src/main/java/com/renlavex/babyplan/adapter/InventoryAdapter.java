/*
 * Shows one row per title and, when a row is clicked, opens the inventory detail screen with a
 * flat list of checks for that row. subtitles and checkGroups are read as parallel lists split
 * into blocks of three: row 0 takes entries 0 to 2 and row 1 takes entries 3 to 5, and a list is
 * used only when it holds exactly six entries. buildChecks then flattens the chosen groups into
 * fresh Check copies for the detail list.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.MyInventoryDetailActivity;
import com.renlavex.newapi.base.Check;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InventoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> titles;
	private List<String> subtitles;
	private List<List<Check>> checkGroups;

	class InventoryViewHolder {
		RelativeLayout rowLayout;
		TextView titleText;
	}

	public InventoryAdapter(Context context, List<String> titles, 
			List<String> subtitles, List<List<Check>> groups) {
		this.context = context;
		this.titles = titles;
		this.subtitles = subtitles;
		this.checkGroups = groups;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Group i's checks are copied with their content and detail, and only the first copy in each
	 * group gets subtitles[i] as its type while the rest get an empty type; for example, subtitles
	 * [A, B] with groups of 2 and 1 checks yield types A, "", B. checkGroups must hold at least as
	 * many groups as there are subtitles.
	 */
	private List<Check> buildChecks(List<String> subtitles, List<List<Check>> checkGroups){
		List<Check> checks = new ArrayList<Check>();
		for(int i=0; i<subtitles.size(); i++){
			String ability = subtitles.get(i).toString();
			
			List<Check> oldChecks = checkGroups.get(i);
			for(int j=0; j<oldChecks.size(); j++){
				String title = ability;
				if(j != 0)
					title = "";
				Check check = new Check();
				check.setType(title);
				check.setContent(oldChecks.get(j).getContent());
				check.setDetail(oldChecks.get(j).getDetail());
				checks.add(check);
			}
		}
		return checks;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int arg0) {
		return titles.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		InventoryViewHolder holder = null;
		if (convertView == null) {
			holder = new InventoryViewHolder();
			convertView = inflater.inflate(R.layout.my_nventory_item, null);
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_layout);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else
			holder = (InventoryViewHolder) convertView.getTag();

		String title = titles.get(position).toString();
		if (title != null && !title.equals(""))
			holder.titleText.setText(title);

		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String action = "";
				
				// Position 1 gets one fixed screen title and every other position gets the other.
				if (position == 1)
					action = "宝宝用品";
				else
					action = "妈妈用品";
				
				
				
            	List<String> abilities = new ArrayList<String>();
            	List<List<Check>> check = new ArrayList<List<Check>>();
            	
            	// If subtitles is not exactly six long, abilities stays empty and buildChecks
            	// returns an empty list, since it loops over the subtitles it is given.
            	if(subtitles != null && subtitles.size() == 6){
            		for(int i=0; i<3; i++)
            			abilities.add(subtitles.get(position*3 + i));
            	}
            	
            	if(checkGroups != null && checkGroups.size() == 6){
            		for(int i=0; i<3; i++)
            			check.add(checkGroups.get(position*3 + i));
            	}
            	
            	List<Check> thisChecks = new ArrayList<Check>();
            	thisChecks = buildChecks(abilities, check);
            	
            	// The list is cast to Serializable so it can go in the intent; ArrayList
            	// implements that interface, and each Check in it must be serializable as well for
            	// the extra to be written.
            	context.startActivity(new Intent(context, MyInventoryDetailActivity.class)
            							.putExtra("title", action)
            							.putExtra("listCheck", (Serializable)thisChecks));
			}
		});

		return convertView;
	}
}
