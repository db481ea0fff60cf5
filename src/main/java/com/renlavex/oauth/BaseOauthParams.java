/*
 * Holds a URL and parallel key and value arrays, and renders them either as a query fragment for
 * GET or as name-value pairs for POST.
 */
package com.renlavex.oauth;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseOauthParams {
    /**
     * Parallel arrays: entry i of the keys names entry i of the values. Both renderers loop over
     * the values, so the keys array needs at least as many entries.
     */
    protected String[] mParamKeys;
    protected String[] mParamValues;
    protected String mUrl;

    public BaseOauthParams(String url, String[] paramKeys, String... paramValues) {
        mUrl = url;
        mParamKeys = paramKeys;
        mParamValues = paramValues;
    }

    public String[] getParamKeys() {
        return mParamKeys;
    }

    public String[] getParamValues() {
        return mParamValues;
    }
    
    /**
     * Every pair gets a leading '&', so keys {"a","b"} with values {"1","2"} give &a=1&b=2, and no
     * pairs give an empty string.
     */
    protected String getParamsKVStringForGet() {
        String kvParam = "";
        for (int i = 0; i < mParamValues.length; i++) {
            kvParam += "&" + mParamKeys[i] + "=" + mParamValues[i];
        }
        return kvParam;
    }
    
    protected List<NameValuePair> getParamsKVStringForPost() {
        List<NameValuePair> kvParam = new ArrayList<NameValuePair>();
        for (int i = 0; i < mParamValues.length; i++) {
        	kvParam.add(new BasicNameValuePair(mParamKeys[i], mParamValues[i]));
        }
        return kvParam;
    }

    protected String getUrl() {
        return mUrl;
    }

    public void setParamKeys(String[] paramKeys) {
        mParamKeys = paramKeys;
    }

    public void setParamValues(String[] paramValues) {
        mParamValues = paramValues;
    }

    protected void setUrl(String url) {
        mUrl = url;
    }
}
