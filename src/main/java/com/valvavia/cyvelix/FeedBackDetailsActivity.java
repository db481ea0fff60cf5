/*
 * Shows one ticket's comment thread and lets the user post replies to it. onCreate finds the
 * layout and views by name through ResourceUtils, attaches the adapter to the comments list,
 * creates a Volley queue and calls loadComments, which GETs the thread and replaces the list.
 * sendReply appends a local comment first and then POSTs it; its callbacks only change that
 * comment's status and refresh the adapter. Every request is tagged with the activity, so
 * onDestroy can cancel whatever is still pending.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvelix.adapter.FeedbackDetailAdapter;
import com.cyvelix.api.UrlBuilder;
import com.cyvelix.model.Comment2;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈详情: the comments of one of the user's tickets (the "id" and "title" that
 * LookFeedBackActivity gives), and a bar to reply. A reply shows at once as sending, then as sent
 * or failed; "message_detail" opens the ticket's fields.
 */
public class FeedBackDetailsActivity extends Activity implements View.OnClickListener {
	private static final String LAYOUT = "activity_feed_back_details";
	private Activity activity;
	private String ticketId;
	private ImageView backImage;
	private TextView attributeView;
	private ListView listView;
	private EditText contentEdit;
	private TextView submitView;
	/**
	 * Shared with the adapter by reference: the code changes this list in place and then calls
	 * notifyDataSetChanged, and never assigns a new list.
	 */
	private List<Comment2> comments = new ArrayList<Comment2>();
	private FeedbackDetailAdapter adapter;
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(LAYOUT);
		// With no layout, the activity stays open with no views and no request queue, which is why
		// onDestroy checks requestQueue for null.
		if (layoutId <= 0) {
			CommonUtils.showToast(activity, "名为：" + LAYOUT + "的布局文件不存在!\n亲检查您的代码");
			return;
		}
		setContentView(layoutId);
		ticketId = getIntent().getStringExtra("id");
		backImage = (ImageView) findViewById(ResourceUtils.getId("activity_feed_back_back_img"));
		backImage.setOnClickListener(this);
		((TextView) findViewById(ResourceUtils.getId("title"))).setText(getIntent().getStringExtra("title"));
		attributeView = (TextView) findViewById(ResourceUtils.getId("message_detail"));
		attributeView.setOnClickListener(this);
		contentEdit = (EditText) findViewById(ResourceUtils.getId("activity_feed_back_content"));
		submitView = (TextView) findViewById(ResourceUtils.getId("activity_feed_back_submit"));
		submitView.setOnClickListener(this);
		listView = (ListView) findViewById(ResourceUtils.getId("activity_feed_back_details_listview"));
		adapter = new FeedbackDetailAdapter(activity, comments, ImageLoader.getInstance());
		listView.setAdapter(adapter);
		requestQueue = Volley.newRequestQueue(activity);
		loadComments();
	}

	/**
	 * Query-string suffix carrying the app id and the user's JWT token for the GET URL; sendReply
	 * sends the same two values as form fields instead.
	 */
	private String userFields() {
		return "&appid=" + SdkPreferences.getAppInfo(activity).getAppId() + "&jwttoken="
				+ SdkPreferences.getUserInfo(activity).getJwtToken();
	}

	private void loadComments() {
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.show();
		loadingDialog.setMessage("正在加载...");
		// Method 0 is Volley's GET.
		JsonObjectRequest request = new JsonObjectRequest(0, UrlBuilder.getCommentsUrl(activity, ticketId) + userFields(),
				"", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						loadingDialog.hideDialog();
						try {
							// The server reports failure with an "error" key and a "message" text;
							// the message is shown in a dialog and the list is left as it was.
							if (response.has("error")) {
								showError(response.getString("message"));
								return;
							}
							// Cleared first so the answer replaces the thread instead of adding to
							// it; a missing "comments" array leaves the list empty.
							comments.clear();
							JSONArray array = ModelParser.getJSONArray(response, "comments");
							for (int i = 0; array != null && i < array.length(); i++) {
								comments.add(ModelParser.parseComment(array.getJSONObject(i)));
							}
							adapter.notifyDataSetChanged();
							listView.setSelection(comments.size() - 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.hideDialog();
					}
				});
		// The tag lets onDestroy drop this request with cancelAll(this).
		request.setTag(this);
		requestQueue.add(request);
	}

	private void showError(String message) {
		new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", null).show();
	}

	/** Shows the reply at once as sending, and as sent or failed when the server has answered. */
	private void sendReply(final String content) {
		// A local comment that represents the reply until the server answers; only its status and
		// created_at change later.
		final Comment2 reply = new Comment2();
		reply.setContent(content);
		reply.setAuthor_name(SdkPreferences.getUserInfo(activity).getName());
		// Local time to the minute, shown while sending; a successful answer overwrites it with
		// the server's created_at.
		reply.setCreated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		reply.setMessageStatu(MessageStatus.SENDING);
		// Added before the request goes out, so the reply appears at once with the sending status.
		comments.add(reply);
		adapter.notifyDataSetChanged();
		listView.setSelection(comments.size() - 1);
		// Method 1 is Volley's POST; the body is the form that getParams builds.
		StringRequest request = new StringRequest(1, UrlBuilder.getReplyUrl(activity), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Marked failed first, so any answer that never reaches the SUCCESS line, whether
				// it has an "error" key or is unparsable JSON, leaves the reply failed.
				reply.setMessageStatu(MessageStatus.FAILED);
				try {
					JSONObject json = new JSONObject(response);
					if (json.has("error")) {
						showError(json.getString("message"));
					} else {
						reply.setCreated_at(ModelParser.parseComment(json.getJSONObject("comment")).getCreated_at());
						reply.setMessageStatu(MessageStatus.SUCCESS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on every path through the answer, so the row redraws with its final status.
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				reply.setMessageStatu(MessageStatus.FAILED);
				adapter.notifyDataSetChanged();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("request_id", ticketId);
				params.put("content", content);
				params.put("appid", SdkPreferences.getAppInfo(activity).getAppId());
				params.put("jwttoken", SdkPreferences.getUserInfo(activity).getJwtToken());
				return params;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v == backImage) {
			finish();
		} else if (v == attributeView) {
			startActivity(new Intent(activity, OrderAttributeActivity.class).putExtra("ticket_id", ticketId));
		} else if (v == submitView) {
			// Trimmed, so a reply of only blanks counts as empty and is not sent.
			String content = contentEdit.getText().toString().trim();
			if (content.length() == 0) {
				CommonUtils.showToast(activity, "请输入回复内容");
				return;
			}
			contentEdit.setText("");
			CommonUtils.hideKeyboard(activity, contentEdit);
			sendReply(content);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate stopped at the missing layout; otherwise pending tagged requests are
		// dropped and the queue's threads stopped.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
	}
}
