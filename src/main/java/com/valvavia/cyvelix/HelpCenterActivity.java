/*
 * Shows the help center's top-level category list, fetched as JSON, and lets the user search posts
 * by keyword. onCreate finds the layout by name at runtime, creates a Volley queue and wires the
 * views. The last step of that wiring starts the category request. Both the category load and a
 * search go through loadList, which refills the shared items list that the adapter renders.
 * Tapping an item opens the category screen or, after a search, the post details screen, passing
 * the item's id and title as extras. Requests are tagged with the activity and cancelled in
 * onDestroy.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvelix.adapter.HelpListAdapter;
import com.cyvelix.api.UrlBuilder;
import com.cyvelix.model.KeyValuePair;
import com.cyvelix.model.json.JsonHelper;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;
import com.cyvelix.view.LoadingDialog;
import com.cyvelix.view.AlertDialogBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心，显示文档分类列表。
 */
public class HelpCenterActivity extends Activity implements View.OnClickListener{
	/**
	 * Always holds this instance; it is the context for every helper and also the request tag that
	 * onDestroy cancels by.
	 */
	private Activity activity;
	private LinearLayout reminderLayout;
	private RelativeLayout searchLayout;
	private EditText searchEdit;
	private ImageView deleteImage;
	private TextView connectUsView;
	private ImageView returnImage;
	private ListView listView;	
	private TextView titleView; 
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;
	/**
	 * The adapter is built over this list, and loadList clears and refills it in place before
	 * notifying the adapter.
	 */
	private List<KeyValuePair> items = new ArrayList<KeyValuePair>();
	private HelpListAdapter adapter;
	/**
	 * Set to true by search() and never reset here, so after the first search every item tap opens
	 * post details rather than a category.
	 */
	private boolean isSearching=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        activity=this;
        ResourceUtils.init(activity);
        // The id is looked up by resource name, and a result of 0 or less means it was not found;
        // in that case only a message is shown and no views, queue or adapter are set up.
        int layout =  ResourceUtils.getLayoutId("activity_help_center");
        if (layout>0) {
        	setContentView(layout);
            // The queue must exist before initViews, because initViews ends by calling loadList,
            // which adds a request to it.
            requestQueue = Volley.newRequestQueue(activity);
            initViews();
            initList();
            //弹出键盘时调整布局大小，避免控件被键盘遮挡。
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else {
			CommonUtils.showMessage(activity, "名为：activity_help_center的布局文件不存在!\n亲检查您的代码");
		}
    }
    
