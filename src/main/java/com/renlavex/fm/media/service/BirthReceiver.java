/*
 * On its broadcast, clears the three reminder services through BaseCommon, then schedules birthday
 * reminders and asks TestPushScheduler for a test reminder. Birthday reminders need a logged-in
 * user, a non-empty b_sex other than "2" and a birthday of at least ten characters; the day count
 * from calculationBirthDay picks one, two or three BirthService starts, one per reminder.
 */
package com.renlavex.fm.media.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

public class BirthReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//杀死service
		BaseCommon bc = new BaseCommon();
		bc.cleanService(context, MessageService.class, BirthService.class, TestService.class);
		
		/*推生日通知*/
		pushBirthdayReminder(context);
		/* 推评测通知 */
		new TestPushScheduler().sendTestPush(context);
	}
	
	/*推生日通知*/
	private void pushBirthdayReminder(Context context){
		if(User.isLogin(context)){
			String b_sex = new Baby(context).getB_sex();
			if (null != b_sex && !b_sex.equals("")) {
				String birthday = "";
				if (!b_sex.equals("2"))
					birthday = new Baby(context).getBirthday();
				if (null != birthday && !birthday.equals("") && birthday.length() >= 10) {
					int difBirthPush = new BaseCommon()
					.calculationBirthDay(birthday);
					if (difBirthPush >= 0) {
						
						/*给生日前7天、3天、当天推送通知*/
						System.out.println("---------BirthReceiver-------------生日推送-------------------");
						pushCountdownReminders(context,difBirthPush);
						
					}
				}
			}
		}
	}
	
	private void pushCountdownReminders(Context context ,int difBirthPush){
        int[] schedule = null;
        String[] tips = null;
        System.out.println("difBirthPush day :" + difBirthPush);
        // Each schedule entry is a wait in days for BirthService, paired by index with tips. For
        // example, difBirthPush 10 gives waits {3, 7, 10}, 5 gives {2, 5}, and 1 gives {1}.
        if (difBirthPush >= 7) {

            schedule = new int[] { difBirthPush - 7, difBirthPush - 3,
                    difBirthPush };
            tips = new String[] { "还有7天就是宝宝的生日啦", "还有3天就是宝宝的生日啦", "今天是宝宝的生日哦" };

        } else if (difBirthPush < 7 && difBirthPush >= 3) {
            schedule = new int[] { difBirthPush - 3, difBirthPush };
            tips = new String[] { "还有3天就是宝宝的生日啦", "今天是宝宝的生日哦" };
        } else if (difBirthPush < 3 && difBirthPush >= 0) {
            schedule = new int[] { difBirthPush };
            tips = new String[] { "今天是宝宝的生日哦" };
        }
        if (null != schedule) {
            for (int i = 0; i < schedule.length; i++) {

                // Each start reaches BirthService.onStartCommand, which runs its own waiting
                // thread, so all entries wait in parallel.
                context.startService(new Intent(context, BirthService.class)
                        .putExtra("day", schedule[i]).putExtra(
                                "push_content", tips[i]));
            }
        }
	}
}
