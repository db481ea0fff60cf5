/*
 * Posts the test reminder that TestPushScheduler asks for: each start builds a notification
 * template and a PendingIntent to WelcomeActivity, reads the wait and text, and starts a tracked
 * TestPushThread that sleeps, then posts under id 10002. onDestroy clears running on every tracked
 * thread and interrupts it, and the shared template, manager and id mean a later notice replaces
 * an earlier one still shown.
 */
package com.renlavex.fm.media.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.WelcomeActivity;

public class TestService extends Service {
	private int day;
	private Context serviceContext;
	private TestPushThread pushThread = null;
	private final List<TestPushThread> pushThreads = new ArrayList<TestPushThread>();
	private Intent launchIntent = null;
	private PendingIntent contentIntent = null;
	private int notificationId = 10002;
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	private String pushContent = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		for (TestPushThread thread : pushThreads) {
			thread.running = false;
			thread.interrupt();
		}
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
		launchIntent = new Intent(serviceContext, WelcomeActivity.class);
		contentIntent = PendingIntent.getActivity(serviceContext, 0,
				launchIntent, PendingIntent.FLAG_IMMUTABLE);
		// A null intent leaves day and pushContent as they were, 0 and "" on a fresh instance.
		if (null != intent) {
			day = intent.getExtras().getInt("day");
			pushContent = intent.getExtras().getString("push_content");

		}
		pushThread = new TestPushThread(day, pushContent);
		pushThreads.add(pushThread);
		pushThread.running = true;
		pushThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	class TestPushThread extends Thread {
		public boolean running = true;
		int day;
		String content;

		public TestPushThread(int day, String content) {
			this.day = day;
			this.content = content;
		}

		@Override
		public void run() {
			while (running) {
				try {
					// TestPushScheduler passes 0 to 30, so the wait is at most 30 × 86,400,000 =
					// 2,592,000,000 ms.
					long time = 86400 * day * 1000L;
					Thread.sleep(time);

					String msg = getServerMessage();
					if (null != msg && !"".equals(msg) && null != content
							&& !content.equals("")) {
						notification = new Notification.Builder(serviceContext).setSmallIcon(notification.icon)
								.setTicker(notification.tickerText).setDefaults(notification.defaults)
								.setContentTitle("宝贝全计划通知").setContentText(content).setContentIntent(contentIntent).build();
						notificationManager.notify(notificationId, notification);
						// Stays true when content is empty, so a non-zero wait then repeats.
						running = false;
					} else if (time <= 0) {
						running = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Always non-empty, so only content decides whether to post.
	 */
	public String getServerMessage() {
		return "YES!";
	}
}
