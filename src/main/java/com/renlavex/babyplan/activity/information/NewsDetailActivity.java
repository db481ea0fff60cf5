/*
 * Shows one article or forum post together with its comments. onCreate reads the tid and type
 * extras and builds a ListView whose header holds the article body and whose footer is a load-more
 * indicator. It then starts background loads for the favourite state, the user levels, the article
 * detail and the first comment page. Results reach the UI thread either through
 * AsyncTask.onPostExecute or as numbered messages to handler: 0 fills the header, 1–3 refresh the
 * comments, 4 is a favourite toggle, 5 is the favourite list and 6 hides the list. Comments are
 * paged by commentCursor and sortOrder, and the footer ProgressBar's visibility works as the busy
 * flag that most actions check first.
 */
package com.renlavex.babyplan.activity.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.SearchDetailAdapter;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.data.Comment2;
import com.renlavex.babyplan.data.CommentListResult;
import com.renlavex.babyplan.imageloader.Width250ScaleListener;
import com.renlavex.babyplan.models.ArticalAction;
import com.renlavex.babyplan.models.AticalOnly;
import com.renlavex.babyplan.models.NewsArtical;
import com.renlavex.babyplan.models.RelatedReading;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.views.LoadingView;
import com.renlavex.common.views.LoadingView.ReLoadListener;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Collection;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.ThreadPic;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A single onClick dispatches by view id for every clickable view wired up in initViews, including
 * the footer, the header picture and the video row.
 */
public class NewsDetailActivity extends TopicActivity implements OnClickListener {
    private RelativeLayout rootLayout, gameLayout, newsLayout, nonNewsLayout, testLayout;
    private TextView newsTitleView, timeView, addressView, nameView, contentView, likeNumView, commentNumView, levelView;
    private WebView webView;
    private ImageView newsImageView, newsImage2View, avatarView, picView, vipView, moderatorView, tabView;
    private RelativeLayout sendCommentLayout, collectionLayout, loadingContainer;
    private XButton collectionButton, orderButton;
    private ListView listView;
    private SearchDetailAdapter commentAdapter;
    private LinearLayout youkuLayout, linksLayout, relatedContainer;
    private LinearLayout[] levelLayouts;
    private View[] dividers;

    View footerView;
    TextView footerLoadingText, refreshText;
    ProgressBar loadingProgress;
    ArrayList<Comment2> commentList;

    private Object[] pictureData = new Object[2];
    /**
     * articleId starts as the tid extra and is replaced by the server's id once the detail loads;
     * contentType selects the header section and the analytics page name reported in onDestroy.
     */
    private String articleId, contentType, videoFlag, thumbUrl = null, webContent = null;
    private String localImagePath, favoriteCount, postCount, timeText, avatarUrl, title, addressText, nameText,
            roleCode, boardName, levelKey, contentHtml;
    private SpannableString contentSpan;
    /**
     * orderIndex 1 means newest first (DESC) and 0 means oldest first (ASC); commentCursor is the
     * server's next-page cursor, and 0 means start from the beginning.
     */
    private int orderIndex = 1, commentCursor = 0, favoriteTotal = 0, levelIconRes = 0, currentPage = 1;
    private String sortOrder = "DESC";
    /**
     * scrollToFirst asks the next full comment refresh to jump to the first comment row; urlOpened
     * stops the WebView from opening more than one link page before the next onResume.
     */
    private boolean isFavorite = false, isVip = false, scrollToFirst = false, urlOpened = false;
    private Context context;
    private List<ThreadPic> threadPics = new ArrayList<ThreadPic>();
    private NewsArtical article;
    private AticalOnly articleInfo;
    private Level level = new Level();
    private List<Level> levels = new ArrayList<Level>();
    private ArrayList<RelatedReading> relatedReadingList;
    private CommentListResult commentPage;
    private View headerView;
    private LoadingView loadingView;
    private CommonUtils downloader;
    private BabyPlanUtils levelHelper;
    private BaseCommon commonUtil;
    private DeviceUtil toastHelper;
    /**
     * Article ids the user has favourited, fetched in getTid; handler case 5 checks whether
     * articleId is among them.
     */
    private List<String> collectionTids;

    /**
     * Ten slots for related-reading rows, filled index by index in the detail task's
     * onPostExecute.
     */
    private View[] relatedViews = new View[10];
    private RelatedReading[] relatedReadings = new RelatedReading[10];
    private RelatedReadingHolder[] relatedHolders = new RelatedReadingHolder[10];
    /**
     * linkTitles, linkUrls and linkTypes are read at the same index in addLinkViews, so entry i of
     * each list describes the same link.
     */
    private List<String> linkTitles = new ArrayList<String>();
    private List<String> linkUrls = new ArrayList<String>();
    private List<String> linkTypes = new ArrayList<String>();
    private TextView relatedTitleView;

    /**
     * Applies the given View visibility constants to the news and non-news header sections; in
     * each initViews call exactly one argument is VISIBLE.
     */
    private void setSectionVisibility(int gameVisibility, int newsVisibility, int testVisibility, int nonNewsVisibility) {
        newsLayout.setVisibility(newsVisibility);
        nonNewsLayout.setVisibility(nonNewsVisibility);
    }

