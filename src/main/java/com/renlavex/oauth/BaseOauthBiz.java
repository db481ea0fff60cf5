/*
 * Loads a result for one set of request parameters, either from the web or from a string cache
 * kept in preferences, and turns the JSON text into T through the subclass hook getObjectByResult.
 * getByCache returns the last stored response parsed. getObject fetches afresh, stores the text
 * under the same key and parses it. The cache key is the params object's toString, so both methods
 * share an entry only when that string matches.
 */
package com.renlavex.oauth;

import android.content.Context;

import com.renlavex.common.util.PreferenceCache;
import com.renlavex.gst.common.http.UrlBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseOauthBiz<T> {
    protected Context mContext;
    protected BaseOauthParams mBaseOauthParams;
    /**
     * One of the BaseOauth codes; it is fixed at construction and decides between GET and POST.
     */
    protected final int mTaskRequest;
    protected final boolean mUseCache;

    public BaseOauthBiz(Context mContext, BaseOauthParams baseOauthParams) {
        this(mContext, baseOauthParams, BaseOauth.TASK_REQUEST_GET, true);
    }

    public BaseOauthBiz(Context mContext, BaseOauthParams baseOauthParams, int mTaskRequest) {
        this(mContext, baseOauthParams, mTaskRequest, true);
    }

    public BaseOauthBiz(Context mContext, BaseOauthParams baseOauthParams, int mTaskRequest, boolean mUseCache) {
        this.mContext = mContext;
        this.mBaseOauthParams = baseOauthParams;
        this.mTaskRequest = mTaskRequest;
        this.mUseCache = mUseCache;
    }

    private String getObjectResultByCache() {
        return PreferenceCache.getCacheValue(mContext, mBaseOauthParams.toString());
    }

    /**
     * GET sends the params as a query string and POST as form pairs; any other code returns null
     * without sending a request.
     */
    private String getObjectResultByWeb(String[] strings, String... orgFileds) {
        String result = null;
		switch (mTaskRequest) {
		case BaseOauth.TASK_REQUEST_GET:
			String param = mBaseOauthParams.getParamsKVStringForGet();
			result = new UrlBuilder().get(mContext, mBaseOauthParams.getUrl(), param);
			break;
		case BaseOauth.TASK_REQUEST_POST:
			List<NameValuePair> param_post = mBaseOauthParams.getParamsKVStringForPost();
			result = new UrlBuilder().post(mContext, mBaseOauthParams.getUrl(), param_post);
			break;

		default:
			break;
		}
        return result;
    }

    /**
     * True only when both strings are non-null and equal; a missing cache entry or a failed fetch
     * counts as different.
     */
    private boolean isSameOfCache(String result) {
        String cacheResult = getObjectResultByCache();
        return cacheResult != null && result != null ? result.equals(cacheResult) : false;
    }

    public T getByCache() {
        return mUseCache ? getObjectByResult(getObjectResultByCache()) : null;
    }

    /**
     * Returns null when the fetched text equals the cached one, so a null here can mean unchanged
     * as well as failed. Otherwise the text is cached even when mUseCache is false.
     */
    public T getObject() {
        String jsonString = getObjectResultByWeb(mBaseOauthParams.getParamKeys(), mBaseOauthParams.getParamValues());
        if (isSameOfCache(jsonString)) {
            return null;
        }
        // Remember the fresh response under the request's key
        PreferenceCache.putCacheValue(mContext, mBaseOauthParams.toString(), jsonString);
        return getObjectByResult(jsonString);
    }

    protected abstract T getObjectByResult(String jsonString);

}
