/*
 * Shows diary records as list rows with a lock or unlock icon, the date, text, a cloud marker and
 * a photo thumbnail loaded through ImageLoader2. At construction it copies the records that have a
 * photo path into photoDiaries. Tapping a thumbnail hands that list and the record's index in it
 * to the image viewer, and tapping the row opens the picture diary editor for that record. Records
 * of type "4" show temperature and symptom text in place of a photo.
 */
package com.renlavex.babydiary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.activity.DiaryEditorPic;
import com.renlavex.babydiary.activity.DisplayImage;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.LogUtil;

import java.util.ArrayList;

public class DiaryPhotoAdapter extends BaseAdapter {

	/**
	 * Held by reference; photoDiaries is built from it once in the constructor, so later changes
	 * to this list do not reach photoDiaries.
	 */
	private final ArrayList<DiaryRecord> diaries;
	private ArrayList<DiaryRecord> photoDiaries;
	private final LayoutInflater inflater;
	private final Context context;
	private ImageLoader2 imageHelper;
	class ViewHolder {
        View itemView;
        public ImageView photoView;
        public ImageView cloudIcon;
        public TextView dateView;
        public TextView textView;
        public ImageView lockIcon;
        public ImageView frameIcon;
        /**
         * Filled lazily by getPhotoView from itemView, apart from photoView, which getView assigns
         * directly.
         */
        public ImageView cachedPhotoView;

        ViewHolder(View itemView){
            this.itemView = itemView;
        }

        public ImageView getPhotoView() {
            // The view is looked up on the first call only; later calls return the cached one.
            if (cachedPhotoView == null) {
                cachedPhotoView = (ImageView) itemView.findViewById(R.id.diary_listphoto_iv_photo);
            }
            return cachedPhotoView;
        }
    }

	public DiaryPhotoAdapter(Context context, ArrayList<DiaryRecord> diaries) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.diaries = diaries;
		photoDiaries = new ArrayList<DiaryRecord>();
		
		filterPhotoDiaries(diaries);
		imageHelper = new ImageLoader2(context);
	}

	/**
	 * Adds, in order, each record whose photo path is non-null and non-empty; a null list adds
	 * nothing.
	 */
	private void filterPhotoDiaries(ArrayList<DiaryRecord> diaries) {
		if (diaries == null) {
			return;
		}
		int length = diaries.size();
		for (int i = 0; i < length; i++) {
			DiaryRecord diaryRecord = new DiaryRecord();
			if (diaries.get(i).getPhotoPath() != null
					&& !diaries.get(i).getPhotoPath().equals("")) {
				diaryRecord = diaries.get(i);
				photoDiaries.add(diaryRecord);
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null diaries list makes size() throw, and the catch leaves count at 0 so the list
		// shows no rows.
		try {
			count = diaries.size();
		} catch (NullPointerException e) {

		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return diaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.diary_list_photo_item, null, false);
	        holder = new ViewHolder(convertView);
	        holder.lockIcon = (ImageView) convertView
					.findViewById(R.id.iv_lock);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.diary_listphoto_tv_date);
			holder.textView = (TextView) convertView
					.findViewById(R.id.diary_listphoto_tv_text);
			holder.frameIcon = (ImageView) convertView
					.findViewById(R.id.diary_listphoto_iv_frame);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.diary_listphoto_iv_photo);
			holder.cloudIcon = (ImageView) convertView
					.findViewById(R.id.diary_listphoto_iv_cloud);
			convertView.setTag(holder);
		}else{
	        holder = (ViewHolder)convertView.getTag();
	    }

		final DiaryRecord record = diaries.get(position);
		// Only an isPublic value of exactly "1" shows the unlock icon; null or anything else shows
		// the lock.
		if (record.getIsPublic() != null && record.getIsPublic().equals("1")) {
			holder.lockIcon
					.setImageResource(R.drawable.ic_diary_privacy_unlock);
		} else {
			holder.lockIcon.setImageResource(R.drawable.ic_diary_privacy_lock);
		}
		holder.dateView.setText(record.getDiarydate());
		String text = "";
		// Type "4" rows put the temperature and symptom on one line and the details on the next.
		// INVISIBLE hides the photo and frame but keeps their space, so the row keeps its size.
		if (record.getType().equals("4")) {
			text = "体温：" + record.getTemperature() + " 症状："
					+ record.getSymptom() + "\n" + record.getDiarydetails();
			holder.photoView.setVisibility(View.INVISIBLE);
			holder.frameIcon.setVisibility(View.INVISIBLE);
		} else {
			text = record.getDiarydetails();
			holder.photoView.setVisibility(View.VISIBLE);
			holder.frameIcon.setVisibility(View.VISIBLE);
		}
		holder.textView.setText(text);

		// The cloud icon is shown when the note id is non-empty, then hidden when flag is non-null
		// and not "0"; when both hold, the later check wins.
		if (record.getNoteId()!=null&&record.getNoteId().length()>0) {

			holder.cloudIcon.setVisibility(View.VISIBLE);

		}

		if (record.getFlag() != null && !record.getFlag().equals("0")) {

			holder.cloudIcon.setVisibility(View.INVISIBLE);

		}
		
        ImageView photoView = holder.getPhotoView();
		
		String photopath = record.getPhotoPath();
		LogUtil.logDebugMessage("diaryListPhoto_photopath:" + photopath);
        
        // 先设置tag
        photoView.setTag(photopath);
                
		// A missing or empty path shows the built-in photo drawable instead of loading anything.
		if ((photopath != null) && (!photopath.equals(""))) {
			imageHelper.displayImage(photopath,  photoView, -1, true, context);
		}else{
            photoView.setImageResource(R.drawable.diary_photo);
        }
		
		// The position passed is the record's index in photoDiaries, which is the extra data. A
		// row without a photo is not in that list and opens nothing.
		holder.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// indexOf matches records by equals and runs twice, once for this guard and once
				// for the position extra.
				if (photoDiaries.indexOf(record) < 0) {
					return;
				}
				context.startActivity(new Intent(context, DisplayImage.class)
						.putExtra("is_user_diary", false)
						.putExtra("data", photoDiaries)
						.putExtra("position", photoDiaries.indexOf(record)));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap opens the editor in edit mode with the record as the "data" extra.
				Intent intent = new Intent(context, DiaryEditorPic.class);
				intent.putExtra("data", record);
				intent.putExtra("isEdit", true);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
