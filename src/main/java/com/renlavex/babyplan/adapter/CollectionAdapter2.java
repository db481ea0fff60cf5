/*
 * Shows saved collection items as rows with a title and a coloured category label chosen from the
 * item's numeric fid. In edit mode each row shows a check box; a click on it toggles the row's
 * position in a private selection set and swaps the box image at once. getPosition hands that
 * selection out as a new list. The edit flag is fixed at construction, and views are reused
 * through a CollectionHolder kept in the row tag.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.MyCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** 收藏 */
public class CollectionAdapter2 extends BaseAdapter {

	private List<MyCollection> collections;
	private LayoutInflater inflater;
	private boolean editMode;

	public CollectionAdapter2(Context context,
			List<MyCollection> collections,boolean editMode) {
		this.collections = collections;
		this.editMode = editMode;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int position) {
		return collections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds adapter positions, not item ids, so the selection matches rows only while the
	 * collections list keeps the same order.
	 */
	private HashSet<Integer> selectedPositions = new HashSet<Integer>();
	
	public List<Integer> getPosition(){
		List<Integer> positions = new ArrayList<Integer>();
		for(Integer position:selectedPositions){
			positions.add(position);
		}
		return positions;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectionHolder holder;
		if (convertView == null) {
			holder = new CollectionHolder();
			convertView = inflater.inflate(R.layout.my_collection_item, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.icon = (TextView) convertView.findViewById(R.id.tv_icon);

			convertView.setTag(holder);
		} else {
			holder = (CollectionHolder) convertView.getTag();
		}

		String title = collections.get(position).getSubject();
		String fid = collections.get(position).getFid();
		// A null or empty fid leaves the label as it was; any other value must be numeric, since
		// Integer.valueOf throws otherwise.
		if (fid != null && !fid.equals("")) {
			int fidnum = Integer.valueOf(fid);
			String fidStr;
			// 育儿44 45、游戏47 48、食谱51 38 35、故事46、训练52，其余都为社区
			if (fidnum == 44 || fidnum == 45) {
				holder.icon.setBackgroundResource(R.drawable.red_bg);
				fidStr = "育儿";
			} else if (fidnum == 47 || fidnum == 48) {
				holder.icon.setBackgroundResource(R.drawable.gray_bg);
				fidStr = "游戏";
			} else if (fidnum == 51||fidnum == 38||fidnum == 35) {
				holder.icon.setBackgroundResource(R.drawable.blue_bg);
				fidStr = "食谱";
			} else if (fidnum == 46) {
				holder.icon.setBackgroundResource(R.drawable.gray_bg);
				fidStr = "故事";
			} else if (fidnum == 52) {
				holder.icon.setBackgroundResource(R.drawable.purple_bg);
				fidStr = "训练";
			} else {
				// Any fid outside the listed values, for example 50, gets the 社区 label on the
				// light blue background.
				holder.icon.setBackgroundResource(R.drawable.light_blue_bg);
				fidStr = "社区";
			}
			holder.icon.setText(fidStr);
		}

		holder.title.setText(title);
		
		if(editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
			// The box image is set from the selection set on every bind, because a recycled row
			// may still show the state of the row it last displayed.
			if(selectedPositions.contains(position)){
				holder.checkBox.setBackgroundResource(R.drawable.ic_check_box);
			}else{
				holder.checkBox.setBackgroundResource(R.drawable.ic_unchecked_box);
			}
			final CollectionHolder currentHolder = holder;
			// A new listener replaces the old one on each bind, so the captured position always
			// matches the row now shown; the image is changed on the captured holder, so no list
			// refresh is needed.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(selectedPositions.contains(position)){
						selectedPositions.remove(position);
						currentHolder.checkBox.setBackgroundResource(R.drawable.ic_unchecked_box);
					}else{
						selectedPositions.add(position);
						currentHolder.checkBox.setBackgroundResource(R.drawable.ic_check_box);
					}
				}
			});
		}else{
			// Outside edit mode the check box is hidden and the selection set is kept as it is.
			holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	class CollectionHolder {
		CheckBox checkBox;
		TextView title;
		TextView icon;
	}
}
