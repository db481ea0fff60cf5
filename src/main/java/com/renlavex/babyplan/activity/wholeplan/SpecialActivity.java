/*
 * Shows a two-pane category browser: a left list of parent categories and a right pull-to-refresh
 * grid of items for the selected category, plus a search box that opens TaeSearchActivity.
 * Category and item lists are fetched on background threads and handed back through handler, as
 * message 0 with the category list or message 3 with a Bundle holding items and a load style.
 * processData pairs items into rows of two, which are appended to mChildItemData for the grid
 * adapter. onCreate must run initView, then initParentCategories, then initItemListView, because
 * each step uses fields set by the one before.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.tea.adapter.CategoryAdapter;
import com.renlavex.tea.adapter.ItemGridAdapter;
import com.renlavex.tea.b.ContentApi;
import com.renlavex.tea.e.Category;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.g.NetworkUtil;
import com.taobao.tae.buyingdemo.view.IndexDefaultFragemtView;
import com.taobao.tae.buyingdemo.view.ParentCategoryListView;
import com.taobao.tae.buyingdemo.widget.pinterest.MultiColumnPullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 特卖活动actvity
 *
 */
public class SpecialActivity extends FragmentActivity implements
        MultiColumnPullToRefreshListView.IPinterestListViewListener {
    public String TAG = SpecialActivity.class.getName();
    private Context mContext;
    public IndexDefaultFragemtView rightOtherFragemtView = null;
    public ItemGridAdapter itemListAdapter = null;
    /**
     * Rows of at most two items each, as built by processData; cleared by initChild, appended to
     * by renderChildItemsView and passed to every ItemGridAdapter this activity creates.
     */
    private List<List<DisplayItem>> mChildItemData;
    private ParentCategoryListView parentCategoryListView;
    private CategoryAdapter parentCategoryAdapter;
    private List<DisplayItem> parentCategoryObjectList;
    private EditText etSearch;
    private ImageView ivBack;
    /**
     * Index of the highlighted parent category; starts at the pos extra and is updated by
     * selectParentCategoryItem.
     */
    private int currentSelectedParentCategoryIndex;
    /**
     * Page number of the last item request; 1 after a refresh, raised by onLoadMore and lowered
     * again when a load-more is abandoned for lack of network.
     */
    private int subPage = 1;
    /**
     * Category id sent with every item request; set from the chosen Category before initChild
     * runs.
     */
    private int categoryId = 0;
    private boolean isFirstItem = true;
    /**
     * Parent-category index passed in the launching intent; used as the initial selection when the
     * category list arrives.
     */
    private int pos = 0;
    /**
     * Name of the selected category, handed to each new ItemGridAdapter.
     */
    private String type = "";

    /**
     * Moves the highlight only when position differs from the current one, so tapping the
     * already-selected row leaves its styling alone; the static CategoryAdapter.selectedPosition
     * is updated between clearing the old row and styling the new one.
     */
    private void changeSelectCategoryView(int position) {
        if (currentSelectedParentCategoryIndex != position) {
            unSelectedParentCategoryItem(currentSelectedParentCategoryIndex);
            CategoryAdapter.selectedPosition = position;
            selectParentCategoryItem(position);
        }
    }

    private void editStatus() {
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both the keyboard search action and a hardware Enter key run the search; returning true
        // marks the event as consumed.
        etSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    String keyword = etSearch.getText().toString();

                    // A non-empty keyword is forwarded as typed; an empty box still opens the
                    // search screen, with an empty keyword.
                    if (keyword != null && !keyword.equals("")
                            && keyword.length() > 0) {
                        gotoSearch(keyword);
                    } else {
                        gotoSearch("");
                    }
                    isSearch = true;
                }

                return isSearch;
            }
        });
    }

    /**
     * Opens TaeSearchActivity, which reads the keyword extra in its initView.
     */
    private void gotoSearch(String keyword) {
        Intent intent = new Intent(mContext, TaeSearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);

    }

    private void initView() {
        parentCategoryObjectList = new ArrayList<DisplayItem>();
        mChildItemData = new ArrayList<List<DisplayItem>>();
        // getExtras() must be non-null, so the launching intent has to carry extras; a missing pos
        // key yields 0.
        pos = getIntent().getExtras().getInt("pos");
        currentSelectedParentCategoryIndex = pos;
    }

    /**
     * A tap highlights the row, makes the item grid visible, switches categoryId to the tapped
     * Category and reloads from page 1.
     */
    private void parentCategoryOnClick() {
        parentCategoryListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int position, long arg3) {
                        Category category = (Category) parentCategoryObjectList
                                .get(position).getData();

                        changeSelectCategoryView(position);
                        if (parentCategoryObjectList.get(position) != null) {
                            // 0 is View.VISIBLE.
                            statusListView(0);
                            categoryId = category.getId();
                            initChild();
                        } else {
                            toast("系统异常");
                        }

                    }

                });
    }

    /**
     * Pairs a flat list into rows of two for the grid. len is the item count halved and rounded
     * up, so 5 items give len 3 and rows [0,1], [2,3], [4], while 4 items give rows [0,1], [2,3].
     * A null or empty list gives len 0 and an empty result.
     */
    private List<List<DisplayItem>> processData(List<DisplayItem> items) {

        List<List<DisplayItem>> datas = new ArrayList<List<DisplayItem>>();

        int len = 0;
        if (items != null) {
            if (items.size() % 2 == 0) {
                len = items.size() / 2;
            } else {
                len = items.size() / 2 + 1;
            }
        }

        for (int k = 0; k < len; k++) {
            List<DisplayItem> temp = new ArrayList<DisplayItem>();
            temp.add(items.get(k * 2));

            // Adds the second item only if index k*2+1 exists, which fails just for the last row
            // of an odd-sized list.
            if (k * 2 + 1 <= items.size() - 1) {
                temp.add(items.get(k * 2 + 1));
            }

            datas.add(temp);
        }

        return datas;
    }

    /**
     * type follows the style codes of getChildItems. A refresh (1) stops the refresh indicator and
     * installs a fresh adapter over mChildItemData; a load-more (2) stops the load-more indicator
     * and only notifies the existing adapter. New rows are always appended here; clearing is left
     * to initChild.
     */
    private void renderChildItemsView(List<List<DisplayItem>> list, int type) {

        if (type == 1) {
            rightOtherFragemtView.stopRefresh();
        }

        if (type == 2) {
            rightOtherFragemtView.stopLoadMore();
        }

        if (list != null && list.size() > 0) {
            mChildItemData.addAll(list);
            if (type == 1) {
                rightOtherFragemtView.getBannerView().setVisibility(View.GONE);
                itemListAdapter = new ItemGridAdapter(this, mContext,
                        mChildItemData, "others", this.type);
                rightOtherFragemtView.setAdapter(itemListAdapter);
            } else {
                itemListAdapter.notifyDataSetChanged();
            }
        } else {
            // A null or empty refresh still hides the banner and installs an adapter over the list
            // that initChild emptied.
            if (type == 1) {
                rightOtherFragemtView.getBannerView().setVisibility(View.GONE);
                itemListAdapter = new ItemGridAdapter(this, mContext,
                        mChildItemData, "others", this.type);
                rightOtherFragemtView.setAdapter(itemListAdapter);
            }

        }

    }

    /**
     * Highlights a row with the accent text colour, the left indicator and a white background,
     * records its Category name in type and stores position as the current selection;
     * unSelectedParentCategoryItem reverses the styling.
     */
    private void selectParentCategoryItem(int position) {
        parentCategoryListView.setItemChecked(position, true);
        this.type = ((Category) parentCategoryObjectList.get(position)
                .getData()).getName();
        View view = parentCategoryListView.getViewByPosition(position);
        View left = view.findViewById(R.id.left_indicator_line);
        View rigth = view.findViewById(R.id.right_indicator_line);
        TextView name = (TextView) view.findViewById(R.id.category_name_txt);
        name.setTextColor(Color.parseColor("#ff5000"));
        left.setVisibility(View.VISIBLE);
        rigth.setVisibility(View.GONE);
        RelativeLayout ly = (RelativeLayout) view
                .findViewById(R.id.category_parent_btn_ly);
        ly.setBackgroundColor(Color.WHITE);
        currentSelectedParentCategoryIndex = position;

    }

    /**
     * status is passed straight to setVisibility, so it takes View constants such as View.VISIBLE
     * (0).
     */
    private void statusListView(int status) {
        rightOtherFragemtView.setVisibility(status);

    }

    private void unSelectedParentCategoryItem(int position) {
        parentCategoryListView.setItemChecked(position, false);
        View view = parentCategoryListView.getViewByPosition(position);
        View left = view.findViewById(R.id.left_indicator_line);
        View rigth = view.findViewById(R.id.right_indicator_line);
        TextView name = (TextView) view.findViewById(R.id.category_name_txt);
        left.setVisibility(View.GONE);
        rigth.setVisibility(View.VISIBLE);
        name.setTextColor(Color.BLACK);
        RelativeLayout ly = (RelativeLayout) view
                .findViewById(R.id.category_parent_btn_ly);
        ly.setBackgroundColor(Color.parseColor("#f1f1f1"));
    }

    /**
     * page is the page to load and style is 1 for a refresh or 2 for a load-more. Without network
     * it shows a toast and stops the matching indicator; for a load-more it also lowers subPage to
     * undo the increment from onLoadMore, so the next attempt asks for the same page. Otherwise
     * the request runs on a new thread and the result is posted as message 3, so views are touched
     * only inside handler.
     */
    protected void getChildItems(final int page, final int style) {

        if (NetworkUtil.isNetworkUnavailable(mContext)) {
            toast("亲，你的网络不给力哟");
            if (style == 1) {
                rightOtherFragemtView.stopRefresh();
            }
            if (style == 2) {
                subPage--;
                rightOtherFragemtView.stopLoadMore();
            }
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ContentApi api = new ContentApi();
                    // categoryId is read when the thread runs, not when it was started.
                    List<DisplayItem> items = api.loadItems(mContext, page,
                            categoryId);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", style);
                    // The Bundle carries the style code so handler can route the result to a
                    // refresh or a load-more.
                    bundle.putSerializable("object", (Serializable) items);
                    handler.sendMessage(handler.obtainMessage(3, bundle));
                }
            }).start();

        }

    }

    /**
     * Fetches the parent category list off the main thread and posts it as message 0; without
     * network only a toast is shown and the list stays empty.
     */
    protected void getParentCategories() {

        if (NetworkUtil.isNetworkUnavailable(mContext)) {
            toast("亲，你的网络不给力哟");
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ContentApi api = new ContentApi();
                    List<DisplayItem> categories = api
                            .loadParentCategories(mContext);
                    handler.sendMessage(handler.obtainMessage(0, categories));
                }
            }).start();
        }

    }

    /**
     * Resets to page 1: clears the rows and notifies any existing adapter so the grid empties at
     * once, then requests page 1 as a refresh (style 1).
     */
    public void initChild() {
        isFirstItem = false;
        mChildItemData.clear();
        if (itemListAdapter != null) {
            itemListAdapter.notifyDataSetChanged();
        }
        subPage = 1;
        getChildItems(subPage,1);
    }

    /**
     * itemListAdapter is still null when onCreate calls this, since adapters are only created when
     * a refresh result reaches renderChildItemsView through handler.
     */
    public void initItemListView() {
        rightOtherFragemtView.setPullLoadEnable(true);
        rightOtherFragemtView.setXListViewListener(this);
        rightOtherFragemtView.setVerticalScrollBarEnabled(false);
        rightOtherFragemtView.setSelector(new ColorDrawable(0));
        rightOtherFragemtView.setAdapter(itemListAdapter);

    }

    /**
     * Binds the views before anything uses them, starts the asynchronous category fetch, and wires
     * the category clicks, search box and back button.
     */
    public void initParentCategories() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        parentCategoryListView = (ParentCategoryListView) findViewById(R.id.category_tree_list);
        rightOtherFragemtView = (IndexDefaultFragemtView) findViewById(R.id.child_items);
        parentCategoryAdapter = new CategoryAdapter(mContext, false);
        parentCategoryListView.setAdapter(parentCategoryAdapter);
        statusListView(0);
        getParentCategories();
        parentCategoryOnClick();
        editStatus();
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SpecialActivity.this.finish();

            }
        });

    }

    /**
     * Created along with the activity, so it processes messages on the thread that created it;
     * worker threads post here so that every view update happens on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    List<DisplayItem> categories = (List<DisplayItem>) msg.obj;
                    // Presets the selected index from the intent before rendering, so
                    // renderParentCategoriesView and the adapter start from it.
                    CategoryAdapter.selectedPosition = pos;

                    renderParentCategoriesView(categories);
                    break;
                case 3:
                    Bundle bundle3 = (Bundle) msg.obj;
                    List<DisplayItem> items3 = (List<DisplayItem>) bundle3
                            .get("object");
                    // Items are paired into rows of two before being appended to the grid data.
                    List<List<DisplayItem>> listItemDatas3 = processData(items3);
                    int type = bundle3.getInt("type");
                    renderChildItemsView(listItemDatas3, type);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_category_layout);

        // mContext is set before the init calls, which pass it to the adapter, the network check
        // and the API calls.
        mContext = this;
        initView();
        initParentCategories();
        initItemListView();
    }

    @Override
    public void onLoadMore() {
        // subPage is raised before the request; getChildItems lowers it again if there is no
        // network.
        subPage++;
        getChildItems(subPage,2);
    }

    @Override
    public void onRefresh() {
        initChild();
    }

    /**
     * Stores the list and, when it is long enough to contain the preselected index, takes the name
     * and id of the Category at pos and starts a page-1 load before filling the category adapter.
     * With a null or too short list no items are loaded and only the adapter is updated.
     */
    public void renderParentCategoriesView(List<DisplayItem> data) {
        parentCategoryObjectList = data;

        if (data != null && data.size() > CategoryAdapter.selectedPosition) {
            DisplayItem object = data
                    .get(CategoryAdapter.selectedPosition);
            Category category = (Category) data.get(pos)
                    .getData();
            type = category.getName();
            categoryId = category.getId();
            initChild();
        }

        parentCategoryAdapter.addItems(data);
        parentCategoryAdapter.notifyDataSetChanged();

    }

    /**
     * Returns the width of the default display in pixels.
     */
    public int screenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        return width;
    }

    /**
     * Shows data in a toast built from the custom toast layout instead of the default toast view.
     */
    protected void toast(String data) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                null);

        Toast toast = new Toast(getApplicationContext());
        toast.setView(layout);

        TextView textView = (TextView) layout.findViewById(R.id.toast_notice);
        textView.setText(data);

        toast.show();
    }
}
