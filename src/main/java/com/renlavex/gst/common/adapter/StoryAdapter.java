/*
 * Lists stories, with an extra header row at position 0 that shows a description, so a row at
 * position p reads articles.get(p-1). Tapping a row's download icon checks login and asks for HD
 * or normal quality. A worker thread then posts a pay request and sends the parsed result to the
 * handler as message 2. Message 2 checks storage and starts a FileDownloader on another thread,
 * which reports back as message 0 for a new download or message 1 for an existing one. Message 0
 * saves the cover image and a StoryInsert record, marks the row, and may show a dialog that
 * message 3 closes after 500 ms.
 */
package com.renlavex.gst.common.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.entity.NewArticle;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.FileDownloader;
import com.renlavex.gst.common.util.SDCardSizeUtil;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoryAdapter extends BaseAdapter {
	private final List<NewArticle> articles;
	private Context context;
	private final LayoutInflater inflater;
	/**
	 * Header text. When it is empty, desc_title is shown instead.
	 */
	private String description;
	private String desc_title;
	private List<String> collected_ids;
	private LoadStoryAdapter loadAdapter;
	private CommonUtils downloader;
	private ImageLoader2 imageLoader;
	private String type;
	/**
	 * Adapter positions (header included) that were downloaded in this adapter's lifetime. getView
	 * marks them even when the database check does not.
	 */
	private Set<Integer> itemIds = new HashSet<Integer>();
	private String imageDir = Environment.getExternalStorageDirectory()+"/myStoryImg/";
	/**
	 * vipFlag is fixed in the constructor. hdFlag is written by the quality-choice thread and
	 * later read by message 2's download thread.
	 */
	private String vipFlag = "0";
	private String hdFlag = "0";
	
	public StoryAdapter(Context context, List<NewArticle> articles,
			String description, String desc_title,List<String> collected_ids,LoadStoryAdapter loadAdapter,String type, View layout,PopupWindow popWindow) {
		super();
		this.articles = articles;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.description = description;
		this.desc_title = desc_title;
		this.collected_ids = collected_ids;
		this.loadAdapter = loadAdapter;
		this.type = type;
		imageLoader = new ImageLoader2(this.context);
		downloader = new CommonUtils();
		if(new BaseCommon().JudgeIsVip(this.context)){
			vipFlag = "1";
		}else{
			vipFlag = "0";
		}
		// With no description given, the first article's desctext is used. An empty list leaves it
		// as passed.
		if((this.description == null || this.description.equals("")) && this.articles!=null && this.articles.size()>0){
			this.description = this.articles.get(0).getDesctext();
		}
	}
	
	@Override
	public int getCount() {

		// One extra slot for the header row, so an empty list still yields a count of 1.
		return articles.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NewArticle at that slot.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StoryViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new StoryViewHolder();
			convertView = inflater
					.inflate(R.layout.item_story, null);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.txt_desctext);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.txt_title);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.picView = (ImageView) convertView
					.findViewById(R.id.storydetail_img_pic);
			viewHolder.loadIcon = (ImageView) convertView
					.findViewById(R.id.img_load);
			viewHolder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.storydetail_item_rl);
			viewHolder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
            viewHolder.bookTitleView = (TextView)convertView.findViewById(R.id.tv_book_title);
            viewHolder.clockIcon = (ImageView)convertView.findViewById(R.id.iv_clock);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StoryViewHolder) convertView.getTag();
		}

		// The header row hides the item layout and shows only the description text.
		if (position == 0) {
			viewHolder.descView.setVisibility(View.VISIBLE);
			viewHolder.rowLayout.setVisibility(View.GONE);
			if(description!=null&& !description.equals("")){
				viewHolder.descView.setText(description);
			}else{
				viewHolder.descView.setText(desc_title);
			}
		} else {
			viewHolder.descView.setVisibility(View.GONE);
			viewHolder.rowLayout.setVisibility(View.VISIBLE);
			String subject = articles.get(position-1).getSubject().toString();
			viewHolder.priceView.setText(articles.get(position-1).getMoney().toString());
			
			// Every branch sets the full subject. isAscii and the length checks do not change the
			// text shown.
			if(downloader.isAscii(subject)){
				if(subject != null && subject.length()>=18){
					viewHolder.titleView.setText(subject);
				}else{
					viewHolder.titleView.setText(subject);
				}
			}else{
				if(subject != null && subject.length()>=10){
					viewHolder.titleView.setText(subject);
				}else{
					viewHolder.titleView.setText(subject);
				}
			}
			
			// Only the "gushi" type shows the download icon, price and book title. Other types put
			// the article title in timeView instead.
			if(type.equals("gushi")){
				viewHolder.loadIcon.setVisibility(View.VISIBLE);
				viewHolder.priceView.setVisibility(View.VISIBLE);
				viewHolder.bookTitleView.setText(articles.get(position-1).getTitle());
				if(articles.get(position-1).getContent()!=null && !articles.get(position-1).getContent().equals("")){
	        		viewHolder.timeView.setText(Html.fromHtml(articles.get(position-1).getContent()));
	        	}
			}else{
				viewHolder.loadIcon.setVisibility(View.GONE);
				viewHolder.priceView.setVisibility(View.GONE);
				viewHolder.bookTitleView.setText("");
				viewHolder.timeView.setText(articles.get(position-1).getTitle());
				viewHolder.clockIcon.setVisibility(View.GONE);
			}
			
			
			
			// "gushi" rows load small_img through the overload that takes an extra 0. Other types
			// load img.
			if(type.equals("gushi")){
				String url =articles.get(position-1).getSmall_img();
				imageLoader.displayImage(url, viewHolder.picView, 0, context);
			}else{
				String url =articles.get(position-1).getImg();
				imageLoader.displayImage(url, viewHolder.picView, context);
			}
			viewHolder.loadIcon.setTag(position);
			// collected_ids is matched against the displayed subject text. A match counts as
			// downloaded only when loadAdapter.queryIsAlready returns the string "true".
			if(collected_ids.contains(viewHolder.titleView.getText())){
				if(loadAdapter.queryIsAlready(viewHolder.titleView.getText().toString()).equals("true")){
					viewHolder.loadIcon.setImageResource(R.drawable.load_alread);
					viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#FFFDF3"));
					itemIds.add(position);
				}else{
					viewHolder.loadIcon.setImageResource(R.drawable.load_icon);
					viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}else{
				viewHolder.loadIcon.setImageResource(R.drawable.load_icon);
				viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}
			
			// Positions recorded in itemIds stay highlighted even if the check above did not mark
			// them.
			if(itemIds!=null){
				List<Integer> list = new ArrayList<Integer>();
	            for (int  i : itemIds) {
					list.add(i);
				}
	            if(list.contains(position)){
					viewHolder.loadIcon.setImageResource(R.drawable.load_alread);
					viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#FFFDF3"));
				}
			}
			
			// The views of this holder at click time are passed on through the handler messages
			// and updated when the download finishes.
			final StoryViewHolder holderRef = viewHolder;
			viewHolder.loadIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Users who are not logged in are sent to the login screen, and no dialog
					// opens.
					if(!User.isLogin(context)){
						BaseCommon.jumpLoginActivity(context);
					}else{
						// Index 0 is the HD (VIP) choice and index 1 the normal one. This matches
						// the which == 0 test below.
						CharSequence[] musicItems = new CharSequence[] { "高清音质版（VIP）",
								"普通版" };
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("下载故事");
						builder.setItems(musicItems, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									final int which) {
								// The pay request is a network call, so it runs on a new thread
								// and returns its result through the handler.
								new Thread(new Runnable() {
									public void run() {
										// The HD choice needs VIP. A non-VIP user is sent to the
										// buy-VIP flow and the thread returns without sending any
										// message.
										if(which == 0){
											boolean isVip = new BaseCommon().JudgeIsVip(context);
											if(!isVip){
												hdFlag = "0";
												new BaseCommon().gotoBuyVip(context,"story");
												return;
											}else{
												hdFlag = "1";
											}
										}else{
											hdFlag = "0";
										}
										if(hdFlag.equals("0")){
											MobclickAgent.onEvent(context, "download_a_story_ordinary");
										}else{
											MobclickAgent.onEvent(context, "download_a_story_hd");
										}
										String tid = articles.get(position-1).getTid();
										// Posts the user's email, the article tid and the HD flag
										// to the pay action.
										String url = new AppConfig().getBodooUrl(context) + "controller=pay&action=AddFavoritesByPay";
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair("email",new User(context).getEmail()));
										params.add(new BasicNameValuePair("artical_id",tid));
										params.add(new BasicNameValuePair("ishd",hdFlag));
										String payMoney = WebService.postForm(url, params);
										// A null result reaches message 2, which then shows a
										// toast and starts no download.
										payMoney = WebService.parsePayMoney(payMoney);
										// Message 2 expects the list in this order: payMoney,
										// position, icon, layout. Messages 0 and 1 use a different
										// order: icon, layout, payMoney, position.
										Message msg = new Message();
										msg.what = 2;
										List<Object> objList = new ArrayList<Object>();
										objList.add(payMoney);
										objList.add(position);
										objList.add(holderRef.loadIcon);
										objList.add(holderRef.rowLayout);
										msg.obj = objList;
										handler.sendMessage(msg);
									}
								}).start();
							}
						}).show();
					}
				}
			});
			
		}
		
		
		
		return convertView;
	}
	
	class StoryViewHolder {
		private TextView descView;
		private TextView titleView;
		private TextView timeView;
		private ImageView picView;
		private ImageView loadIcon;
		private RelativeLayout rowLayout;
		private TextView priceView;
		private TextView bookTitleView;
		private ImageView clockIcon;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the adapter, so every
	 * case below runs there and can touch views.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 0:
        		// Unpacks in the order built by message 2's download thread: icon, layout,
        		// payMoney, position.
        		List<Object> resultObjList = (List<Object>) msg.obj;
        		final ImageView iconView = (ImageView) resultObjList.get(0);
        		final RelativeLayout layout = (RelativeLayout) resultObjList.get(1);
        		String payMoney = (String) resultObjList.get(2);
        		int position = (Integer) resultObjList.get(3);
                String imagepath = null;
                String imageUrl = articles.get(position-1).getImg();
				
				StoragePaths.ensureDir(imageDir);
				if(imageUrl!=null && !imageUrl.trim().equals("")){
					// The saved file name is the last path segment of the URL. For example,
					// "a/b/cover.jpg" gives imageDir + "cover.jpg". An empty URL leaves imagepath
					// null.
					String[] images = imageUrl.split("/");
					imagepath = imageDir + images[images.length-1];
				}
					

					// The image download runs on its own thread, so the record below is inserted
					// before the image file exists.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							downloader.downloadFileToDir(imageUrl,imageDir);
						}
					}).start();
					String hd = articles.get(position-1).getMp3hd();
					String md = articles.get(position-1).getMp3();
					String subject = articles.get(position-1).getSubject();
					String content = articles.get(position-1).getContent();
					String title = articles.get(position-1).getTitle();
					// Stores the story's text, both audio URLs and the local image path through
					// loadAdapter, before the row is marked as downloaded.
					StoryInsert.storyInsert(subject, content, imagepath, title, "true", md, hd, articles.get(position-1).getTid()+"", loadAdapter, "0");
                    iconView.setImageResource(R.drawable.load_alread);
					layout.setBackgroundColor(Color.parseColor("#FFFDF3"));
					// A negative payMoney is shown in a dialog. A sleeping thread then sends
					// message 3, which closes the dialog after 500 ms.
					if(payMoney!=null && !payMoney.equals("")){
						if(Integer.valueOf(payMoney) < 0){
							LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        	View payView = inflater.inflate(R.layout.show_dialog, null);
				        	TextView tv = (TextView) payView.findViewById(R.id.tv_paymoney);
				        	tv.setText("钙片"+payMoney);
				        	final Dialog dialog = new Dialog(context,R.style.dialog);
				    		dialog.setContentView(payView);
				    		dialog.show();
				    		new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(500);
										Message msg = new Message();
										msg.what = 3;
										msg.obj = dialog;
										handler.sendMessage(msg);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
					break;
        	case 1 :
        		// Only the layout (index 1) and position (index 3) are used here. The stored
        		// record is found by subject and its already-downloaded flag is set to "true".
        		List<Object> objList1 = (List<Object>) msg.obj;
        		RelativeLayout l =(RelativeLayout) objList1.get(1);
        		int posi = (Integer) objList1.get(3);
        		Toast.makeText(context, "已存在", Toast.LENGTH_SHORT).show();
        		l.setBackgroundColor(Color.parseColor("#FFFDF3"));
        		String tit = articles.get(posi-1).getSubject();
        		String id = loadAdapter.queryId(tit);
        		loadAdapter.updateIsAlready(Integer.valueOf(id), "true");
            	break;
        	case 2:
        		List<Object> objList = (List<Object>) msg.obj;
        		final String payMoney2 = (String) objList.get(0);
        		final int position1 = (Integer) objList.get(1);
        		final ImageView iconView1 = (ImageView) objList.get(2);
        		final RelativeLayout layout1 = (RelativeLayout) objList.get(3);
        		// A non-null pay result lets the download go ahead. Otherwise a toast is shown.
        		if (payMoney2 != null) {
        			// Disables further taps on this icon view once a download begins.
        			iconView1.setClickable(false);
                    final String storyTitle = articles.get(position1-1).getSubject();
                    try {
                    	boolean isAvailable = SDCardSizeUtil.isAvaiableSpace(1);
            			if(isAvailable){
            				// Audio files are downloaded into the same directory as the cover
            				// images.
            				final File path = new File(imageDir);
            				if(!path.exists()){
            					path.mkdirs();
            				}
            				// Opens the database before the worker thread starts using loadAdapter
            				// through FileDownloader.
            				loadAdapter.openReadable();
            				new Thread(new Runnable() {
            					
            					@Override
            					public void run() {
            						String download_url;
            						// The HD file is chosen only when the user was VIP at
            						// construction and the HD option was picked.
            						if(vipFlag.equals("1") && hdFlag.equals("1")){
            							download_url =  articles.get(position1-1).getMp3hd();
            						}else{
            							download_url =  articles.get(position1-1).getMp3();
            						}
            						FileDownloader loader = new FileDownloader(download_url,imageDir,storyTitle, collected_ids,false);
            						loader.start();
            						
            						// 1 when the story is already downloaded, as the FileDownloader
            						// constructor computes it; the static FileDownloader.result may
            						// hold another download's outcome, so it is not read.
            						int result = collected_ids.contains(storyTitle) ? 1 : 0;
            						Message msg1 = new Message();
									List<Object> objList2 = new ArrayList<Object>();
									objList2.add(iconView1);
									objList2.add(layout1);
									objList2.add(payMoney2);
									objList2.add(position1);
            						// A new download records the position in itemIds and replies
            						// with message 0. An existing one replies with message 1. Both
            						// carry the same list.
            						if (result == 0) { //下载成功
            							itemIds.add(position1);
        								msg1.obj = objList2;
        								msg1.what = 0;
                                        MobclickAgent.onEvent(context, "download_a_story");
            						}else if(result == 1) { //已经存在
            							msg1.obj = objList2;
            							msg1.what = 1;
            						}
            						handler.sendMessage(msg1);
            					}
            				}).start();

            			}else{
            				// Without enough reported space, nothing is downloaded and the icon
            				// stays disabled.
            				Toast.makeText(context, "内存不足", Toast.LENGTH_SHORT).show();
            			}

    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        		} else {
        			Toast.makeText(context, "钙片不足，请稍后再试 ", Toast.LENGTH_SHORT).show();
        		}
        		break;
        	case 3:
        		try {
             	   // Closes the pay dialog only if it is still showing.
             	   Dialog dialog = (Dialog) msg.obj;
             	   if(dialog != null && dialog.isShowing()){
             		   dialog.dismiss();
             	   }
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
             	break;
        	default:
                break;
            }
        }
    };
}
