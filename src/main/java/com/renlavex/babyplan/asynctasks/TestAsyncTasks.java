package com.renlavex.babyplan.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.renlavex.common.config.AppVersionInfo;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestSubject;
import com.renlavex.newapi.base.User;

import java.util.List;

/**
 * Checks in the background whether a test exists for the current baby, then broadcasts the answer
 * so the plan screen can refresh.
 */
public class TestAsyncTasks extends AsyncTask<String, Integer, Boolean> {
	private Context mContext;
	
	public TestAsyncTasks(Context context){
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		Baby mBaby = new Baby(mContext);
		int babyAgeOfMonth = Baby.getBabyAgeOfMonth(mContext);
		AppVersionInfo appVersionInfo = new AppVersionInfo(mContext);
		// Baby age in months is passed twice, as both ends of the range. A null result means the
		// lookup failed and is reported as "no test".
		Object object[] = TestSubject.getTestCategoryByAnswer(
				mContext,
				new User(mContext).getEmail(),
				mBaby.getBid() + "",
				babyAgeOfMonth + "",
				babyAgeOfMonth + "",
				null,
				new Baby(mContext).getB_sex(),
				appVersionInfo.getPackageNames()
						+ appVersionInfo.getVersionName());
		if (object == null) {
			return false;
		} else {
			// Slot 0 holds TestSubject or TestGame rows, so it is read untyped: a typed read casts
			// the first row to TestSubject and throws when games came back.
			List<?> objs = (List<?>) object[0];
			// An empty list counts as no test.
			if (!objs.isEmpty() && objs.get(0).getClass() == TestSubject.class) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// 发送广播更新数据
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.wholeplanactivity.isnew");
		// Unboxes result; doInBackground never returns null, so this cannot throw on its own.
		if (result) {
			// 有测试
			intent.putExtra("name", "startTestYes");			
		}
		else {
			// 无测试
			intent.putExtra("name", "startTestNo");		
		}
		
		mContext.sendBroadcast(intent);
	}

}
