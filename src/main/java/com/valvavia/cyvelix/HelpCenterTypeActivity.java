/*
 * Shows the list of forums in one help category, or all forums when no category id is passed, and
 * lets the user search posts from the same screen. It reuses the help-center layout. onCreate
 * wires the views and sets the title from the "title" extra, then initList chooses which forum
 * list to request from the "id" extra. Responses go through loadList into the shared items list
 * behind the adapter. Tapping a forum opens its child list, while tapping a search result opens
 * post details. Pending requests are cancelled by tag when the activity is destroyed.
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
 * 帮助中心的版块列表。
 */
public class HelpCenterTypeActivity extends Activity implements View.OnClickListener{
	/**
	 * Always this instance; it serves as the context and as the Volley request tag matched in
	 * onDestroy.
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
	 * The same list object backs the adapter. loadList clears and refills it, then calls
	 * notifyDataSetChanged.
	 */
	private List<KeyValuePair> items = new ArrayList<KeyValuePair>();
	private HelpListAdapter adapter;
	/**
	 * Becomes true after the first search and stays true, so from then on every item tap opens
	 * post details.
	 */
	private boolean isSearching=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        activity=this;
        ResourceUtils.init(activity);
        // The layout is resolved by name; if the id is 0 or less, only an error message is shown
        // and nothing else is initialised.
        int layout =  ResourceUtils.getLayoutId("activity_help_center");
        if (layout>0) {
        	setContentView(layout);
            // Created before initViews and initList, because initList immediately calls loadList,
            // which needs the queue.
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
    	// Each view is looked up only after the previous lookup succeeded. The first missing id is
    	// reported, and none of the views after it are assigned.
    	int search_content_edittextId =  ResourceUtils.getViewId("search_content_edittext");
    	if (search_content_edittextId==0) {
    		CommonUtils.reportMissingView(activity, "activity_help_center", "search_content_edittext", "EditText");
		}else {
			searchEdit = (EditText) findViewById(search_content_edittextId);
			searchEdit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only Enter triggers a search, and the method returns false so the event
					// still reaches the EditText.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// The first test is true only for a null string, and the second catches
						// blank input. For example, "  " trims to "", so the box is cleared and a
						// prompt is shown instead of searching.
						if(TextUtils.equals(searchEdit.getText().toString(), null)||TextUtils.equals(searchEdit.getText().toString().trim(),"")){
							searchEdit.setText("");
							CommonUtils.showMessage(activity,"请输入搜索内容...");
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
						// Any change in scroll state hides the soft keyboard.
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
											// TextUtils.equals(x, null) is true only when x is
											// null, so the title extra is used whenever it was
											// supplied, even if it is empty.
											if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
												titleView.setText(getIntent().getStringExtra("title"));
											}else {
												titleView.setText("文档分类");
											}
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
    	// Puts the reminder row back and hides the input box, undoing the reminder tap handled in
    	// onClick.
    	reminderLayout.setVisibility(View.VISIBLE);
    	searchLayout.setVisibility(View.GONE);
    	String searchStr = searchEdit.getText().toString().trim();
    	// The keyword is trimmed and URL-encoded, then appid and token are appended with explicit
    	// "&" separators. Results are read from "posts".
    	loadList(UrlBuilder.getSearchPostsUrl(URLEncoder.encode(searchStr),activity)
    			+"&"
    			+"appid"
    			+"="
    			+SdkPreferences.getAppConfig(activity).getAppId()
    			+"&"
    			+"jwttoken"
    			+"="
    			+SdkPreferences.getUserConfig(activity).getJwtToken(), "posts");
    	// The box is emptied after the keyword has been used to build the URL.
    	searchEdit.setText("");
    	isSearching = true;
	}

    /**
     * 初始化列表
     */
    private void initList() {
    	// Runs after initViews because it relies on listView being assigned.
    	adapter = new HelpListAdapter(items,activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
		
		// An "id" extra selects the by-category URL, with "&" before appid. Without it, the
		// all-forums URL is used and appid is joined directly. With appid A and token T, the
		// second case ends in "appid=A&jwttoken=T". Both read the "forums" array.
		if (!TextUtils.equals(getIntent().getStringExtra("id"), null)) {
			loadList(UrlBuilder.getForumsByCategoryUrl(getIntent().getStringExtra("id"),activity)
			+"&"
			+"appid"
			+"="
			+SdkPreferences.getAppConfig(activity).getAppId()
			+"&"
			+"jwttoken"
			+"="
			+SdkPreferences.getUserConfig(activity).getJwtToken(),"forums");
		}else {
			loadList(UrlBuilder.getForumsUrl(activity)
			+"appid"
			+"="
			+SdkPreferences.getAppConfig(activity).getAppId()
			+"&"
			+"jwttoken"
			+"="
			+SdkPreferences.getUserConfig(activity).getJwtToken(),"forums");
		}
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
        	// The tapped position is looked up through the adapter, so it indexes the current
        	// items.
        	KeyValuePair item = adapter.getHelpItem(position);
			intent.putExtra("id", item.getKey());
			intent.putExtra("title", item.getValue());
			if (!isSearching) {
				// The chosen forum's id and title become the extras for the child list screen.
				intent.setClass(activity, HelpCenterTypeChildActivity.class);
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
		// Shows the loading dialog, sends a GET (Volley method 0) and, on success, rebuilds items
		// from the array whose key is arrayKeyStr, using each element's "id" and "title".
		showLoading("正在加载...");
		// 0 为 GET 请求
		JsonObjectRequest req=new JsonObjectRequest(0, url, "",
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jObject) {
						hideLoading();
						try {
							if (jObject!=null) {
								// An "error" key marks a failed request; its "message" is shown in
								// a dialog and the list is left as it was.
								if (!jObject.has("error")) {
									JSONArray arrayList=jObject.getJSONArray(arrayKeyStr);
									JSONObject areaObj;
									// The list is cleared only after the array was read, so a
									// response without the expected key leaves the old entries in
									// place.
									items.clear();
									for (int i = 0; i < arrayList.length(); i++) {
										areaObj=arrayList.getJSONObject(i);
										KeyValuePair item = new KeyValuePair();
										item.setKey(JsonHelper.getString(areaObj, "id"));
										item.setValue(JsonHelper.getString(areaObj, "title"));
										items.add(item);
									}
									adapter.notifyDataSetChanged();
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
						// A network failure just closes the loading dialog, and the current list
						// stays.
						hideLoading();
					}
				});
		// Tagged with the activity so that cancelAll(this) in onDestroy matches these requests.
		req.setTag(activity);
		requestQueue.add(req);
	}
    
	/**
	 * 显示加载对话框
	 */
	public void showLoading(String msg) {
		// The dialog is made on first use. A call while it is already showing changes nothing,
		// including the message.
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
		// This is a no-op when no dialog exists or it is hidden, which lets it be called from
		// either callback and from onDestroy.
		if (loadingDialog!=null) {
	        if(loadingDialog.isShowing()) {
	        	loadingDialog.dismiss();
	        }
	    }
	}
    
    @Override
    public void onClick(View v) {
    	// The clicked view is compared by reference to the stored fields, so only views that were
    	// found and given this listener can match.
    	if (v==returnImage) {
			finish();
		}else if(v==connectUsView){
			startActivity(new Intent(activity, LookFeedBackActivity.class));
		}else if (v==reminderLayout) {
			// Switches from the reminder row to the input box, focuses it and shows the keyboard.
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
			// Cancelled Volley requests deliver no response, so callbacks cannot reach views after
			// destruction.
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
        hideLoading();
    }
    
}
