/*
 * Shows the signed-in user's feedback list in a pull-to-refresh list, loaded page by page from the
 * server. onCreate inflates the layout, and initViews wires the list, its footer and the buttons
 * before the first loadFeedBacks call. The server's next_page value is kept in page and drives
 * both the next request and the footer state. Scrolling to the footer either asks for the next
 * page or shows a "no data" tip that footerHandler hides a second later. Tapping a row marks it
 * read in FeedBackCache and opens its details.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyvelix.adapter.FeedbackListAdapter;
import com.cyvelix.listener.OnScrollListener;
import com.cyvelix.listener.OnScrollStateListener;
import com.cyvelix.db.FeedBackCache;
import com.cyvelix.api.UrlBuilder;
import com.cyvelix.model.FeedBack;
import com.cyvelix.model.ReadRecord;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;
import com.cyvelix.view.LoadingDialog;
import com.cyvelix.view.RefreshListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户可以在该界面查阅自己的反馈，已经提交反馈的回复等；
 */
public class LookFeedBackActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private RefreshListView listView;
    private ImageView backImage;
    private TextView connectUsView;
    private FeedbackListAdapter adapter;
    private List<FeedBack> feedBacks;
    private LoadingDialog loadingDialog;
    /**
     * Same object as this; it is also the request tag that onDestroy passes to cancelAll.
     */
    private Activity context;
    /**
     * Adapter position of the last visible row minus one, so it equals feedBacks.size() exactly
     * when the footer row is on screen.
     */
    private int lastVisibleItem;
    private ProgressBar progressBar;
    private TextView footerTips;
    private LinearLayout footerView;
    /**
     * Layout resource looked up by name at runtime; the same name is used in the missing-view
     * toasts.
     */
    private String layoutName = "activity_look_feed_back";

    /**
     * 用于记录滑动到listView的底部页数
     */
    private int page = 1;
    /**
     * 是否正在加载下一页
     */
    private boolean loadingMore;
    /**
     * 用于延时隐藏底部视图
     */
    private Timer timer;

    /**
     * Created lazily by the first loadFeedBacks call and reused for later pages; stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Shared with the adapter; onItemClick writes read records into it, and onDestroy closes it.
     */
    private FeedBackCache feedBackCache;

    /**
     * Last measured footer height, used as negative top padding to slide the footer out of view.
     */
    private int footerHeight;
    /**
     * 隐藏加载更多的footerView；
     */
    public Handler footerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Message 0 is the only one sent (from the one-second timer task); it collapses the
            // footer after the "no data" tip.
            if (msg.what == 0) {
                progressBar.setVisibility(View.GONE);
                footerHeight = footerView.getMeasuredHeight();
                footerView.setPadding(0, -1 * footerHeight, 0, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = this;
        ResourceUtils.init(context);
        int layoutId = ResourceUtils.getLayoutId(layoutName);
        // A non-positive id means the layout was not found; then none of the views, the timer or
        // the cache are created and nothing loads.
        if (layoutId > 0) {
            setContentView(layoutId);
            timer = new Timer();
            feedBackCache = new FeedBackCache(context);
            initViews();
        } else {
            Toast.makeText(context, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        if (feedBackCache != null) {
            feedBackCache.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        int listViewId = ResourceUtils.getId("look_feed_back_listview");
        if (listViewId == 0) {
            CommonUtils.showMissingViewToast(context, layoutName, "look_feed_back_listview", "ListView");
        } else {
            listView = (RefreshListView) findViewById(listViewId);
            // The footer has to exist before any request, because both response callbacks read
            // footerView.
            listView.addFooterView(getFooterView());
            listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh always restarts at the first page and shows the footer again at
                    // full height.
                    page = 1;
                    footerView.setPadding(0, 0, 0, 0);
                    loadFeedBacks();
                }
            });
            listView.setOnScrollChange(new OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // With one header at position 0 and the footer last, 10 items give footer
                    // position 11; first 4 plus 8 visible gives 4 + 8 - 2 = 10, which equals the
                    // item count.
                    lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
                }
            });
            listView.setOnScrollState(new OnScrollStateListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The check runs only when scrolling stops with the footer visible, so a fling
                    // past the bottom triggers at most one check.
                    if (lastVisibleItem == feedBacks.size()
                            && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        //如果页数为-100则说明没有带多页了，则显示没有数据了
                        if (page == -100 || page == 1) {
                            progressBar.setVisibility(View.GONE);
                            footerTips.setText(getString(ResourceUtils
                                    .getStringId("no_datas")));
                            footerView.setVisibility(View.VISIBLE);
                            // TimerTask runs off the UI thread, so it only posts to footerHandler,
                            // which does the view changes.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 0;
                                    footerHandler.sendMessage(message);
                                }
                            }, 1000L);
                        } else if (!loadingMore) {
                            loadingMore = true;
                            progressBar.setVisibility(View.VISIBLE);
                            footerTips.setText(getString(ResourceUtils
                                    .getStringId("loading")));
                            footerView.setVisibility(View.VISIBLE);
                            loadFeedBacks();
                        }
                    }
                }
            });
            // The adapter keeps this same list, so the callbacks change feedBacks in place and
            // then call notifyDataSetChanged.
            feedBacks = new ArrayList<FeedBack>();
            adapter = new FeedbackListAdapter(feedBacks, context, feedBackCache);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            int returnImgId = ResourceUtils.getId("return_img");
            if (returnImgId == 0) {
                CommonUtils.showMissingViewToast(context, layoutName, "return_img", "ImageView");
            } else {
                backImage = (ImageView) findViewById(returnImgId);
                backImage.setOnClickListener(this);
                int connectUsId = ResourceUtils.getId("look_feed_back_connect_us");
                if (connectUsId == 0) {
                    CommonUtils.showMissingViewToast(context, layoutName, "look_feed_back_connect_us",
                            "TextView");
                } else {
                    connectUsView = (TextView) findViewById(connectUsId);
                    connectUsView.setOnClickListener(this);
                    // The first load starts only after all three views are found; any missing id
                    // stops setup at that step.
                    showLoading("正在加载...");
                    loadFeedBacks();
                }
            }
        }
    }

    /**
     * 获取当前的关联视图(底部视图)
     */
    private View getFooterView() {
        // 获取footerview的实例
        footerView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtils.getLayoutId("listview_footerview"), null);

        progressBar = (ProgressBar) footerView.findViewById(ResourceUtils.getId("footer_progressBar"));
        footerTips = (TextView) footerView.findViewById(ResourceUtils.getId("footer_tips"));
        // 设置footerview的初始化padding
        footerView.setPadding(0, 0, 0, 0);

        return footerView;
    }

    /**
     * 加載反馈列表
     */
    private void loadFeedBacks() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Method 0 is Volley's GET; the URL is the list endpoint followed by appid, the user's
        // jwttoken and the current page number.
        JsonObjectRequest stringRequest = new JsonObjectRequest(0,
                UrlBuilder.getRequestListUrl(context) + "appid" + "=" + SdkPreferences.getAppConfig(context).getAppId() + "&" + "jwttoken" + "=" + SdkPreferences.getUserConfig(context).getJwtToken() + "&page=" + page,
                "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success and error both end the pull-to-refresh, clear loadingMore,
                        // collapse the footer and close the loading dialog, so the UI never stays
                        // in a loading state.
                        listView.completeRefresh();
                        loadingMore = false;
                        footerHeight = footerView.getMeasuredHeight();
                        footerView.setPadding(0, -1 * footerHeight, 0, 0);
                        hideLoading();
                        try {
                            if (response != null) {
                                // Page 1 or -100 means this response replaces the list; any other
                                // page is added after what is already shown.
                                if (page == 1 || page == -100) {
                                    feedBacks.clear();
                                }
                                JSONArray objArray = ModelParser.getJSONArray(response, "requests");
                                if (objArray != null) {
                                    for (int i = 0; i < objArray.length(); i++) {
                                        FeedBack fb = ModelParser.parseRequester(objArray.getJSONObject(i));
                                        feedBacks.add(fb);
                                    }
                                }
                                // The stored page becomes the page for the next request, and the
                                // scroll handler also checks it to decide whether more pages
                                // exist.
                                page = ModelParser.getInteger(response, "next_page");
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.completeRefresh();
                        loadingMore = false;
                        footerHeight = footerView.getMeasuredHeight();
                        footerView.setPadding(0, -1 * footerHeight, 0, 0);
                        hideLoading();
                    }
                });
        // Tagged with the activity so onDestroy can cancel every request still pending.
        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }

    /**
     * 隐藏加载数据的提示框
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * 显示加载中的提示框
     */
    public void showLoading(final String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // If the dialog is already showing, its text is left unchanged.
        if (!loadingDialog.isDialogShowing()) {
            loadingDialog.showDialog();
            loadingDialog.setMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == connectUsView) {
            // An optional support class is looked up by name. If its addParams returns true, it
            // handles the contact action; otherwise the built-in FeedBackActivity opens.
            try {
                Class cls = Class.forName("com.kf5.support.KF5Support");
                Object object = cls.newInstance();
                Method method = cls.getDeclaredMethod("addParams");
                boolean flag = (Boolean) method.invoke(object);
                if (flag) {
                    method = cls.getDeclaredMethod("addParamsInFeedBackListActivity", Context.class);
                    method.invoke(object, context);
                } else {
                    startActivity(new Intent(context, FeedBackActivity.class));
                }
            } catch (ClassNotFoundException e) {
                startActivity(new Intent(context, FeedBackActivity.class));
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header and count + 1 is the footer; neither maps to a
        // feedback.
        if (position == 0 || position == adapter.getCount() + 1) {
            return;
        }
        Intent intent = new Intent();
        // Shift by one for the header: list position 3 reads feedback index 2.
        FeedBack feedBack = adapter.getFeedback(position - 1);
        intent.putExtra("id", feedBack.getId());
        intent.putExtra("title", feedBack.getTitle());
        intent.putExtra("status", feedBack.getStatus());
        intent.setClass(context, FeedBackDetailsActivity.class);
        //如果提示未读图标显示，则点击之后设置为已读并隐藏该图标
        View convertView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (convertView != null) {
            ImageView updateIcon = (ImageView) convertView.findViewById(ResourceUtils
                    .getId("look_feed_back_listitem_update"));
            // Only a row that still shows the unread icon gets a read record, so repeated taps add
            // no duplicates from this screen.
            if (updateIcon.getVisibility() == View.VISIBLE) {
                updateIcon.setVisibility(View.INVISIBLE);
                ReadRecord readRecord = new ReadRecord();
                readRecord.setRead(true);
                readRecord.setId(feedBack.getId());
                feedBackCache.markRead(readRecord);
            }
        }
        startActivity(intent);
    }
}
