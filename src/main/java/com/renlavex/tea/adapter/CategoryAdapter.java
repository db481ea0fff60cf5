/*
 * Backs a list of category buttons built from DisplayItem objects whose data is a Category, and
 * highlights one row. addItems appends items and moves lastPosition to the new final index.
 * getView then marks either that last row or the row at selectedPosition, depending on the
 * selectLast flag given to the constructor. Both positions are static, so they are shared by every
 * instance of the adapter.
 */
package com.renlavex.tea.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.tea.R;
import com.renlavex.tea.e.Category;
import com.renlavex.tea.e.DisplayItem;

import java.util.LinkedList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	/**
	 * Public and static, so it is set from outside and seen by all instances; it is read only when
	 * selectLast is false.
	 */
	public static int selectedPosition = 0;// 保留当前选择的item的位置
	/**
	 * Index of the last appended item; adding an empty list to an empty adapter leaves it at -1,
	 * so no row is highlighted.
	 */
	public static int lastPosition = 0;
	protected LinkedList<DisplayItem> categories = new LinkedList<DisplayItem>();
	/**
	 * When true, the highlight follows lastPosition instead of selectedPosition.
	 */
	private boolean selectLast = false;
	public CategoryAdapter(Context context, boolean selectLast) {
		this.selectLast = selectLast;
	}

	public void addItems(List<DisplayItem> items) {
		categories.addAll(items);
		lastPosition = categories.size() - 1;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	/**
	 * Cached in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	class CategoryViewHolder {
		protected TextView nameText;
		protected View indicatorLeft;
		protected View indicatorRight;
		protected RelativeLayout container;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes each DisplayItem holds a Category; any other data type throws ClassCastException
		// here.
		Category category = (Category) categories.get(position).getData();

		CategoryViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_button, null);
			holder = new CategoryViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.category_name_txt);
			holder.indicatorLeft = convertView.findViewById(R.id.left_indicator_line);
			holder.indicatorRight = convertView.findViewById(R.id.right_indicator_line);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.category_parent_btn_ly);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		holder.nameText.setText(category.getName());
		int index = selectLast ? lastPosition : selectedPosition;
		// Both branches set every styled property, so a recycled row never keeps the previous
		// row's highlight.
		if (index == position) {
			holder.indicatorLeft.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(Color.parseColor("#ff5000"));
			holder.indicatorRight.setVisibility(View.GONE);
			holder.container.setBackgroundColor(Color.WHITE);

		} else {
			holder.indicatorLeft.setVisibility(View.GONE);
			holder.indicatorRight.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(Color.BLACK);
			holder.container.setBackgroundColor(Color.parseColor("#f1f1f1"));
		}

		return convertView;
	}

}
