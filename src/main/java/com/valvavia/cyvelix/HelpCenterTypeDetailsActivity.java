/*
 * Shows one help article in a WebView. onCreate finds the views by name, shows the title passed in
 * the intent at once and calls loadPost. loadPost GETs the article by the intent's id, with the
 * app id and JWT token appended. On success it replaces the title, fills in the date and renders
 * the body as HTML. Links tapped in the body never load inside this screen. The request carries
 * the activity as its tag so that onDestroy can cancel it.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvelix.api.UrlBuilder;
import com.cyvelix.model.Article;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档详情: one help article (the "id" and "title" of the list row tapped); a link in it opens in
 * LinkUrlActivity.
 */
public class HelpCenterTypeDetailsActivity extends Activity implements View.OnClickListener {
	private static final String LAYOUT = "activity_help_center_type_details";
	private Activity activity;
	private ImageView returnImage;
	private TextView titleView, dateView;
	private WebView contentView;
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(LAYOUT);
		// With no layout, the activity stays open with no views and no queue; onDestroy's null
		// check covers that case.
		if (layoutId <= 0) {
			CommonUtils.showToast(activity, "名为：" + LAYOUT + "的布局文件不存在!\n亲检查您的代码");
			return;
		}
		setContentView(layoutId);
		returnImage = (ImageView) findViewById(ResourceUtils.getId("return_img"));
		returnImage.setOnClickListener(this);
		((TextView) findViewById(ResourceUtils.getId("title"))).setText("文档详情");
		titleView = (TextView) findViewById(ResourceUtils.getId("post_detail_title"));
		titleView.setText(getIntent().getStringExtra("title"));
		dateView = (TextView) findViewById(ResourceUtils.getId("post_detail_date"));
		contentView = (WebView) findViewById(ResourceUtils.getId("post_detail_content"));
		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				startActivity(new Intent(activity, LinkUrlActivity.class).putExtra("url", url));
				// Returning true tells the WebView not to load the address itself, so every link
				// goes only to LinkUrlActivity.
				return true;
			}
		});
		requestQueue = Volley.newRequestQueue(activity);
		loadPost();
	}

	private void loadPost() {
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.show();
		loadingDialog.setMessage("正在加载...");
		String url = UrlBuilder.getPostUrl(getIntent().getStringExtra("id"), activity) + "&appid="
				+ SdkPreferences.getAppInfo(activity).getAppId() + "&jwttoken="
				+ SdkPreferences.getUserInfo(activity).getJwtToken();
		// Method 0 is Volley's GET; the error callback only hides the dialog, leaving the intent's
		// title and no body.
		JsonObjectRequest request = new JsonObjectRequest(0, url, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				loadingDialog.hideDialog();
				try {
					// An "error" key means the server refused the request; its "message" is shown
					// and the screen stays as it was.
					if (response.has("error")) {
						new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage(response.getString("message"))
								.setPositiveButton("确定", null).show();
						return;
					}
					Article article = ModelParser.parseArticle(ModelParser.getJSONObject(response, "post"));
					titleView.setText(article.getTitle());
					dateView.setText(article.getCreate_at());
					// The article body is HTML text, rendered with UTF-8 as its encoding.
					contentView.loadDataWithBaseURL(null, article.getContent(), "text/html", "utf-8", null);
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
		request.setTag(this);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v == returnImage) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// requestQueue is null when onCreate stopped at the missing layout.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
	}
}
