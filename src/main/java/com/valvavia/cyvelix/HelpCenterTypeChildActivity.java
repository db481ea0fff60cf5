/*
 * Lists help articles fetched as JSON over Volley, either for the category whose id arrives in the
 * intent or for all articles, and lets the user search them. onCreate inflates the layout by name,
 * builds the request queue, then initViews wires the views and initData attaches the adapter and
 * starts the first load. Every load goes through loadPosts, which shows the loading dialog and
 * refills helpItems, the list the adapter reads, before refreshing it. Tapping the search reminder
 * swaps in the search box, and pressing Enter there runs a search that swaps it back. Tapping a
 * row opens the details page with that article's id and title.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.cyvelix.adapter.HelpListAdapter;
import com.cyvelix.api.UrlBuilder;
import com.cyvelix.model.KeyValuePair;
import com.cyvelix.model.json.JsonHelper;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.LoadingDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the help center articles of one category (or all articles when no category id is passed)
 * and lets the user search them.
 */
public class HelpCenterTypeChildActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private EditText searchEditText;
	private ListView listView;
	private TextView connectUsView;
	private ImageView returnButton;
	private LinearLayout searchReminderLayout;
	private RelativeLayout searchLayout;
	private ImageView deleteButton;
	private Activity activity;
	private RequestQueue requestQueue;
	private HelpListAdapter adapter;
	/**
	 * Shared with the adapter as its backing list, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<KeyValuePair> helpItems = new ArrayList<>();
	private TextView titleView;
	private LoadingDialog loadingDialog;

	private void initViews() {
		int layoutId = ResourceUtils.getId("search_content_edittext");
		if (layoutId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center","search_content_edittext", "EditText");
			return;
		}
		// Each view id is looked up by resource name; a missing id shows a toast and ends setup
		// early, leaving later fields null.
		searchEditText = (EditText) findViewById(layoutId);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter triggers a search, so one press sends one
				// request rather than two.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// Blank or whitespace-only input clears the field and shows a hint instead of
					// sending a request.
					if(TextUtils.equals(searchEditText.getText().toString(),null) || TextUtils.equals(searchEditText.getText().toString().trim(),"")) {
						searchEditText.setText("");
						CommonUtils.showToast(activity,"请输入搜索内容...");
						return false;
					}
					CommonUtils.hideKeyboard(activity,searchEditText);
					search();
				}
				// Returning false leaves the key event to the EditText's own handling as well.
				return false;
			}
		});
		String listViewName = "help_center_listview";
		int listViewId = ResourceUtils.getId(listViewName);
		if(listViewId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center",listViewName,"ListView");
			return;
		}
		listView = (ListView)findViewById(listViewId);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state hides the soft keyboard so it does not cover the
				// list.
				CommonUtils.hideKeyboard(activity,searchEditText);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		int textViewId = ResourceUtils.getId("help_center_connect_us");
		if(textViewId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center","help_center_connect_us","TextView");
			return;
		} else {
			connectUsView = (TextView)findViewById(textViewId);
			if(connectUsView != null)
				connectUsView.setOnClickListener(this);
		}
		textViewId = ResourceUtils.getId("return_img");
		if(textViewId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center","return_img","ImageView");
			return;
		} else {
			returnButton = (ImageView) findViewById(textViewId);
			returnButton.setOnClickListener(this);
		}
		layoutId = ResourceUtils.getId("serch_reminder_layout");
		if (layoutId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center","serch_reminder_layout", "LinearLayout");
			return;
		}
		searchReminderLayout = (LinearLayout) findViewById(layoutId);
		searchReminderLayout.setOnClickListener(this);
		textViewId = ResourceUtils.getId("search_layout_content");
		if(textViewId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center","search_layout_content","RelativeLayout");
			return;
		} else {
			searchLayout = (RelativeLayout) findViewById(textViewId);
		}
		textViewId = ResourceUtils.getId("img_delete_content");
		if(textViewId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center","img_delete_content","ImageView");
			return;
		} else {
			deleteButton = (ImageView) findViewById(textViewId);
			deleteButton.setOnClickListener(this);
		}
		textViewId = ResourceUtils.getId("title");
		if(textViewId == 0) {
			CommonUtils.showMissingViewToast(activity,"activity_help_center","title","TextView");
			return;
		} else {
			titleView = (TextView)findViewById(textViewId);
			// Uses the title passed by the caller when present, otherwise a fixed default heading.
			if(!TextUtils.equals(getIntent().getStringExtra("title"),null)) {
				titleView.setText(getIntent().getStringExtra("title"));
			} else {
				titleView.setText("文档列表");
			}
		}
	}
	/**
	 * Shows the loading dialog, sends a GET for the given URL and, on success, replaces helpItems
	 * with one pair per post, keyed by post id with the title as value.
	 */
	private void loadPosts(String url) {
		showLoading("正在加载...");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				0, url, "",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissLoading();
						try {
							if(response != null) {
								// A response carrying an error key shows its message in a dialog
								// and leaves the current list untouched.
								if (response.has("error")) {
									String errorStr = response.getString("message");
									new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage(errorStr).setPositiveButton("确定", null).show();

									return;
								}
								// If posts is absent, getJSONArray throws, the catch below
								// swallows it, and the list keeps its previous contents.
								JSONArray jsonArray = response.getJSONArray("posts");
								if (jsonArray != null) {
									// Cleared only once a posts array is in hand, so a failed
									// parse never empties a list that was already showing.
									helpItems.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										KeyValuePair item = new KeyValuePair();
										item.setKey(JsonHelper.getString(object,"id"));
										item.setValue(JsonHelper.getString(object,"title"));
										helpItems.add(item);
									}
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures only close the dialog; the list stays as it was.
						dismissLoading();
					}
				});
		// Tagging with the activity lets onDestroy cancel every request still in flight with one
		// call.
		jsonObjectRequest.setTag(this);
		requestQueue.add(jsonObjectRequest);
	}
	/**
	 * 搜索
	 */
	private void search() {
		searchReminderLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		String key = searchEditText.getText().toString();
		// The key is URL-encoded before going into the query, for example "a b" becomes "a+b";
		// appid and jwttoken are appended as further query parameters.
		String url = UrlBuilder.getSearchPostsUrl(URLEncoder.encode(key), activity)+"&"+"appid"+"="+SdkPreferences.getAppInfo(activity).getAppId()+"&"+"jwttoken"+"="+SdkPreferences.getUserInfo(activity).getJwtToken();
		loadPosts(url);
		// Clearing happens after the URL is built, so the request still carries the typed text.
		searchEditText.setText("");
	}
	/**
	 * Must run after initViews, since it attaches the adapter to listView and the request uses the
	 * queue made in onCreate.
	 */
	private void initData() {
		adapter = new HelpListAdapter(helpItems, activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if(getIntent().getStringExtra("id")!=null) {
			// With a category id, the category URL gets appid and jwttoken appended after an
			// ampersand.
			loadPosts(UrlBuilder.getCategoryPostsUrl(getIntent().getStringExtra("id"), activity)+"&"+"appid"+"="+SdkPreferences.getAppInfo(activity).getAppId()+"&"+"jwttoken"+"="+SdkPreferences.getUserInfo(activity).getJwtToken());
		} else
			loadPosts(UrlBuilder.getAllPostsUrl(activity)+ "appid"+"="+SdkPreferences.getAppInfo(activity).getAppId()+"&"+"jwttoken"+"="+SdkPreferences.getUserInfo(activity).getJwtToken());
	}
	/**
	 * Does nothing if the dialog was never created or is already hidden, so repeated calls are
	 * harmless.
	 */
	public void dismissLoading() {
		if(loadingDialog==null||!loadingDialog.isShowing()) {
			return;
		}
		loadingDialog.dismiss();
	}
	/**
	 * Creates the dialog on first use; the tip is applied only when the dialog is newly shown, so
	 * a call while it is open keeps the old message.
	 */
	public void showLoading(String tip) {
		if(loadingDialog==null) {
			loadingDialog = new LoadingDialog(activity);
		}
		if(!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setMessage(tip);
		}
	}
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in initViews.
		if(v==returnButton) {
			finish();
		} else if(v == connectUsView) {
			startActivity(new Intent(activity,LookFeedBackActivity.class));
		} else if(v == searchReminderLayout) {
			// Reveals the search box, focuses it and raises the keyboard so the user can type at
			// once.
			searchReminderLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			searchEditText.requestFocus();
			CommonUtils.showKeyboard(activity,searchEditText);
		} else if(v == deleteButton) {
			searchEditText.setText("");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the window feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		// Initialised before any lookup, since every layout and view id here is resolved through
		// ResourceUtils.
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId("activity_help_center");
		if(layoutId > 0) {
			setContentView(layoutId);
			requestQueue = Volley.newRequestQueue(activity);
			initViews();
			initData();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			CommonUtils.showToast(activity,"名为：activity_help_center的布局文件不存在!\n亲检查您的代码");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the layout was missing and setup stopped early; otherwise pending requests are
		// cancelled by tag before the queue stops, so no callback touches a destroyed activity.
		if(requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
		// Closes a dialog still showing so it does not outlive the activity window.
		dismissLoading();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		KeyValuePair item = adapter.getHelpItem(position);
		Intent intent = new Intent();
		// Passes the post id and title under the same extra keys this activity reads, for the
		// details page to use.
		intent.putExtra("id", item.getKey());
		intent.putExtra("title", item.getValue());
		intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
		startActivity(intent);
	}
}
