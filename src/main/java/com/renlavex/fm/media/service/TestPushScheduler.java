/*
 * Works out the date of the baby's next test from the birthday and the next report age from
 * ReportAgeFinder, and when calculationBirthDay gives 0 to 30 for that date, starts TestService
 * with that day count and a text built from the nickname.
 */
package com.renlavex.fm.media.service;

import android.content.Context;
import android.content.Intent;

import com.renlavex.babyplan.activity.test.reportage.ReportAgeFinder;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;

import java.util.Calendar;

public class TestPushScheduler {

  /**
   * Left-pads single digits: 5 gives "05", 12 stays "12".
   */
  private static String padTwoDigits(int n) {
    String ns = "" + n;
    if (ns.length() == 1)
      return "0" + ns;
    else
      return ns;
  }

  private String formatTestDate(Baby baby, int n) {
    String testDate = "";
    String bd = baby.getBirthday();
    if (bd != null && !bd.equals("") && bd.length() >= 10) {

      Calendar gc = DateUtil2.getCalendar(bd, n);
      // Sets the day to the birthday's day plus one, adds 30 days and steps back a month; with a
      // birthday on the 14th and a March date, 15 March becomes 14 April, then 14 March.
      gc.set(Calendar.DAY_OF_MONTH, 1 + DateUtil2.getCalendar(bd, 0).get(Calendar.DAY_OF_MONTH));// 设为D+1
      gc.add(Calendar.DAY_OF_MONTH, 30);
      gc.add(Calendar.MONTH, -1);
      String y = gc.get(Calendar.YEAR) + "";
      // Calendar.MONTH is zero-based, hence the +1.
      String m = padTwoDigits(gc.get(Calendar.MONTH) + 1);
      String day = padTwoDigits(gc.get(Calendar.DAY_OF_MONTH));
      testDate = y + "-" + m + "-" + day;

    }
    return testDate;
  }

  public void sendTestPush(Context context) {
    ReportAgeFinder ra = new ReportAgeFinder();
    int nextRa = ra.findNextReportAge(context);
    Baby baby = new Baby(context);
    String b_sex = baby.getB_sex();
    if (null != b_sex && !b_sex.equals("") && !b_sex.equals("2")) {

      String date = formatTestDate(baby, nextRa);
      if (null != date && !date.equals("")) {
        int difPush = new BaseCommon().calculationBirthDay(date);
        String content = baby.getB_nicename() + "喊你做测评啦";
        if (difPush >= 0 && difPush <= 30) {
          System.out.println("---------TestPushBiz-------------测评推送-------------------");
          context.startService(new Intent(context, TestService.class).putExtra(
              "day", difPush).putExtra("push_content", content));
            }

          }
      }
  }
}
