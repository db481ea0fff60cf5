package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.CapacityTable;
import com.renlavex.newapi.base.Data;

import java.util.List;

/**
 * Expandable list of ability tables: each CapacityTable is a group and each entry of its getData()
 * list is a child row.
 */
public class AbilityExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CapacityTable> tables;
	/**
	 * Group icons indexed by indexOfAbility, so the order here must match the indices 0 to 4
	 * returned there.
	 */
	private int[] groupIcons = new int[] {
			R.drawable.ic_kexuechuangzao, R.drawable.ic_yuyanyuedu,
			R.drawable.ic_yishumeigan, R.drawable.ic_qingshangpeiyang,
			R.drawable.ic_siweiluoji };
	/**
	 * Sixteen level icons; a level of n picks childIcons[n - 1], so levels 1 to 16 map to indices
	 * 0 to 15.
	 */
	private int[] childIcons = new int[] { R.drawable.ic_growing1,
			R.drawable.ic_growing2, R.drawable.ic_growing3,
			R.drawable.ic_growing4, R.drawable.ic_growing5,
			R.drawable.ic_growing6, R.drawable.ic_growing7,
			R.drawable.ic_growing8, R.drawable.ic_growing9,
			R.drawable.ic_growing10, R.drawable.ic_growing11,
			R.drawable.ic_growing12, R.drawable.ic_growing13,
			R.drawable.ic_growing14, R.drawable.ic_growing15,
			R.drawable.ic_growing16 };

	class AbilityGroupViewHolder {
		ImageView picture, arrow;
	}

	class AbilityChildViewHolder {
		ImageView upImage, growingImage, upArrow;
		TextView titleText;
		ProgressBar progressBar;
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param tables
	 */
	public AbilityExpandableAdapter(Context context, List<CapacityTable> tables) {
		this.context = context;
		this.tables = tables;
	}

	/**
	 * Gets the ability of the child at the specified group position and child
	 * positon
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws IndexOutOfBoundsException if either position is outside the backing lists.
		return tables.get(groupPosition).getData().get(childPosition);
	}

	/** Gets the ID for the child at the specified position */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs are only unique within a group, since the same childPosition repeats across
		// groups.
		return childPosition;
	}

	/**
	 * Return the child view for the childPosition (position of the child within
	 * this group) for the specified group (The parent/group position)
	 */
	@Override
	public View getChildView(int groupPositon, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		AbilityChildViewHolder holder;

		// A null convertView means no recycled row, so the layout is inflated once and its views
		// cached in the holder via setTag.
		if (convertView == null) {
			holder = new AbilityChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.child_layout, null);
			holder.upImage = (ImageView) convertView.findViewById(R.id.iv_up);
			holder.growingImage = (ImageView) convertView
					.findViewById(R.id.iv_growing);
			holder.upArrow = (ImageView) convertView
					.findViewById(R.id.iv_up_arrow);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_nengli);

			convertView.setTag(holder);
		} else {
			holder = (AbilityChildViewHolder) convertView.getTag();
		}

		// Both branches hide upImage, so it is never shown whatever the position.
		if (childPosition == 0) {
			holder.upImage.setVisibility(View.INVISIBLE);
		} else {
			holder.upImage.setVisibility(View.INVISIBLE);
		}

		Data data = (Data) getChild(groupPositon, childPosition);
		String name = data.getName();
		// Rows are numbered from 1, e.g. childPosition 0 with name "A" shows "1. A".
		holder.titleText.setText((childPosition + 1) + ". " + name);

		String current_percent = data.getCurrent_percent();
		// Non-numeric or missing percentages fall back to an empty bar with no arrow instead of
		// failing to parse.
		if (new BaseCommon().isNumeric(current_percent)) {
			int currentPercent = Integer.valueOf(current_percent);
			holder.progressBar.setProgress(currentPercent);
			// The up arrow appears only at 90 percent or more; every branch sets its visibility,
			// since recycled rows keep the old state.
			if (currentPercent >= 90)
				holder.upArrow.setVisibility(View.VISIBLE);
			else
				holder.upArrow.setVisibility(View.GONE);
		} else {
			holder.progressBar.setProgress(0);
			holder.upArrow.setVisibility(View.GONE);
		}

		String level = data.getLevel();
		// Levels outside 1 to 16 fall back to the first icon.
		if (level != null && !level.equals("")) {
			int currentDegree = Integer.valueOf(level);
			int currentLevel = currentDegree - 1;
			if (currentDegree >= 1 && currentDegree <= 16)
				holder.growingImage.setImageResource(childIcons[currentLevel]);
			else
				holder.growingImage.setImageResource(childIcons[0]);
		} else {
			holder.growingImage.setImageResource(childIcons[0]);
		}

		// The empty listener claims the click, so tapping the row runs no other click handling.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	/**
	 * Get the number of children in the specified group
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return tables.get(groupPosition).getData().size();
	}

	/** Get the group with the specified group ID */
	@Override
	public Object getGroup(int groupPosition) {
		return tables.get(groupPosition);
	}

	/** Get the number of groups */
	@Override
	public int getGroupCount() {
		return tables.size();
	}

	/** Get the ID for the group at the specified position */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/** Return the view for the specified group */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		AbilityGroupViewHolder holder;

		if (convertView == null) {
			holder = new AbilityGroupViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_layout, null);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.iv_direction);

			convertView.setTag(holder);
		} else {
			holder = (AbilityGroupViewHolder) convertView.getTag();
		}

		// Only positions below five set a picture; for later groups a recycled view keeps whatever
		// icon it last showed.
		if (groupPosition < groupIcons.length) {
			// The icon is chosen by the table's ability name, not by its position in the list.
			int index = indexOfAbility(tables.get(groupPosition).getAbilitiesName());
			holder.picture.setImageResource(this.groupIcons[index]);
		}

		if (isExpanded)
			holder.arrow.setImageResource(R.drawable.ic_open);
		else
			holder.arrow.setImageResource(R.drawable.ic_put_away);

		return convertView;
	}

	/** Indicates whether the child and group ID's are stable across changes to the underlying data*/
	@Override
	public boolean hasStableIds() {
		// Stable IDs hold only while positions keep their meaning, since IDs are plain positions.
		return true;
	}

	/** Whether the child at the specified position is selectable */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Maps an ability name to a groupIcons index; null, the first name and any unknown name all
	 * give 0.
	 */
	private int indexOfAbility(String ability) {
		int index = 0;
		if(ability!=null && !ability.equals("科学探究")){
			if(ability.equals("语言"))
				index = 1;
			else if(ability.equals("艺术美感"))
				index = 2;
			else if(ability.equals("情绪"))
				index = 3;
			else if(ability.equals("思维逻辑"))
				index = 4;
		}
		return index;
	}
}
