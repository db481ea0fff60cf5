/*
 * Shows the people related to the user given by the uid extra, in two tabs. One tab loads the
 * "attentioned" relation and the other "attention", both with friend type "friend" and 20 rows per
 * page. After a network check, loadData fetches the current page on a worker thread and posts
 * message 1 (page 1, which replaces the list and rebuilds the adapter), 2 (a later page, appended)
 * or 4 (nothing returned). Scrolling to the footer or tapping it advances page, and switching tabs
 * clears the list and starts again from page 1. Leaving edit mode deletes each selected person on
 * its own thread, counting message 3 before reloading.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.AttentionAdapter;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Attention;
import com.renlavex.newapi.base.dao.AreasDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends Topic2Activity implements View.OnClickListener{

    private TextView fansTab, attentionTab;
    private ImageView fansIndicator, attentionIndicator;
    private ListView listView;
    private AttentionAdapter adapter;
    private Context context;
    private RelativeLayout loadingContainer;
    private String userId;
    /**
     * relationType selects the tab's data and also the argument order in deleteAttention; it
     * starts with the fans tab's value.
     */
    private String friendType = "friend", relationType = "attentioned";
    private int page = 1;
    /**
     * totalCount is how many deletions were started and loadedCount how many have reported back
     * through message 3.
     */
    private int totalCount = 0, loadedCount = 0;
    private View footerView;
    private TextView loadingText, refreshText;
    private ProgressBar loadingProgress;
    /**
     * Tracks which tab is showing, so a tap on the current tab does nothing.
     */
    private boolean fansTabSelected = true;
    private boolean editMode = false;
    /**
     * Set by loadData before its thread starts and cleared by messages 1, 2 and 4, so an idle
     * scroll at the footer does not request another page during a fetch.
     */
    private boolean loading = false;
    private DeviceUtil networkChecker;
    private AreasDaoImpl areasDao;
    private BabyPlanUtils dataHelper;
    private List<Attention> attentions;

    private void initView(){
        setTopView();

        fansTab = (TextView) findViewById(R.id.tv_fans);
        attentionTab = (TextView) findViewById(R.id.tv_attention);
        fansIndicator = (ImageView) findViewById(R.id.iv_fans);
        attentionIndicator = (ImageView) findViewById(R.id.iv_attention);
        listView = (ListView) findViewById(R.id.list_view);

        // The footer is added before any adapter is set; the EmptyAdapter holds the place until
        // message 1 installs an AttentionAdapter.
        footerView = View.inflate(context, R.layout.footer_loading, null);
        loadingContainer = (RelativeLayout) footerView.findViewById(R.id.rl_loading_container);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
        refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
        listView.addFooterView(footerView);
        listView.setAdapter(new EmptyAdapter());

        // Starts on the fans tab, which matches the initial relationType.
        setTabVisibility(View.VISIBLE, View.GONE);
        setItemClickListener();

        tvTitle.setText("好 友");

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("编辑");
        btnRight.setOnClickListener(this);

        fansTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        loadingContainer.setOnClickListener(this);
    }

    /**
     * Shows one tab's indicator and hides the other. Both labels get the same wordColor, so only
     * the indicators mark the selection.
     */
    private void setTabVisibility(int indicator1, int indicator2){
        fansIndicator.setVisibility(indicator1);
        attentionIndicator.setVisibility(indicator2);
        fansTab.setTextColor(getResources().getColor(R.color.wordColor));
        attentionTab.setTextColor(getResources().getColor(R.color.wordColor));
    }

    /**
     * Removes one relation on a worker thread and passes the boolean result as message 3's obj.
     * The handler counts the message whatever the result.
     */
    private void deleteAttention(final String uid){
        new Thread( new Runnable() {

            @Override
            public void run() {
                boolean b;
                // the follower/followed order depends on the tab being shown
                if(relationType.equals("attentioned")){
                    b = Attention.getDelAttention(context, uid, userId);
                }else{
                    b = Attention.getDelAttention(context, userId, uid);
                }
                handler.sendMessage(handler.obtainMessage(3, b));
            }
        }).start();
    }

    private void setItemClickListener(){
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if(!editMode){
                    // An empty getHome gives no area; otherwise it must be numeric, and getIsvip
                    // non-null: Integer.valueOf and equals throw otherwise. "0" means not VIP, and
                    // any other value means VIP.
                    Areas area = StringUtil.isEmpty(attentions.get(position).getHome()) ? null : areasDao.get(Integer.valueOf(attentions.get(position).getHome()));
                    String areaName = dataHelper.getAreaName(area);
                    String babies = dataHelper.buildBabySummary(attentions.get(position).getBabies(), 2);
                    boolean isVip = attentions.get(position).getIsvip() != null && !attentions.get(position).getIsvip().equals("0");
                    dataHelper.openUserInformation(context, attentions.get(position).getIcon(), babies, areaName, attentions.get(position).getUid(),
                            attentions.get(position).getUsername(), attentions.get(position).getMemberid(), attentions.get(position).getGroupid(),
                            isVip, false, area);
                }
            }
        });
    }

    /**
     * Callers clear attentions first. Turning edit mode off here means the adapter that message 1
     * builds for page 1 is not in edit mode.
     */
    private void switchRelation(String relation){
        editMode = false;
        page = 1;
        relationType = relation;
        loadData();
    }

    /**
     * When offline, only a toast appears: page and loading stay as they were, and no message
     * follows.
     */
    private void loadData(){
        if(!networkChecker.isNetworkConnected(context)){
            networkChecker.showToast(context, "网络异常，请检查网络");
        }else{
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.INVISIBLE);
            loading = true;
            new Thread( new Runnable() {

                @Override
                public void run() {
                    // page and relationType are read when the thread runs, after the caller has
                    // set them.
                    List<Attention> attentions2 = Attention.getAttention(context, userId, page, 20, friendType, relationType);
                    // A null or empty page sends 4, which resets the footer and steps a later page
                    // back, leaving the current rows in place.
                    if(attentions2 == null || attentions2.equals("") || attentions2.size() <= 0){
                        handler.sendMessage(handler.obtainMessage(4));
                    }else{
                        // Page 1 replaces the list on the main thread, so a reload after a
                        // deletion or a tab switch does not duplicate rows.
                        if(page == 1){
                            handler.sendMessage(handler.obtainMessage(1, attentions2));
                        }else{
                            handler.sendMessage(handler.obtainMessage(2, attentions2));
                        }
                    }
                }
            }).start();
        }
    }

    private void reload(){
        loadData();
    }

    /**
     * Needs an adapter, which exists whenever edit mode was entered through onClick. With nothing
     * selected, it resets the button and reloads page 1. Otherwise one deletion starts per
     * selected position; for example, two positions set totalCount to 2, and the second message 3
     * reloads.
     */
    private void deleteSelected(){
        List<Integer> positions = new ArrayList<Integer>();
        positions = adapter.getPosition();
        loadedCount = 0;
        totalCount = positions.size();
        if(totalCount != 0){
            for(int j = 0; j < totalCount; j ++){
                String uid = attentions.get(positions.get(j)).getUid();
                deleteAttention(uid);
            }
        }else{
            btnRight.setText("编辑");
            attentions.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            loadData();
        }
    }

    /**
     * Applies worker results on the activity's thread: 1 replaces the rows, 2 appends a page, 3
     * counts one finished deletion, and 4 handles an empty page.
     */
    Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loading = false;
                    attentions.clear();
                    attentions.addAll((List<Attention>) msg.obj);
                    if(attentions == null || attentions.equals("")){

                    }else{
                        hideLoadingFooter();
                        // A new adapter picks up the current editMode, which is false after a tab
                        // switch or after deletions.
                        adapter = new AttentionAdapter(context, attentions, editMode);
                        listView.setAdapter(adapter);
                    }
                    break;
                case 2:
                    loading = false;
                    attentions.addAll((List<Attention>) msg.obj);
                    hideLoadingFooter();
                    listView.requestLayout();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // one deletion finished; reload once all selected items are done
                    loadedCount ++;
                    // loadedCount was zeroed in deleteSelected before any deletion thread started.
                    if(loadedCount == totalCount){
                        btnRight.setText("编辑");
                        attentions.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        loadData();
                    }
                    break;
                case 4:
                    loading = false;
                    if(page > 1){
                        page --;
                    }
                    hideLoadingFooter();
                    break;
                default:
                    break;
            }
        }
    };

    private void hideLoadingFooter(){
        loadingProgress.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        refreshText.setVisibility(View.VISIBLE);
    }

    /**
     * lastVisible is the list position of the last visible row, with the footer included. The
     * adapter's count excludes the footer, so with 20 rows the footer is at position 20, and
     * lastVisible == count means it is on screen.
     */
    private void setScrollListener(){
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            private int lastVisible;

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                if(adapter != null){
                    int count = adapter.getCount();
                    // reload calls loadData, which sets loading before its thread starts, so a
                    // second idle event does not fetch again.
                    if((lastVisible == count) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading){
                        page ++;
                        reload();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisible = firstVisibleItem + visibleItemCount - 1;
            }
        };
        listView.setOnScrollListener(onScrollListener);
    }

    @Override
    public void onClick(View v) {
        // Edit mode needs rows. Entering it rebuilds the adapter over the same list with editMode
        // true, without a reload. Leaving it clears editMode first, so the reload after deletion
        // builds an adapter that is not in edit mode.
        if(v == btnRight){
            if(attentions != null && attentions.size() > 0){
                if(!editMode){
                    editMode = true;
                    btnRight.setText("删除");
                    adapter = new AttentionAdapter(context, attentions, editMode);
                    listView.setAdapter(adapter);
                }else{
                    editMode = false;
                    deleteSelected();
                }
            }else{
                networkChecker.showToast(context, "数据还没有加载完，请稍后再编辑");
            }
        }else if(v == fansTab){
            // A tap on the tab already shown does nothing. Otherwise the rows are cleared, the
            // footer is reset and the relation is switched, which loads page 1.
            if(!fansTabSelected){
                fansTabSelected = true;
                btnRight.setText("编辑");
                hideLoadingFooter();
                attentions.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                setTabVisibility(View.VISIBLE, View.GONE);
                switchRelation("attentioned");
            }
        }else if(v == attentionTab){
            if(fansTabSelected){
                fansTabSelected = false;
                btnRight.setText("编辑");
                hideLoadingFooter();
                attentions.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                setTabVisibility(View.GONE, View.VISIBLE);
                switchRelation("attention");
            }
        }else if(v == loadingContainer){
            // A footer tap asks for the next page when rows are shown and retries page 1 when
            // there are none. After an empty page 3, message 4 has stepped page back to 2, so the
            // tap requests 3 again.
            if(attentions != null && attentions.size() > 0){
                page ++;
            }else{
                page = 1;
            }
            reload();
        }
    }

    /**
     * getExtras() must be non-null and carry uid. The helpers and the list exist before initView
     * and loadData use them, and loadData needs the footer views that initView sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        context = this;
        userId = getIntent().getExtras().getString("uid");
        networkChecker = new DeviceUtil();
        areasDao = new AreasDaoImpl(context);
        dataHelper = new BabyPlanUtils();
        attentions = new ArrayList<Attention>();
        initView();
        loadData();
        setScrollListener();
    }
}
