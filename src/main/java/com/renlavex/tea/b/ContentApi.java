/*
 * Builds signed request URLs for a shop open API and turns the responses into lists of DisplayItem
 * for views. Each load method passes a URL from a matching build method to StringEncoder.request,
 * then hands the returned string to a ResponseParser method. Three load methods first compare that
 * string with a copy kept in CacheSp under a fixed key, and can return null instead of a list.
 * Each build method gathers its query parameters into a Parameter list, gets a sign for that list
 * from AndroidSecretUtil.getToken, and then appends the values plus the sign to PREFIX_URL. The
 * class keeps no instance state.
 */
package com.renlavex.tea.b;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.demo.common.AndroidSecretUtil;
import com.alibaba.demo.common.Parameter;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.tea.R;
import com.renlavex.tea.d.StringEncoder;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.f.ResponseParser;
import com.renlavex.tea.g.KeywordChecker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取数据接口 逻辑居于此处，为view提供调用接口
 */
public class ContentApi {
    // 开放接口的服务端 key
    private static final long SERVER_KEY = 0L;
    private static final String PREFIX_URL = "http://shop.example/";

    /**
     * 构建获取子类目的请求地址
     */
    public String getChildCategoriesUrl(Context context, int categoryId) {
        // Appends happen only after signing, so if an IOException is thrown the method returns an
        // empty string.
        StringBuilder sb = new StringBuilder();
        try {
            long serverKey = SERVER_KEY;
            // Epoch milliseconds, computed once and reused for both the signed list and the query,
            // so the signed timestamp always equals the one sent.
            String timestamp = String.valueOf(new Date().getTime());

            List<Parameter> paramList = new ArrayList<Parameter>();
            paramList.add(new Parameter("serverKey", String.valueOf(serverKey)));
            paramList.add(new Parameter("timestamp", timestamp));
            paramList.add(new Parameter("categoryId", String.valueOf(categoryId)));

            // The sign covers exactly the parameters in paramList, so a query parameter added
            // later without also adding it here is not passed to getToken.
            String sign = AndroidSecretUtil.getToken(paramList, "");

            // The query order (serverKey, categoryId, timestamp, sign) differs from the order of
            // the list given to getToken.
            sb.append(PREFIX_URL)
                .append("openApi/category/getChildCategories")
                .append("?").append("serverKey").append("=").append(serverKey)
                .append("&").append("categoryId").append("=").append(categoryId)
                .append("&").append("timestamp").append("=").append(timestamp)
                .append("&").append("sign").append("=").append(sign);

        } catch (IOException e) {
            e.printStackTrace();
            // showToast casts context to Activity, so callers must pass an Activity even for this
            // error path to work.
            showToast(context, "");
        }
        return sb.toString();
    }

    public List<DisplayItem> loadParentCategories(Context context) {
        // url holds the string StringEncoder.request returns for the built address, not the
        // address itself; that string is what gets cached and parsed.
        String url = StringEncoder.request(getChildCategoriesUrl(context, 1));
        String cache = CacheSp.getFindData(context, "parent_category");
        // Both strings non-empty and different: the new string replaces the cached one and is
        // parsed. Example: cache "A" and new "B" stores "B" and parses it.
        if (!StringUtil.isEmpty(url) && !StringUtil.isEmpty(cache) && !url.equals(cache)) {
            CacheSp.setFindData(context, "parent_category", url);
            return new ResponseParser().parseCategories(context, url);
        } else if (StringUtil.isEmpty(url) || StringUtil.isEmpty(cache)) {
            return new ResponseParser().parseCategories(context, url);
        }
        // Reached only when both strings are non-empty and equal, so callers get null rather than
        // a list when the response matches the cached copy.
        return null;
    }

    public List<DisplayItem> loadItems(Context context, int page, int subCategoryId) {
        // No cache check here, so every call requests and parses.
        String url = StringEncoder.request(buildItemsUrl(context, page, subCategoryId));
        return new ResponseParser().parseBanners(context, url);
    }

    public List<DisplayItem> searchItems(Context context, int page, int subCategoryId, int sort, String keyword) {
        // The keyword is URL-encoded inside buildSearchUrl, so callers pass it unencoded.
        String url = StringEncoder.request(buildSearchUrl(context, page, subCategoryId, sort, keyword));
        return new ResponseParser().parseBanners(context, url);
    }

