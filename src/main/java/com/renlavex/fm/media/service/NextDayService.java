/*
 * Shows the next-day training notice: onStartCommand builds a template and a PendingIntent to
 * MainActivity, reads the wait and text, and starts a NextDayPushThread that sleeps and then posts
 * under id 10003. Unlike the other reminder services it keeps only the latest thread in
 * pushThread, and onDestroy ends the whole process with System.exit.
 */
package com.renlavex.fm.media.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.MainActivity;

public class NextDayService extends Service {
	private int day;
	private Context serviceContext;
	private NextDayPushThread pushThread = null;
	private Intent launchIntent = null;
	private PendingIntent contentIntent = null;
	private int notificationId = 10003;
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	private String pushContent = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		System.exit(0);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		serviceContext = this;
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher_icon;
		notification.tickerText = "宝贝全计划通知";
		notification.defaults = Notification.DEFAULT_SOUND;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The extras needShowTestGame false and currentTag "testGame" go to MainActivity;
		// CLEAR_TOP removes activities above an existing MainActivity in its task.
		launchIntent = new Intent(serviceContext, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("needShowTestGame", false).putExtra("currentTag", "testGame");
		contentIntent = PendingIntent.getActivity(serviceContext, 0,
				launchIntent, PendingIntent.FLAG_IMMUTABLE);
		// Without an intent, day and pushContent keep their earlier values; a fresh instance has 0
		// and "", so the thread wakes at once and ends without posting.
		if (null != intent) {
			day = intent.getExtras().getInt("day");
			pushContent = intent.getExtras().getString("push_content");
		}
		// Each start replaces pushThread, so earlier threads run on untracked until they finish or
		// the process ends.
		pushThread = new NextDayPushThread(day, pushContent);
		pushThread.running = true;
		pushThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	class NextDayPushThread extends Thread {
		public boolean running = true;
		int day;
		String content;

		public NextDayPushThread(int day, String content) {
			this.day = day;
			this.content = content;
		}
		@Override
		public void run() {
			while (running) {
				try {
					// From NextDayScheduler day is 1, giving 86,400,000 ms, one day.
					long time = 86400 * day * 1000L;
					Thread.sleep(time);
					String msg = getServerMessage();
					if (null != msg && !"".equals(msg) && null != content
							&& !content.equals("")) {
						notification = new Notification.Builder(serviceContext).setSmallIcon(notification.icon)
								.setTicker(notification.tickerText).setDefaults(notification.defaults)
								.setContentTitle("宝贝全计划通知").setContentText(content).setContentIntent(contentIntent).build();
						notificationManager.notify(notificationId, notification);
						// The loop ends once content is posted, or at once when there is no content to post.
						running = false;
					} else if (null == content || content.equals("")) {
						running = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Always non-empty, so posting depends only on content.
	 */
	public String getServerMessage() {
		return "YES!";
	}
}
