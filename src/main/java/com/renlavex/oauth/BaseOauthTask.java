/*
 * Runs a BaseOauthBiz on an AsyncTask. Before the background step it shows any cached result
 * through fillData, then fetches in the background and passes the fresh result to fillData again.
 */
package com.renlavex.oauth;

import android.os.AsyncTask;

import java.util.List;

public abstract class BaseOauthTask<T> extends AsyncTask<String, Object, T> {

	protected BaseOauthBiz<T> mBiz;
       
    protected boolean mHavCache;

    public BaseOauthTask(BaseOauthBiz<T> baseOauthBiz) {
        mBiz = baseOauthBiz;
    }

    @Override
    protected T doInBackground(String... params) {
        return mBiz.getObject();
    }

    /**
     * fillData also receives null here when the fetch failed or matched the cache.
     */
    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        fillData(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        T obj = mBiz.getByCache();
        if (obj != null && obj.getClass() == List.class) {
            if (((List<?>) obj).size() > 0) {
                mHavCache = true;
                fillData(obj);
            }
        } else if (obj != null) {
            mHavCache = true;
            fillData(obj);
        }
    }

	public abstract void fillData(T result);
}
