/*
 * Shows a paged list of offers for one category and loads further pages as the user scrolls onto
 * the footer. reload resets the page, category and list and calls startLoad, which shows the
 * footer spinner, sets isLoadingPage and starts a thread that fetches one page. That thread posts
 * message 1 carrying the category it was started for and the page data. The handler appends the
 * data and either builds the adapter for the first page or refreshes it for later ones; on the
 * first page it also stores the highest offer id and broadcasts that there is nothing new.
 */
package com.renlavex.babyplan.activity.huodong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.HuoDongAdapter;
import com.renlavex.babyplan.add.base.HuoDong;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

public class HuoDongActivity extends TopicActivity {

    private Context context;

    private List<HuoDong> activities;
    private String uid;
    private ListView listView;
    private HuoDongAdapter adapter;
    private View footerView;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private TextView refreshText;
    /**
     * Opened in onCreate; the key newest holds an offer id written by the handler.
     */
    SharedPreferences prefs;
    
    //第一页
    private final int firstPage = 1;
    /**
     * Category of the list on screen; a response tagged with any other category goes to the failed
     * branch.
     */
    private String categoryId = "";
    private int page = firstPage;
    /**
     * Set by startLoad and cleared when a response arrives, so the scroll listener cannot start a
     * second page while one is in flight.
     */
    private boolean isLoadingPage = false;

    
    /**
     * Passed to every adapter and fetch; nothing in this class changes it after initialisation.
     */
    private int tabIndex = 0;
    private List<String> tabNames = new ArrayList<String>();
    private String[] tabTitles = new String[] {"全部", "特卖", "竞猜"};

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                isLoadingPage = false;
                // Index 0 is the category the request was started for and index 1 the fetched
                // offers, as built in loadActivities.
                List<Object> result = (List<Object>) msg.obj;
                String huodongId = (String) result.get(0);
                List<HuoDong> huodongData = (List<HuoDong>) result.get(1);
                // A null result, or one whose category no longer matches categoryId after a
                // reload, shows the load-failed view instead of being appended.
                if (huodongData != null && !huodongData.equals("") && huodongId.equals(categoryId)) {
                    loadingView.hideLoading();
                    activities.addAll(huodongData);

                    // The first page needs a new adapter because reload swapped in an empty one;
                    // later pages only notify the existing adapter of the appended rows.
                    if (page == firstPage) {
                        hideFooterLoading();
                        adapter = new HuoDongAdapter(context, activities, tabIndex);
                        listView.setAdapter(adapter);
                        
                        // 拿出最新的活动id
                        if (activities.size() > 0) {
                            // Ids are parsed as integers, so a non-numeric id throws
                            // NumberFormatException here. Example: ids 12, 30 and 25 give max 30.
                            int max = Integer.parseInt(activities.get(0).getExercise_information_id());
                            for (int i = 0; i < activities.size(); i++) {
                                int temp = Integer.parseInt(activities.get(i).getExercise_information_id());
                                if (max < temp) {
                                    max = temp;
                                }
                            }
                            
                            //保存最新的活动id
                            Editor editor = prefs.edit();
                            editor.putInt("newest", max);
                            editor.commit();
                            
                            // After the newest id is saved, two broadcasts go out with the same
                            // extra name=noNewAction, one for each action string.
                            Intent mIntent = new Intent();
                            mIntent.setAction("babyplan.activity.mainactivty.isnew");
                            mIntent.putExtra("name", "noNewAction");
                            context.sendBroadcast(mIntent);
                            
                            Intent mIntent2 = new Intent();
                            mIntent2.setAction("babyplan.activity.homeactivity.isnew");
                            mIntent2.putExtra("name", "noNewAction");
                            context.sendBroadcast(mIntent2);
                        }
                        
                    } else {
                        hideFooterLoading();
                        listView.requestLayout();
                        adapter.notifyDataSetChanged();
                      
                        //保存最新的活动id
                        int max = 0;
                        for (int i = 0; i < activities.size(); i++) {
                            max = Integer.parseInt(activities.get(i).getExercise_information_id());
                            int temp = Integer.parseInt(activities.get(0).getExercise_information_id());
                            if (temp >= max) {
                                max = temp;
                            }
                        }
                        Editor editor = prefs.edit();
                        editor.putInt("newest", max);
                        editor.commit();
                        
                    }
                } else {
                    loadingView.showLoadFailed();
                }
                break;
            default:
                break;
            }
        };
    };

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabNames.add(tabTitles[i].toString());
        }
    }
    
    private void loadActivities(final String classId) {
        final Thread postWeiBoThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads categoryId, page and tabIndex when the thread runs rather than using
                // classId; classId only tags the result for the handler's category check.
                List<HuoDong> huodongData = new HuoDong().huoDongList(context, uid, categoryId, page, tabIndex);
                List<Object> result = new ArrayList<Object>();
                result.add(classId);
                result.add(huodongData);
                Log.d("TEST", "活动点击了===================================================");
                // The handler belongs to the main thread, so the list and adapter are changed
                // there and not on this thread.
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        });
        postWeiBoThread.start();
    }

    private void initViews() {
        setTopView();
        listView = (ListView) findViewById(R.id.list_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Footer row holding the spinner, loading text and tap-to-refresh text; it counts as one
        // extra row in the list, which the scroll listener relies on.
        footerView = View.inflate(this, R.layout.footer_loading, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
        refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
        listView.addFooterView(footerView);

        tvTitle.setText("特惠");

        setScrollListener();
        // Retrying from the failed view reloads page 1 with an empty category id.
        loadingView.setReLoadListener(new LoadingView.ReLoadListener() {

            @Override
            public void onReload() {
                loadingView.showLoading();
                reload("");
            }
        });
    }

    /**
     * 开始活动列表的加载
     */
    private void startLoad(String classid) {
        // Shows the spinner and loading text and hides the refresh text; hideFooterLoading
        // reverses these three changes when a page arrives.
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.INVISIBLE);
        // Set before the thread starts so that a scroll-idle event during the fetch is ignored.
        isLoadingPage = true;
        loadActivities(classid);
    }

    /**
     * 设置滚动条监听
     */
    private void setScrollListener() {
        OnScrollListener listener = new OnScrollListener() {

            // One past the index of the last visible row, updated on every scroll callback.
            private int endIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null) {
                    // Adds one for the footer row. Example: 10 offers plus the footer give 11;
                    // with first visible row 5 and 6 visible rows, endIndex is 11, so the next
                    // page is requested once scrolling stops.
                    int adapterDataCount = adapter.getCount() + 1;
                    if (endIndex == adapterDataCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoadingPage) {
                        // The page is advanced before the fetch so loadActivities reads the new
                        // number.
                        page++;
                        startLoad(categoryId);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                endIndex = firstVisibleItem + visibleItemCount;
            }
        };
        listView.setOnScrollListener(listener);

    }

    /**
     * 重载当前界面的活动信息
     */
    private void reload(String classIds) {
        page = firstPage;
        categoryId = classIds;
        // Clearing first makes the first page replace the old list rather than extend it.
        activities.clear();
        if (adapter != null) {
            // An empty adapter shows nothing while the first page loads; the handler sets a fresh
            // HuoDongAdapter when the data arrives.
            listView.setAdapter(new EmptyListAdapter());
        }
        startLoad(classIds);
    }

    /**
     * 隐藏当前脚标正在加载的脚标
     */
    private void hideFooterLoading() {
        progressBar.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        refreshText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong);

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("HUODONG", 0);
        context = this;
        uid = new User(context).getUid();
        activities = new ArrayList<HuoDong>();
        // Created before reload so the swap to an empty adapter runs and the scroll listener has
        // an adapter to count.
        adapter = new HuoDongAdapter(context, activities, tabIndex);

        initTabs();
        initViews();
        // Starts with page 1 and an empty category id.
        reload("");
    }
}
