/*
 * Shows one forum's topics in a pull-to-refresh list, with a row of post-type tabs above it that
 * filter the list. Each load runs on a background thread through getTopicList. It fetches the
 * first page or the next one, depending on whether the shared threads list is empty, and posts the
 * result to messageHandler tagged with a number from loadGeneration. The handler applies a result
 * on the UI thread only if no newer load has started since. Pull-to-refresh goes through
 * ThreadLoadTask instead and replaces the list in place; tab clicks, stopping near the end, the
 * footer and the reload view start loads through loadTopics.
 */
package com.renlavex.babyplan.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.PostingActivity;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.adapter.TopicListAdapter;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Ptype;
import com.renlavex.newapi.base.Threads;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BBSTopicListActivity extends TopicActivity {

    private Context context;
    private Level level = new Level();
    private PullToRefreshListView pullToRefreshListView;
    private String forumId;
    /**
     * Post-type filter sent with every list request; it starts as "0", the id of the leading tab
     * that readIntentExtras adds, so the first load matches the tab highlighted first.
     */
    private String typeId = "0";
    private String title;
    private String forumAdmin;
    /**
     * Number of top threads, read on each first-page load; getTopicList subtracts it from the
     * adapter's count to get the start value for the next page.
     */
    private int topThreadCount;
    /**
     * Reset to 0 on a first-page load and raised for each later page; messageHandler uses 0 to
     * tell a failed first load (failure view) from a failed later page (footer message).
     */
    private int loadedPages = 0;
    // Each load takes the next number; messageHandler only applies results of the latest one.
    private final AtomicInteger loadGeneration = new AtomicInteger();

    protected TopicListAdapter adapter;
    /**
     * Single list shared with the adapter: it is cleared on tab changes and refreshes and filled
     * only on the UI thread, while getTopicList reads whether it is empty to choose first page or
     * next page.
     */
    protected List<Threads> threads;
    private List<Level> levels;
    /**
     * Written by ThreadLoadTask; getTopicList uses a local of the same name instead.
     */
    protected List<Threads> pageThreads;
    private List<Ptype> postTypes;

    /**
     * Tabs shown above the list: a leading entry with id "0", then each post type that has a
     * non-empty name.
     */
    private List<Ptype> filterTypes;
    private LinearLayout typeTabLayout;

    View headerView;
    TextView banzhuTextView;

    ListView topicListView;
    View footerView;
    TextView loadingTextView;
    TextView clickToRefreshTextView;
    ProgressBar loadingProgressBar;
    private LoadingView loadingView;

    /**
     * Inflates one tab per entry in list order, so a tab's child index equals its index in types;
     * the click handlers rely on that to find the tab and its type id.
     */
    private void addTypeTabs(final List<Ptype> types) {
        typeTabLayout = (LinearLayout) findViewById(R.id.ll_scrollview);
        for (int i = 0; i < types.size(); i++) {
            Ptype pt = types.get(i);
            LinearLayout view = (LinearLayout) LinearLayout.inflate(context, R.layout.item_horizontalscrollview, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER_VERTICAL);
            ImageView iv_line = (ImageView) view.findViewById(R.id.iv_line);
            TextView textView = (TextView) view.findViewById(R.id.tv_type);
            textView.setPadding(new ImageUtils().dpToPx(context, 10.0F), new ImageUtils().dpToPx(context, 5.0F),
                    new ImageUtils().dpToPx(context, 10.0F), new ImageUtils().dpToPx(context, 5.0F));
            textView.setGravity(Gravity.CENTER);
            textView.setText(pt.getName());
            typeTabLayout.addView(view);
            if (i == 0) {
                textView.setTextColor(Color.parseColor("#000000"));
                iv_line.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(Color.parseColor(getString(R.color.light_green)));
                iv_line.setVisibility(View.INVISIBLE);
            }
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {

                // Assumes each tab's first child is the indicator line and its second the label,
                // the order item_horizontalscrollview must keep.
                void resetTabs() {
                    int count = typeTabLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        LinearLayout line = (LinearLayout) typeTabLayout.getChildAt(i);
                        ImageView imageView = (ImageView) line.getChildAt(0);
                        imageView.setVisibility(View.INVISIBLE);
                        TextView textView = (TextView) line.getChildAt(1);
                        textView.setTextColor(Color.parseColor(getString(R.color.light_green)));
                    }
                }

                @Override
                public void onClick(View v) {
                    resetTabs();
                    LinearLayout line = (LinearLayout) typeTabLayout.getChildAt(position);
                    ImageView imageView = (ImageView) line.getChildAt(0);
                    imageView.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) line.getChildAt(1);
                    textView.setTextColor(Color.parseColor("#000000"));

                    // Emptying threads is what makes getTopicList take its first-page branch, so
                    // the new type starts from the top rather than appending to the old type's
                    // list.
                    threads.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    typeId = types.get(position).getId();
                    loadTopics();
                }
            });
        }
    }

    /**
     * Fetches levels off the UI thread and reassigns the field when done, with no notice to an
     * adapter built before then.
     */
    private void loadLevels() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                levels = level.getLevel(context);
            }
        });
        thread.start();
    }

    private void initViews() {
        setTopView();

        headerView = View.inflate(context, R.layout.head_banzhu, null);

        loadingView = (LoadingView) findViewById(R.id.loading_view);

        banzhuTextView = (TextView) headerView.findViewById(R.id.tv_banzhu);

        footerView = View.inflate(this, R.layout.footer_loading, null);
        loadingProgressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        loadingTextView = (TextView) footerView.findViewById(R.id.tv_loading);
        clickToRefreshTextView = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);

        tvTitle.setText(title);
        banzhuTextView.setText(forumAdmin);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.bg_new_posts);

        pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.ptrlv_comments);
        topicListView = pullToRefreshListView.getRefreshableView();

        // Header and footer go in before the first setAdapter call, which older list views
        // require; the EmptyAdapter holds the place until messageHandler sets the real adapter for
        // the first page.
        topicListView.addHeaderView(headerView);
        topicListView.addFooterView(footerView);
        topicListView.setDivider(new ColorDrawable(0x5c5c5c5c));
        topicListView.setDividerHeight(1);
        topicListView.setCacheColorHint(0);
        topicListView.setAdapter(new EmptyAdapter());

        // Tabs are built from filterTypes, so readIntentExtras must have run first.
        addTypeTabs(filterTypes);
        loadTopics();

        loadingView.setReLoadListener(new LoadingView.ReLoadListener() {
            @Override
            public void onReload() {
                loadTopics();
            }
        });
    }

    private void bindListeners() {

        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Forum id "2" opens the question screen instead of the posting screen; only the
                // posting screen is started for a result, with request code 1, which
                // onActivityResult checks.
                if (!forumId.equals("2")) {
                    Intent intent = new Intent(BBSTopicListActivity.this, PostingActivity.class);
                    intent.putExtra("fid", forumId);
                    intent.putExtra("title", "");
                    intent.putExtra("tag", (Serializable) postTypes);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(BBSTopicListActivity.this, BBSExpertsQuestionDetailActivity.class);
                    intent.putExtra("fid", forumId);
                    startActivity(intent);
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                // Refresh skips loadTopics and its footer state and runs ThreadLoadTask, which
                // fetches the first page again.
                new ThreadLoadTask().execute();
            }
        });

        topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when the computed index equals the list size exactly; e.g. with
                // 20 threads, firstVisibleItem 10 and 14 visible items give 10 + 14 - 4 = 20,
                // which matches once scrolling stops.
                if (lastVisibleItem == threads.size()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadTopics();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount - 4;
            }
        });

        // With a non-empty list a tap asks for the next page; with an empty one it retries the
        // first.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics();
            }
        });
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        forumId = bundle.getString("fid");
        forumAdmin = bundle.getString("forumadmin");
        // A missing "ptype" extra makes postTypes null, which the loop below guards, leaving only
        // the leading tab.
        postTypes = (List<Ptype>) bundle.getSerializable("ptype");
        Ptype handler = new Ptype();
        handler.setFid("0");
        handler.setId("0");
        handler.setName("全部");
        filterTypes.add(handler);
        if (postTypes != null && postTypes.size() > 0)
            for (int i = 0; i < postTypes.size(); i++) {
                String name = postTypes.get(i).getName();
                if (name != null && !name.equals("")) {
                    filterTypes.add(postTypes.get(i));
                }
            }
    }

    /**
     * Sets the footer's loading state on the UI thread, then hands the fetch to a new thread;
     * calls may overlap, and loadGeneration decides which result is shown.
     */
    public void loadTopics() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.VISIBLE);
        clickToRefreshTextView.setVisibility(View.INVISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getTopicList();
            }
        });
        thread.start();
    }

    /**
     * Runs on a worker thread and blocks on the network calls. It sends what 0 for a first page, 1
     * for a next page and 2 when the fetch threw or returned null, with the generation in arg1 and
     * the page list in obj.
     */
    public void getTopicList() {
        int what = 0;
        // Taken before fetching, so a load started later always carries a higher number even if it
        // finishes first.
        int generation = loadGeneration.incrementAndGet();
        List<Threads> pageThreads = null;
        try {
            if (threads == null || threads.isEmpty() || !(threads.size() > 0)) {
                loadedPages = 0;
                pageThreads = Threads.getForumOrdinaryList(context, forumId, "0", 20, 1, typeId);
                topThreadCount = Threads.getTopThreads(context, forumId).size();
                // The adapter wraps the shared threads list itself, so the addAll in messageHandler
                // is what fills it; levels may still be empty if loadLevels has not finished.
                adapter = new TopicListAdapter(BBSTopicListActivity.this, threads, levels);
            } else {
                loadedPages++;
                // The next start value is the adapter's count minus the top threads; e.g. a count
                // of 43 with 3 top threads asks from "40".
                int lastThreadNumber = adapter.getCount();
                LogUtil.logDebugMessage("topCount :" + topThreadCount);
                pageThreads = Threads.getForumOrdinaryList(this, forumId, (lastThreadNumber - topThreadCount) + "", 20,
                        1, typeId);
                what = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            pageThreads = null;
        }
        if (pageThreads == null) {
            what = 2;
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(what, generation, 0, pageThreads));
    }

    /**
     * Created with the activity on the main thread, so every change it makes to the list happens
     * on the UI thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results of a load that a newer load has overtaken are dropped.
            if (msg.arg1 != loadGeneration.get())
                return;
            switch (msg.what) {
            case 0:
                // The adapter made in getTopicList already wraps threads, so adding here and then
                // setting that adapter shows the first page.
                threads.addAll((List<Threads>) msg.obj);
                loadingView.hideLoading();
                loadingProgressBar.setVisibility(View.INVISIBLE);
                loadingTextView.setVisibility(View.INVISIBLE);
                clickToRefreshTextView.setVisibility(View.VISIBLE);
                topicListView.setAdapter(adapter);
                break;

            case 1:
                // ThreadLoadTask also sends what 1 with no list, only to reset the footer and end
                // the refresh animation; its list is applied in onPostExecute.
                if (msg.obj != null)
                    threads.addAll((List<Threads>) msg.obj);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                loadingTextView.setVisibility(View.INVISIBLE);
                clickToRefreshTextView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    topicListView.requestLayout();
                    adapter.notifyDataSetChanged();
                }
                pullToRefreshListView.onRefreshComplete();
                break;

            case 2:
                // A failed first page shows the full-screen failure view with its reload action; a
                // later page that fails or comes back null shows a fixed message in the footer
                // instead.
                if (loadedPages == 0) {
                    loadingView.showLoadFailed();
                } else {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    loadingTextView.setVisibility(View.INVISIBLE);
                    clickToRefreshTextView.setText("帖子已经获取到最后");
                    clickToRefreshTextView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    };

    /**
     * Pull-to-refresh load. It takes a generation number like getTopicList, so results of any load
     * still in flight are dropped, and onPostExecute replaces threads wholesale instead of
     * appending.
     */
    private class ThreadLoadTask extends AsyncTask<Void, Void, List<Threads>> {
        private int generation;

        @Override
        protected List<Threads> doInBackground(Void... arg0) {
            generation = loadGeneration.incrementAndGet();
            pageThreads = Threads.getForumOrdinaryList(context, forumId, "0", 20, 1, typeId);
            messageHandler.sendMessage(messageHandler.obtainMessage(1, generation, 0));
            return pageThreads;
        }

        @Override
        protected void onPostExecute(List<Threads> result) {
            if (adapter == null)
                adapter = new TopicListAdapter(BBSTopicListActivity.this, threads, levels);
            // A null result or a newer load leaves threads unchanged, though the adapter is still
            // told to redraw and the refresh is still ended.
            if (result != null && generation == loadGeneration.get()) {
                threads.clear();
                threads.addAll(result);
            }
            topicListView.requestLayout();
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                // Reruns onCreate after a successful post, which resets the content view, lists,
                // tabs and listeners and reloads from the first page.
                onCreate(null);
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_topic_list);
        context = this;
        // threads and filterTypes must exist before readIntentExtras and initViews use them;
        // levels starts empty so adapters built before loadLevels finishes still get a list.
        threads = new ArrayList<Threads>();
        levels = new ArrayList<Level>();
        postTypes = new ArrayList<Ptype>();
        filterTypes = new ArrayList<Ptype>();
        loadLevels();
        readIntentExtras();
        initViews();
        bindListeners();
        loadingView.showLoading();
    }

}
