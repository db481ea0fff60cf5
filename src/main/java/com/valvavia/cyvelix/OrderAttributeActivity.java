/*
 * Shows the custom fields of one ticket, whose id comes from the ticket_id intent extra. After the
 * layout and both views are found, one GET request fetches the fields. The name/value pairs are
 * appended to the list that the adapter shows. A failed request leaves the list empty without
 * telling the user.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyvelix.adapter.UserFieldAdapter;
import com.cyvelix.api.UrlBuilder;
import com.cyvelix.model.NameValuePair2;
import com.cyvelix.model.json.JsonHelper;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.util.CommonUtils;
import com.cyvelix.util.ResourceUtils;
import com.cyvelix.util.SdkPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单属性及其内容的activity
 */
public class OrderAttributeActivity extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate; it can be null if the extra is absent, and it goes straight into the
     * field URL.
     */
    private String ticketId;
    private Activity activity;
    private ListView listView;
    private List<NameValuePair2> attributes;
    private UserFieldAdapter attributeAdapter;
    private ImageView backImage;
    /**
     * Set by loadAttributes, which initViews calls once; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = this;
        ResourceUtils.init(activity);
        int layoutId = ResourceUtils.getLayoutId("activity_order_attribute");
        // If the layout is missing, only a toast is shown, and no views or request are set up.
        if (layoutId > 0) {
            setContentView(layoutId);

            ticketId = getIntent().getStringExtra("ticket_id");

            initViews();
        } else {
            CommonUtils.showToast(activity, "名为：" + "activity_order_attribute" +
                    "的布局文件不存在!\n亲检查您的代码");
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        int backImgId = ResourceUtils.getId("activity_order_attr_return_img");
        if (backImgId == 0) {
            CommonUtils.showMissingViewToast(activity, "activity_order_attribute", "backImg",
                    "ImageView");
        } else {
            backImage = (ImageView) findViewById(backImgId);
            // The id lookup succeeded, but the view may still be absent from this layout, so the
            // listener is attached only when it exists.
            if (backImage != null) {
                backImage.setOnClickListener(this);
            }
            int listViewId = ResourceUtils.getId("activity_order_attr_list_view");
            if (listViewId == 0) {
                CommonUtils.showMissingViewToast(activity, "activity_order_attribute",
                        "activity_order_attr_list_view", "ListView");
            } else {
                listView = (ListView) findViewById(listViewId);
                attributes = new ArrayList<NameValuePair2>();
                attributeAdapter = new UserFieldAdapter(attributes, activity);
                listView.setAdapter(attributeAdapter);
                // The request starts only after the list and adapter exist, because the response
                // callback writes into both.
                loadAttributes();
            }
        }
    }

    /**
     * 获取资源属性字段
     */
    private void loadAttributes() {
        requestQueue = Volley.newRequestQueue(activity);
        // appid and jwttoken are appended after the ticket field URL, joined with "&".
        String url = UrlBuilder.getTicketFieldUrl(activity, ticketId)
                + "&" + "appid" + "=" + SdkPreferences.getAppConfig(activity).getAppId()
                + "&" + "jwttoken" + "=" + SdkPreferences.getUserConfig(activity).getJwtToken();
        // Method 0 is Volley's GET, sent with an empty body.
        JsonObjectRequest stringRequest = new JsonObjectRequest(
                0,
                url,
                "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsed pairs are appended to the adapter's own list, so the adapter
                            // sees them after notifyDataSetChanged.
                            attributes.addAll(ModelParser.parseNameValues(JsonHelper
                                    .getJSONArray(response, "ticket_field")));
                            attributeAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its worker threads; a response that has not yet been
            // delivered will not arrive after the activity is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
