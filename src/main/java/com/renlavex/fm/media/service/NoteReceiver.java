/*
 * On its broadcast, asks BaseCommon to send the birth-and-test broadcast, then waits three seconds
 * on a background thread and hands the context to a Handler, which starts five MessageService
 * reminders for a logged-in user. The Handler binds to the looper of the thread that creates the
 * receiver, so pushNoteReminders runs there.
 */
package com.renlavex.fm.media.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

public class NoteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		BaseCommon bc = new BaseCommon();
		bc.sendBroadCastReceiverBirthAndTest(context);

		/* 推日记通知 */
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					// Message code 0 is the only case handleMessage acts on.
					handler.sendMessage(handler.obtainMessage(0, context));

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Context context = (Context) msg.obj;
				pushNoteReminders(context);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 推日记
	 */
	private void pushNoteReminders(Context context) {
		if (User.isLogin(context)) {
			int[] schedule = null;
			String name = "";
			String tips = "";
			String b_sex = new Baby(context).getB_sex();
			if (null != b_sex && !b_sex.equals("")) {
				// b_sex "2" uses the username plus a suffix; other values use the baby's nickname.
				// An empty b_sex leaves tips empty, so MessageService ends those threads without
				// notifying.
				if (b_sex.equals("2"))
					name = new User(context).getUsername() + "宝宝";
				else
					name = new Baby(context).getB_nicename();

				System.out.println("name :" + name);

				tips = name + "喊你记日记啦";
			}
			/*
			 * 第2天；第7天；第20天；第60天；第90天各推一次
			 */
			schedule = new int[] { 2, 7, 20, 60, 90 };

			System.out
					.println("---------NoteReceiver-------------日记推送-------------------");
			for (int i = 0; i < schedule.length; i++) {

				context.startService(new Intent(context,
						MessageService.class).putExtra("day", schedule[i])
						.putExtra("push_content", tips));
			}
		}
	}
}
