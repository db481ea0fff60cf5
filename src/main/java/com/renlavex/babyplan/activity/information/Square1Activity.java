/*
 * Five-tab square screen that shows a main article list with header and footer, a story list, a
 * shelf grid, a scrolling knowledge area and a hot-post slide area. onCreate runs initData, which
 * sets up prefs, empty lists and flags, and then initViews, which finds the views and selects tab
 * 1. It then calls loadAll, which starts a set of background threads plus two cache loads, and
 * finally attaches the scroll listener. Workers report back through the SquareHandler;
 * loadArticles posts message 0 with the fetched list, and handleFood posts message 33. onResume
 * repeats the whole load when the stored cache key has changed.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.helper.AppPrefs;
import com.renlavex.babyplan.helper.ArticleLoader;
import com.renlavex.gst.common.adapter.ArticleAdapter;
import com.renlavex.babyplan.adapter.BbsAdapter;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.adapter.HotAdapter;
import com.renlavex.babyplan.adapter.ShelfAdapter;
import com.renlavex.babyplan.adapter.SlideImageAdapter;
import com.renlavex.babyplan.adapter.StoryAdapter;
import com.renlavex.babyplan.add.base.HuoDong;
import com.renlavex.babyplan.add.base.MyGridView;
import com.renlavex.babyplan.add.base.ScrollViewList;
import com.renlavex.babyplan.add.base.Shelf;
import com.renlavex.babyplan.add.base.SlideImageLayout;
import com.renlavex.babyplan.add.base.StoryBook;
import com.renlavex.babyplan.models.Food;
import com.renlavex.babyplan.models.ParseJson;
import com.renlavex.common.util.CacheWriter;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.fm.news.model.Book;
import com.renlavex.fm.news.model.dao.BookDaoImpl;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.InformationActivityArtical;
import com.renlavex.gst.common.entity.ShowPic;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.Forum;
import com.renlavex.newapi.base.HotPosts;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Square1Activity extends UmengActivity implements View.OnClickListener{
	/**
	 * Main article list for tab 1; it carries headerView at the top and the loading footer at the
	 * bottom.
	 */
	ListView mainList;
	private TextView tab1, tab2, tab3, tab4,tab5;
	
	private ImageView indicator1, indicator2, indicator3, indicator4,indicator5;
	
	
	private ViewGroup dotContainer = null;
	
	private ViewPager slidePager;
	
	private RelativeLayout slideContainer;
	private FrameLayout slideFrame;
	

	
	private GridView shelfGrid;
	GridView slideGrid;
	
	private ListView storyList;

	ScrollViewList scrollList;

	ImageView[] circleImages;
	private List<View> slideViews;
	
	private ScrollView scrollView;
	
	
	
	private StoryAdapter storyAdapter;
	private ShelfAdapter shelfAdapter;
	BbsAdapter bbsAdapter;
	HotAdapter hotAdapter;
	
	//头标图片，头标文字，轮播标题
	ImageView headerImage;
	TextView headerText,slideTitle;
	private View headerView,footerView;
	String text1,text2,text3,text4;
	private ProgressBar footerProgress;
	private TextView footerLoadingText , footerEndText;

	ArticleAdapter articleAdapter;
	
	
	
	/**
	 * Story books grouped by AppPrefs.groupBooks; each group is one row of the StoryAdapter.
	 */
	private List<List<StoryBook>> storyGroups;
	List<Shelf> shelves;
	List<Food> foods;
	List<Forum> forums;
	List<HotPosts> hotPosts;
	List<InformationActivityArtical> articles;
	List<HuoDong> activities;
	
	
	/**
     * 是否为女孩
     */
    boolean isGirl = false;
    Context context;
    
    int articleType;
    /**
     * Replaced from AppPrefs in initData; onResume compares the stored key with this value to
     * decide whether to reload.
     */
    String cacheKey = "0";
    
    SlideImageLayout slideLayout;

    
    private ImageLoader imageLoader;
    
    
    /**
     * Must run before loadAll, because the worker threads fill these lists and use imageLoader and
     * articleType.
     */
    private void initData(){
    	imageLoader = ImageLoader.getInstance();
    	cacheKey = new AppPrefs().getCacheKey(context);
    	
    	storyGroups = new ArrayList<List<StoryBook>>();
    	shelves = new ArrayList<Shelf>();
    	foods = new ArrayList<Food>();
    	forums = new ArrayList<Forum>();
    	hotPosts = new ArrayList<HotPosts>();
    	articles = new ArrayList<InformationActivityArtical>();
    	activities = new ArrayList<HuoDong>();
    	Baby baby = new Baby();
    	String sex = baby.getB_sex();
    	// isGirl becomes true only when the sex value is exactly "2"; a null, empty or other value
    	// leaves it false.
    	if (sex != null && !sex.equals("") && sex.equals("2")) {
    		isGirl = true;
		}
    	
    	articleType = new AppPrefs().getArticleType(context);
    	 
    }
    
    /**
     * The three notice views are always shown or hidden together.
     */
    private void setNoticeVisibility(int visibility){
    	noticeLayout.setVisibility(visibility);
    	noticeText.setVisibility(visibility);
    	noticeView.setVisibility(visibility);
    }
    
    
    
    private LinearLayout noticeLayout;
    
    private View noticeView;
    private TextView noticeText;
    
    /**
     * The arguments map in order to mainList, storyList, shelfGrid, scrollView and slideContainer.
     * Tab 3 passes VISIBLE in the fourth slot (scrollView) and tab 4 in the third (shelfGrid).
     */
    private void setListVisibility(int main,int story,int shelf,int knowledge,int expert){
    	mainList.setVisibility(main);
    	storyList.setVisibility(story);
    	shelfGrid.setVisibility(shelf);
    	scrollView.setVisibility(knowledge);
    	slideContainer.setVisibility(expert);
    }
    
    /**
     * Every tab is reset to black text with a hidden indicator first, so the previous selection is
     * cleared before AppPrefs highlights the chosen pair.
     */
    private void selectTab(TextView tv,ImageView iv){
    	tab1.setTextColor(Color.BLACK);
		indicator1.setVisibility(View.INVISIBLE);
		tab2.setTextColor(Color.BLACK);
		indicator2.setVisibility(View.INVISIBLE);
		tab3.setTextColor(Color.BLACK);
		indicator3.setVisibility(View.INVISIBLE);
		tab4.setTextColor(Color.BLACK);
		indicator4.setVisibility(View.INVISIBLE);
		tab5.setTextColor(Color.BLACK);
		indicator5.setVisibility(View.INVISIBLE);
		new AppPrefs().highlightTab(tv,iv);
    }
    
    private void loadCache(String key){
    	// The cache is read on a new thread, so results reach the views only through the handler.
    	new Thread(new CacheLoadTask(this,key)).start();
    }
    void setShelves(List<Shelf> shelfList){
    	// A null or empty list keeps whatever adapter the grid already has.
    	if (shelfList != null && !shelfList.equals("") && shelfList.size()>0) {
    		shelfAdapter = new ShelfAdapter(context, shelfList);
			shelfGrid.setAdapter(shelfAdapter);
		}
    }
    
    
    private void initViews(){
    	
    	tab1 = (TextView) findViewById(R.id.square_tv_tab1);
		tab2 = (TextView) findViewById(R.id.square_tv_tab2);
		tab3 = (TextView) findViewById(R.id.square_tv_tab3);
		tab4 = (TextView) findViewById(R.id.square_tv_tab4);
		tab5 = (TextView) findViewById(R.id.square_tv_tab5);
		
		indicator1 = (ImageView) findViewById(R.id.square_indicator1);
		indicator2 = (ImageView) findViewById(R.id.square_indicator2);
		indicator3 = (ImageView) findViewById(R.id.square_indicator3);
		indicator4 = (ImageView) findViewById(R.id.square_indicator4);
		indicator5 = (ImageView) findViewById(R.id.square_indicator5);
		
		
		mainList = (ListView) findViewById(R.id.lv_square_main);
		
		//标头显示文字，图片和图片的间隔
		headerView = View.inflate(context, R.layout.information_headerview, null);
		headerImage = (ImageView) headerView.findViewById(R.id.iv_information_header);
		// The header image fills the width, and its height comes from ShowPic.showNewsPicHeight.
		headerImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ShowPic.showNewsPicHeight(context)));
		headerText = (TextView) headerView.findViewById(R.id.tv_information_header);
		
		footerView = View.inflate(context, R.layout.loading_footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.loading_pb_footer);
		footerLoadingText = (TextView) footerView.findViewById(R.id.loading_tv_footer);
		footerEndText = (TextView) footerView.findViewById(R.id.loading_tv_end);
		
		
		storyList = (ListView) findViewById(R.id.lv_square_story);
		shelfGrid = (GridView) findViewById(R.id.gv_square_shelf);
		
		scrollView = (ScrollView) findViewById(R.id.sv_square);
		scrollList = (ScrollViewList) findViewById(R.id.slv_square);
		gridView = (MyGridView) findViewById(R.id.gv_square);
		
		noticeLayout = (LinearLayout) findViewById(R.id.square_notice_layout);
    	noticeView = findViewById(R.id.square_view);
    	noticeText = (TextView) findViewById(R.id.square_tv_notice);
    	
		slideContainer = (RelativeLayout) findViewById(R.id.square_rl_content);
		slideFrame = (FrameLayout) slideContainer.findViewById(R.id.square_fl);
    	slidePager = (ViewPager) slideContainer.findViewById(R.id.square_vpImgs);
    	slideGrid = (GridView) slideContainer.findViewById(R.id.square_gv_expert);
    	dotContainer = (ViewGroup) slideContainer.findViewById(R.id.square_dotContainer);
    	slideTitle = (TextView) slideContainer.findViewById(R.id.square_tv_desc);

    	
    	
    	slideFrame.setLayoutParams(new AppPrefs().buildLayoutParams(screenWidth(), 320, 170));
    	slideLayout = new SlideImageLayout(context);
   
		// The header and footer are added before setAdapter, which older ListView versions
		// require. EmptyAdapter gives the list an adapter right away so both show before any data
		// is set.
		mainList.addHeaderView(headerView);
		mainList.addFooterView(footerView);
		mainList.setAdapter(new EmptyAdapter());
		setItemClickListener();
		
		// The screen starts on tab 1 with only mainList visible, and the notice follows the
		// current prefs.
		refreshNotice();   
		selectTab(tab1, indicator1);
		setListVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
		
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		
		
    }
    
    
    
	
	final void handleFood(String jsonData) {
		// Null, empty or unparsable JSON returns before touching the cache or foods, so no message
		// is sent.
		if (jsonData == null || jsonData.equals("")) {
			return;
		}
		Object[] objs = ParseJson.parseFood(jsonData);
		if (objs == null) {
			return;
		}
		// 如果jsonData不为空
		// 构造websiteParam并保存到缓存文件
		String websiteParam = "cache_recipe";
		// 建立CacheWriter对象
		CacheWriter cache = new CacheWriter();
		// 调用写缓存类的方法写入缓存
		cache.writeCache(context, websiteParam, DateUtil2.getFormateCreatedDate3(),
				jsonData, cacheKey);
		// The third element of the parsed array is taken as the food list.
		foods = (List<Food>) objs[2];
		/**
		 * 给出异步线程处理完成信号
		 */
		handler.sendMessage(handler.obtainMessage(33));

	}
	
	/**
	 * Shared by every worker thread here; the message code (0, 33, ...) selects what the handler
	 * does.
	 */
	Handler handler = new SquareHandler(this);

	 
	 
	
	private void loadUserData(){
		
    	String uid = new User(context).getUid();
    	System.out.println("uid :"+uid);
    	// The uid is read on the calling thread, and the user lookup runs in UserLoadTask.
    	new Thread(new UserLoadTask(this,uid)).start();
    	
    }
	
	
	//开始加载
	
	final void startLoading(){
		// The footer switches to its loading state before LoadingTask starts; showFooterEnd later
		// swaps it to the end text.
		footerProgress.setVisibility(View.VISIBLE);
    	footerLoadingText.setVisibility(View.VISIBLE);
		footerEndText.setVisibility(View.INVISIBLE);
		new Thread(new LoadingTask(this)).start();
	}
	
	
	
	
	/**
	 * All of these tasks run at the same time with no order between them. Each one delivers its
	 * result through the handler, so views update in whatever order the tasks finish.
	 */
	private void loadAll() {
		 loadUserData();
		 startLoading();
		 new Thread(new ShelfLoadTask(this)).start();
		 new Thread(new HotLoadTask(this)).start();
		 new Thread(new ArticleLoadTask(this)).start();
		 loadStories();
		 loadCache("cache_bbs");
		 loadCache("cache_bbs_hot");
		
		 
	}

	
	private void loadStories(){		
		new Thread(new StoryLoadTask(this)).start();		
	}
	
	private void refreshNotice(){
		// The notice is hidden or shown purely from AppPrefs.shouldHideNotice.
		if (new AppPrefs().shouldHideNotice(context)) {
			setNoticeVisibility(View.GONE);
		} else {
			setNoticeVisibility(View.VISIBLE);
		}
	}
	
	
	
	
	private void setItemClickListener(){
		mainList.setOnItemClickListener(new ItemClickListener(this));
	}
	
	MyGridView gridView;
	
	
	final void showSlides(){
		
		// hotPosts must hold at least one entry, because the title below reads element 0.
		int length = hotPosts.size();
		// The old dots are cleared first, so calling this again rebuilds the slides instead of
		// adding to them.
		dotContainer.removeAllViews();
    	circleImages = new ImageView[length];
    	
    	imageLoader = ImageLoader.getInstance();

		
		slideLayout.setCircleImageLayout(length);
		System.out.println("length :"+length);
        slideViews = new ArrayList<View>();
        for (int i = 0; i < length; i++) {
        	slideViews.add(slideLayout.getSlideImageLayout(hotPosts.get(i).getAttachurl(),hotPosts.get(i).getTid(),imageLoader,screenWidth()));
        	circleImages[i] = slideLayout.getCircleImageLayout(i);
        	// Each hot post gets one slide view and one 15 by 15 dot, so the dot count always
        	// matches the page count.
        	dotContainer.addView(slideLayout.getLinearLayout(circleImages[i], 15, 15));
		}
        
        
        
      slideTitle.setText(hotPosts.get(0).getSubject().toString());
  		
  		slidePager.setAdapter(new SlideImageAdapter(slideViews));
  		slidePager.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	
	private void setScrollListener() {
		ScrollListener scroll = new ScrollListener(this);
		mainList.setOnScrollListener(scroll);
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		context = Square1Activity.this;
		
		initData();
		initViews(); 
		loadAll();
    	setScrollListener();
		
	}
	
	/**
	 * Article page index used to build the URL in loadArticles. onResume resets it to 1 when it
	 * reloads.
	 */
	int page = 1;
	int hotPage = 1;
	
	
	
	/**
	 * Reverses startLoading's footer state to show only the end text.
	 */
	final void showFooterEnd(){
		footerProgress.setVisibility(View.INVISIBLE);
    	footerLoadingText.setVisibility(View.INVISIBLE);
    	footerEndText.setVisibility(View.VISIBLE);
	}
	
	
	
	
	final void loadArticles(){
 		// The fetch runs on the calling thread. Only the resulting list, passed as message 0,
 		// reaches the UI.
 		String url = new AppPrefs().getArticleUrl(context, page);
 		ArticleLoader articleLoader  = new ArticleLoader();
 		List<InformationActivityArtical> dataList = articleLoader.fetchArticles(context, url, page, articleType);
 		handler.sendMessage(handler.obtainMessage(0, dataList));		
    }
	
	
	final void setStoryView(List<Book> storyBooks) {
		// A null or empty list leaves both the stored books and the story list untouched.
		if (storyBooks != null && !storyBooks.equals("") && storyBooks.size() > 0) {
			BookDaoImpl dao = new BookDaoImpl(context);
			// The stored books are wiped and fully replaced, so the database holds exactly the
			// latest list.
			dao.deleteAll();
			dao.insertAll(storyBooks);
			if (storyBooks != null && !storyBooks.equals("")&& storyBooks.size() > 0) {
				storyGroups = new AppPrefs().groupBooks(storyBooks);
				if (storyGroups != null && storyGroups.size() > 0) {
					storyAdapter = new StoryAdapter(context, storyGroups);
					storyList.setAdapter(storyAdapter);
					
				}
			}
		}
		
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		String key = new AppPrefs().getCacheKey(context);
		// onCreate already loaded cacheKey from prefs, so the first resume finds equal keys and
		// does not load twice. Example: cacheKey "0" and a stored key "3" with the notice not
		// hidden sets cacheKey to "3", resets page to 1, clears articles and calls loadAll.
		if (key != null && !key.equals(cacheKey)) {
			boolean b = new AppPrefs().shouldHideNotice(context);
			refreshNotice();			
			// When the notice is hidden, cacheKey is left unchanged, so the next resume runs this
			// check again.
			if ( b == false) {
				cacheKey = key;
				page = 1;
				articles.clear();
				loadAll();
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Each tab shows exactly one of the five containers; tab 3 shows the scroll view and tab 4
		// shows the shelf grid.
		if (v == tab1) {
			selectTab(tab1, indicator1);
			setListVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
		} else if (v == tab2) {
			selectTab(tab2, indicator2);
			setListVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		} else if (v == tab3) {
			selectTab(tab3, indicator3);
			setListVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		} else if (v == tab4) {
			selectTab(tab4, indicator4);
			setListVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		} else if (v == tab5){
			selectTab(tab5, indicator5);
			setListVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
		}
	}

}
