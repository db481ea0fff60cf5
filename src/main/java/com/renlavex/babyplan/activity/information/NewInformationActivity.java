/*
 * Shows a paged article feed with a header for the first article, ad slots mixed in and a footer
 * that loads the next page. getBabyAge, called from onCreate and from later resumes, decides
 * whether to request page 1, and scrolling the footer into view requests the next page.
 * requestArticles builds the article/list URL from the login state, the birthday and the server
 * cursor. ArticleLoadTask fetches and parses it off the UI thread and updates cursor, and
 * showArticles merges the result into articles, which the adapter shows. pageIndex, lastPage and
 * cursor are shared by these steps and keep repeat requests for one page from being sent.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.ArticleListAdapter;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.add.base.plist;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.models.ArticalAction;
import com.renlavex.babyplan.models.ArticalList;
import com.renlavex.babyplan.models.ArticalListAll;
import com.renlavex.common.util.ContentCache;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.ShowPic;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewInformationActivity extends UmengActivity implements
        OnClickListener {
    private Context context;
    private ListView listView;
    private RelativeLayout footerContainer;
    private View headView;
    private ImageView topPicView;
    private TextView topTitleView;
    private ArticleListAdapter adapter;
    private BabyPlanUtils dataHelper;
    private int babyAge;
    private DeviceUtil connectivity;

    private Button backButton;
    private TextView titleView;
    private BadgeView badgeView;
    private LoadingView loadingView;
    private ArticalAction articalAction;

    /**
     * Next page to show: it starts at 1, goes up only after a non-empty result and is reset to 1
     * when the birthday changes.
     */
    private int pageIndex = 1;
    View footerView;
    TextView loadingText;
    TextView clickRefreshText;
    ProgressBar loadingBar;
    /**
     * Highest page already requested; requestArticles compares pageIndex with it to drop repeat
     * requests for the same page.
     */
    private int lastPage = 1;

    /**
     * Accumulated feed shared with ArticleListAdapter; it is cleared whenever page 1 is requested.
     */
    private List<ArticalList> articles = new ArrayList<ArticalList>();
    private final int initialPage = 1;
    private ImageLoader imageLoader;
    /**
     * Counts onResume calls; while it is 0, getBabyAge is allowed to request once from onCreate.
     */
    private int resumeCount = 0;
    /**
     * Paging cursor from the server. ArticleLoadTask writes it after each parse, it is sent with
     * the next request, and it is reset to "0" together with pageIndex.
     */
    private String cursor = "0";
    /**
     * Birthday behind the current feed; it starts empty, so the first non-empty birthday counts as
     * a change.
     */
    private String lastBirthday = "";

    private List<Advertising> advertisings;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 4 only hides the footer spinner; what 6 expects obj to be a List<ArticalList>
            // and shows it the same way as a task result.
            switch (msg.what) {
                case 4:
                    hideLoadingFooter();
                    break;
                case 6:
                    @SuppressWarnings("unchecked")
                    List<ArticalList> articleList = (List<ArticalList>) msg.obj;
                    showArticles(articleList);
                    break;
            }
        }
    };

    private void initFields() {
        context = this;
        dataHelper = new BabyPlanUtils();
        connectivity = new DeviceUtil();
        articalAction = new ArticalAction();
        imageLoader = ImageLoader.getInstance();
        advertisings = new ArrayList<Advertising>();
        advertisings = new Advertising().parseAdInfo(context, "article");
    }

    private void showLoading(int first) {
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        clickRefreshText.setVisibility(View.INVISIBLE);
        // Only first == 1 starts a request; any other value just shows the spinner.
        if (first == 1) {
            requestArticles();
        }
    }

    private void loadPage(String url) {
        // Starts a new ArticleLoadTask for url, whatever the page.
        if (pageIndex == 1) {
            new ArticleLoadTask().execute(url);
        } else {
            new ArticleLoadTask().execute(url);
        }
    }

    private void showArticles(List<ArticalList> articleList) {
        // Non-empty results are merged; null or empty ones only end the loading state.
        if (articleList != null && !articleList.equals("")
                && articleList.size() > 0) {
            int size = articleList.size();
            footerView.setVisibility(View.VISIBLE);
            loadingView.hideLoading();
            // Ad placeholders are added only on the first page, or on the second page while fewer
            // than 13 articles have been collected.
            if (pageIndex == initialPage
                    || (pageIndex == (initialPage + 1) && articles.size() < 13)) {
                List<ArticalList> tempList = new ArrayList<ArticalList>();
                // Splits the list into runs ending at indices 3, 6, 9 and 12, and adds a
                // placeholder after each complete run that has an ad. For example, 15 articles and
                // 4 ads give articles 0-3, ad, 4-6, ad, 7-9, ad, 10-12, ad, 13-14, which puts the
                // placeholders at 4, 8, 12 and 16. The last run takes every remaining article, and
                // a run cut short by a small list gets no placeholder.
                int[] nums = {4,7,10,13};
                for (int j = 0; j < nums.length; j++) {
                    if (size > (j == 0 ? 0 : nums[j - 1])) {
                        int i = (j * 3) + 1;
                        if (j == 0) {
                            i = i - 1;
                        }
                        if (i < articleList.size()) {
                            for (; i < (j < nums.length - 1 ? Math.min(nums[j], size) : articleList
                                    .size()); i++) {
                                tempList.add(articleList.get(i));
                                if (j < advertisings.size() && i == nums[j] - 1) {
                                    ArticalList tempvideoList = new ArticalList();
                                    tempvideoList.article_id = "";// 表示加载广告
                                    tempList.add(tempvideoList);
                                }
                            }
                        }
                    }
                }
                // The argument list is rewritten in place, so articles receives the version with
                // placeholders.
                articleList.clear();
                articleList.addAll(tempList);
            }
            articles.addAll(articleList);
            // Page 1 fills the header from the first entry, which is always a real article because
            // the first run starts at index 0. It also replaces the EmptyListAdapter with a real
            // adapter.
            if (pageIndex == initialPage) {
                String picUrl = articleList.get(0).small;
                String title = articleList.get(0).title;
                // Titles longer than 15 characters are cut to 15 plus "...", so a 20-character
                // title shows its first 15.
                if (title != null && !title.equals("") && title.length() > 15) {
                    title = title.substring(0, 15) + "...";
                }
                imageLoader.displayImage(picUrl, topPicView);
                topTitleView.setText(title);
                hideLoadingFooter();
                adapter = new ArticleListAdapter(context, articles, advertisings,width);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                hideLoadingFooter();
                listView.requestLayout();
                adapter.notifyDataSetChanged();
            }
            // Advanced only on success. After an empty later page, pageIndex stays equal to
            // lastPage, so requestArticles ignores further scroll requests for that page.
            pageIndex++;
        } else {
            // The full-screen failure view appears only when page 1 fails.
            if (pageIndex == 1) {
                loadingView.showLoadFailed();
            }
            loadingView.hideLoading();
        }
    }

    private void requestArticles() {
        String url = "";

        // Page 1 restarts the feed, and a request for the page already requested returns early.
        // For example, after page 1 loads, pageIndex is 2 and lastPage is 1: the first scroll sets
        // lastPage to 2, and a second scroll before the result arrives is dropped.
        if (pageIndex == 1) {
            articles.clear();
            lastPage = pageIndex;
        } else if (pageIndex == lastPage) {
            return;
        } else if (pageIndex > lastPage) {
            lastPage = pageIndex;
        }

        // Logged-in users are paged by cursor alone. Guests must have a stored birthday; without
        // one the login screen opens and nothing is requested.
        if (User.isLogin(context)) {
            url = new UrlBuilder().buildUrlWithParams(context, "article/list",
                    "&cursor=" + cursor);
        } else {
            BaseCommon baseCommon = new BaseCommon();
            String birthday = baseCommon.getBabyBirth(context);
            if (birthday == null || birthday.equals("")) {
                BaseCommon.jumpLoginActivity(context);
                return;
            }
            String timestamp = "" + new DateUtil2().toTimestamp(birthday);

            url = new UrlBuilder().buildUrlWithParams(context, "article/list",
                    "&birthday=" + timestamp + "&cursor=" + cursor);
        }
        Log.d("url :", url);
        loadPage(url);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view_information);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        badgeView = (BadgeView) findViewById(R.id.tv_badge);
        badgeView.setVisibility(View.GONE);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // The header shows the first article's picture and title, with the picture height taken
        // from ShowPic.showNewsPicHeight.
        headView = View.inflate(context, R.layout.infomation_head, null);
        topPicView = (ImageView) headView.findViewById(R.id.iv_top_news_pic);
        topTitleView = (TextView) headView.findViewById(R.id.tv_top_title);
        int newsPicHeight = ShowPic.showNewsPicHeight(this);
        topPicView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, newsPicHeight));
        footerView = View.inflate(this, R.layout.footer_loading, null);
        footerContainer = (RelativeLayout) footerView
                .findViewById(R.id.rl_loading_container);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
        clickRefreshText = (TextView) footerView
                .findViewById(R.id.tv_click_to_refresh);
        titleView.setText("");
        footerView.setVisibility(View.GONE);
        // The header and footer are added before any adapter is set, which older ListView versions
        // require; EmptyListAdapter holds the place until page 1 arrives.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
        listView.setAdapter(new EmptyListAdapter());
        setItemClick();
        footerContainer.setOnClickListener(this);

        loadingView.setReLoadListener(new LoadingView.ReLoadListener() {
            @Override
            public void onReload() {
                // Reload hides the list and footer and calls requestArticles, which restarts from
                // page 1 while pageIndex is still 1.
                loadingView.showLoading();
                listView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                requestArticles();
            }
        });
    }

    private void setItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
                    long itemId) {
                try {
                    // itemPosition is used directly as an index into articles. Any exception in
                    // this handler, such as an out-of-range index, is printed and the tap is
                    // ignored.
                    String article_id = articles.get(itemPosition).article_id;
                    System.out.println("arg2 :" + itemPosition);
                    // An id of "-1" marks an ad row, and adLocation maps the row position to an ad
                    // index using the slots 4, 8, 12 and 16.
                    if (!StringUtil.isEmpty(article_id)
                            && article_id.equals("-1")) {

                        int position = new Advertising().adLocation(new int[]{4,8,12,16},itemPosition);
                        // 跳转至对应广告
                        Advertising ad = advertisings.get(position);
                        // 根据广告跳转
                        new DialogHelper().handleAdClick(context, ad);
                        return;
                    }

                    MobclickAgent.onEvent(context, "view_home_news");
                    dataHelper.openNewsDetail(context,
                            articles.get(itemPosition).article_id,
                            articles.get(itemPosition).big,
                            articles.get(itemPosition).is_video);

                    // 已阅读的文章变成别的字体颜色
                    TextView tvTopLine = (TextView) itemView
                            .findViewById(R.id.tv_title);
                    // The tapped row's title is recolored at once to mark it as read.
                    tvTopLine
                            .setTextColor(context.getResources().getColor(
                                    R.color.information_cache_textview));
                    // 用一个缓存来监听消息是否被点击 缓存为每个颜色的缓存index值
                    String cacheNews = GamePrefs.getCacheIndex(context);
                    if (!cacheNews.equals("") && cacheNews != null) {
                        int index = Integer.valueOf(cacheNews) + 1;

                        GamePrefs.cacheInformation(context, String
                                .valueOf(articles.get(itemPosition).article_id),
                                String.valueOf(index));
                        Log.d("TEXTI", "inforIndex" + index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void hideLoadingFooter() {
        loadingBar.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        clickRefreshText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setScrollListener() {
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            private int lastVisibleIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) {
                    return;
                }
                // The adapter sits between one header and one footer, so the footer is at index
                // adapter.getCount() + 1. A request therefore fires when scrolling stops with the
                // footer as the last visible row.
                int count = adapter.getCount() + 1;
                if (lastVisibleIndex == count
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    showLoading(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Index of the last row on screen, counting the header.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        };
        listView.setOnScrollListener(listener);
    }

    private void getBabyAge() {
        String birthday = "";
        // Logged-in users read the birthday from the USER preferences, and guests read it from
        // BaseCommon.
        if (User.isLogin(context)) {
            SharedPreferences sp = getSharedPreferences("USER",
                    Context.MODE_PRIVATE);
            birthday = sp.getString("BIRTHDAY", "");
        } else {
            BaseCommon baseCommon = new BaseCommon();
            birthday = baseCommon.getBabyBirth(context);
        }

        if (birthday == null || birthday.equals("")) {
            // Without a birthday the age defaults to 1; babyAge is the key for the page-1 content
            // cache.
            babyAge = 1;
        } else {
            birthday = dataHelper.truncateToDate(birthday);
            // Otherwise babyAge is the number of days from the truncated birthday to today's date.
            babyAge = DateUtil.daysBetween(birthday,
                    DateUtil2.getFormateCreatedDate2());
        }
        // Nothing is requested offline. A changed birthday restarts paging at page 1 with cursor
        // "0", and an unchanged one requests only on the call from onCreate, while resumeCount is
        // still 0.
        if (connectivity.isNetworkConnected(context)) {
            if (birthday != null && !lastBirthday.equals(birthday)) {
                pageIndex = 1;
                cursor = "0";
                lastBirthday = birthday;
                requestArticles();
            } else {
                if (resumeCount == 0) {
                    requestArticles();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_information_activity);
        initFields();
        initViews();
        getBabyAge();
        setScrollListener();
        getTag();
    }

    private void getTag() {
        MobclickAgent.onEvent(context, "select_data_classification", "");
        listView.setVisibility(View.VISIBLE);
        // Runs from onCreate before any task result can be delivered on the main thread, so
        // articles is still empty here and only the event and the visibility change take effect.
        if (articles != null && !articles.equals("") && articles.size() > 0) {
            listView.requestLayout();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate, which has already called getBabyAge, so only later
        // resumes check the birthday again.
        if (resumeCount != 0) {
            getBabyAge();
        }
        resumeCount++;
    }

    class ArticleLoadTask extends
            AsyncTask<String, Integer, List<ArticalList>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected List<ArticalList> doInBackground(String... params) {
            String json = plist.getJSONObj(params[0]);// 此url为activity传递，来自cursor
            // An empty response returns null, which showArticles treats as no data.
            if (json == null || json.equals("")) {
            } else {
                List<ArticalList> articleList = new ArrayList<ArticalList>();
                ArticalListAll artcals = new ArticalListAll();
                artcals = articalAction.getArticalList(json);
                articleList = artcals.mArticalList;
                // cursor is updated here on the background thread, before onPostExecute, so the
                // next requestArticles sends it.
                cursor = artcals.cursor;
                // For page 1, JSON equal to the cached day entry for this babyAge returns null.
                // Differing JSON is saved to the cache only when a non-empty entry already exists.
                if (pageIndex == 1 && articleList != null
                        && articleList.size() > 0) {
                    ContentCache cc = new ContentCache();
                    String content = cc.getDayCache(context, "cache_news", ""
                            + babyAge);
                    if (content == null || content.equals("")) {
                    } else {
                        if (content.equals(json)) {
                            return null;
                        }
                        String current = DateUtil2.getFormateCreatedDate3();
                        // 缓存
                        cc.saveDayCache(context, "cache_news", current, json, ""
                                + babyAge);
                    }
                }
                return articleList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ArticalList> articleList) {
            super.onPostExecute(articleList);
            // Runs on the UI thread, so showArticles can change views.
            showArticles(articleList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends the babyplan.activity.mainactivty.isnew broadcast as the activity is destroyed.
        Intent intent = new Intent();
        intent.setAction("babyplan.activity.mainactivty.isnew");
        intent.putExtra("name", "");
        context.sendBroadcast(intent);
    }
}
