/*
 * Starts NextDayService with a one-day wait and a fixed message, so its notification posts about
 * 24 hours later unless the process ends first.
 */
package com.renlavex.fm.media.service;

import android.content.Context;
import android.content.Intent;

public class NextDayScheduler {
  
  /**
   * 一天后推送测评训练通知
   */
  public void scheduleNextDayPush(Context context) {
    String content = "根据测评结果，我们给宝宝准备了针对性的训练，快来看看吧";
    context.startService(new Intent(context, NextDayService.class).putExtra(
        "day", 1).putExtra("push_content", content));
  }

}
