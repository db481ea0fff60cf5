/*
 * Uploads one file as a multipart POST and returns the JSON object cut from a 200 reply. The file
 * goes under the part name "icon", typed image/jpeg, and each supplied pair becomes a text part.
 * Before sending, uploadFile stores the fresh client's cookie store in the static cookieStore and
 * then calls applyCookie, which fills that store from the Cookie object. applyCookie depends on
 * that order because it reads the static field.
 */
package com.renlavex.common.webservice;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.base.Cookie;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class ImageUploader {

	/**
	 * Static and assigned only in uploadFile, so after an upload has run it refers to the store of
	 * the most recently created upload client.
	 */
	private static CookieStore cookieStore;


	public static String uploadFile(final String url, final ArrayList<NameValuePair> nameValuePairs, final File file, final Cookie cookie) {

		String result = null;

		HttpPost httpPost = new HttpPost(url);
		// A new client is created for each call, and its connection manager is shut down in
		// finally, so no connection is reused between uploads.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile = new FileBody(file, "image/jpeg");
			
			mpEntity.addPart("icon", cbFile);

			for(NameValuePair nvp : nameValuePairs){
				
				String name = nvp.getName().toString();
				String value = nvp.getValue().toString();
				
				mpEntity.addPart(name, new StringBody(value));
			}
			
			httpPost.setEntity(mpEntity);

			// Set the timeout in milliseconds until a connection is established.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 120000);
			
			// This must run before applyCookie, which clears and fills cookieStore; if cookieStore
			// were still null there, clear would throw NullPointerException.
			cookieStore = httpClient.getCookieStore();
			
			applyCookie(cookie, httpClient);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			LogUtil.logDebugMessage("httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				result = EntityUtils.toString(httpResponse.getEntity());

				LogUtil.logDebugMessage("getJSONObj.result:" + result);
		

				int start = result.indexOf("{");
				int end = result.lastIndexOf("}");
				// Keeps the text from the first "{" to the last "}", so "ok{"a":1}\n" becomes
				// "{"a":1}".
				if (result.length() > 1 && start >= 0 && end > start) {
					result = result.substring(start,
							end + 1);
				} else {
					result = null;
				}
			}
			// null is returned for a non-200 status, for a body of one character or less,
			// and for a body without a "{...}" section.
			// Exceptions other than ParseException and IOException propagate to the caller.
			return result;
		} catch (ParseException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		} finally {
			// Runs on every exit path, including the early return of result, so the request and
			// its connections are released each time.
			httpPost.abort();

			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}
	
	 public static void applyCookie(final Cookie mCookie, final DefaultHttpClient defaultHttpClient){

         SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss 格林尼治标准时间+0800 yyyy", Locale.ENGLISH);

         // With no cookie name, the client's store is left as created and the request goes out
         // with it.
         if (mCookie.getCookieName() != null){
        	 
        	 LogUtil.logDebugMessage("------------------------");
        	 
             try{
                 
                 // Clearing first leaves exactly one cookie in the store, the one built below.
                 cookieStore.clear();//清除原有的cookie
                 
                BasicClientCookie cookie = new BasicClientCookie(mCookie.getCookieName(), mCookie.getCookieValue());
  
                cookie.setDomain(mCookie.getCookieDoMain());

                // getCookieDate is taken as milliseconds since the epoch by the Date constructor;
                // none stored (0) is a session cookie.
                if (mCookie.getCookieDate() > 0) {
                    cookie.setExpiryDate(new Date(mCookie.getCookieDate()));
                }

                 cookieStore.addCookie(cookie);
                 
                 
                 
                 // In uploadFile this hands back the same store the client already had, so the
                 // cookie added above is the one sent.
                 defaultHttpClient.setCookieStore(cookieStore);
             } catch (android.net.ParseException e){
                 e.printStackTrace();
             }
         }
     }
	
}
