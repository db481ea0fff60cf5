/*
 * Posts one delayed notification per start: each onStartCommand builds a notification template and
 * a PendingIntent to WelcomeActivity, reads the wait in days and the text from the intent, and
 * starts a BirthPushThread that sleeps, then notifies. The threads share the template, the manager
 * and the fixed notification id, so a later reminder replaces an earlier one still shown.
 * onDestroy ends every thread kept in pushThreads.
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

public class BirthService extends Service {
  private int day;
  private Context serviceContext;
  private BirthPushThread pushThread = null;
  private final List<BirthPushThread> pushThreads = new ArrayList<BirthPushThread>();
  private Intent launchIntent = null;
  private PendingIntent contentIntent = null;
  private int notificationId = 10001;
  private Notification notification = null;
  private NotificationManager notificationManager = null;
  private String pushContent = "";

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    // Ends this service's waiting reminders; the process goes on, so reminders started after a
    // stop still come.
    for (BirthPushThread thread : pushThreads) {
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

    // A null intent, as on a sticky restart since super.onStartCommand returns START_STICKY,
    // leaves day and pushContent unchanged: 0 and "" in a fresh instance, which makes the thread
    // end without notifying.
    if (null != intent) {
      day = intent.getExtras().getInt("day");
      pushContent = intent.getExtras().getString("push_content");

    }

    pushThread = new BirthPushThread(day, pushContent);
    pushThreads.add(pushThread);
    pushThread.running = true;
    pushThread.start();

    return super.onStartCommand(intent, flags, startId);
  }

  class BirthPushThread extends Thread {
    public boolean running = true;
    int day;
    String content;

    public BirthPushThread(int day, String content) {
      this.day = day;
      this.content = content;
    }

    @Override
    public void run() {
      while (running) {
        // The wait is day days in milliseconds: day 3 gives 86400 × 3 × 1000 = 259,200,000 ms.
        long time = 86400 * day * 1000L;
        // Guards against a negative day, for which Thread.sleep would throw
        // IllegalArgumentException.
        if(time < 0){
          break;
        }
        try {
          Thread.sleep(time);

          String msg = getServerMessage();
          if (null != msg && !"".equals(msg) && null!=content&&!content.equals("")) {
            try {
              notification = new Notification.Builder(serviceContext).setSmallIcon(notification.icon)
                  .setTicker(notification.tickerText).setDefaults(notification.defaults)
                  .setContentTitle("宝贝全计划通知").setContentText(content).setContentIntent(contentIntent).build();
              notificationManager.notify(notificationId, notification);
            } catch (Exception e) {
              e.printStackTrace();
            }
            // Cleared after a notification, or at once when there is no content to post.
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
   * Always returns a non-empty string, so only content decides whether a thread notifies.
   */
  public String getServerMessage() {

    return "YES!";
  }
}