    /**
     * 初始化控件
     */
    private void initViews() {
    	// Each lookup runs only inside the success branch of the one before it. A missing id
    	// reports itself and leaves every later view unassigned, and the initial category load is
    	// skipped too.
    	int search_content_edittextId =  ResourceUtils.getViewId("search_content_edittext");
    	if (search_content_edittextId==0) {
    		CommonUtils.reportMissingView(activity, "activity_help_center", "search_content_edittext", "EditText");
		}else {
			searchEdit = (EditText) findViewById(search_content_edittextId);
			searchEdit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only Enter is handled. Returning false lets the key event continue to the
					// EditText's default handling.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// TextUtils.equals(x, null) is true only when x is null; the trimmed check
						// catches input such as "   ", which is just cleared without searching.
						if(TextUtils.equals(searchEdit.getText().toString(), null)||TextUtils.equals(searchEdit.getText().toString().trim(),"")){
							searchEdit.setText("");
						}else{
						    //收起软键盘后搜索。
						    CommonUtils.hideSoftInput(activity,searchEdit);
						    search();
						}
		
					}
					return false;
				}
			});
			
			int help_center_listviewId  =  ResourceUtils.getViewId("help_center_listview");
			if (help_center_listviewId ==0) {
	    		CommonUtils.reportMissingView(activity, "activity_help_center", "help_center_listview", "ListView");
			}else {
				listView = (ListView) findViewById(help_center_listviewId);
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView arg0, int arg1) {
						// Any scroll-state change, such as the start or end of a fling, hides the
						// keyboard.
						CommonUtils.hideSoftInput(activity,searchEdit);
					}
					
					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
						
					}
				});
				
				int help_center_connect_usId =  ResourceUtils.getViewId("help_center_connect_us");
				if (help_center_connect_usId==0) {
		    		CommonUtils.reportMissingView(activity, "activity_help_center", "help_center_connect_us", "TextView");
				}else {
					connectUsView = (TextView) findViewById(help_center_connect_usId);
					if (connectUsView!=null) {
						connectUsView.setOnClickListener(this);
					}
					
					int return_imgId =  ResourceUtils.getViewId("return_img");
					if (return_imgId ==0) {
			    		CommonUtils.reportMissingView(activity, "activity_help_center", "return_img", "ImageView");
					}else {
						returnImage = (ImageView) findViewById(return_imgId);
						returnImage.setOnClickListener(this);
						
						int serch_reminder_layoutId =  ResourceUtils.getViewId("serch_reminder_layout");
						if (serch_reminder_layoutId==0) {
				    		CommonUtils.reportMissingView(activity, "activity_help_center", "serch_reminder_layout", "LinearLayout");
						}else {
							reminderLayout = (LinearLayout) findViewById(serch_reminder_layoutId);
							reminderLayout.setOnClickListener(this);
							
							int search_layout_contentId =  ResourceUtils.getViewId("search_layout_content");
							if (search_layout_contentId ==0) {
					    		CommonUtils.reportMissingView(activity, "activity_help_center", "search_layout_content", "RelativeLayout");
							}else {
								searchLayout= (RelativeLayout) findViewById(search_layout_contentId);
								int img_delete_contentId =  ResourceUtils.getViewId("img_delete_content");
								if (img_delete_contentId==0) {
						    		CommonUtils.reportMissingView(activity, "activity_help_center", "img_delete_content", "ImageView");
								}else {
									deleteImage = (ImageView) findViewById(img_delete_contentId);
									deleteImage.setOnClickListener(this);
									
										int titleId =  ResourceUtils.getViewId("title");
										if (titleId==0) {
								    		CommonUtils.reportMissingView(activity, "activity_help_center", "title", "TextView");
										}else {
											titleView = (TextView) findViewById(titleId);
											// The title text comes from a string resource that is
											// also found by name.
											titleView.setText(getString(ResourceUtils.getStringId("area_list")));
											// The appid parameter is joined directly to the
											// categories URL with no separator added. With appid A
											// and token T, the tail is "appid=A&jwttoken=T".
											// Entries are read from the "categories" array.
											loadList(UrlBuilder.getCategoriesUrl(activity)
											+"appid"
											+"="
											+SdkPreferences.getAppConfig(activity).getAppId()
											+"&"
											+"jwttoken"
											+"="
											+SdkPreferences.getUserConfig(activity).getJwtToken(), "categories");
										}	
								}
							}
						}				
					}
				}				
			}
		}		
	}

    /**
     * 搜索关键字请求。
     */
    private void search() {
    	// Swaps back to the reminder row and hides the input box, the reverse of what tapping the
    	// reminder row does in onClick.
    	reminderLayout.setVisibility(View.VISIBLE);
    	searchLayout.setVisibility(View.GONE);
    	String searchStr = searchEdit.getText().toString().trim();
    	// The trimmed keyword is URL-encoded before it goes into the URL, and results are read
    	// from the "posts" array.
    	loadList(UrlBuilder.getSearchPostsUrl(URLEncoder.encode(searchStr),activity)
    			+"&"
    			+"appid"
    			+"="
    			+SdkPreferences.getAppConfig(activity).getAppId()
    			+"&"
    			+"jwttoken"
    			+"="
    			+SdkPreferences.getUserConfig(activity).getJwtToken(), "posts");
    	// Clearing is safe here only because the keyword was already copied into the URL above.
    	searchEdit.setText("");
    	isSearching = true;
	}

    /**
     * 初始化列表
     */
    private void initList() {
    	// Must run after initViews, since it uses listView.
    	adapter = new HelpListAdapter(items,activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}
    
    /**
     * 列表条目点击事件监听器。
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        public ItemClickListener() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Intent intent = new Intent();
        	// The position is resolved through the adapter, so it refers to the current contents
        	// of items.
        	KeyValuePair item = adapter.getHelpItem(position);
			intent.putExtra("id", item.getKey());
			intent.putExtra("title", item.getValue());
			if (!isSearching) {
				// A category goes to HelpCenterTypeActivity, which reads the same "id" and "title"
				// extras.
				intent.setClass(activity, HelpCenterTypeActivity.class);
			}else {
				intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
			}
			startActivity(intent);
        }
    }
    
    /**
     * 加载列表方法, 此逻辑适用于帮助中体所有的板块列表加载
     */
    private void loadList(String url, final String arrayKeyStr){
		// Shows the loading dialog, issues a GET (Volley method 0), and on success replaces items
		// with one id/title pair per element of the array named arrayKeyStr.
		showLoading("正在加载...");
		// 0 为 GET 请求
		JsonObjectRequest req=new JsonObjectRequest(0, url, "",
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jObject) {
						hideLoading();
						try {
							if (jObject!=null) {
								// A response with an "error" key is treated as a server-side
								// failure, and its "message" is shown in a dialog instead of
								// changing the list.
								if (!jObject.has("error")) {
									JSONArray arrayList=jObject.getJSONArray(arrayKeyStr);
									JSONObject areaObj;
									// The old entries are dropped only once a valid array was
									// found, so a failed parse leaves the previous list on screen.
									items.clear();

									if (arrayList!=null) {
										for (int i = 0; i < arrayList.length(); i++) {
											areaObj=arrayList.getJSONObject(i);
											KeyValuePair item = new KeyValuePair();
											item.setKey(JsonHelper.getString(areaObj, "id"));
											item.setValue(JsonHelper.getString(areaObj, "title"));
											items.add(item);
										}
										adapter.notifyDataSetChanged();
									}
									
								}else {
									//如果有错误情况
									String alreadyPost = jObject.getString("message");
									new AlertDialogBuilder(activity)
									.setTitle("温馨提示")
									.setMessage(alreadyPost+"")
									.setPositiveButton("确定", null).show();
								}
							}							
						} catch (JSONException e) {
							
						}
						
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network or HTTP failure only closes the loading dialog, so the list
						// keeps whatever it showed before.
						hideLoading();
					}
				});
		// The tag is the activity itself, matching the cancelAll(this) call in onDestroy.
		req.setTag(activity);
		requestQueue.add(req);
	}
    
	/**
	 * 显示加载对话框
	 */
	public void showLoading(String msg) {
		// The dialog is created lazily. The message is applied only when the dialog was hidden, so
		// a call made while it is open keeps the earlier text.
		if (loadingDialog==null) {
			loadingDialog = new LoadingDialog(activity);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setMessage(msg);
		}
	}
	
	/**
	 * 隐藏加载对话框
	 */
	public void hideLoading(){
		// Does nothing if the dialog was never created or is already hidden, so both response
		// paths and onDestroy can call it.
		if (loadingDialog!=null) {
	        if(loadingDialog.isShowing()) {
	        	loadingDialog.dismiss();
	        }
	    }
	}
    
    @Override
    public void onClick(View v) {
    	// Views are matched by identity against the stored fields, so a view whose lookup failed
    	// never matches.
    	if (v==returnImage) {
			finish();
		}else if(v==connectUsView){
			startActivity(new Intent(activity, LookFeedBackActivity.class));
		}else if (v==reminderLayout) {
			// Hides the reminder row, shows the input box, focuses it and opens the keyboard.
			reminderLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			searchEdit.requestFocus();
			CommonUtils.showSoftInput(activity, searchEdit);
		}else if(v==deleteImage){
			searchEdit.setText("");
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
			// Volley does not deliver responses for cancelled requests, so no callback runs
			// against the destroyed activity's views.
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
        hideLoading();
    }
    
}
