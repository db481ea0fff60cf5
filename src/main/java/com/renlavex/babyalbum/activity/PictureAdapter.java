/*
 * Binds image cells for one folder and keeps a tick state per position in checked, which
 * PictureActivity reads when the user confirms. Each item is a one-entry map from image id to file
 * path. A listener bound to each cell flips that position's state; in single-photo mode, chosen by
 * the CODE_SINGLE_PHOTO extra of the hosting activity's intent, it clears every other tick first.
 * selectedViews holds the tick-mark views shown as checked so single mode can reset them on
 * screen.
 */
package com.renlavex.babyalbum.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlavex.babyalbum.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class PictureAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> items;
	private LayoutInflater inflater;
	private Activity activity;
	//point to all selected check views
	ArrayList<ImageView> selectedViews;	
	//records check info;
	public ArrayList<Boolean> checked;
	
	public PictureAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
		super();
		this.items = items;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		selectedViews = new ArrayList<ImageView>();
		// checked is filled with false to the size of items, so its indexes match grid positions;
		// if items changed size later they would no longer line up.
		checked = new ArrayList<Boolean>(this.items.size());
		for(int i = 0; i < this.items.size(); i++) {
			checked.add(false);
		}
	}
	
	public String getImageId(int position) {
		// Each map holds exactly one entry, so its first entry is the image's id and path;
		// getImagePath reads the same entry's value.
		return ((Map.Entry)items.get(position).entrySet().iterator().next()).getKey().toString();
	}
	
	public String getImagePath(int position) {
		return ((Map.Entry)items.get(position).entrySet().iterator().next()).getValue().toString();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_pic_item, null);
			holder = new ViewHolder(convertView);
			holder.image = (ImageView) convertView.findViewById(R.id.pic_pic_image);
			holder.checkMark = (ImageView) convertView.findViewById(R.id.pic_pic_image_confirm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Resets a recycled cell to the placeholder so the previous position's image does not
			// show while the loader fetches this one.
			holder.image.setImageResource(R.drawable.pic_folder);
		}
		holder.checkMark.setBackgroundResource(R.drawable.pic_btn_check_off_disable);
		ImageLoader.getInstance().displayImage("file:///"+this.getImagePath(position), holder.image);
		// Cells are recycled, so the tick image and membership in selectedViews are rebuilt from
		// checked on every bind; a tick mark reused for an unticked position is dropped from the
		// list.
		if(checked.get(position)) {
			setChecked(holder.checkMark);	
			if(!selectedViews.contains(holder.checkMark)) {
				selectedViews.add(holder.checkMark);
			}
		} else {
			setUnchecked(holder.checkMark);
			selectedViews.remove(holder.checkMark);
		}
		// The listener captures this bind's position and holder, so a recycled cell toggles the
		// position it now shows.
		convertView.setOnClickListener(new SelectListener(position, holder, selectedViews));
		return convertView;
	}
	
	class SelectListener implements View.OnClickListener {
		int position;
		ViewHolder holder;
		
		SelectListener(int position, ViewHolder holder, ArrayList<ImageView> selectedViews) {
			this.position = position;
			this.holder = holder;
		}		

		@Override
		public void onClick(View v) {
			if(activity.getIntent().getBooleanExtra("CODE_SINGLE_PHOTO", false)) {//single selection: clear every other check first
				for(int i = 0; i < checked.size(); i++) {
					checked.set(i, false);
				}
				// Only tracked views are redrawn here; any other cell is redrawn from checked when
				// it is next bound.
				for(int i = 0; i < selectedViews.size(); i++) {
					selectedViews.get(i).setImageResource(R.drawable.pic_btn_check_off_disable);
				}
				selectedViews.clear();
				// Clicking the already ticked image leaves it ticked, so in single mode a click
				// never clears the last tick.
				checked.set(position, true);
				setChecked(holder.checkMark);
				selectedViews.add(holder.checkMark);
			} else {
				// Multiple selection flips only this position's flag and icon.
				if(checked.get(position) == true) {
					checked.set(position, false);
					setUnchecked(holder.checkMark);
				} else {
					checked.set(position, true);
					setChecked(holder.checkMark);
				}
			}
		}
		
	}
	
	class ViewHolder {
		public ImageView image;
		public ImageView checkMark;
		View itemView;

		ViewHolder(View v) {
			itemView = v;
		}
	}
	
	private void setChecked(ImageView iv) {
		iv.setImageResource(R.drawable.pic_btn_check_on_disable);
	}
	
	private void setUnchecked(ImageView iv) {
		iv.setImageResource(R.drawable.pic_btn_check_off_disable);
	}
}
