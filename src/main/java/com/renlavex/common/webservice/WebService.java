/*
 * Sends form POSTs and plain GETs with Apache HttpClient and interprets the JSON replies from the
 * same server. postForm, postFormLenient and httpGetJson each create a client per call, shut it
 * down in finally, and return only the text from the first "{" to the last "}" of an accepted
 * reply, or null on failure. getErrorMessage, isCodeOk, parseFavorites and parsePayMoney read that
 * text and all treat a "code" field equal to "0" as success. The integer constants are plain
 * values with no use inside this class.
 */
package com.renlavex.common.webservice;

import android.util.Log;

import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

	public static final Integer CODE_49 = 49;
	
	public static final Integer CODE_50 = 50;
	
	public static final Integer CODE_51 = 51;
	
	public static final Integer CODE_52 = 52;
	
	public static final Integer CODE_53 = 53;
	
	public static final Integer CODE_54 = 54;
	
	public static final Integer CODE_57 = 57;
	
	public static final Integer CODE_58 = 58;
	
	public static final Integer CODE_59 = 59;
	
	public static final Integer CODE_60 = 60;
	
	public static final Integer CODE_61 = 61;
	
	public static final Integer CODE_62 = 62;
	
	public static final Integer CODE_63 = 63;
	
	public static final Integer CODE_64 = 64;
	
	public static final Integer CODE_65 = 65;
	
	public static final Integer CODE_66 = 66;
	
	public static final Integer CODE_67 = 67;
	
	public static final Integer CODE_68 = 68;
	
	public static final Integer CODE_69 = 69;
	
	public static final Integer CODE_70 = 70;
	
	public static final Integer CODE_71 = 71;
	
	public static final Integer CODE_72 = 72;
	
	public static final Integer CODE_73 = 73;
	
	public static final Integer CODE_74 = 74;
	
	public static final Integer CODE_75 = 75;
	
	/**
	 * Holds 72, the same value as CODE_72, so a code of 72 equals both.
	 */
	public static final Integer CODE_72_ALT = 72;
	
	private static final Integer CODE_73_PRIVATE = 73;
	
	public static final Integer CODE_76 = 76;
	
	public static final Integer CODE_77 = 77;
	
	public static final Integer CODE_78 = 78;
	
	public static final Integer CODE_79 = 79;
	
	public static final Integer CODE_80 = 80;
	
	public static final Integer CODE_81 = 81;
	
	public static final Integer CODE_82 = 82;
	
	public static final Integer CODE_83 = 83;
	
	public static final Integer CODE_84 = 84;
	
	/**
	 *  传Action参数并返回结果
	 * @param pairs 请求的键值对
	 */
	public static String postForm(String url, List<? extends NameValuePair> pairs){
		
		// The timing started here is stopped only on a 200 reply whose body is longer than one
		// character.
		DateUtil2.startTiming();
		
		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		
		String result = null;
		
		LogUtil.logDebugMessage("url：" + url);

		try {
			// A null pairs list sends the POST with no body.
			if (pairs != null) {
				
				StringBuilder pair = new StringBuilder();
				for(NameValuePair nvp : pairs){
					pair.append(nvp.getName() + ":" + nvp.getValue() + " ");
					
				}
				
				LogUtil.logDebugMessage("nameValuePair :" + pair);

				// Pairs are URL-encoded in UTF-8, so non-ASCII names and values are
				// percent-encoded as UTF-8 bytes.
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			}
			
			// Both the connect wait and the read wait are capped at 20 seconds; a timeout surfaces
			// as an IOException and ends as null.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			LogUtil.logDebugMessage("httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
			
			// Any status other than 200 leaves result null, so the body of an error response is
			// never read; postFormLenient also accepts 400.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				result = EntityUtils.toString(httpResponse.getEntity());
				
				LogUtil.logDebugMessage("getJSONObj.result:" + result);
				
				if (result.length() > 1) {
					// The reply is cut to its outermost braces, so "\n{"code":"0"}\n" becomes
					// "{"code":"0"}". A longer body with no "{" makes substring throw, and the
					// last catch turns that into null.
					result = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);
				} else {
					return null;
				}
				DateUtil2.stopTiming("getJSONObj");
			}
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpPost.abort();

			httpClient.getConnectionManager().shutdown();
		}
		

		
	}
	
	
	public static String httpGetJson(String url) {
		
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// No timeouts are set here, so the client's default waits apply.
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			Log.d("BBPWebService",
					"httpResponse.getStatusLine().getStatusCode() :"
							+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());

				// A 200 body of one character or less ends in the null return below, just like any
				// other status.
				if (result.length() > 1) {
					result = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);

					return result;
				}
			}
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpGet.abort();

			httpClient.getConnectionManager().shutdown();

		}
	}
	
	/**
	 * 与postForm相同，但除了HttpStatus.SC_OK外，也接受HttpStatus.SC_BAD_REQUEST的响应
	 */
	public static String postFormLenient(String url, ArrayList<NameValuePair> pairs){
		
		DateUtil2.startTiming();
		
		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		
		String result = null;
		
		LogUtil.logDebugMessage("url：" + url);

		try {
			if (pairs != null) {
				
				StringBuilder pair = new StringBuilder();
				for(NameValuePair nvp : pairs){
					pair.append(nvp.getName() + ":" + nvp.getValue() + " ");
					
				}
				
				LogUtil.logDebugMessage("nameValuePair :" + pair);

				httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			}
			
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			LogUtil.logDebugMessage("httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
			
			// Accepting 400 as well lets an error reply reach the caller as text that
			// getErrorMessage can read for its msg.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
				
				result = EntityUtils.toString(httpResponse.getEntity());
				
				LogUtil.logDebugMessage("getJSONObj.result:" + result);
				
				if (result.length() > 1) {
					result = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);
				} else {
					return null;
				}
				DateUtil2.stopTiming("getJSONObj");
			}
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpPost.abort();

			httpClient.getConnectionManager().shutdown();
		}
	}
	
	
	/**
	 * 返回错误信息
	 * @param result 　请求HTTP返回的结果
	 */
	public static String getErrorMessage(String result){
		// A null reply is only logged as a warning; the method then returns null, the same value
		// it returns for a success.
		if(result == null){
			
			LogUtil.logWarning("doPostSomething.result == null");

		} else{
			try {
				final JSONObject json = new JSONObject(result);

				final String code = json.getString("code");
				
				// Only a nonzero code yields a message, so {"code":"3","msg":"x"} returns "x". A
				// nonzero code without msg throws JSONException and also ends in null.
				if (!code.equals("0")) {
					String msg = json.getString("msg");

					return msg;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	
	/**
	 * 解析返回的收藏的数据
	 */
	public static String[] parseFavorites(String responseText) {

		// Parsing continues only after isCodeOk, and the reply is then parsed a second time here.
		if (isCodeOk(responseText)) {
			try {

				final JSONObject json = new JSONObject(responseText);

				final JSONArray favorites = json.getJSONArray("favorites");
				
				final int count = favorites.length();
				
				String[] array = new String[count];
				
				// Ids keep the server's order, so [{"artical_id":"5"},{"artical_id":"9"}] gives
				// {"5","9"}. A single entry without artical_id throws and discards the whole
				// array.
				for(int i = 0 ; i < count ; i++){
					
					final JSONObject object = favorites.getJSONObject(i);
					
					final String id = object.getString("artical_id");
					
					array[i] = id;
				}
				return array;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	public static String parsePayMoney(String responseText){
		
		if (isCodeOk(responseText)) {
			try {
				final JSONObject json = new JSONObject(responseText);
				
				// optString returns an empty string, not null, when paymoney is missing, so a null
				// from this method comes from the code check.
				return json.optString("paymoney");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
		
	}
	
	
	public static final boolean isCodeOk(final String responseText) {

		boolean isCodeOk = false;
		
		// Null and empty text are rejected before parsing, and parse errors and a missing code are
		// caught, so any of these cases gives false.
		if (responseText != null && responseText.length() > 0) {
			try {
				final JSONObject json = new JSONObject(responseText);

				final String code = json.getString("code");
				
				if (code.equals("0")) {
					isCodeOk = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return isCodeOk;
	}
	
}