    /*
     * 动态添加相关链接
     */
    private void addLinkViews(final LinearLayout linksLayout) {
        // Builds one underlined blue TextView per link. A click picks its target from the type
        // string: "1" opens the URL in an external viewer, "2" opens it inside OfficialActivity,
        // and any other value does nothing.
        for (int i = 0; i < linkTitles.size(); i++) {
            final String linkTitle = linkTitles.get(i).toString();
            TextView titleView = new TextView(linksLayout.getContext());
            titleView.setText(linkTitle);
            titleView.setTextColor(Color.rgb(0, 0, 255));
            titleView.setTextSize(18);
            titleView.setTop(10);
            titleView.setBottom(10);
            titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            final String linkType = linkTypes.get(i).toString();
            final String linkUrl = linkUrls.get(i).toString();
            titleView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (linkType != null) {
                        // ACTION_VIEW needs an installed app that can handle the URL; if
                        // startActivity throws, a toast asks the user to check for a browser
                        // instead of the screen failing.
                        if (linkType.equals("1")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(linkUrl));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "请检查是否安装浏览器", Toast.LENGTH_LONG).show();
                            }
                        } else if (linkType.equals("2")) {
                            // The in-app page receives the URL with the current access token
                            // appended as a bodoo_token query parameter, and uses the link text as
                            // its title.
                            context.startActivity(new Intent(context, OfficialActivity.class).
                                    putExtra("url", linkUrl + "?bodoo_token=" + new AccessToken().getAccessToken(context)).putExtra("title", linkTitle));
                        }
                    }
                }
            });
            linksLayout.addView(titleView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        context = this;
        // downloader caches thumbnail images, levelHelper maps level keys to titles, commonUtil
        // reads and writes the saved comment order, and toastHelper shows toasts and checks
        // connectivity.
        downloader = new CommonUtils();
        levelHelper = new BabyPlanUtils();
        commonUtil = new BaseCommon();
        toastHelper = new DeviceUtil();
        imageLoader = ImageLoader.getInstance();

        // The saved order is read before any view is built, so initViews can show the matching
        // order button and the first comment request uses it; any stored value other than 1 gives
        // ASC.
        orderIndex = commonUtil.spGetOrder(context);
        if (orderIndex == 1) {
            sortOrder = "DESC";
        } else {
            sortOrder = "ASC";
        }

        isVip = new BaseCommon().JudgeIsVip(context);
        commentPage = new CommentListResult();
        commentList = new ArrayList<Comment2>();
        // getIntentValue must run before initViews because initViews reads contentType. initViews
        // must run before the loaders because their callbacks write into the views it looks up.
        getIntentValue();
        initViews();
        // The four loads below run concurrently on their own threads or tasks, so they can finish
        // in any order.
        getTid();// 判断是否收藏
        loadLevels();
        getRelatedReading();
        getAritcleComment();

    }

    /**
     * Requires the launching Intent to carry extras, since getExtras is dereferenced directly.
     * type must be present because later code calls contentType.equals on it; is_vido is read into
     * videoFlag.
     */
    private void getIntentValue() {
        relatedReadingList = new ArrayList<RelatedReading>();
        articleId = getIntent().getExtras().getString("tid");
        contentType = getIntent().getExtras().getString("type");
        videoFlag = getIntent().getExtras().getString("is_vido");
        TalkingDataCount.tdExplore(context, "ArticleView");
    }

    /*
     * 获取文章详情及相关阅读
     */
    private void getRelatedReading() {

        // Loads the article detail and its related reading list off the UI thread, then fills the
        // header in onPostExecute. A null result switches the LoadingView to its failure state,
        // whose reload callback runs this method again.
        class GetRelatedReadingTask extends AsyncTask<Object, Integer, NewsArtical> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected NewsArtical doInBackground(Object... params) {
                NewsArtical entity = null;
                String url = new UrlBuilder().get(context, "article/show", "&article_id=" + articleId);
                // UrlBuilder.get returns the response text; a null response, or one containing
                // errCode, counts as failure and leaves entity null.
                if (url != null && !url.contains("errCode")) {
                    article = new NewsArtical();
                    articleInfo = new AticalOnly();
                    // article, relatedReadingList and articleInfo are written here on the worker
                    // thread and read in onPostExecute, which runs only after doInBackground
                    // returns.
                    article = new ArticalAction().getRelatedReadingData(url);
                    relatedReadingList = article.mlistRelatedReading;
                    articleInfo = article.mAticalOnly;
                    try {
                        // The outside_link request has its own try, so a failure there still lets
                        // the article itself be shown.
                        new UrlBuilder().get(context, "article/outside_link", "&article_id=" + articleId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    entity = article;
                }
                return entity;

            }

            @Override
            protected void onPostExecute(NewsArtical result) {
                super.onPostExecute(result);
                if (result != null) {
                    loadingView.hideLoading();
                    int relatedCount = relatedReadingList.size();
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.diary_default)
                            .showImageForEmptyUri(R.drawable.diary_default)
                            .cacheInMemory().cacheOnDisc().build();
                    newsTitleView.setText(articleInfo.title);
                    // articleId is replaced with the id the server returned; later comment,
                    // favourite and share calls use it.
                    articleId = articleInfo.id;
                    contentHtml = articleInfo.content;
                    title = articleInfo.title;
                    try {
                        // The video row appears only when the article carries a non-empty
                        // youku_id; tapping it passes that id to VideoPlayWebViewActivity.
                        if (articleInfo.youku_id != null && !articleInfo.youku_id.equals("")) {
                            youkuLayout.setVisibility(View.VISIBLE);
                        } else {
                            youkuLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    favoriteTotal = article.favorite_total;

                    imageLoader.displayImage(articleInfo.big, newsImageView);
                    // The article HTML is rendered from a string, and link taps inside it are
                    // caught by LinkWebViewClient. Background colour 0 is fully transparent, so
                    // the header's own background shows through.
                    webView.loadDataWithBaseURL("fake://not/needed", articleInfo.content, "text/html", "utf-8", "");
                    webView.setBackgroundColor(0);

                    if (relatedReadingList.size() > 0) {
                        relatedTitleView.setVisibility(View.VISIBLE);
                    } else {
                        relatedTitleView.setVisibility(View.INVISIBLE);
                    }
                    // Each related item inflates a row into relatedContainer and keeps its views
                    // in relatedHolders. Only the last row hides its separator line; with three
                    // items, row index 2 loses its line.
                    for (int i = 0; i < relatedCount; i++) {
                        relatedContainer.setVisibility(View.VISIBLE);
                        relatedViews[i] = getLayoutInflater().inflate(R.layout.related_reading, null);
                        relatedContainer.addView(relatedViews[i]);
                        relatedHolders[i] = new RelatedReadingHolder();
                        relatedHolders[i].pictureView = (ImageView) relatedViews[i].findViewById(R.id.iv_relate_pic);
                        imageLoader.displayImage(relatedReadingList.get(i).pictures, relatedHolders[i].pictureView, options);
                        relatedHolders[i].titleView = (TextView) relatedViews[i].findViewById(R.id.tv_relate_title);
                        relatedHolders[i].titleView.setText(relatedReadingList.get(i).title);
                        relatedHolders[i].lineView = (ImageView) relatedViews[i].findViewById(R.id.iv_relate_line);
                        if (i == relatedCount - 1) {
                            relatedHolders[i].lineView.setVisibility(View.GONE);
                        }
                        // The index is copied into a final local so each row's listener opens its
                        // own article, as a new instance of this activity with type news.
                        final int position = i;
                        relatedHolders[i].titleView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "relatedreading", "相关阅读");
                                String article_id = relatedReadingList.get(position).article_id;
                                Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                                intent.putExtra("tid", article_id);
                                intent.putExtra("type", "news");
                                startActivity(intent);
                            }
                        });
                    }

                    // in_favorite 1 marks the article as already favourited; isFavorite is the
                    // state the collection button toggles from.
                    if (article.in_favorite == 1) {
                        collectionButton.setBackgroundResource(R.drawable.ic_has_collection);
                        isFavorite = true;
                    } else {
                        collectionButton.setBackgroundResource(R.drawable.ic_no_collections);
                        isFavorite = false;
                    }
                    likeNumView.setText(article.favorite_total + "人收藏");
                    commentNumView.setText(article.post_total + "条回帖");

                    // thumbUrl is set before the thread starts. The thread caches the small image
                    // so the share action can attach the local file recorded in localImagePath.
                    thumbUrl = articleInfo.small;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (thumbUrl != null && !thumbUrl.equals("")) {
                                cacheThumbnail(articleInfo.small);
                            }

                        }
                    }).start();
                    List<String> goodsIds = articleInfo.goods_ids;
                    // All five goods slots and four dividers are reset first, so a reload does not
                    // leave earlier goods on screen.
                    for (int i = 0; i < levelLayouts.length; i++) {
                        levelLayouts[i].removeAllViews();
                        levelLayouts[i].setVisibility(View.GONE);
                        if (i < dividers.length) {
                            dividers[i].setVisibility(View.GONE);
                        }
                    }
                    // Goods ids fill the slots in order, up to five. Divider i-1 sits between slot
                    // i-1 and slot i, so three ids show slots 0–2 and dividers 0 and 1. An empty
                    // id leaves its slot hidden, and each visible slot loads its goods through its
                    // own GoodsLoadTask.
                    if (goodsIds != null && goodsIds.size() > 0) {
                        for (int i = 0; i < goodsIds.size(); i++) {
                            String gid = goodsIds.get(i);
                            if (i < levelLayouts.length && !StringUtil.isEmpty(gid)) {
                                if (i > 0 && i <= 4) {
                                    dividers[i - 1].setVisibility(View.VISIBLE);
                                }
                                levelLayouts[i].setVisibility(View.VISIBLE);
                                GoodsHelper goodsHelper = new GoodsHelper();
                                goodsHelper.new GoodsLoadTask(context, imageLoader, levelLayouts[i], gid).execute(gid);
                            }
                        }
                    }
                } else {
                    loadingView.showLoadFailed();
                    relatedTitleView.setVisibility(View.GONE);
                    relatedContainer.setVisibility(View.GONE);
                }
            }
        }

        GetRelatedReadingTask task = new GetRelatedReadingTask();
        task.execute();
    }

    /**
     * Holds the picture, title and separator views of one inflated related-reading row.
     */
    public class RelatedReadingHolder {
        public ImageView pictureView;
        public ImageView lineView;
        public TextView titleView;
    }

    /*
     * 获得评论
     */
    private void getAritcleComment() {

        // Fetches one page of comments, starting at commentCursor and sorted by sortOrder. On
        // success it stores the page and its next cursor, then getComment moves the page into the
        // list.
        class GetAritcleCommentTask extends AsyncTask<Object, Integer, CommentListResult> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected CommentListResult doInBackground(Object... params) {
                CommentListResult entity = null;
                String url = new UrlBuilder().get(context, "article/get_comments", "&article_id=" + articleId + "&sort_type="
                        + sortOrder + "&cursor=" + commentCursor);
                if (url != null && !url.contains("errCode")) {
                    commentPage = new ArticalAction().getArticleCommentList(url);
                    // Saving the next cursor makes the following load continue after this page;
                    // onActivityResult and the order button reset it to 0 to start over.
                    commentCursor = commentPage.nextCursor;
                    entity = commentPage;
                }
                return entity;
            }

            @Override
            protected void onPostExecute(CommentListResult result) {
                super.onPostExecute(result);
                // A failed request posts no message, so the list and the footer keep their current
                // state.
                if (result != null) {
                    getComment();
                }
            }
        }

        GetAritcleCommentTask task = new GetAritcleCommentTask();
        task.execute();
    }

    /**
     * The shared ImageLoader instance, taken in onCreate and used for the header, related-reading
     * and avatar images.
     */
    private ImageLoader imageLoader;

    /**
     * Appends the latest page to commentList and picks a handler refresh code. It sends 1 when a
     * new adapter is created with a non-empty page, 2 when an adapter already exists, and 3 when a
     * new adapter would start empty. For example, after the order button clears everything and the
     * server returns 20 comments, the adapter is rebuilt and code 1 attaches it to the list.
     */
    private void getComment() {
        int flag = 3;
        commentList.addAll(commentPage.comments);
        if (commentAdapter == null) {
            LogUtil.logDebugMessage("content:" + contentSpan);
            commentAdapter = new SearchDetailAdapter(context, commentList);
            if (commentPage.comments != null && commentPage.comments.size() > 0) {// 有刷新
                flag = 1;
            }
        } else {
            commentAdapter.getCount();
            if (commentPage.comments != null) {// 有刷新
                flag = 2;
            }
        }
        handler.sendMessage(handler.obtainMessage(flag));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from PostingActivity means a comment or reply was posted. The list is emptied
        // and the adapter dropped, so getComment rebuilds it with code 1, and scrollToFirst makes
        // that refresh jump to the first comment. Any other result leaves the list as it is.
        switch (resultCode) {
            case RESULT_OK:
                commentCursor = 0;
                commentPage.comments.clear();
                commentList.clear();
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetInvalidated();
                    commentAdapter = null;
                }
                scrollToFirst = true;
                this.loadMoreComments();
                break;

            default:
                break;
        }

    }

    /**
     * Created on the UI thread, so messages posted from worker threads are handled there; msg.what
     * selects the update.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fills the header from fields such as avatarUrl, timeText, contentSpan, roleCode
                // and levelKey. For news and game types it instead reloads the WebView with
                // webContent, or with contentHtml when webContent is empty.
                case 0:
                    listView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    if (avatarUrl != null) {
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .displayer(new RoundedBitmapDisplayer(new ImageUtils().dpToPx(context, 35))).build();
                        imageLoader.displayImage(avatarUrl, avatarView, options);
                    }
                    String picUrl = thumbUrl;
                    // When thread pictures exist, the first one's full URL is displayed and its
                    // mini URL becomes thumbUrl, which the thread below caches for sharing.
                    if (threadPics != null && threadPics.size() != 0) {
                        thumbUrl = threadPics.get(0).getMiniurl();
                        picUrl = threadPics.get(0).getUrl();
                        picView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(picUrl, picView, new Width250ScaleListener());
                    } else {
                        picView.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.VISIBLE);
                    tvTitle.setText(title);
                    likeNumView.setText(favoriteCount + "人收藏");
                    commentNumView.setText(postCount + "条回帖");
                    if (contentType.equals("news") || contentType.equals("game")) {
                        newsTitleView.setText(title);
                        if (webContent == null || webContent.equals("")) {
                            webContent = contentHtml;
                        }
                        webView.loadDataWithBaseURL("fake://not/needed", webContent, "text/html", "utf-8", "");
                        webView.setBackgroundColor(0);

                        imageLoader.displayImage(picUrl, newsImageView);
                    } else {
                        timeView.setText(timeText);
                        contentView.setText(contentSpan);
                        if (isVip) {
                            vipView.setVisibility(View.VISIBLE);
                        } else {
                            vipView.setVisibility(View.GONE);
                        }
                        tabView.setImageResource(levelIconRes);
                        if (roleCode != null && !roleCode.equals("")) {
                            // Role codes 4 and 5 show the moderator badge; an empty or any other
                            // code hides it.
                            if (roleCode.equals("4") || roleCode.equals("5")) {
                                moderatorView.setVisibility(View.VISIBLE);
                            } else {
                                moderatorView.setVisibility(View.GONE);
                            }
                        } else {
                            moderatorView.setVisibility(View.GONE);
                        }
                        // The level title comes from levels, which loadLevels fills on another
                        // thread; a null or empty title leaves levelView unchanged.
                        String levelName = levelHelper.getLevelTitle(levels, levelKey);
                        if (levelName != null && !levelName.equals("")) {
                            levelView.setText(levelName);
                        }

                        addressView.setText(nameText + addressText);
                        if (contentType.equals("search")) {
                            nameView.setVisibility(View.GONE);
                        } else if (contentType.equals("bbs")) {
                            nameView.setVisibility(View.VISIBLE);
                            nameView.setText(boardName);
                            // For bbs content with no roleCode, a dialog tells the user the board
                            // does not exist and then closes this screen.
                            if (roleCode == null && context != null) {
                                showBoardMissingDialog();
                            }
                        }

                        // linksLayout
                        if (linkTitles != null && linkTitles.size() > 0) {
                            linksLayout.setVisibility(View.VISIBLE);
                            addLinkViews(linksLayout);
                        } else {
                            linksLayout.setVisibility(View.GONE);
                        }
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (thumbUrl != null && !thumbUrl.equals("")) {
                                cacheThumbnail(thumbUrl);
                            }

                        }
                    }).start();
                    break;
                // Full refresh: attaches the newly built adapter. After a reset, setSelection(1)
                // jumps to the first comment, because position 0 is the header.
                case 1:// 全部刷新
                    hideFooterLoading();
                    listView.setAdapter(commentAdapter);
                    if (scrollToFirst) {
                        listView.setSelection(1);
                        commentAdapter.notifyDataSetChanged();
                        scrollToFirst = false;
                    }
                    break;
                // Partial refresh: the existing adapter already wraps commentList, which
                // getComment appended to, so notifying it is enough.
                case 2:// 部分刷新
                    hideFooterLoading();
                    listView.requestLayout();
                    commentAdapter.notifyDataSetChanged();
                    break;
                // All comments are loaded: the footer switches to the end-of-comments text.
                case 3:// 评论已加载完
                    commentAdapter = new SearchDetailAdapter(context, commentList);
                    hideFooterLoading();
                    refreshText.setText("评论已经获取到最后");
                    listView.requestLayout();
                    commentAdapter.notifyDataSetChanged();
                    break;
                // msg.obj carries the Boolean posted by the favourite threads. The count is
                // adjusted locally rather than fetched again, and it never drops below zero.
                case 4:// 收藏
                    try {
                        boolean isFavorite = (Boolean) msg.obj;
                        if (isFavorite) {
                            collectionButton.setBackgroundResource(R.drawable.ic_has_collection);
                            toastHelper.showToast(context, "收藏成功");
                            favoriteTotal++;
                        } else {
                            collectionButton.setBackgroundResource(R.drawable.ic_no_collections);
                            toastHelper.showToast(context, "取消收藏");
                            if (favoriteTotal > 0) {
                                favoriteTotal--;
                            }
                        }
                        likeNumView.setText(favoriteTotal + "人收藏");
                    } catch (Exception e) {
                    }
                    break;
                // Sent by getTid. The button shows the favourited icon only when the fetched id
                // list contains the current articleId.
                case 5:// 通过网络加载收藏
                    if (collectionTids != null && collectionTids.size() > 0) {
                        if (collectionTids.contains(articleId)) {
                            collectionButton.setBackgroundResource(R.drawable.ic_has_collection);
                        } else {
                            collectionButton.setBackgroundResource(R.drawable.ic_no_collections);
                        }
                    } else {
                        collectionButton.setBackgroundResource(R.drawable.ic_no_collections);
                    }
                    break;
                case 6:
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Downloads url into the image cache only when the device is online, and records the returned
     * local path for sharing; an IOException keeps the previous path. It runs on worker threads
     * started from the detail task and from handler case 0.
     */
    private void cacheThumbnail(String url) {
        if (toastHelper.isNetworkConnected(context)) {
            try {
                localImagePath = downloader.downloadImageToCache(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most actions first require the footer spinner to be INVISIBLE, which means no comment
        // load is running; otherwise a please-wait toast is shown.
        switch (v.getId()) {
            case R.id.btn_right:// 分享
                // The share link is built from articleInfo.id, so sharing depends on the detail
                // load having succeeded.
                String shortUrl = "http://campaigns.share.example/871d4aca/article/show/" + articleInfo.id;
                if (loadingProgress.getVisibility() == View.INVISIBLE) {
                    if (toastHelper.isNetworkConnected(context)) {
                        if (loadingProgress.getVisibility() == View.INVISIBLE) {
                            // localImagePath stays null until cacheThumbnail finishes, so an early
                            // share can go out without a local picture.
                            ShareHelper.shareThreadWithMessage(context, articleId, contentHtml, localImagePath, title, "分享自专业的育儿软件@示例应用 ",
                                    articleInfo.big, shortUrl);
                        } else {
                            toastHelper.showToast(context, "正在加载，请稍后...");
                        }
                    } else {
                        toastHelper.showToast(context, "没有网络，请连接网络后再试");
                    }
                } else {
                    toastHelper.showToast(context, "正在加载，请稍后...");
                }
                break;
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.btn_collection:// 收藏
            case R.id.rl_collection:// 收藏
                // Favouriting requires a signed-in user; otherwise a login dialog is shown and
                // nothing else runs.
                if (!User.isLogin(context)) {
                    new DialogHelper().showLoginRequiredDialog(context, "请先登录");
                    break;
                }

                if (loadingProgress.getVisibility() == View.INVISIBLE) {
                    userState();
                    if (User.isLogin(context)) {
                        // isFavorite is flipped before the request, and its new value decides
                        // between calling favorite and destroy_favorite. Only a non-empty response
                        // posts message 4, which updates the button and the count on the UI
                        // thread.
                        isFavorite = !isFavorite;
                        if (isFavorite) {
                            class FavoriteTask implements Runnable {
                                @Override
                                public void run() {
                                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                                    params.add(new BasicNameValuePair("article_id", articleId));
                                    String msg = new UrlBuilder().post(context, "article/favorite", params);
                                    if (msg == null || msg.equals("")) {
                                        return;
                                    }
                                    Message message = handler.obtainMessage(4, true);
                                    handler.sendMessage(message);
                                }
                            }
                            new Thread(new FavoriteTask()).start();
                        } else {
                            class UnFavoriteTask implements Runnable {
                                @Override
                                public void run() {
                                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                                    params.add(new BasicNameValuePair("article_id", articleId));
                                    String msg = new UrlBuilder().post(context, "article/destroy_favorite", params);
                                    if (msg == null || msg.equals("")) {
                                        return;
                                    }
                                    Message message = handler.obtainMessage(4, false);
                                    handler.sendMessage(message);
                                }
                            }
                            new Thread(new UnFavoriteTask()).start();
                        }
                    } else {
                        BaseCommon.jumpLoginActivity(context);
                    }
                } else {
                    toastHelper.showToast(context, "正在加载，请稍后...");
                }
                break;
            case R.id.btn_order:
                commentCursor = 0;
                if (loadingProgress.getVisibility() == View.INVISIBLE) {
                    // Each tap switches between DESC (index 1, newest first) and ASC (index 0,
                    // oldest first) and saves the choice for later visits. It then clears the
                    // list, sets scrollToFirst and reloads from cursor 0.
                    if (orderIndex == 0) {// 最先回复
                        orderIndex = 1;
                        sortOrder = "DESC";
                    } else {// 最新回复
                        orderIndex = 0;
                        sortOrder = "ASC";
                    }

                    if (orderIndex == 0) {
                        orderButton.setBackgroundResource(R.drawable.order);
                        toastHelper.showToast(context, "最先回复");
                    } else if (orderIndex == 1) {
                        orderButton.setBackgroundResource(R.drawable.order_check);
                        toastHelper.showToast(context, "最新回复");
                    }

                    commonUtil.spSetOrder(context, orderIndex);
                    commentPage.comments.clear();
                    commentList.clear();
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetInvalidated();
                        commentAdapter = null;
                    }
                    scrollToFirst = true;
                    loadMoreComments();
                } else {
                    toastHelper.showToast(context, "正在加载，请稍后...");
                }

                break;
            case R.id.rl_send_comment:// 发表评论
                if (!User.isLogin(context)) {
                    new DialogHelper().showLoginRequiredDialog(context, "请先登录");
                    break;
                }

                if (loadingProgress.getVisibility() == View.INVISIBLE) {
                    // An empty title is replaced, so PostingActivity always gets a heading. Type 1
                    // means a new comment, while bindItemClick sends type 2 for a reply; both use
                    // request code 1, and onActivityResult reloads the comments on RESULT_OK.
                    if (title == null || title.equals("")) {
                        title = "发表评论";
                    }
                    Intent intent = new Intent();
                    intent.putExtra("tid", articleId);
                    intent.putExtra("title", title);
                    intent.putExtra("type", 1);// 发表评论
                    intent.setClass(this, PostingActivity.class);
                    startActivityForResult(intent, 1);

                } else {
                    toastHelper.showToast(context, "正在加载，请稍后...");
                }
                break;
            case R.id.rl_loading_container:// 底部加载
                // Tapping the footer asks for the next page without checking the busy flag.
                loadMoreComments();
                break;
            case R.id.iv_pic:// 生活图片点击
                // Opens the picture pager with the URL of every thread picture, starting at index
                // 0.
                List<ThreadPic> pics = threadPics;
                String[] attach = new String[pics.size()];
                for (int i = 0; i < pics.size(); i++) {
                    attach[i] = pics.get(i).getUrl();
                }
                startActivity(new Intent(NewsDetailActivity.this, AutoScrollViewPagerDemo.class).putExtra("attach", attach)
                        .putExtra("currentIndex", 0));
                break;
            case R.id.ll_news_layout2:// 视频
                // Video playback reads articleInfo from the detail load; any exception from
                // starting the activity is caught and ignored.
                try {
                    startActivity(new Intent(context, VideoPlayWebViewActivity.class).putExtra("youku_id", articleInfo.youku_id));
                } catch (Exception e) {
                }

                break;
        }
    }

    /**
     * Fills levels on a worker thread; handler case 0 reads it to name the user's level.
     */
    private void loadLevels() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                levels = level.getLevel(context);
            }
        }).start();
    }

    /**
     * Most views are looked up in headerView rather than in the activity layout, because the
     * header is separately inflated and added to the ListView.
     */
    private void initViews() {
        setTopView();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        sendCommentLayout = (RelativeLayout) findViewById(R.id.rl_send_comment);
        collectionButton = (XButton) findViewById(R.id.btn_collection);
        collectionLayout = (RelativeLayout) findViewById(R.id.rl_collection);
        orderButton = (XButton) findViewById(R.id.btn_order);

        headerView = View.inflate(context, R.layout.news_detail_head, null);
        linksLayout = (LinearLayout) headerView.findViewById(R.id.ll_links);
        relatedContainer = (LinearLayout) headerView.findViewById(R.id.ll_related_reading);
        nonNewsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_non_news);
        newsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_news);
        gameLayout = (RelativeLayout) headerView.findViewById(R.id.rl_game);
        testLayout = (RelativeLayout) headerView.findViewById(R.id.rl_test);
        vipView = (ImageView) headerView.findViewById(R.id.iv_isvip);
        tabView = (ImageView) headerView.findViewById(R.id.iv_tab);
        moderatorView = (ImageView) headerView.findViewById(R.id.iv_moderators);
        levelView = (TextView) headerView.findViewById(R.id.tv_level);

        levelLayout1 = (LinearLayout) headerView.findViewById(R.id.ll_l1);
        levelLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_l2);
        levelLayout3 = (LinearLayout) headerView.findViewById(R.id.ll_l3);
        levelLayout4 = (LinearLayout) headerView.findViewById(R.id.ll_l4);
        levelLayout5 = (LinearLayout) headerView.findViewById(R.id.ll_l5);
        divider1 = headerView.findViewById(R.id.view_1);
        divider2 = headerView.findViewById(R.id.view_2);
        divider3 = headerView.findViewById(R.id.view_3);
        divider4 = headerView.findViewById(R.id.view_4);
        // initArrays must run after the five slot views and four divider views are found, because
        // it copies those references into the arrays the detail task indexes.
        initArrays();
        // news and game share the news section, test gets its own section, and every other type
        // gets the non-news section.
        if (contentType.equals("news") || contentType.equals("game")) {
            setSectionVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        } else if (contentType.equals("test")) {
            setSectionVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        } else {
            setSectionVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        }
        // relatedReading
        relatedTitleView = (TextView) headerView.findViewById(R.id.tv_related);

        avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        addressView = (TextView) headerView.findViewById(R.id.tv_name_address);
        contentView = (TextView) headerView.findViewById(R.id.tv_content);
        picView = (ImageView) headerView.findViewById(R.id.iv_pic);
        likeNumView = (TextView) headerView.findViewById(R.id.tv_like_num);
        commentNumView = (TextView) headerView.findViewById(R.id.tv_comment_num);

        listView = (ListView) findViewById(R.id.listview);
        newsTitleView = (TextView) headerView.findViewById(R.id.tv_news_title);
        newsImageView = (ImageView) headerView.findViewById(R.id.iv_news_img);
        newsImage2View = (ImageView) headerView.findViewById(R.id.iv_news_img2);
        youkuLayout = (LinearLayout) headerView.findViewById(R.id.ll_news_layout2);
        youkuLayout.setVisibility(View.GONE);
        webView = (WebView) headerView.findViewById(R.id.webview);

        // The header becomes list position 0 and the footer the last position. Both are added
        // before the first setAdapter, as older platform versions require, and EmptyListAdapter
        // keeps them on screen until comments arrive.
        listView.addHeaderView(headerView);

        footerView = View.inflate(this, R.layout.footer_loading, null);
        loadingContainer = (RelativeLayout) footerView.findViewById(R.id.rl_loading_container);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerLoadingText = (TextView) footerView.findViewById(R.id.tv_loading);
        refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
        listView.addFooterView(footerView);
        listView.setAdapter(new EmptyListAdapter());

        bindItemClick();

        tvTitle.setText("详情");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("分享");
        if (orderIndex == 0) {// 最先回复
            orderButton.setBackgroundResource(R.drawable.order);
        } else if (orderIndex == 1) {// 最新回复
            orderButton.setBackgroundResource(R.drawable.order_check);
        }

        picView.setOnClickListener(NewsDetailActivity.this);
        btnBack.setOnClickListener(NewsDetailActivity.this);
        btnRight.setOnClickListener(NewsDetailActivity.this);
        sendCommentLayout.setOnClickListener(NewsDetailActivity.this);
        collectionButton.setOnClickListener(NewsDetailActivity.this);
        orderButton.setOnClickListener(NewsDetailActivity.this);
        loadingContainer.setOnClickListener(NewsDetailActivity.this);
        avatarView.setOnClickListener(NewsDetailActivity.this);
        collectionLayout.setOnClickListener(NewsDetailActivity.this);
        youkuLayout.setOnClickListener(this);
        setScrollListener();

        // Retrying from the failure screen reruns only the detail load.
        loadingView.setReLoadListener(new ReLoadListener() {

            @Override
            public void onReload() {
                getRelatedReading();
            }
        });
        // JavaScript and DOM storage are enabled for the article HTML, and LinkWebViewClient sends
        // link taps to OfficialActivity.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new LinkWebViewClient());
    }

    private LinearLayout levelLayout1, levelLayout2, levelLayout3, levelLayout4, levelLayout5;
    private View divider1, divider2, divider3, divider4;

    /**
     * Gathers the five goods slots and four dividers into arrays so the detail task can index
     * them; divider k sits between slot k and slot k+1.
     */
    private void initArrays() {
        levelLayouts = new LinearLayout[5];
        levelLayouts[0] = levelLayout1;
        levelLayouts[1] = levelLayout2;
        levelLayouts[2] = levelLayout3;
        levelLayouts[3] = levelLayout4;
        levelLayouts[4] = levelLayout5;
        dividers = new View[4];
        dividers[0] = divider1;
        dividers[1] = divider2;
        dividers[2] = divider3;
        dividers[3] = divider4;
    }

    /**
     * Position 0 is the header, so a tap at position p maps to commentList index p-1; tapping the
     * first comment row (position 1) replies to commentList.get(0). The reply carries that
     * comment's postId and content with type 2.
     */
    private void bindItemClick() {
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                if (position != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("tid", articleId);
                    intent.putExtra("title", title);
                    intent.putExtra("pid", String.valueOf(commentList.get(position - 1).postId));
                    intent.putExtra("content", commentList.get(position - 1).content);
                    intent.putExtra("type", 2);// 回复评论
                    intent.setClass(NewsDetailActivity.this, PostingActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * The dialog's only button dismisses it and finishes the activity.
     */
    private void showBoardMissingDialog() {
        new AlertDialog.Builder(this).setMessage("该版块不存在").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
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
     * Marks loading as finished; hiding the spinner is the signal that the busy checks in onClick
     * and the scroll listener look for.
     */
    private void hideFooterLoading() {
        loadingProgress.setVisibility(View.INVISIBLE);
        footerLoadingText.setVisibility(View.INVISIBLE);
        refreshText.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the user's favourite article ids on a worker thread and posts message 5, so the
     * button is updated on the UI thread.
     */
    private void getTid() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                collectionTids = Collection.getCollectionTid(context, 1);
                handler.sendMessage(handler.obtainMessage(5));
            }
        }).start();
    }

    /**
     * listView监听滑动到底部，加载评论信息
     */
    private void setScrollListener() {

        // Requests the next page when scrolling stops with the footer as the last visible row and
        // no load running.
        OnScrollListener onScrollListener = new OnScrollListener() {
            private int lastVisible;

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if (commentAdapter != null) {
                    // Rows run from the header at 0, through comments 1..n, to the footer at n+1,
                    // so the footer index equals the adapter count plus one; with 20 comments it
                    // is 21.
                    int totalCount = commentAdapter.getCount() + 1;
                    if (lastVisible == totalCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE && loadingProgress.getVisibility() == View.INVISIBLE) {
                        loadMoreComments();
                    }
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Index of the last row on screen; firstVisibleItem 15 with 7 visible rows gives
                // 21.
                lastVisible = (firstVisibleItem + visibleItemCount) - 1;
            }
        };
        listView.setOnScrollListener(onScrollListener);
    }

    /**
     * Shows the footer spinner first, which marks a load as running, then requests the next
     * comment page.
     */
    public void loadMoreComments() {
        loadingProgress.setVisibility(View.VISIBLE);
        footerLoadingText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.INVISIBLE);
        getAritcleComment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the page end under a name chosen by contentType; any type other than news, game
        // and test is counted as bbs.
        if (contentType.equals("news")) {
            TCAgent.onPageEnd(this, "newsDetail");
        } else if (contentType.equals("game")) {
            TCAgent.onPageEnd(this, "gameDetail");
        } else if (contentType.equals("test")) {
            TCAgent.onPageEnd(this, "testDetail");
        } else {
            TCAgent.onPageEnd(this, "bbsDetail");
        }
        // The WebView is detached and destroyed so that it releases its resources together with
        // the activity.
        rootLayout.removeView(webView);
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables link handling when the user comes back from a page opened by
        // LinkWebViewClient.
        urlOpened = false;
    }

    private class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            System.out.println("shouldOverrideUrlLoading url :" + url);
            // Returning true keeps the WebView on the article for every link. Only the first link
            // before the next onResume opens OfficialActivity, so a burst of loads such as a
            // redirect chain opens a single page, titled with the article title.
            if (!urlOpened) {
                urlOpened = true;
                startActivity(new Intent(context, OfficialActivity.class).putExtra("url", url).putExtra("title", newsTitleView.getText().toString()));
            }
            return true;
        }
    }

}
