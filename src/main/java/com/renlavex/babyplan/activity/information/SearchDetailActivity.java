/*
 * Shows one item in detail with its comment list below. The intent's "type" extra ("news", "game",
 * "food", "test", or anything else, handled as a forum post) decides which header section is
 * visible and which loader runs. onCreate builds helpers, reads extras, starts worker threads for
 * favorites, content and levels, then builds the views. Worker threads fill fields and post
 * numbered messages to messageHandler, which updates views on the main thread. The footer progress
 * bar's visibility serves as the shared busy flag that gates paging, sharing, favoriting, sorting
 * and replying.
 */
package com.renlavex.babyplan.activity.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babycommon.widgets.XButton;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.bbs.AutoScrollViewPagerDemo;
import com.renlavex.babyplan.activity.define.img.SmartImageView;
import com.renlavex.babyplan.activity.test.TestVideoPreviewActivity;
import com.renlavex.babyplan.adapter.CommentAdapter;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.PicGridAdapter;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.FiveFood;
import com.renlavex.babyplan.add.base.MyCollection;
import com.renlavex.babyplan.add.base.MyGridView;
import com.renlavex.babyplan.add.base.TestArticle;
import com.renlavex.babyplan.add.base.TestArticleKeyWord;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.imageloader.Width250ScaleListener;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.common.util.TextUtil;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Comment;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Links;
import com.renlavex.newapi.base.ThreadPic;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.AreasDaoImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The title bar members (tvTitle, btnBack, btnRight, setTopView), width and screenWidth are
 * inherited, not declared here. The activity is itself the click listener for most header and bar
 * views, dispatched by view id in onClick.
 */
public class SearchDetailActivity extends TopicActivity implements View.OnClickListener {
	private Context context;
	private ImageView avatarView, picView, testGameImage;
	private TextView timeView, nameAddressView, titleView,  likeNumView, commentNumView,nameView,levelView,vipView,addressView;
	private WebView bbsContentWebView,testContentWebView, contentWebView;
	private RelativeLayout nonNewsLayout, newsLayout, gameLayout, testLayout,collectionLayout,sendCommentLayout;
	private LinearLayout keywordLayout, keywordLinks;
	private Button uploadButton;
	private XButton btnCollection;
	private XButton btnOrder;
	private TextView paymentView;
	
	private ImageView ivVip,ivModerators,ivTab;
	private View headView;
	private ListView listView;
	private MyGridView gridView;
	private CommentAdapter commentAdapter;
	/**
	 * These strings are written by worker threads (getArtical) or by handler cases 7 and 8, and
	 * read when later messages arrive, so message order is what makes them ready. imageUrl starts
	 * null, may come from the intent, and is replaced by the first picture's mini url once an
	 * article loads.
	 */
	private String dateText, avatarUrl, imageUrl=null, content, articleId, articleTitle, likeCount, replyCount, cachedPath,
			homeText, babyText, secondBabyText, type, htmlContent=null, testGameId, memberId, authorId, authorName,groupId;
	private SpannableString contentSpanned;
	private ImageLoader imageLoader;
	private List<ThreadPic> pictures;
	/**
	 * comments is the list the adapter displays; newComments holds only the latest page fetched
	 * off the main thread and is appended to comments inside the handler.
	 */
	private List<Comment> comments, newComments;
	//评论排序，默认为1
	private int sortOrder = 1;
	/**
	 * Formats timestamps and downloads images; releaseViews nulls it, and getArtical uses that
	 * null to detect the screen was left.
	 */
	private CommonUtils timeHelper;
	private BabyPlanUtils userHelper;
	private DeviceUtil networkHelper;
	private LoadingView loadingView;
	//收藏的变量标记
	private boolean favorited = false;
	/**
	 * Assigned on a worker thread by getTestWebData; loadContent and handler case 7 read it
	 * afterwards.
	 */
	private TestArticle testArticle;
	private List<TestArticleKeyWord> keywords;
	private AreasDaoImpl areasDao;//地址读取接口
	private Areas area;
	//vip变量标记
	private boolean isVip = false;
	private Level levelApi;//获取等级接口
	private List<Level> levels;
	private RelativeLayout adLayout;
	private ImageView adImage;
	private List<Advertising> advertisements;
	/**
	 * Thread ids the user has favorited, loaded by getTid; handler case 5 checks articleId against
	 * them.
	 */
	private List<String> favoriteIds;
	/**
	 * Drawable resource id shown in ivTab; 0 shows nothing. Forum posts take it from the intent's
	 * "tab" extra, and getArtical may overwrite it.
	 */
	private int tabIcon = 0;
	
