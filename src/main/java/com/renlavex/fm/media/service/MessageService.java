/*
 * Posts the diary reminders from NoteReceiver: every start reads a wait in days and a text, stores
 * a new MessagePushThread in pushThreads and starts it, and that thread sleeps the full wait
 * before notifying with a PendingIntent to WelcomeActivity. All threads share the notification
 * template, the manager and id 1000, so with NoteReceiver's five starts each later notice replaces
 * the previous one still shown. onDestroy clears running on every thread and interrupts it.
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

public class MessageService extends Service {

  private MessagePushThread pushThread = null;
  private final List<MessagePushThread> pushThreads = new ArrayList<MessagePushThread>();
  private Intent launchIntent = null;
  private PendingIntent contentIntent =  null;
  /**
   * Distinct from the ids of BirthService (10001), TestService (10002) and NextDayService (10003),
   * so these notices only replace each other.
   */
  private int notificationId = 1000;
  private int day;
  private Notification notification = null;
  private NotificationManager notificationManager = null;
  private Context serviceContext;
  private String pushContent = "";

  @Override
  public IBinder onBind(Intent intent) {

    return null;
  }


  @Override
  public void onDestroy() {
    System.out.println("================= onDestroy() ============");
    for (MessagePushThread thread : pushThreads) {
      thread.running = false;
      thread.interrupt();
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    serviceContext = this;
    // Rebuilt on each start; threads read its icon, ticker and defaults as a template, then
    // overwrite the field with the built notification.
    notification = new Notification();
    notification.icon = R.drawable.ic_launcher_icon;
    notification.tickerText = "宝贝全计划通知";
    notification.defaults = Notification.DEFAULT_SOUND;
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    launchIntent = new Intent(serviceContext, WelcomeActivity.class);
    contentIntent = PendingIntent.getActivity(serviceContext, 0,
        launchIntent, PendingIntent.FLAG_IMMUTABLE);
    // Without an intent the previous day and pushContent are reused for the new thread.
    if (null != intent) {
      day = intent.getExtras().getInt("day");
      pushContent = intent.getExtras().getString("push_content");

    }

    pushThread = new MessagePushThread(day, pushContent);
    pushThreads.add(pushThread);
    pushThread.running = true;
    pushThread.start();

    return super.onStartCommand(intent, flags, startId);
  }

  class MessagePushThread extends Thread {
    public boolean running = true;
    int day;
    String content;

    public MessagePushThread(int day, String content) {
      this.day = day;
      this.content = content;
    }

    @Override
    public void run() {
      while (running) {
        try {
          // Recomputed each pass; a day of 7 means 604,800,000 ms, and 0 returns at once.
          long time = 86400 * day * 1000L;
          Thread.sleep(time);
          String msg = getServerMessage();
          if (null != msg && !"".equals(msg) && null!=content&&!content.equals("")) {
            notification = new Notification.Builder(serviceContext).setSmallIcon(notification.icon)
                .setTicker(notification.tickerText).setDefaults(notification.defaults)
                .setContentTitle("宝贝全计划通知").setContentText(content).setContentIntent(contentIntent).build();
            notificationManager.notify(notificationId, notification);
            // Stops looping after posting, or at once when there is no content to post.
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

  public String getServerMessage() {

    return "YES!";
  }

}
