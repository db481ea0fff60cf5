/*
 * Binds diary entries to list rows. Each row shows the baby's age at the note time, a formatted
 * timestamp, optional rich text, an optional photo loaded through Universal Image Loader, a like
 * count and an HD marker. The rows come from the list given to the constructor, while setDiaries
 * keeps a second list of all entries plus a subset that has photos. Tapping the photo opens an
 * image viewer with that subset and the row's index in it. Tapping the like count opens the users
 * who liked the note, and tapping the row opens the editor.
 */
package com.renlavex.babydiary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.activity.DiaryPraiseUsersActivity;
import com.renlavex.babydiary.activity.NewDiaryWriteActivity;
import com.renlavex.babydiary.activity.NewDisplayImage;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiaryIndexAdapter extends BaseAdapter {

	/**
	 * The same list object the caller passed in, read by getCount, getItem and getView; clearData
	 * empties it in place, so the caller sees that change too.
	 */
	private List<MyDiary> diaries;
	/**
	 * Entries whose image URL is non-null and non-empty, kept in the same order as allDiaries and
	 * passed whole to the image viewer.
	 */
	private ArrayList<MyDiary> photoDiaries;
    /**
     * The list last given to setDiaries; the photo click counts the entries in it that have no
     * image to map a row to its index in photoDiaries.
     */
    private List<MyDiary> allDiaries;
	private LayoutInflater inflater;
	private Context context;
	private String userId;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	class ViewHolder {
        View itemView;
        public ImageView photoView;
        public ImageView cloudIcon;
        public ImageView lockIcon;
        public TextView dateView;
        public TextView contentView;
        public TextView ageView;
        public TextView likesView;
        public ImageView hdIcon;
        public RelativeLayout photoLayout;
        
        ViewHolder(View itemView){
            this.itemView = itemView;
        }

    }

	public DiaryIndexAdapter(Context context, List<MyDiary> diaries) {
		this.context = context;
		this.diaries = diaries;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		photoDiaries = new ArrayList<MyDiary>();
        allDiaries = new ArrayList<MyDiary>();
		userId = new User(this.context).getUid();
		// Stub and empty-URL images both use the default diary drawable, and loaded bitmaps are
		// cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.diary_default)
				.showImageForEmptyUri(R.drawable.diary_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void clearData() {
		diaries.clear();
		photoDiaries.clear();
		allDiaries.clear();
	}

	/**
	 * Rebuilds photoDiaries from the given list and keeps that list as allDiaries; the rows shown
	 * from diaries stay as they are. A null argument leaves photoDiaries empty and allDiaries
	 * unchanged.
	 */
	public void setDiaries(List<MyDiary> diaries) {
		photoDiaries.clear();
		if (diaries == null) {
			return;
		}
		allDiaries = diaries;
		int length = diaries.size();
		for (int i = 0; i < length; i++) {
			MyDiary diary = new MyDiary();
			if (diaries.get(i).getImg_url() != null
					&& !diaries.get(i).getImg_url().equals("")) {
				diary = diaries.get(i);
				photoDiaries.add(diary);
			}
		}
	}

	@Override
	public int getCount() {

		return diaries.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
	    ViewHolder holder;
		if (convertView == null) {
		    holder = new ViewHolder(convertView);
			convertView = inflater.inflate(R.layout.diary_index_item, null);
			holder.lockIcon = (ImageView) convertView
					.findViewById(R.id.img_lock);
			holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.layout_photo);
			holder.ageView = (TextView) convertView.findViewById(R.id.tv_pic_diary);
			holder.likesView = (TextView) convertView.findViewById(R.id.praise_num);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_diary);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.diary_listphoto_iv_photo);
			holder.cloudIcon = (ImageView) convertView
					.findViewById(R.id.img_cloud);
			holder.hdIcon = (ImageView) convertView
					.findViewById(R.id.img_hd);
			convertView.setTag(holder);
		}
		else{
            holder = (ViewHolder) convertView.getTag();
        }

		// 日志年龄
		final MyDiary diary = diaries.get(position);
		// If the stored birthday is null or empty, BaseCommon is asked to fetch it first, and the
		// birthday is read again from a new Baby below.
		String birth = new Baby(context).getBirthday();
		if (birth==null||birth.equals("")) {
			new BaseCommon().getBabyBirth(context);
		}
		// The age text is the first element of the span DateUtil.calcDateSpan returns between the
		// truncated birthday and the truncated note time.
		String age = ""
				+ DateUtil.calcDateSpan(
						DateUtil.truncateDate(new Baby(context).getBirthday()),
						DateUtil.truncateDate(diary.getNoteTime()), false)[0]
						.toString();
		
		holder.ageView.setText(age);
		
		holder.dateView.setText(new CommonUtils().formatTimestampMinutes(diary.getNote_time_1970()));

		String text = diary.getContent();

		// Views are recycled, so each visibility here and below is set again on every bind instead
		// of relying on the inflated defaults.
		holder.photoView.setVisibility(View.VISIBLE);

		if (text != null && !text.equals("")) {
			holder.contentView.setVisibility(View.VISIBLE);
			SpannableString sstext = TextUtil.toSpannable(context,
					text);
			holder.contentView.setText(sstext);
		} else {
			holder.contentView.setVisibility(View.GONE);
		}
		holder.cloudIcon.setVisibility(View.GONE);

		String photopath = diary.getImg_url();

		LogUtil.logDebugMessage("diaryListPhoto_photopath:" + photopath);
		holder.photoView.setTag(photopath);
		if ((photopath != null) && (!photopath.equals(""))) {
			holder.photoLayout.setVisibility(View.VISIBLE);			
			// A fixed query string is appended to the image URL before loading; with no URL the
			// whole photo layout is hidden instead.
			imageLoader.displayImage(photopath+"?imageView/2/w/600/q/85",  holder.photoView, displayOptions);
		}
		else{
			holder.photoLayout.setVisibility(View.GONE);
		}
		//点赞数
		if (diary.getlikes()!=null&&!diary.getlikes().equals("")) {
			holder.likesView.setText(diary.getlikes());
		}else{
			holder.likesView.setText("0");
		}
		// The HD icon shows only when getIshd is exactly "1"; null or any other value hides it.
		if (diary.getIshd()!=null&&diary.getIshd().equals("1")) {
			holder.hdIcon.setVisibility(View.VISIBLE);
		}else{
			holder.hdIcon.setVisibility(View.GONE);
		}
		holder.likesView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).startActivity(new Intent(context, DiaryPraiseUsersActivity.class).putExtra("note_id",diary.getNoteId()).putExtra("page", 1));
				
			}
		});

		holder.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // position among the diaries that have a photo
                int length = position;
                // Starts from the row position and subtracts one for each earlier entry in
                // allDiaries without an image URL. For example, position 3 where only entry 1
                // lacks an image gives 2, which is the entry's index in photoDiaries because both
                // lists keep the same order.
                for (int i = 0; i < position; i++){
                    if (allDiaries.get(i).getImg_url() == null || allDiaries.get(i).getImg_url().equals("")){
                        length--;
                    }
                }

				context.startActivity(new Intent(context, NewDisplayImage.class)
						.putExtra("is_user_diary", false)
						.putExtra("data", photoDiaries)
						.putExtra("position", length));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap opens the editor in edit mode with the entry and its row position as
				// extras.
				Intent intent = new Intent(context, NewDiaryWriteActivity.class);
				intent.putExtra("data", diary);
				intent.putExtra("isEdit", true);
				intent.putExtra("position", position);
				((Activity)context).startActivity(intent);
			}
		});
		return convertView;
	}
}
