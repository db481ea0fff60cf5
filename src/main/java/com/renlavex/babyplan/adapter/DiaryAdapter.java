/*
 * Binds diary entries to list rows showing the age span between birthday and entry date, the entry
 * time, the text converted by TextUtil.toSpannable, an optional photo and a praise count.
 * setImageDiaries keeps, in order, the entries that have an image URL. A photo tap maps the row
 * position into that filtered list and opens the image viewer with it. A praise tap sends a
 * request on an AsyncTask and, on success, updates the row's count, its icon and the diary's like
 * field. setImageDiaries must be given a list that matches the displayed rows before a photo is
 * tapped, since allDiaries starts empty.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.activity.NewDisplayImage;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.models.Json;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.entity.PublicDiary;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryAdapter extends BaseAdapter {
	private Context context;
    private List<PublicDiary> diaries;
    private LayoutInflater inflater;
    private ImageLoader	imageLoader;
	/**
	 * Subset of allDiaries whose image URL is non-null and non-empty, in the same order; it is
	 * passed whole to the image viewer.
	 */
	private ArrayList<PublicDiary> imageDiaries;
	/**
	 * Used to turn a list position into an index in imageDiaries, so it must match diaries row for
	 * row.
	 */
	private List<PublicDiary> allDiaries;
	
	/**
	 * The current user's id, read once at construction and appended to each praise request.
	 */
	private String uid;
    
    public DiaryAdapter(Context context, List<PublicDiary> diaries){
    	this.context = context;
    	this.diaries = diaries;
    	this.inflater = LayoutInflater.from(this.context);
    	this.imageLoader = ImageLoader.getInstance();
    	this.imageDiaries = new ArrayList<PublicDiary>();
    	this.allDiaries = new ArrayList<PublicDiary>();
    	
    	uid = new User(this.context).getUid();
    }
    
    /**
     * Rebuilds imageDiaries, skipping entries with a null or empty image URL; for example URLs [a,
     * "", b] give [a, b]. A null argument only empties imageDiaries and leaves allDiaries
     * unchanged.
     */
    public void setImageDiaries(List<PublicDiary> allDiaries){
    	imageDiaries.clear();
    	if(allDiaries != null){
    		this.allDiaries = allDiaries;
    		int length = allDiaries.size();
        	for(int i=0; i<length; i++){
        		PublicDiary diary = new PublicDiary();
        		if(allDiaries.get(i).getImg_url()==null || allDiaries.get(i).getImg_url().equals("")){
        			continue;
        		}else{
        			diary = allDiaries.get(i);
        			imageDiaries.add(diary);
        		}
        	}
    	}
    }

	@Override
	public int getCount() {
		return diaries.size();
	}

	@Override
	public Object getItem(int i) {
		return diaries.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Caches the row's child views so a recycled row does not look them up again.
	 */
	class DiaryViewHolder {
		View rootView;
        public ImageView lockIcon;
        public RelativeLayout photoLayout;
        public TextView picDiaryText;
        public TextView praiseText;
        public TextView dateText;
        public TextView diaryText;
        public ImageView photoIcon;
        public ImageView cloudIcon;
        public ImageView hdIcon;
        DiaryViewHolder(View v){
        	this.rootView = v;
        };

    }

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		
		final DiaryViewHolder holderRef;
		View rowView = view;
        // The first use of a row inflates the layout and stores the holder as the view's tag;
        // recycled rows get the holder back from that tag.
        if ( rowView == null ) {
        	holderRef = new DiaryViewHolder(rowView);
        	
        	rowView = inflater.inflate(R.layout.diary_index_item, null);
        	
        	holderRef.lockIcon = (ImageView)rowView.findViewById(R.id.img_lock);
        	holderRef.photoLayout = (RelativeLayout)rowView.findViewById(R.id.layout_photo);
        	holderRef.picDiaryText = (TextView)rowView.findViewById(R.id.tv_pic_diary);
        	holderRef.praiseText = (TextView)rowView.findViewById(R.id.praise_num);
        	holderRef.dateText = ((TextView)rowView.findViewById(R.id.tv_date));
        	holderRef.diaryText = ((TextView)rowView.findViewById(R.id.tv_diary));
        	holderRef.photoIcon = ((ImageView)rowView.findViewById(R.id.diary_listphoto_iv_photo));
        	
        	holderRef.cloudIcon = (ImageView)rowView.findViewById(R.id.img_cloud);
        	holderRef.hdIcon = (ImageView)rowView.findViewById(R.id.img_hd);
        	
            rowView.setTag(holderRef);
        } else {
        	holderRef = (DiaryViewHolder)rowView.getTag();
        }
        
        // A recycled row still carries the previous entry's state, so these icons are reset on
        // every bind.
        holderRef.cloudIcon.setVisibility(View.GONE);
        holderRef.hdIcon.setVisibility(View.GONE);
        
        holderRef.lockIcon.setImageResource(R.drawable.diary_lock_open);
        
		final PublicDiary diary = diaries.get(position);
		
		//年龄
		String note_age = diary.getBirthday();
		note_age = DateUtil.truncateDate(note_age);
		String note_time = diary.getNoteTime();
		note_time = DateUtil.truncateDate(note_time);
		// Only the first element of the span array is displayed.
		Object[] age = DateUtil.calcDateSpan(note_age, note_time, false);
		String picDiaryText = age[0].toString();
		holderRef.picDiaryText.setText(picDiaryText);
		
		//时间
		String dateText = new CommonUtils().formatTimestampMinutes(diary.getNote_time_1970());
		holderRef.dateText.setText(dateText);
		
		//日记
		String picDiary = diary.getContent();	
		
		//赞
		if(diary.getlike()==null || diary.getlike().equals("") || diary.getlike().equals("0") ){
			// A like value that is null, empty or "0" shows the unpraised icon; any other value
			// shows the praised one.
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_praise);  
			holderRef.praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_praised);  
			holderRef.praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		
		//日记内容
		if(picDiary != null && !picDiary.equals("")){
			SpannableString msp = TextUtil.toSpannable(context, picDiary);
			holderRef.diaryText.setText(msp);
		}else{
			// Text is cleared explicitly so a recycled row does not keep the previous entry's
			// text.
			holderRef.diaryText.setText("");
		}
		
		//图片
		String icon_path = diary.getImg_url();
		// The URL is also stored as the image view's tag. Rows without a URL hide the whole photo
		// area instead of loading an image.
		holderRef.photoIcon.setTag(icon_path);
		if(icon_path == null || icon_path.equals("") ){
			holderRef.photoLayout.setVisibility(View.GONE);
		}else{
			holderRef.photoLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(icon_path, holderRef.photoIcon);
		}
		
		//赞的数量
		
		if(diary.getlike_number() != null && !diary.getlike_number().equals("")){
			holderRef.praiseText.setText(diary.getlike_number());
		}else{
			holderRef.praiseText.setText("0");
		}
		
		holderRef.photoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the row position into an index in imageDiaries by subtracting one for each
				// earlier row in allDiaries that has no image. For example, position 3 with rows 0
				// and 2 imageless gives 1.
				int realPosition = position;
				for(int i=0; i<position; i++){
					if(allDiaries.get(i).getImg_url()==null || allDiaries.get(i).getImg_url().equals("")){
						realPosition--;
					}
				}
				// The viewer receives the full image list, the start index and a flag marking it
				// as the user's own diary.
				context.startActivity(new Intent(context, NewDisplayImage.class)
				.putExtra("is_user_diary", true)
				.putExtra("data_diary", imageDiaries)
				.putExtra("position", realPosition	)
				);
			}
		});
		
		//赞
		holderRef.praiseText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only a like value of exactly "1" counts as already praised locally; any other
				// value sends a request.
				if(diary.getlike()!=null && diary.getlike().equals("1")){
					Toast.makeText(context, "赞过了，不能重复赞！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "赞美中...", Toast.LENGTH_SHORT).show();
					new AsyncTask<Object, Object, String>() {
						// Runs on the background thread through doInBackground. It builds the URL
						// from the configured base URL, the note id and uid, and returns the raw
						// response, which may be null.
						protected String requestPraise(Object... params){
							
					    	String url = new AppConfig().getBaseUrl(context) + "controller=user&action=SetPraise&note_id="
					    	+ diary.getNoteId() + "&uid=" + uid;
					    	
					    	String result = Json.getJSONObj(url);
							return result;
						}
						
						// Runs on the UI thread through onPostExecute. Code "0" writes the
						// returned "likes" count into the text and into the diary's like field, so
						// later binds of this row show the praised icon unless the count is "0".
						// Code "1" shows the server's message, other codes show nothing, and a
						// null response shows a failure toast.
						protected void handlePraiseResult(String result){
					    	try {
								if (result != null) {
									JSONObject json = new JSONObject(result);
									String code = json.optString("code");
									String msg = json.optString("msg");
									
									if( code != null && code.equals("0") ){ // 0：点赞成功
										String likes = json.optString("likes");
										holderRef.praiseText.setText(likes);
										
										Drawable drawable = context.getResources().getDrawable(R.drawable.icon_praised);
										holderRef.praiseText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
										
										diary.setlike(likes);
										
										// A msg of "success" is replaced with a local success
										// text; any other msg is shown as received.
										msg = (msg != null && msg.equals("success")? "赞成功" : msg);
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
										
									}else if ( code != null && code.equals("1")) { // 1. 赞过了
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(context, "赞失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A response that does not parse is only logged, and no toast
								// appears.
								e.printStackTrace();
							}
						}
						
						@Override
						protected String doInBackground(Object... params) {
							
							return requestPraise(params);
						}
						
						@Override
						protected void onPostExecute(String result) {
							handlePraiseResult(result);
						}
						
						@Override
						protected void onPreExecute() {
						}
					}.execute();
				}
			}
		});
        return rowView;
	}
}
