/*
 * Shows the user's collected items as a paged list. onCreate opens a progress dialog and asks for
 * page 1 on a worker thread. The handler receives page 1 as message 1, which builds a new adapter,
 * and later pages as message 2, which appends. Scrolling to the footer while idle advances page
 * and fetches the next page, and loading keeps two fetches from overlapping. The right button
 * toggles edit mode: entering it reloads page 1 so the adapter is rebuilt with the new editMode,
 * and leaving it deletes each selected item on its own thread, counting message 3 until all finish
 * and then reloading.
 */
package com.renlavex.babyplan.activity.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.NewsDetailActivity;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.adapter.CollectionAdapter2;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.babyplan.add.base.MyCollection;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCollectActivity extends Topic2Activity implements View.OnClickListener{

    private ListView listView;
    private View footerView;
    private TextView footerLoadingText, refreshText;
    private ProgressBar loadingProgress;
    private CollectionAdapter2 adapter;
    private Context context;
    private RelativeLayout loadingContainer;
    /**
     * Rows shown by the adapter. Message 1 appends rather than replaces, so every path that
     * reloads page 1 clears this list first.
     */
    private List<MyCollection> collections;
    /**
     * One-based page number sent to the server. It is advanced before a later page is fetched and
     * stepped back when that page comes back null.
     */
    private int page = 1;
    private BabyPlanUtils dataHelper;
    private ProgressDialog progressDialog;
    private DeviceUtil networkChecker;
    /**
     * Passed to each new CollectionAdapter2 and toggled by the right button.
     */
    private boolean editMode = false;
    /**
     * Set by the scroll listener and cleared by messages 1 and 2 or a null result, so an idle
     * scroll at the footer does not start a second fetch while one is running.
     */
    private boolean loading = false;
    /**
     * selectedCount is how many deletions were started and deletedCount how many have reported
     * back through message 3; the reload runs when they match.
     */
    private int selectedCount;
    private int deletedCount;

    private void initView(){
        setTopView();
        listView = (ListView) findViewById(R.id.list_view);
        tvTitle.setText("我的收藏");

        footerView = View.inflate(this, R.layout.footer_loading, null);
        loadingContainer = (RelativeLayout) footerView.findViewById(R.id.rl_loading_container);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerLoadingText = (TextView) footerView.findViewById(R.id.tv_loading);
        refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
        // The footer is added before any adapter is set; the EmptyAdapter holds the place until
        // message 1 installs the real adapter.
        listView.addFooterView(footerView);
        listView.setAdapter(new EmptyAdapter());

        setItemClickListener();

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("编辑");

        loadingContainer.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    /**
     * Removes one collected item through getThreadUnFav on a worker thread, then sends message 3
     * without looking at the result, so the handler's count of finished deletions still advances.
     */
    private void deleteFavorite(final String id){
        new Thread( new Runnable() {

            @Override
            public void run() {
                com.renlavex.newapi.base.Thread.getThreadUnFav(context, id);
                handler.sendMessage(handler.obtainMessage(3));
            }
        }).start();
    }

    private void setItemClickListener(){
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The footer row has no entry in collections, so a tap on it is ignored.
                if(arg1 == footerView){
                    return;
                }
                // In edit mode a tap opens nothing here.
                if(!editMode){
                    String fid = collections.get(position).getFid();
                    if(fid != null && !fid.equals("")){
                        // fid must be numeric, because Integer.valueOf throws on anything else;
                        // the number picks which screen opens.
                        int fid2 = Integer.valueOf(fid);
                        switch (fid2) {
                            case 44:
                            case 45:
                                // For fid 44 or 45 the type field chooses the screen. Type "1"
                                // opens SearchDetailActivity with the literal string "null" as
                                // url, "2" opens NewsDetailActivity, and any other type opens
                                // nothing.
                                String type = collections.get(position).getType();
                                if(type != null && !type.equals("")){
                                    if(type.equals("1")){
                                        Intent intent = new Intent(context, SearchDetailActivity.class);
                                        intent.putExtra("url", "null");
                                        intent.putExtra("tid", collections.get(position).getTid());
                                        intent.putExtra("type", "news");
                                        startActivity(intent);
                                    }else if(type.equals("2")){
                                        Intent intent = new Intent(context, NewsDetailActivity.class);
                                        intent.putExtra("tid", collections.get(position).getTid());
                                        intent.putExtra("type", "news");
                                        startActivity(intent);
                                    }
                                }
                                break;
                            case 47:
                            case 48:
                            case 51:
                                dataHelper.openGameSearch(context, collections.get(position).getTid(), "0", null);
                                break;
                            // Every other numeric fid opens the item by tid through openBbsSearch.
                            default:
                                dataHelper.openBbsSearch(context, collections.get(position).getTid(), 0);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes one collected article by posting its id as article_id to article/destroy_favorite,
     * then sends message 3 without looking at the response, the same way deleteFavorite does.
     */
    private void destroyFavorite(final String id){
        new Thread( new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("article_id", id));
                UrlBuilder urlBuilder = new UrlBuilder();
                urlBuilder.post(context, "article/destroy_favorite", nameValuePairs);
                handler.sendMessage(handler.obtainMessage(3));
            }
        }).start();
    }

    /**
     * Fetches the current page on a worker thread and sends message 1 when page is 1 and message 2
     * otherwise. page is read when the thread runs, so callers set it before calling.
     */
    private void loadData(){
        new Thread( new Runnable() {
            @Override
            public void run() {
                List<MyCollection> collections2 = new MyCollection().myCollectionData(context, page);
                // A null result closes the refresh dialog; for a later page the footer is reset
                // and the page number stepped back so the same page is requested again.
                if(collections2 == null || collections2.equals("")){
                    dismissRefreshProgress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            if(page > 1){
                                page --;
                                hideLoadingFooter();
                            }
                        }
                    });
                }else{
                    if(page == 1){
                        handler.sendMessage(handler.obtainMessage(1, collections2));
                    }else{
                        handler.sendMessage(handler.obtainMessage(2, collections2));
                    }
                }
            }
        }).start();
    }

    /**
     * Works from the positions the adapter reports as selected. With none selected, nothing is
     * deleted and page 1 is simply reloaded. Otherwise one deletion starts per position, and the
     * last message 3 triggers the reload. For example, positions [0, 4] make selectedCount 2, and
     * the second message 3 brings deletedCount to 2.
     */
    private void deleteSelected(){
        List<Integer> positions = new ArrayList<Integer>();
        if(adapter != null){
            positions = adapter.getPosition();
            if(positions == null || positions.size() <= 0){
                collections.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }else{
                selectedCount = positions.size();
                if(selectedCount != 0){
                    for(int j = 0; j < selectedCount; j ++){
                        int position = positions.get(j);
                        String id = collections.get(position).getTid();
                        // An item without a tid sends message 3 at once, so it still counts toward
                        // selectedCount and the reload is not left waiting.
                        if(StringUtil.isEmpty(id)){
                            handler.sendMessage(handler.obtainMessage(3));
                        }else{
                            // ids above 1000000 are forum threads, the others articles
                            if(Integer.valueOf(id) > 1000000){
                                deleteFavorite(id);
                            }else{
                                destroyFavorite(id);
                            }
                        }
                    }
                }else{
                    collections.clear();
                    loadData();
                }
            }
        }
    }

    /**
     * Applies worker results on the activity's thread: 1 installs page 1 in a new adapter, 2
     * appends a later page, and 3 counts one finished deletion.
     */
    Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dismissRefreshProgress();
                    loading = false;
                    // Appends to collections, which callers have already cleared before asking for
                    // page 1.
                    collections.addAll((List<MyCollection>) msg.obj);
                    if(collections == null || collections.equals("")){

                    }else{
                        hideLoadingFooter();
                        // A fresh adapter carries the current editMode, which is how entering or
                        // leaving edit mode reaches the rows.
                        adapter = new CollectionAdapter2(context, collections, editMode);
                        listView.setAdapter(adapter);
                    }
                    break;
                case 2:
                    dismissRefreshProgress();
                    hideLoadingFooter();
                    loading = false;
                    collections.addAll((List<MyCollection>) msg.obj);
                    listView.requestLayout();
                    // adapter already exists here, because the scroll listener only requests a
                    // later page once adapter is non-null.
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // one deletion finished; reload once all selected items are done
                    deletedCount ++;
                    // deletedCount was reset to 0 in onClick before the deletions started. With
                    // three selected, the third message reloads page 1, which onClick already set.
                    if(deletedCount == selectedCount){
                        collections.clear();
                        adapter.notifyDataSetChanged();
                        loadData();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Switches the footer from its spinner and loading text to the tap-to-refresh text.
     */
    private void hideLoadingFooter(){
        loadingProgress.setVisibility(View.INVISIBLE);
        footerLoadingText.setVisibility(View.INVISIBLE);
        refreshText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner and text, then fetches the page the caller has already advanced.
     */
    private void showLoadingFooter(){
        loadingProgress.setVisibility(View.VISIBLE);
        footerLoadingText.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.INVISIBLE);
        loadData();
    }

    /**
     * lastVisible is the list position of the last visible row, with the footer included. The
     * adapter's count excludes the footer, so with 20 rows the footer sits at position 20, and
     * lastVisible == count means the footer is on screen. When scrolling stops there and no fetch
     * is running, the next page is requested.
     */
    private void setScrollListener(){
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            private int lastVisible;

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                if(adapter != null){
                    int count = adapter.getCount();
                    if((lastVisible == count) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading){
                        loading = true;
                        page ++;
                        showLoadingFooter();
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

    /**
     * Opens the refresh dialog only when a network is connected and the activity is not finishing.
     * showProgress returns the dialog, which is kept so dismissRefreshProgress can close it.
     */
    private void showRefreshProgress(){
        if(!networkChecker.isNetworkConnected(context)){

        }else{
            if(context != null && !((Activity) context).isFinishing()){
                progressDialog = new BaseCommon().showProgress(progressDialog, context, "正在刷新");
            }
        }
    }

    private void dismissRefreshProgress(){
        progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
    }

    /**
     * Entering edit mode clears the rows and reloads page 1, so message 1 rebuilds the adapter
     * with editMode true. Leaving it resets page and deletedCount before deleteSelected starts the
     * deletions.
     */
    @Override
    public void onClick(View v) {
        if(v == btnRight){
            editMode = !editMode;
            if(editMode){
                btnRight.setText("删除");
                showRefreshProgress();
                page = 1;
                collections.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }else{
                btnRight.setText("编辑");
                showRefreshProgress();
                page = 1;
                deletedCount = 0;
                deleteSelected();
            }
        }
    }

    /**
     * context, the helpers and the list are set before showRefreshProgress and loadData use them.
     * initView runs before loadData so the list and footer exist when a page arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        context = this;
        dataHelper = new BabyPlanUtils();
        networkChecker = new DeviceUtil();
        collections = new ArrayList<MyCollection>();
        showRefreshProgress();
        initView();
        loadData();
        setScrollListener();
    }
}
