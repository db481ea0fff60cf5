/*
 * Binds one grid cell per album folder, showing the folder's cover through the shared ImageLoader,
 * its name and its image count. Tapping the cover opens PictureActivity for that folder with
 * startActivityForResult on the hosting screen, so the context passed in must be an Activity. The
 * list is used as given, not copied.
 */
package com.renlavex.babyalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyalbum.R;
import com.renlavex.babyalbum.media.MediaFolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class FolderAdapter extends BaseAdapter {
	
	private final ArrayList<MediaFolder> folders;
	private final LayoutInflater inflater;
	/**
	 * Also used for the toast and the launch intent, and cast to Activity on click.
	 */
	private Context context; 

	public FolderAdapter(Context context, ArrayList<MediaFolder> list) {
		this.folders = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);	
	}

	@Override
	public int getCount() {
		return folders.size();
	}
	@Override
	public Object getItem(int arg0) {
		return folders.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh cell is inflated and has its child views looked up; a recycled cell reuses
		// the holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder(convertView);
			convertView = inflater.inflate(R.layout.picture_folder_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.image);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.image_folder_name);
			holder.countText = (TextView) convertView
					.findViewById(R.id.image_folder_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The path is that of one image in the folder, turned into a file URI for the loader.
		ImageLoader.getInstance().displayImage("file:///"+folders.get(position).path, holder.cover);
		holder.countText.setText(folders.get(position).count);
		holder.nameText.setText(folders.get(position).folderName);
		// A new listener is attached on every bind, so a recycled cell opens the folder at its
		// current position.
		holder.cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "正在打开，请稍候", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, PictureActivity.class);
				intent.putExtra("folderName", folders.get(position).folderName);
				// Forwards the caller's single-photo flag so PictureAdapter, which reads it from
				// PictureActivity's intent, allows either one tick or many; the request code 2
				// result returns to the host's onActivityResult.
				intent.putExtra("CODE_SINGLE_PHOTO", ((Activity)context).getIntent().getBooleanExtra("CODE_SINGLE_PHOTO", false));
				((Activity)context).startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches a cell's child views so recycled cells skip findViewById.
	 */
	class ViewHolder {
		public ImageView cover;
		public TextView nameText;
		public TextView countText;
		View itemView;
		
		ViewHolder(View v) {
			itemView = v;
		}
	}
	
}
