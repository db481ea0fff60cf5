/*
 * Runs background checks against web services and broadcasts whether new activities, notices,
 * private messages or games exist; it also offers a file download helper. Each check starts its
 * own thread, fetches JSON and compares the counts with values kept in shared preferences. Results
 * go out as broadcasts whose "name" extra carries the outcome. Errors are printed, so a failed
 * check sends nothing, and receivers get the broadcasts from a background thread.
 */
package com.renlavex.fm.util.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renlavex.common.util.GamePrefs;
import com.renlavex.common.webservice.WebService;
import com.renlavex.fm.util.FileUtils;
import com.renlavex.fm.util.Logger;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.base.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PlayerHelper {
	
	/**
	 * Returns null on any failure instead of throwing.
	 */
	private static InputStream openUrlStream(String urlString) {
		try {
			URL url = new URL(urlString);
			Logger.log("url :"+url);
			InputStream inputStream =url.openStream();
			return inputStream;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * 获取最新一期的互动ID
	 * 返回的数据格式：{"exercise":"..."}
	 */
	public static void checkNewActivity(final Context context) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Expects an object whose "exercise" field is a string holding an integer
						// id.
						String result = WebService.httpGetJson("http://api.example/api2.60.php?controller=exercise&action=GetAllExerciseID");
						if(result!=null){
							try {
								JSONObject json = new JSONObject(result);
								int newestID = Integer.parseInt(json.getString("exercise"));
								SharedPreferences s = context.getSharedPreferences("HUODONG", Context.MODE_PRIVATE); 
								// The stored id defaults to 0, so any positive id counts as new
								// when nothing has been saved.
								int oldestID = s.getInt("newest", 0);
								// The same pair of broadcasts goes out either way, and only the
								// "name" extra differs, so both receivers always hear the result.
								if(newestID>oldestID){
									Intent i = new Intent();
									i.setAction("babyplan.activity.mainactivty.isnew");
									i.putExtra("name", "yesNewAction");
									context.sendBroadcast(i);
									i = new Intent();
									i.setAction("babyplan.activity.homeactivity.isnew");
									i.putExtra("name", "yesNewAction");
									context.sendBroadcast(i);
								}
								else {
									Intent i = new Intent();
									i.setAction("babyplan.activity.mainactivty.isnew");
									i.putExtra("name", "noNewAction");
									context.sendBroadcast(i);
									i = new Intent();
									i.setAction("babyplan.activity.homeactivity.isnew");
									i.putExtra("name", "noNewAction");
									context.sendBroadcast(i);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							
						}
						
					}
				}).start();
	}
	public static boolean downloadFile(String url, String outfile) {
		InputStream inputStream = openUrlStream(url);
		// Opens the URL and copies it to outfile, returning whether the copy succeeded.
		return FileUtils.copyStreamToFile(inputStream, url,outfile);
	}
    /**
     * 早教派消息盘查
     * 
     *         获取登陆者的系统通知数和私信数，传递参数uid和email
     * uid:'' //登陆者uid email:''//登陆者email
     */

	public static void checkNotices(final Context context) {

		// These counts go to the "huodong" preferences file, a different name from the one
		// checkNewActivity reads.
		final SharedPreferences s = context.getSharedPreferences("huodong",
				Context.MODE_PRIVATE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean gotoNewAction = false;

				User u = new User(context);
				String uid = u.getUid();
				String email = u.getEmail();

				// 登陆者UID,登陆者email ---
				String response = UrlValue.getDataAccordingUrl(
						context, "message", "getLetterCount",
						new Object[] { uid, email });

				try {
					// The counts are nested: "info" is a string that itself holds JSON with string
					// fields "notices" and "message".
					if (response != null && !response.equals("")) {

						JSONObject object = new JSONObject(response);

						JSONObject jsonObject = new JSONObject(object
								.getString("info"));

						// "0" or empty means none and stores 0. Otherwise the parsed count is
						// stored and gotoNewAction is set; for example, "3" stores 3 under
						// SYSTEMNEWS.
						if (jsonObject.getString("notices").equals("0")
								|| jsonObject.getString("notices").equals("")) {
							Intent m = new Intent();
							m.setAction("babyplan.activity.myactivity.isnotice");
							m.putExtra("name", "没有新的系统通知");
							context.sendBroadcast(m);
							SharedPreferences.Editor edit = s.edit();
							edit.putInt("SYSTEMNEWS", 0);
							edit.commit();
						} else {
						
							gotoNewAction = true;
							Intent m = new Intent();
							m.setAction("babyplan.activity.myactivity.isnotice");
							m.putExtra("name", "有新的系统通知");
							context.sendBroadcast(m);
							SharedPreferences.Editor edit = s.edit();
							edit.putInt("SYSTEMNEWS",
									Integer.parseInt(jsonObject
											.getString("notices")));
							edit.commit();
						}

						// Same rule for private messages, stored under PRIVATE.
						if (jsonObject.getString("message").equals("0")
								|| jsonObject.getString("message").equals("")) {
							Intent m = new Intent();
							m.setAction("babyplan.activity.myactivity.isnotice");
							m.putExtra("name", "没有新私信");
							context.sendBroadcast(m);
							SharedPreferences.Editor edit = s.edit();
							edit.putInt("PRIVATE", 0);
							edit.commit();
						} else {
							
							gotoNewAction = true;
							Intent m = new Intent();
							m.setAction("babyplan.activity.myactivity.isnotice");
							m.putExtra("name", "有新私信");
							context.sendBroadcast(m);
							SharedPreferences.Editor edit = s.edit();
							edit.putInt("PRIVATE",
									Integer.parseInt(jsonObject
											.getString("message")));
							edit.commit();
						}
						// The summary broadcast reports new if either count was non-empty and
						// non-zero.
						if (gotoNewAction) {
							Intent r = new Intent();
							r.setAction("babyplan.activity.mainactivty.isnew");
							r.putExtra("name", "有新的系统通知");
							context.sendBroadcast(r);

						} else {
							Intent r1 = new Intent();
							r1.setAction("babyplan.activity.mainactivty.isnew");
							r1.putExtra("name", "没有新的系统通知");
							context.sendBroadcast(r1);
						}

					}

				} catch (Exception e) {
					// A parse failure partway through keeps the broadcasts already sent and skips
					// the rest.
					e.printStackTrace();
				}

			}
		}).start();

	}
	public static void checkGameUpdates(final Context context) {
		final SharedPreferences s = context.getSharedPreferences("huodong",
				Context.MODE_PRIVATE);

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				User u = new User(context);
				String uid = u.getUid();						
				String text = "http://api.example/mclientapi_babyproject260.php?callback=game.getGameCount&debug=0";
				String str = WebService.httpGetJson(text);
				try {
					// "info" holds the total game count as a string. count is how far it exceeds
					// the count GamePrefs saved: info "12" with 10 saved gives 2.
					JSONObject jo = new JSONObject(str);					
					String info = jo.getString("info");
					int count = 0;
					// An empty or null info leaves count at 0.
					if (info != null && !info.equals("")) {
						count = Integer.parseInt(info);
						count = count - GamePrefs.getGameCount(context);	
					}
					Log.d("EditText","游戏返回info："+info);
					// A positive count saves the new total and clears the have-count flag.
					// Otherwise that flag decides the broadcast, so games stay reported as new
					// until the flag is set true.
					if (count > 0) {
						
						Intent m = new Intent();
						m.setAction("babyplan.activity.mainactivty.isnew");
						m.putExtra("name", "有未下载的游戏");
						context.sendBroadcast(m);
						GamePrefs.setGameCount(context, Integer.parseInt(info));
						GamePrefs.setHaveGameCount(context, false);
					} else {
						if (!GamePrefs.hasGameCount(context)) {
							Intent m = new Intent();
							m.setAction("babyplan.activity.mainactivty.isnew");
							m.putExtra("name", "有未下载的游戏");
							context.sendBroadcast(m);
						} else {
							Intent m = new Intent();
							m.setAction("babyplan.activity.mainactivty.isnew");
							m.putExtra("name", "没有未下载的游戏");
							context.sendBroadcast(m);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