	private SmartImageView newsImage;
	/**
	 * Callers pass View visibility constants so that one of the four header sections shows, chosen
	 * by type in initViews.
	 */
	private void setSectionVisibility(int gameVisibility, int newsVisibility,
			int testVisibility, int nonNewsVisibility){
		gameLayout.setVisibility(gameVisibility);
		newsLayout.setVisibility(newsVisibility);
		testLayout.setVisibility(testVisibility);
		nonNewsLayout.setVisibility(nonNewsVisibility);
	}
	/**
	 * Clearing the drawable callback stops the background from holding a reference back to the
	 * view before the background is removed.
	 */
	private void releaseButton(Button button){
		Drawable drawable=button.getBackground();
		if(drawable!=null){
			drawable.setCallback(null);
		}
		button.setBackground(null);		
	} 
	/**
	 * Same release as releaseButton, applied to both the image drawable and the background.
	 */
	private void releaseImage(ImageView imageView){
		Drawable drawable=imageView.getDrawable();
		if(drawable!=null){
			drawable.setCallback(null);
		}
		imageView.setImageDrawable(null);
		imageView.setBackground(null);
	}
	/**
	 * linkNames, linkUrls and linkTypes are parallel lists filled together by collectLinks, so
	 * index i names one link in all three. Each link becomes an underlined blue TextView. Type "1"
	 * opens the url through an ACTION_VIEW intent, type "2" opens OfficialActivity, and any other
	 * type does nothing on click.
	 */
	private void buildLinkViews(LinearLayout keywordLayout) {
		TextView tv;
		for (int i = 0; i < linkNames.size(); i++) {
			final String keyword = linkNames.get(i).toString();
			tv = new TextView(keywordLayout.getContext());
			tv.setText(keyword);
			tv.setTextColor(Color.rgb(0, 0, 255));
			tv.setTextSize(18);
			tv.setTop(10);
			tv.setBottom(10);
			tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			final String linkType = linkTypes.get(i).toString();
			final String linkUrl = linkUrls.get(i).toString();
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(linkType!=null&&linkType.equals("1")){
						try {
							Intent intent =new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(linkUrl);
							intent.setData(content_url);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "", Toast.LENGTH_LONG).show();
						}
					}else if(linkType!=null&&linkType.equals("2")){
						context.startActivity(new Intent(context,OfficialActivity.class).putExtra("url", linkUrl+"?bodoo_token="+new AccessToken().getAccessToken(context)).putExtra("title", keyword));
					}
				}
			});
			keywordLayout.addView(tv);
		}
	}
	
	
	/**
	 * Runs on a worker thread because the download does network I/O. It is skipped when offline.
	 * On IOException cachedPath keeps its earlier value (null if never set), and sharing uses
	 * whatever path is there.
	 */
	private void fetchFile(String url) {
		if (networkHelper.isNetworkConnected(context)) {
			try {
				cachedPath = timeHelper.downloadImageToCache(url);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}	
	}
	/**
	 * Parallel lists created in onCreate; entry i of each describes the same link.
	 */
	private List<String> linkNames, linkUrls, linkTypes;
	/**
	 * A null or empty list adds nothing.
	 */
	private void collectLinks(List<Links> linksArray) {	
		if(linksArray!=null && linksArray.size()>0){
			for(int i=0;i<linksArray.size();i++){
				Links object=linksArray.get(i);
				linkNames.add(object.getName());
				linkUrls.add(object.getLink());
				linkTypes.add(object.getType());			
			}
		}
	}
	/**
	 * levels keeps the empty list from onCreate until this thread replaces it, and getComment
	 * passes whichever list is current into CommentAdapter.
	 */
	private void loadLevels(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				levels = levelApi.getLevel(context);
			}
		}).start();
	}
	/**
	 * All steps run in order on one worker thread. For "test" the test article loads first
	 * (message 7) and its article id is copied before getArtical, so the comments fetched
	 * afterwards belong to the linked article. "food" posts message 8 with a parsed FiveFood.
	 * Every other type loads the thread.
	 */
	private void loadContent(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// type comes from the intent extra in getIntentValue; this comparison needs it to
				// be non-null.
				if(type.equals("test")){
					getTestWebData();
					if(testArticle!=null){
						articleId=testArticle.getArtical_id();
					}
					getArtical();
				}else if(type.equals("food")){
					FiveFood fiveFood=FiveFood.parseFood(FiveFood.fiveFoodData(context, articleId));
					messageHandler.sendMessage(messageHandler.obtainMessage(8,fiveFood));
				}else{
					getArtical();
				}
				getComment();
			}
		}).start();
	}
	/**
	 * Reloads from the start after a reply is posted. The list is cleared and the adapter notified
	 * first, so old rows disappear at once. The fetch starts at offset "0" and posts 9 for a
	 * non-empty page and 3 otherwise.
	 */
	private void loadCommentsAsync(){
		comments.clear();
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
		new Thread(new Runnable() {	
			@Override
			public void run() {
				newComments = Comment.getcomments(context, articleId, "0", 20, 0, sortOrder);
				int flag;
				if(newComments!=null&&newComments.size()>0){
					flag=9;
				}else{
					flag=3;
				}
				messageHandler.sendMessage(messageHandler.obtainMessage(flag));
			}
		}).start();
	}
	/**
	 * Runs first in onDestroy. getArtical checks timeHelper and messageHandler checks loadingView,
	 * so threads that finish later return early instead of touching these nulled references.
	 */
	private void releaseViews() {
		releaseImage(avatarView);
		releaseImage(picView);
		releaseImage(testGameImage);
		releaseButton(uploadButton);
		releaseImage(newsImage);
		releaseImage(ivVip);
		releaseImage(ivModerators);
		releaseImage(ivTab);
		releaseButton(btnCollection);
		releaseButton(btnOrder);
		contentWebView = null;
		testContentWebView = null;
		listView = null;
		commentAdapter = null;
		timeHelper=null;
		userHelper=null;
		networkHelper=null;
		areasDao = null;
		levelApi = null;
		headView = null;
		footerView = null;
		keywordLayout = null;
		testArticle = null;
		loadingView=null;
		imageLoader=null;
	}
	/**
	 * footerProgress is the shared busy flag: loadMoreComments makes it VISIBLE and
	 * hideFooterLoading makes it INVISIBLE, and actions only proceed while it is INVISIBLE.
	 */
	View footerView;
	TextView footerText, footerRetryText;
	ProgressBar footerProgress;
	private RelativeLayout loadingLayout;
	/**
	 * Must run after getIntentValue because it branches on type. The worker threads are started
	 * before it, but their messages are handled on the main looper only after onCreate returns, so
	 * these views are assigned by then.
	 */
	private void initViews() {
		setTopView();
		tvTitle.setText("");
		loadingView = (LoadingView)this.findViewById(R.id.loading_view);
		sendCommentLayout=(RelativeLayout)findViewById(R.id.rl_send_comment);
		btnCollection=(XButton)findViewById(R.id.btn_collection);
		collectionLayout=(RelativeLayout)findViewById(R.id.rl_collection);
		btnOrder=(XButton)findViewById(R.id.btn_order);
		// Inflated without a parent and added as the list header, so it scrolls with the comments
		// and occupies list position 0.
		headView = View.inflate(context, R.layout.search_detail_head, null);
		keywordLinks=(LinearLayout)headView.findViewById(R.id.ll_links);
		nonNewsLayout = (RelativeLayout) headView.findViewById(R.id.rl_non_news);
		newsLayout = (RelativeLayout) headView.findViewById(R.id.rl_news);
		gameLayout = (RelativeLayout) headView.findViewById(R.id.rl_game);
		testLayout = (RelativeLayout) headView.findViewById(R.id.rl_test);
		ivVip=(ImageView)headView.findViewById(R.id.iv_isvip);
		ivTab=(ImageView)headView.findViewById(R.id.iv_tab);
		ivModerators=(ImageView)headView.findViewById(R.id.iv_moderators);
		levelView=(TextView) headView.findViewById(R.id.tv_level);
		vipView=(TextView) headView.findViewById(R.id.tv_vip);
		// "food" reuses the news section; any type other than news, game, food or test, including
		// "search" and "", gets the forum post section.
		if(type.equals("news")||type.equals("game")||type.equals("food")){
			setSectionVisibility(View.GONE, View.VISIBLE,View.GONE,View.GONE);
		}else if(type.equals("test")){
			setSectionVisibility(View.GONE, View.GONE,View.VISIBLE,View.GONE);
		} else {
			setSectionVisibility(View.GONE, View.GONE,View.GONE,View.VISIBLE);
		}
		avatarView = (ImageView) headView.findViewById(R.id.iv_avatar);
		nameView=(TextView)headView.findViewById(R.id.tv_name);
		timeView = (TextView) headView.findViewById(R.id.tv_time);
		nameAddressView=(TextView)headView.findViewById(R.id.tv_name_address);
		addressView=(TextView)headView.findViewById(R.id.tv_address);
		titleView=(TextView)headView.findViewById(R.id.tv_title);
		bbsContentWebView = (WebView) headView.findViewById(R.id.webview_bbs_content);
		picView = (ImageView) headView.findViewById(R.id.iv_pic);
		gridView = (MyGridView) headView.findViewById(R.id.gridview);
		likeNumView = (TextView) headView.findViewById(R.id.tv_like_num);
		commentNumView = (TextView) headView.findViewById(R.id.tv_comment_num);
		listView = (ListView) this.findViewById(R.id.listview);
		newsImage = (SmartImageView) headView.findViewById(R.id.iv_news_img);
		testGameImage = (ImageView) headView.findViewById(R.id.iv_test_game_detail_img);
		contentWebView = (WebView) headView.findViewById(R.id.webview);
		keywordLayout=(LinearLayout)headView.findViewById(R.id.ll_keyword);
		testContentWebView = (WebView) headView.findViewById(R.id.wv_test_game_detail_content);
		//上传按钮
		uploadButton = (Button) headView.findViewById(R.id.btn_upload_train_videoo);
		paymentView=(TextView)findViewById(R.id.tv_payment_button);
		if(type.equals("test")){
			paymentView.setVisibility(View.VISIBLE);
		}else{
			paymentView.setVisibility(View.GONE);
		}
		//加载广告图片
		adLayout = (RelativeLayout)headView.findViewById(
				R.id.rl_advertising);
		adImage = (ImageView)headView.findViewById(R.id.iv_advertising);
		// Requires adLayout and adImage to be assigned on the lines above.
		showAdvertising();
		
		// Header and footer are added before the first setAdapter call, which older Android
		// versions require.
		listView.addHeaderView(headView);
		footerView = View.inflate(SearchDetailActivity.this, R.layout.footer_loading, null);
		loadingLayout = (RelativeLayout) footerView.findViewById(R.id.rl_loading_container);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		footerText = (TextView) footerView.findViewById(R.id.tv_loading);
		footerRetryText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		listView.addFooterView(footerView);
		// A placeholder adapter lets the header and footer show before any comments exist; handler
		// cases 1 and 9 swap in commentAdapter.
		listView.setAdapter(new EmptyListAdapter());
		
		setCommentClickListener();
		
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("");
		// sortOrder comes from the stored preference; only 0 and 1 get an icon, any other value
		// keeps the layout's default background.
		if(sortOrder==0){
			btnOrder.setBackgroundResource(R.drawable.order);
		}else if(sortOrder==1){
			btnOrder.setBackgroundResource(R.drawable.order_check);
		}
		
		picView.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		sendCommentLayout.setOnClickListener(this);
		btnCollection.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
		loadingLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		paymentView.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		setScrollListener();
		// The retry reloads only the main content (food or thread), not the comments, and hides
		// the list while loading.
		loadingView.setReLoadListener(new LoadingView.ReLoadListener(){

			@Override
			public void onReload() {
				loadingView.showLoading();
				listView.setVisibility(View.GONE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(type.equals("food")){
							FiveFood fiveFood=FiveFood.parseFood(FiveFood.fiveFoodData(context, articleId));
							messageHandler.sendMessage(messageHandler.obtainMessage(8,fiveFood));
						}else{
							getArtical();
						}
					}
				}).start();
			}});
	}
	/**
	 * Only the first advertisement is used. A null list, an empty list or a null first entry hides
	 * the ad row. The click handler reads the first entry again when tapped.
	 */
	private void showAdvertising(){
		if(advertisements!=null && advertisements.size()>0&&advertisements.get(0)!=null){
			adLayout.setVisibility(View.VISIBLE);
			GoodsHelper.displayRoundedImage(advertisements.get(0).getPic_url(),adImage, imageLoader, width);
			adLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Advertising ad=advertisements.get(0);
					new DialogHelper().handleAdClick(context, ad);
				}
				
			});
			
		}else{
			adLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Result of getThreadContent: slot 0 holds the thread list and slot 1 the picture list.
	 * onCreate starts it as an empty two-slot array.
	 */
	private Object[] threadContent;
	
	/**
	 * Runs on a worker thread. It fills the article fields from the first thread entry and posts 0
	 * on success; a null result or an empty thread list posts 6, which shows the load-failed view.
	 */
	private void getArtical() {
		threadContent = com.renlavex.newapi.base.Thread.getThreadContent(context, articleId);
		if (timeHelper == null) {
			// the screen was left while the thread loaded, and releaseViews let its helpers go
			return;
		}
		List<com.renlavex.newapi.base.Thread> articles = new ArrayList<com.renlavex.newapi.base.Thread>();
		if (threadContent != null) {
			articles = (List<com.renlavex.newapi.base.Thread>) threadContent[0];
			pictures = (List<ThreadPic>) threadContent[1];
			//判断是否是空文章
			if(articles==null||articles.isEmpty()){
				messageHandler.sendMessage(messageHandler.obtainMessage(6));
				return;
			}
			// Digest is checked first, and a value of 1 picks artical_level2. Only when digest is
			// null or empty does topped count, where any value of 1 or more picks artical_level1.
			// Otherwise tabIcon keeps its current value. Non-numeric values make Integer.valueOf
			// throw.
			com.renlavex.newapi.base.Thread info=new com.renlavex.newapi.base.Thread();
			String level=info.getDigest();
			String top=info.getTopped();
			if(level!=null&&!level.equals("")){
				if(1==Integer.valueOf(level)){
					tabIcon=R.drawable.artical_level2;
				}
			}else if(top!=null&&!top.equals("")){
				if(1<=Integer.valueOf(top)){
					tabIcon=R.drawable.artical_level1;
				}
			}
			// A non-empty tid replaces articleId, so later comment, favorite and share calls use
			// the server's id.
			String tid = articles.get(0).getTid();
			//帖子所属版块的fid
			forumId=articles.get(0).getFid();
			if (tid != null && !tid.equals("")) {
				articleId = tid;
			}
			// A missing like count displays "0". A missing reply count stays empty, so
			// onActivityResult skips incrementing it.
			likeCount = articles.get(0).getLike();
			if (likeCount == null || likeCount.equals("")) {
				likeCount = "0";
			}
			
			replyCount = articles.get(0).getReplies();
			if (replyCount == null || replyCount.equals("")) {
				replyCount = "";
			}
			articleTitle = articles.get(0).getSubject();
			String timeStamp = articles.get(0).getPostdate();
			content = articles.get(0).getContent();
			contentSpanned=TextUtil.buildSpannable(context,content);
			avatarUrl = articles.get(0).getIcon();
			authorId = articles.get(0).getAuthorid();
			//VIP标记
			String vip=articles.get(0).getIsvip();
			// A positive parsed value marks the author as VIP; anything else clears the flag set
			// earlier in onCreate.
			long vipLong=new BabyPlanUtils().parseLongOrZero(vip);
			if(vipLong>0){
				isVip=true;
			}else{
				isVip=false;
			}
			System.out.println("postdate :" + timeStamp);
			// The date is formatted only when the trimmed value is non-empty, not "0" and numeric;
			// for example " 0 " yields an empty date.
			if (!StringUtil.isEmpty(timeStamp) && !timeStamp.trim().equals("0") && (new BaseCommon().isNumeric(timeStamp.trim()))) {
				dateText = timeHelper.formatTimestamp(timeStamp.trim());
			} else {
				dateText = "";
			}
			// Location, baby summaries, member id and author name are read only when home is
			// present, and home must be numeric for Integer.valueOf.
			if (articles.get(0).getHome() != null && !articles.get(0).getHome().equals("")) {
				area = areasDao.get(Integer.valueOf(articles.get(0).getHome().trim()));
				homeText = userHelper.getAreaName(area);
				babyText = userHelper.buildBabySummary(articles.get(0).getBabys(), 1);
				secondBabyText = userHelper.buildBabySummary(articles.get(0).getBabys(), 2);
				memberId=articles.get(0).getMemberid();
				authorName=articles.get(0).getAuthor();
			}
			groupId=articles.get(0).getGroupid();
			List<Links> keywords = new ArrayList<Links>();
			collectLinks(articles.get(0).getLinks());
			// Posted only after every field is assigned, so case 0 reads complete values.
			messageHandler.sendMessage(messageHandler.obtainMessage(0));
		} else {
			messageHandler.sendMessage(messageHandler.obtainMessage(6));
		}
	}
	/**
	 * Runs on a worker thread and chooses its mode by whether comments is empty. Empty means the
	 * first page from offset "0" with a new adapter, posting 1, or 3 when nothing came back.
	 * Otherwise the next page starts at the adapter's count, so with 20 comments shown it asks
	 * from 20, posting 2, or 3 when the result is null. An empty articleId posts nothing.
	 */
	private void getComment() {
		int flag;
		if(!StringUtil.isEmpty(articleId)){
			if (comments.isEmpty()) {
				LogUtil.logDebugMessage("content:"+contentSpanned);
				newComments = Comment.getcomments(context, articleId, "0", 20, 0, sortOrder);
				commentAdapter = new CommentAdapter(context, comments, levels);
				if (newComments != null && newComments.size() > 0) {
					flag = 1;
				} else {
					flag = 3;
				}
			} else {
				int startPid = commentAdapter.getCount();
				newComments = Comment.getcomments(context, articleId, startPid, 20, 0, sortOrder);
				if (newComments != null) {
					flag = 2;
				} else {
					flag = 3;
				}
			}
			messageHandler.sendMessage(messageHandler.obtainMessage(flag));
		}		
	}
	
	/**
	 * Requires extras to be present. articleId is read from the empty key. news and game also take
	 * html content and an image url, test takes its test id, and other types take the tab icon.
	 */
	private void getIntentValue(){
		articleId = getIntent().getExtras().getString("");
		type =getIntent().getExtras().getString("type");
		if(type.equals("news")||type.equals("game")){
			if(type.equals("news")){
				TCAgent.onPageStart(this,"newsDetail");
			}else{
				TCAgent.onPageStart(this,"gameDetail");
			}
			htmlContent = getIntent().getExtras().getString("content");
			imageUrl = getIntent().getExtras().getString("url");
		}else if(type.equals("test")){
			TCAgent.onPageStart(this,"testDetail");
			testGameId = getIntent().getExtras().getString("testgame_information_id");
		}else{
			TCAgent.onPageStart(this,"bbsDetail");
			tabIcon = getIntent().getExtras().getInt("tab");
		}
	}
	/**
	 * Posts 7 with the loaded object; loadContent reads the field right after on the same thread.
	 */
	private void getTestWebData(){
		testArticle = new TestArticle().getDate(context, testGameId);
		messageHandler.sendMessage(messageHandler.obtainMessage(7,testArticle));
	}
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there. Codes:
	 * 0 article ready, 1 first comment page, 9 page reloaded after a reply, 2 next page, 3 no
	 * further comments, 4 favorite toggle result, 5 favorite ids loaded, 6 article load failed, 7
	 * test article, 8 food item.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadingView == null) {
				// the screen was left before the message came, and releaseViews let its views go
				return;
			}
			switch (msg.what) {
			case 0:
				loadingView.hideLoading();
				listView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.VISIBLE);
				if (avatarUrl != null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(new ImageUtils().dpToPx(context, 35.0F))).build();
					imageLoader.displayImage(avatarUrl, avatarView, options);
				} 
				// The intent's image url wins; otherwise the first picture's url is used, and an
				// empty string when there is neither.
				String url="";
				if(imageUrl!=null&&!imageUrl.equals("")){
					url=imageUrl;
				}else if(pictures!=null&&pictures.size()!=0){
					url=pictures.get(0).getUrl();
				}
				imageLoader.displayImage(url, newsImage);
				if (pictures != null && pictures.size() > 0) {
					// imageUrl then becomes the first picture's mini url, which fetchFile and
					// sharing use.
					imageUrl=pictures.get(0).getMiniurl();
					if(pictures.size() == 1){
						String picUrl = pictures.get(0).getUrl();
						picView.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
						imageLoader.displayImage(picUrl, picView, new Width250ScaleListener());
					}else if(pictures.size() > 1){
						picView.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
						List<String> parentlist = new ArrayList<String>();
						for (int i = 0; i < pictures.size(); i++) {
							parentlist.add(pictures.get(i).getUrl());
						}
						// The grid gets every picture url in order plus the screen width.
						gridView.setAdapter(new PicGridAdapter(context, parentlist, screenWidth()));
						gridView.setSelector(R.color.transparent);
					}
				} else {
					picView.setVisibility(View.GONE);
				}
				listView.setVisibility(View.VISIBLE);
				
				if (type.equals("test")) {
					
				}
				// For news and game, the body is the intent's html, falling back to the article
				// content when that is null or empty.
				if(type.equals("news")||type.equals("game")){
					if(htmlContent==null||htmlContent.equals("")){
						htmlContent = content;
					}
					contentWebView.loadDataWithBaseURL("fake://not/needed", htmlContent, "text/html","utf-8", "");
					contentWebView.setBackgroundColor(0); // 0: clear this Webview
				} else {
					timeView.setText(dateText);
					titleView.setText(articleTitle);
					bbsContentWebView.loadDataWithBaseURL("fake://not/needed", contentSpanned.toString(), "text/html", "utf-8", "");
					contentWebView.setBackgroundColor(0); // 0: clear this Webview
					if(isVip){
						ivVip.setVisibility(View.GONE);
						vipView.setVisibility(View.VISIBLE);
					}else{
						ivVip.setVisibility(View.GONE);
						vipView.setVisibility(View.GONE);
					}
					ivTab.setImageResource(tabIcon);
					// Group ids "4" and "5" show the moderator badge; a null, empty or other id
					// hides it.
					if(groupId!=null&&!groupId.equals("")){
						if(groupId.equals("4")||groupId.equals("5")){
							ivModerators.setVisibility(View.VISIBLE);
						}else{
							ivModerators.setVisibility(View.GONE);
						}
					}else{
						ivModerators.setVisibility(View.GONE);
					}
					//等级
					String levelText=userHelper.getLevelTitle(levels, memberId);
					if(levelText!=null&&!levelText.equals("")){
						levelView.setText(levelText);
					}
					if(!StringUtil.isEmpty(babyText)){
						nameAddressView.setText(babyText.replace("|", ""));
					}
					addressView.setText(homeText);
					// "search" hides the author name. An empty type shows it, and a null groupId
					// then opens a dialog that finishes the activity.
					if(type.equals("search")){
						nameView.setVisibility(View.GONE);
					}else if(type.equals("")){
						nameView.setVisibility(View.VISIBLE);
						nameView.setText(authorName);
						if(groupId==null){
							if(context!=null){
								showMissingBoardDialog();
							}
							
						}
					}
					// Link views are built only when collectLinks found at least one link.
					if(linkNames!=null&&linkNames.size()>0){
						keywordLinks.setVisibility(View.VISIBLE);
						buildLinkViews(keywordLinks);
					}else{
						keywordLinks.setVisibility(View.GONE);
					}
					
				}
				likeNumView.setText(likeCount + "");
				commentNumView.setText(replyCount + "");
				// The download runs on its own thread because fetchFile does network I/O; sharing
				// later uses cachedPath.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (imageUrl!=null&&!imageUrl.equals("")) {
							fetchFile(imageUrl);
						}
					}
				}).start();
				break;
			// getComment built commentAdapter over this same comments list, so appending here and
			// binding the adapter shows the first page.
			case 1:
				comments.addAll(newComments);
				hideFooterLoading();
				if (commentAdapter != null && listView != null) {
					listView.setAdapter(commentAdapter);
				}
				break;
			// Position 1 is the first comment row after the header at position 0.
			case 9:
				comments.addAll(newComments);
				hideFooterLoading();
				if (commentAdapter != null && listView != null) {
					listView.setAdapter(commentAdapter);
					listView.setSelection(1);
				}
				break;
			// The adapter is already bound, so appending and notifying is enough.
			case 2:
				comments.addAll(newComments);
				hideFooterLoading();
				if (listView != null) {
					listView.requestLayout();
				}
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
				break;
			// Any exception from these calls is caught and logged, so one bad message does not
			// stop the handler.
			case 3:
				try {
					hideFooterLoading();
					footerRetryText.setText("回帖已经获取到最后");
					listView.requestLayout();
					commentAdapter.notifyDataSetChanged();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			// A "favor" value of "1" is success; any other non-null value is shown as a toast. The
			// local type shadows the field: "" marks a favorite and "fail" an unfavorite.
			// Favoriting takes the server's like_count, while unfavoriting decrements locally,
			// e.g. "5" becomes "4". The favorited flag then flips.
			case 4:
				Bundle bundle = msg.getData();
				String info = bundle.getString("favor");
				String type=bundle.getString("type");
				String like_count=bundle.getString("like_count");
				if(info!=null&&info.equals("1")){
					if(likeCount != null && !likeCount.equals("")){
						int likeNum=Integer.valueOf(likeCount);
						if(type.equals("")){
							btnCollection.setBackgroundResource(R.drawable.ic_has_collection );
							networkHelper.showToast(context, "");
							likeCount = like_count;
						}else{
							btnCollection.setBackgroundResource(R.drawable.ic_no_collections);
							networkHelper.showToast(context, "");
							likeCount = likeNum-1+"";
						}
						likeNumView.setText(likeCount + "");
						favorited = (favorited?false:true);
					}
				}else{
					if(info!=null)
					networkHelper.showToast(context, info);
				}
				break;
			// The icon and favorited flag follow whether articleId appears in the loaded ids; a
			// null or empty id list counts as not favorited.
			case 5:
				if(favoriteIds!=null&&favoriteIds.size()>0){
					if(favoriteIds.contains(articleId)){
						btnCollection.setBackgroundResource(R.drawable.ic_has_collection);
						favorited = true;
					}else{
						btnCollection.setBackgroundResource(R.drawable.ic_no_collections);
						favorited = false;
					}
				}else{
					btnCollection.setBackgroundResource(R.drawable.ic_no_collections);
					favorited = false;
				}
				break;
			case 6:
				listView.setVisibility(View.GONE);
				loadingView.showLoadFailed();
				break;
			// msg.obj is the same object getTestWebData stored in the field. Title, image and body
			// are shown, and an empty banner text hides the payment view. The copied fields feed
			// sharing and the image download; failures in either try block are ignored.
			case 7:
				TestArticle testArticle = (TestArticle) msg.obj;
				if(testArticle!=null){
					tvTitle.setText(testArticle.getTitle());
					articleId = testArticle.getArtical_id();
					imageLoader.displayImage(testArticle.getPictures_big(),testGameImage);
					testContentWebView.loadDataWithBaseURL("fake://not/needed", testArticle.getContent(), "text/html", "utf-8", "");
					String bannerText = testArticle.getBanner_text();
					if (bannerText.equals("")) {
						paymentView.setVisibility(View.GONE);
					} else {
						paymentView.setText(bannerText);
					}
					try{
						content = SearchDetailActivity.this.testArticle.getContent();
						articleTitle = SearchDetailActivity.this.testArticle.getTitle();
						imageUrl = SearchDetailActivity.this.testArticle.getPictures_big();
						articleId = SearchDetailActivity.this.testArticle.getArtical_id();
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (imageUrl!=null&&!imageUrl.equals("")) {
									fetchFile(SearchDetailActivity.this.testArticle.getPictures_big());
								}
							}
						}).start();
					}catch(Exception e){
					}
					try{
						keywords = testArticle.getKeywords();
						keywordLayout=GoodsHelper.addKeywordViews(context, keywordLayout, keywords);
					}catch(Exception e){
					
					}
				}
			break;
			// A food item fills only the counters, body and image; the author and forum fields
			// stay unset.
			case 8:
				loadingView.hideLoading();
				listView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.VISIBLE);
				FiveFood fiveFood=(FiveFood)msg.obj;
				String pic_url=fiveFood.getPic_url();
				replyCount=fiveFood.getReplies();
				likeCount=fiveFood.getFavors();
				content=fiveFood.getContent();
				articleTitle=fiveFood.getTitle();
				contentWebView.loadDataWithBaseURL("fake://not/needed", content, "text/html","utf-8", "");
				contentWebView.setBackgroundColor(0);
				likeNumView.setText(likeCount + "");
				commentNumView.setText(replyCount + "");
				imageLoader.displayImage(pic_url, newsImage);
				break;
			default:
			}
		}
	};
	/**
	 * Fetches the favorited ids on a worker thread and posts 5 for the handler to update the
	 * favorite button.
	 */
	private void getTid() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MyCollection myCollection=new MyCollection();
				favoriteIds=myCollection.myCollectionTids(context,1);
				messageHandler.sendMessage(messageHandler.obtainMessage(5));
			}
		}).start();
	}
	/**
	 * Set from the loaded thread; onDestroy reports forum views only for ids "5", "4" and "11".
	 */
	private String  forumId="";
	private final int maxPages=7;
	/**
	 * Position 0 is the header, so list position p maps to comments.get(p - 1); tapping position 3
	 * replies to the third comment. Type 2 marks a reply to a comment, type 1 (in onClick) a reply
	 * to the post. Request code 1 returns through onActivityResult.
	 */
	private void setCommentClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					Intent intent = new Intent();
					intent.putExtra("", articleId);
					intent.putExtra("title", articleTitle);
					intent.putExtra("pid", comments.get(position - 1).getPid());
					intent.putExtra("content", comments.get(position - 1).getContent());
					intent.putExtra("type", 2);
					intent.setClass(SearchDetailActivity.this, PostingActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	/**
	 * The positive button finishes the activity, so the user cannot stay on a post whose board is
	 * missing.
	 */
	private void showMissingBoardDialog() {
		new AlertDialog.Builder(this).setMessage("该版块不存在").setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (context != null) {
							dialog.dismiss();
						}
						finish();
					}
				}).show();
	}
	/**
	 * Marks loading as finished; every action gated on footerProgress being INVISIBLE is allowed
	 * again.
	 */
	private void hideFooterLoading() {
		footerProgress.setVisibility(View.INVISIBLE);
		footerText.setVisibility(View.INVISIBLE);
		footerRetryText.setVisibility(View.VISIBLE);
	}
	/**
	 * Rows are laid out as header at 0, comments at 1 to count, footer at count + 1; with 20
	 * comments the footer index is 21. The next page loads only when scrolling stops with the
	 * footer as the last visible row and no load is running.
	 */
	private void setScrollListener(){
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			
			private int lastVisibleItem;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount -1;
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (commentAdapter != null) {
					int itemsLastIndex = commentAdapter.getCount();
					int lastIndex = itemsLastIndex + 1;
					if (lastVisibleItem == lastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (footerProgress.getVisibility() == View.INVISIBLE) {
							loadMoreComments();
						}
					}}}};
		listView.setOnScrollListener(onScrollListener);
	}
	/**
	 * The spinner is shown before the thread starts, which blocks the other gated actions until
	 * the handler hides it. getComment picks the first page or the next one from the list state.
	 */
	public void loadMoreComments() {
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		footerRetryText.setVisibility(View.INVISIBLE);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				getComment();
			}
		}).start();
	}
	/**
	 * RESULT_OK comes back from PostingActivity after a reply. A reply count of "7" becomes "8";
	 * parseInt needs a numeric string. The comments then reload from the first page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if(!StringUtil.isEmpty(replyCount)){
				replyCount = (Integer.parseInt(replyCount)+1)+"";
				commentNumView.setText(replyCount + "");
			}
			loadCommentsAsync();
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			userHelper.openUserInformation(context, avatarUrl, secondBabyText, homeText, authorId, authorName, memberId, groupId, isVip, false,area);
			break;
		case R.id.iv_pic:
			// Builds the url array in picture order and opens the viewer at index 0.
			List<ThreadPic> pictures = (List<ThreadPic>) threadContent[1];
			String att[]=new String[pictures.size()];
			for(int i=0;i<pictures.size();i++){
				 att[i]=pictures.get(i).getUrl();
			}
			context.startActivity(new Intent(context, AutoScrollViewPagerDemo.class).putExtra("attach", att).putExtra("currentIndex",0));
			break;
		case R.id.btn_back:
			finish();
			break;
		// Sharing needs no load in progress and a network connection; it passes cachedPath and
		// imageUrl, which may still be null if the download hasn't finished.
		case R.id.btn_right:
			if(footerProgress.getVisibility()==View.INVISIBLE){
				if (networkHelper.isNetworkConnected(context)) {
					if(footerProgress.getVisibility()==View.INVISIBLE){
						ShareHelper.shareThread(context, articleId, content, cachedPath, articleTitle, "分享自专业的育儿软件@宝贝全计划 ", imageUrl);
					}else{
						networkHelper.showToast(context, "正在加载，请稍后...");
					}
				} else {
					networkHelper.showToast(context, "没有网络，请连接网络后再试");
				}
			}else{
				networkHelper.showToast(context, "正在加载，请稍后...");
			}
			break;
		case R.id.rl_collection:
		// A login is required first. The current favorited flag picks the favorite or unfavorite
		// request, and the result returns as message 4 with type "" or "fail".
		case R.id.btn_collection:
			if (!User.isLogin(context)){
				new DialogHelper().showLoginRequiredDialog(context,"");
				return;
			}
			if(footerProgress.getVisibility()==View.INVISIBLE){
				if (User.isLogin(context)) {
					if (!favorited) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Slot 0 is the status that case 4 compares with "1"; slot 1 is
								// the new like count.
								String[] threadFav=com.renlavex.newapi.base.Thread.getThreadFav(context, articleId);
								Message msg = messageHandler.obtainMessage(4);
								Bundle bundle = new Bundle();
								bundle.putString("favor", threadFav[0]);
								bundle.putString("like_count", threadFav[1]);
								bundle.putString("type", "");
								msg.setData(bundle);
								messageHandler.sendMessage(msg);
							}
						}).start();
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								String[] threadFav=com.renlavex.newapi.base.Thread.getThreadUnFav(context, articleId);
								Message msg = messageHandler.obtainMessage(4);
								Bundle bundle = new Bundle();
								bundle.putString("favor", threadFav[0]);
								bundle.putString("like_count", threadFav[1]);
								bundle.putString("type", "fail");
								msg.setData(bundle);
								messageHandler.sendMessage(msg);
							}
						}).start();
					}
				} else {
					BaseCommon.jumpLoginActivity(context);
				}
			}else{
				networkHelper.showToast(context, "正在加载，请稍后...");
			}
			break;
		// Flips between 0 and 1 (any other value becomes 0) and stores the choice. Clearing the
		// list makes loadMoreComments fetch the first page again in the new order.
		case R.id.btn_order:
			if(footerProgress.getVisibility()==View.INVISIBLE){
				if(sortOrder==0){
					sortOrder = 1;
				}else{
					sortOrder = 0;
				}
				
				if(sortOrder==0){
					btnOrder.setBackgroundResource(R.drawable.order);
					networkHelper.showToast(context, "");
				}else if(sortOrder==1){
					btnOrder.setBackgroundResource(R.drawable.order_check);
					networkHelper.showToast(context, "");
				}
				new BaseCommon().spSetOrder(context, sortOrder);
				comments.clear();
				if(commentAdapter!=null){
					commentAdapter.notifyDataSetInvalidated();
				}
				loadMoreComments();
			}else{
				networkHelper.showToast(context, "正在加载，请稍后...");
			}
			break;
		// A login is required. PostingActivity gets type 1, a reply to the post itself, with
		// request code 1.
		case R.id.rl_send_comment:
			if (!User.isLogin(context)){
				new DialogHelper().showLoginRequiredDialog(context,"");
				return;
			}
			if(footerProgress.getVisibility()==View.INVISIBLE){
				if(articleTitle==null||articleTitle.equals("")){
					articleTitle="";
				}
				Intent intent = new Intent();
				intent.putExtra("", articleId);
				intent.putExtra("title", articleTitle);
				intent.putExtra("type", 1);
				intent.setClass(this, PostingActivity.class);
				startActivityForResult(intent, 1);
			}else{
				networkHelper.showToast(context, "正在加载，请稍后...");
			}
			break;
		case R.id.tv_payment_button:
			new BaseCommon().gotoBuyVip(context, "training");
			break;
		// Tapping the footer retries the next page.
		case R.id.rl_loading_container:
			loadMoreComments();
			break;
		case R.id.btn_upload_train_videoo:
			startActivity(new Intent(context, TestVideoPreviewActivity.class).putExtra("course_id", articleId));
			break;
		}
	}
	/**
	 * Helpers and lists are created before the extras are read and the threads start, because
	 * those threads use them. advertisements must be loaded before initViews calls
	 * showAdvertising. getIntentValue must precede loadContent and initViews, since both branch on
	 * type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		context = this;
		threadContent = new Object[2];
		timeHelper=new CommonUtils();
		userHelper=new BabyPlanUtils();
		networkHelper=new DeviceUtil();
		imageLoader = ImageLoader.getInstance();
		areasDao=new AreasDaoImpl(context);
		comments = new ArrayList<Comment>();
		pictures = new ArrayList<ThreadPic>();
		linkNames = new ArrayList<String>();
		linkUrls = new ArrayList<String>();
		linkTypes = new ArrayList<String>();
		levels = new ArrayList<Level>();
		keywords = new ArrayList<TestArticleKeyWord>();
		levelApi = new Level();
		// This starting value is overwritten by getArtical with the author's VIP flag.
		isVip=new BaseCommon().JudgeIsVip(context);
		sortOrder = new BaseCommon().spGetOrder(context);
		advertisements = new ArrayList<Advertising>();
		advertisements = new Advertising().parseAdInfo(context,"test");
		getIntentValue();
		getTid();
		loadContent();
		loadLevels();
		initViews();
	}
	
	/**
	 * Releases views first so late worker results are ignored, then ends page tracking under a
	 * name chosen by type.
	 */
	@Override
	protected void onDestroy() {
		releaseViews();
		super.onDestroy();
		if(type.equals("news")){
			TCAgent.onPageEnd(this,"newsDetail");
		}else if(type.equals("game")||type.equals("food")){
			TCAgent.onPageEnd(this,"gameDetail");
			if(type.equals("food")){
				TalkingDataCount.tdExplore(context, "FoodView");
			}
		}else if(type.equals("test")){
			TCAgent.onPageEnd(this,"testDetail");
			TalkingDataCount.tdExplore(context, "TrainView");
		} else {
			TCAgent.onPageEnd(this,"bbsDetail");
			if(!StringUtil.isEmpty(forumId)&&(forumId.equals("5")||forumId.equals("4")||forumId.equals("11"))){
				//帖子浏览统计
				TalkingDataCount.tdExplore(context, "ThreadView",forumId);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
