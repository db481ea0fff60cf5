/*
 * Imports a set of pictures as diary cards and lets each card be edited. startImport reads the
 * path array from the launching intent, shows a progress dialog that the user cannot dismiss, and
 * runs loadItems on a worker thread. loadItems posts one progress message per path; afterwards a
 * done message makes the handler attach the adapter and close the dialog. The pictureItems list of
 * string maps is shared by the worker, the adapter and onActivityResult. Tapping a row opens the
 * picture editor with request code 1, and its result edits or removes the row at the same
 * position.
 */
package com.renlavex.babydiary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.gst.common.activity.UmengActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryMutiSelectPic extends UmengActivity implements
		OnClickListener {

	private ListView listView;
	private PictureAdapter adapter;
	private Context context;
	ProgressDialog progressDialog;
	ImageLoader2 imageLoader;

	CommonUtils dateTimeHelper;
	ImageUtils pictureHelper;
	/**
	 * One map per card, keyed "pic", "datetime", and after editing "content" and "isPublic". The
	 * adapter reads this field on every call, so replacing or changing it changes what the list
	 * shows.
	 */
	public List<Map<String, String>> pictureItems = new ArrayList<Map<String, String>>();

	String[] picturePaths;
	/**
	 * What codes for the handler below: the list is ready, or one more picture has been processed.
	 */
	final int messageDone = 0;
	final int messageProgress = 1;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Runs on the main thread, where the adapter may be set and the dialog touched; the worker
		// thread only sends messages.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case messageDone:
				adapter = new PictureAdapter(DiaryMutiSelectPic.this);
				listView.setAdapter(adapter);

				if (progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			case messageProgress:
				// The dialog's maximum is the number of paths and one message arrives per path, so
				// three paths fill the bar after three messages.
				progressDialog.incrementProgressBy(1);
				break;
			}
		}

	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_list_selectpic);
		this.context = this;
		this.dateTimeHelper = new CommonUtils();
		this.pictureHelper = new ImageUtils();
		imageLoader = new ImageLoader2(context);

		initListView();
		initViews();

		startImport();
	}

	private void initListView() {
		this.listView = (ListView) findViewById(R.id.diary_selectpic_list);
	}

	private void initViews() {
		
	}

	public List<Map<String, String>> loadItems(String[] paths) {
		DiaryUtils readExif ;
		List<Map<String, String>> pictureItems = new ArrayList<Map<String, String>>();
		// Every path yields exactly one map, in order, so list positions match path positions. A
		// null path or a failing import still adds a map, possibly missing keys.
		for (int i = 0; i < paths.length; i++) {
			Map<String, String> targetItem = new HashMap<String, String>();
			try {
				if (paths[i] != null) {
					readExif = new DiaryUtils();
					String dateAndTime = readExif.readExifDateTime(paths[i]);
					if (dateAndTime == null) {
						// Pictures without a readable EXIF date get the current date and time
						// instead.
						dateAndTime = dateTimeHelper.getDateAndTime();
					}
					targetItem.put("datetime", dateAndTime);
					// The imported copy's path, not the source path, is what the rows display and
					// pass to the editor.
					String targetPhotoPath = pictureHelper.importPhoto(paths[i], this);
					targetItem.put("pic", targetPhotoPath);
				}
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pictureItems.add(targetItem);
			handler.sendMessage(handler.obtainMessage(messageProgress));
		}

		return pictureItems;
	}

	public void startImport() {
		picturePaths = getIntent().getExtras().getStringArray("pictureListPath");
		// Without the extra there is nothing to import; returning here keeps the dialog and worker
		// from being created.
		if (picturePaths == null) {
			Toast.makeText(context, "图片数量为空，请选择图片后重试", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("图片导入");
		progressDialog.setMessage("正在处理并导入图片，请稍后");
		// The user cannot close the dialog by back or touch; only the done message dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax(picturePaths.length);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The field is assigned before the done message is sent, so the adapter built by
				// the handler sees the full list.
				pictureItems = loadItems(picturePaths);
				if (pictureItems == null) {
					Toast.makeText(context, "获取图片失败，请检查是否插入SDCARD（内存卡）。",
							Toast.LENGTH_LONG).show();
				} else {
					handler.sendMessage(handler.obtainMessage(messageDone));
				}
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The "position" extra indexes pictureItems, matching the position sent to the editor. The
		// editor (request 1) gives an edited card back with its content, a removed card with only
		// its position, and nothing when it is left.
		switch (data == null ? 0 : data.hasExtra("content") ? requestCode : 2) {
		case 1:
			String content = data.getExtras().getString("content");
			String datetime = data.getExtras().getString("datetime");
			String isPublic = data.getExtras().getString("isPublic");
			int pos = data.getExtras().getInt("position");
			pictureItems.get(pos).put("content", content);
			pictureItems.get(pos).put("datetime", datetime);
			pictureItems.get(pos).put("isPublic", isPublic);
			listView.requestLayout();
			// Redraws the rows so the edited text and date appear.
			adapter.notifyDataSetChanged();
			break;
		case 2:
			int position = data.getExtras().getInt("position");
			// Removing shifts every later card down by one index; rows read their position afresh
			// when rebound.
			pictureItems.remove(position);
			adapter.notifyDataSetInvalidated();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class PictureAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final Activity activity;

		public PictureAdapter(Activity activity) {
			this.inflater = LayoutInflater.from(activity);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Follows the shared list, so removals shrink the list view after the data set is
			// invalidated.
			return pictureItems.size();
		}

		@Override
		public Object getItem(int position) {
			return pictureItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no view is recycled; its holder is kept in the view's
			// tag so later binds skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder(convertView);
				convertView = inflater.inflate(R.layout.diary_list_selectpic_item, null);
                holder.photoView = (ImageView) convertView.findViewById(R.id.diary_selectpic_tv_photo);
                holder.dateView = (TextView) convertView.findViewById(R.id.diary_selectpic_tv_date);
                holder.paperView = (TextView) convertView.findViewById(R.id.diary_selectpic_tv_paper);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.diary_list_selectpic_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageView photo = holder.getPhotoView();
			String path = pictureItems.get(position).get("pic");
			// Tags the image view with the path it should show before handing it to the loader.
			photo.setTag(path);
			
			imageLoader.displayImage(path, photo, -1, true, context);
			
			// Recycled rows keep their old text, so the text is cleared when this card has no
			// content.
			if(pictureItems.get(position).get("content")!=null){
				holder.paperView.setText(pictureItems.get(position).get("content").toString());
			}else{
				holder.paperView.setText("");
			}
			
			holder.dateView.setText(pictureItems.get(position).get("datetime"));
			
			// Set on every bind so a recycled row opens the editor for the card it shows now.
			holder.contentLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, DiaryEditorPic.class);
					DiaryRecord diaryRecord = new DiaryRecord();
					diaryRecord.setDiarydetails(pictureItems.get(position).get("content"));
					diaryRecord.setPhotoPath(pictureItems.get(position).get("pic"));
					diaryRecord.setDiarydate(pictureItems.get(position).get("datetime"));
					intent.putExtra("isCreate", true);
					intent.putExtra("data", diaryRecord);
					// Returned in the result, this index tells onActivityResult which card to
					// update or remove.
					intent.putExtra("position", position);
					// Request code 1 is the one that case 1 of onActivityResult handles for edited
					// cards.
					activity.startActivityForResult(intent, 1);
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			
			View itemView;
			public ImageView photoView;
			public TextView dateView;
			public TextView paperView;
			public RelativeLayout contentLayout;

			/**
			 * The view given here is kept only for the fallback lookup in getPhotoView.
			 */
			ViewHolder(View itemView) {
				this.itemView = itemView;
			}

			// Falls back to looking the photo view up in the item view when it was not set.
			public ImageView getPhotoView() {
				if (photoView == null) {
					photoView = (ImageView) itemView.findViewById(R.id.diary_listphoto_iv_photo);
				}
				return photoView;
			}

		}
	}
}