    public List<DisplayItem> loadIndexItems(Context context, int page, int type, Date time) {
        String url = StringEncoder.request(buildIndexItemsUrl(context, page, type, time));
        String cache = CacheSp.getFindData(context, "hot_data");
        // The cache is consulted only for page 1; any other page goes to the else branch.
        if (!StringUtil.isEmpty(url) && !StringUtil.isEmpty(cache) && page == 1) {
            // Page 1 with a response equal to the cached copy falls through to return null.
            if (!url.equals(cache)) {
                CacheSp.setFindData(context, "hot_data", url);
                return new ResponseParser().parseNestedProducts(context, url);
            }
        } else if (!StringUtil.isEmpty(url)) {
            // Covers a non-empty response for any page other than 1, or for page 1 with an empty
            // cache; in neither case is the result stored.
            return new ResponseParser().parseNestedProducts(context, url);
        }
        // Reached for an empty response, or for page 1 with a response equal to the cached copy.
        return null;
    }

    protected void showToast(Context context, String toastText) {
        // context must be an Activity; otherwise this cast throws ClassCastException.
        View layout = ((Activity)context).getLayoutInflater().inflate(R.layout.toast, null);
        // Only inflation uses the Activity; the Toast itself is built on the application context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        // R.layout.toast must contain a TextView with id toast_notice, or findViewById returns
        // null and setText throws.
        TextView tvMessage = (TextView) layout.findViewById(R.id.toast_notice);
        tvMessage.setText(toastText);
        toast.show();
    }


    /**
     * Builds the category getItems URL with 20 items per page; keyword and sort are fixed locals,
     * so only page and subCategoryId vary between calls.
     */
    public String buildItemsUrl(Context context, int page, int subCategoryId) {
        StringBuilder sb = new StringBuilder();
        try {
            long serverKey = SERVER_KEY;
            String keyword = "";
            int sort = -2;
            String timestamp = String.valueOf(new Date().getTime());

            List<Parameter> paramList = new ArrayList<Parameter>();
            paramList.add(new Parameter("page", String.valueOf(page)));
            paramList.add(new Parameter("pageSize", String.valueOf(20)));
            paramList.add(new Parameter("serverKey", String.valueOf(serverKey)));
            if (KeywordChecker.isNotEmpty(keyword))
                paramList.add(new Parameter("keyword", keyword));
            // -1 drops subCategoryId from both the signed list and the query; e.g. 7 adds
            // "&subCategoryId=7", while -1 adds nothing.
            if (subCategoryId != -1)
                paramList.add(new Parameter("subCategoryId", String.valueOf(subCategoryId)));
            paramList.add(new Parameter("sort", String.valueOf(sort)));
            paramList.add(new Parameter("timestamp", timestamp));

            String sign = AndroidSecretUtil.getToken(paramList, "");

            sb.append(PREFIX_URL)
                .append("openApi/category/getItems")
                .append("?").append("page").append("=").append(page)
                .append("&").append("pageSize").append("=").append(20)
                .append("&").append("serverKey").append("=").append(serverKey);
            if (KeywordChecker.isNotEmpty(keyword)) {
                try {
                    // UTF-8 must be supported by every Java platform, so this catch is not
                    // expected to run; the signed list keeps the keyword in its unencoded form.
                    String key = URLEncoder.encode(keyword, "UTF-8");
                    sb.append("&").append("keyword").append("=").append(key);
                } catch (UnsupportedEncodingException e) {}
            }
            if (subCategoryId != -1)
                 sb.append("&").append("subCategoryId").append("=").append(subCategoryId);
            // categoryId=1 goes into the query only; it is not in paramList, so getToken never
            // receives it.
            sb.append("&").append("categoryId").append("=").append(1);
            sb.append("&").append("sort").append("=").append(sort)
                .append("&").append("timestamp").append("=").append(timestamp)
                .append("&").append("sign").append("=").append(sign);

        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "");
        }
        return sb.toString();
    }

    /**
     * Same endpoint and parameter rules as buildItemsUrl, with sort and keyword supplied by the
     * caller instead of fixed.
     */
    public String buildSearchUrl(Context context, int page, int subCategoryId, int sort, String keyword) {
        StringBuilder sb = new StringBuilder();
        try {
            long serverKey = SERVER_KEY;
            String timestamp = String.valueOf(new Date().getTime());

            List<Parameter> paramList = new ArrayList<Parameter>();
            paramList.add(new Parameter("page", String.valueOf(page)));
            paramList.add(new Parameter("pageSize", String.valueOf(20)));
            paramList.add(new Parameter("serverKey", String.valueOf(serverKey)));
            if (KeywordChecker.isNotEmpty(keyword))
                paramList.add(new Parameter("keyword", keyword));
            if (subCategoryId != -1)
                paramList.add(new Parameter("subCategoryId", String.valueOf(subCategoryId)));
            paramList.add(new Parameter("sort", String.valueOf(sort)));
            paramList.add(new Parameter("timestamp", timestamp));

            String sign = AndroidSecretUtil.getToken(paramList, "");

            sb.append(PREFIX_URL)
                .append("openApi/category/getItems")
                .append("?").append("page").append("=").append(page)
                .append("&").append("pageSize").append("=").append(20)
                .append("&").append("serverKey").append("=").append(serverKey);
            if (KeywordChecker.isNotEmpty(keyword)) {
                try {
                    // The keyword is encoded only for the query; the sign was computed over the
                    // raw keyword.
                    String key = URLEncoder.encode(keyword, "UTF-8");
                    sb.append("&").append("keyword").append("=").append(key);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (subCategoryId != -1)
                sb.append("&").append("subCategoryId").append("=").append(subCategoryId);
            sb.append("&").append("categoryId").append("=").append(1);
            sb.append("&").append("sort").append("=").append(sort)
                .append("&").append("timestamp").append("=").append(timestamp)
                .append("&").append("sign").append("=").append(sign);


        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "");
        }
        return sb.toString();
    }

    /**
     * Builds the index getItems URL; time, in epoch milliseconds, is sent only when type is 1 and
     * time is non-null.
     */
    public String buildIndexItemsUrl(Context context, int page, int type, Date time) {
        StringBuilder sb = new StringBuilder();
        try {
            long serverKey = SERVER_KEY;
            String timestamp = String.valueOf(new Date().getTime());

            List<Parameter> paramList = new ArrayList<Parameter>();
            paramList.add(new Parameter("page", String.valueOf(page)));
            paramList.add(new Parameter("pageSize", String.valueOf(20)));
            paramList.add(new Parameter("serverKey", String.valueOf(serverKey)));
            paramList.add(new Parameter("timestamp", timestamp));
            // The query append below uses the same condition, so the sent time and the signed list
            // stay in step. Example: type 1 with time.getTime() of 5000 adds "&time=5000"; type 0
            // ignores time entirely.
            if (type == 1 && time != null) {
                paramList.add(new Parameter("time", String.valueOf(time.getTime())));
            }

            String sign = AndroidSecretUtil.getToken(paramList, "");

            sb.append(PREFIX_URL)
                    .append("openApi/index/getItems")
                    .append("?").append("page").append("=").append(page)
                    .append("&").append("pageSize").append("=").append(20)
                    .append("&").append("serverKey").append("=").append(serverKey);
            if (type == 1 && time != null) {
                sb.append("&").append("time").append("=").append(time.getTime());
            }
            sb.append("&").append("timestamp").append("=").append(timestamp);
            sb.append("&").append("sign").append("=").append(sign);

        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "");
        }
        return sb.toString();
    }


    public List<DisplayItem> loadCarousels(Context context) {
        // Same cache rules as loadParentCategories under the key carousel_figure, but the result
        // is parsed with parseProducts.
        String url = StringEncoder.request(buildBannersUrl(context));
        String cache = CacheSp.getFindData(context, "carousel_figure");
        if (!StringUtil.isEmpty(url) && !StringUtil.isEmpty(cache) && !url.equals(cache)) {
            CacheSp.setFindData(context, "carousel_figure", url);
            return new ResponseParser().parseProducts(context, url);
        } else if (StringUtil.isEmpty(url) || StringUtil.isEmpty(cache)) {
            return new ResponseParser().parseProducts(context, url);
        }
        return null;
    }

    /**
     * Signs and sends only serverKey and timestamp; no paging parameters are included.
     */
    public String buildBannersUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            long serverKey = SERVER_KEY;
            String timestamp = String.valueOf(new Date().getTime());

            List<Parameter> paramList = new ArrayList<Parameter>();
            paramList.add(new Parameter("serverKey", String.valueOf(serverKey)));
            paramList.add(new Parameter("timestamp", timestamp));

            String sign = AndroidSecretUtil.getToken(paramList, "");

            sb.append(PREFIX_URL)
                    .append("openApi/index/getBanners")
                    .append("?").append("serverKey").append("=").append(serverKey)
                    .append("&").append("timestamp").append("=").append(timestamp)
                    .append("&").append("sign").append("=").append(sign);

        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "");
        }
        return sb.toString();
    }

}
