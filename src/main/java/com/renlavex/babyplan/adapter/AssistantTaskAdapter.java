/*
 * Lists assistant tasks, each row showing a title, an intimacy reward, an arrow when the action is
 * one of eight known kinds, and a radio image. In answered mode the radio shows each task's answer
 * status; otherwise a tap on it by a logged-in user completes the task on a worker thread. Each
 * background job (completion, assistant reload, story fetch, video lookup) posts its result to the
 * shared handler under what codes 1 to 4, and the handler updates the UI on the thread that
 * created the adapter. A successful completion triggers loadAssistant, whose result replaces the
 * task list and toggles AssistantActivity's static tips view, while row taps dispatch through
 * handleAction.
 */
package com.renlavex.babyplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babydiary.activity.NewDiaryIndexActivity;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.MainActivity;
import com.renlavex.babyplan.activity.assistant.AssistantActivity;
import com.renlavex.babyplan.activity.information.VideoPlayWebViewActivity;
import com.renlavex.babyplan.add.base.Assistant;
import com.renlavex.babyplan.add.base.AssistantStory;
import com.renlavex.babyplan.add.base.AssistantTask;
import com.renlavex.babyplan.add.base.Videos;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AssistantTaskAdapter extends BaseAdapter {

	/**
	 * Passed to completeTask as taskKindType.
	 */
	private final int taskKind = 1;

	private Context context;
	private List<AssistantTask> tasks;
	private LayoutInflater inflater;
	private BabyPlanUtils navigator;
	/**
	 * When true, rows show answer status images, radio taps do not complete tasks, and the test
	 * action also finishes the hosting activity.
	 */
	private boolean answerable = false;

	/**
	 * What codes: 1 completion result, 2 story result, 3 reloaded assistant, 4 video lookup; each
	 * result is handled on the thread that created the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<?> list = (List<?>) msg.obj;
				// Index 0 is the Boolean success flag that completeTask adds first.
				boolean success = (Boolean) list.get(0);
				// Unused; index 2 holds intimacy because completeTask adds success, coin,
				// intimacy in that order.
				String intimacy = (String) list.get(2);
				if (success) {
					// A failed completion leaves the list unchanged and records no analytics
					// event.
					loadAssistant();
					MobclickAgent.onEvent(context, "complete_the_task");
				}
				break;
			case 2:
				AssistantStory story = (AssistantStory) msg.obj;
				// A null story means the fetch failed and only a failure toast is shown.
				if (story == null || story.equals("")) {
					(new DeviceUtil()).showToast(context, "获取数据失败");
				} else {
					// Each array holds one element, so playback gets a single-track list with a
					// fixed name string and the story tid as its title.
					String[] mp3List = new String[] { story.getMp3() };
					String[] imgList = new String[] { story.getImg() };
					String[] postList = new String[] { story.getContent() };
					String[] fidList = new String[] { story.getSubject() };
					String[] nameList = new String[] { "暂未找到" };
					String[] titleList = new String[] { story.getTid() };
					navigator.playMp3List(context, false, true, mp3List,
							imgList, postList, fidList, nameList, titleList);
				}
				break;
			case 3:
				// The object is an array with the Assistant at index 0 and a server message at
				// index 1; a null or empty array leaves the current list in place.
				Object[] assistant2 = (Object[]) msg.obj;
				if (assistant2 == null || assistant2.length <= 0)
					break;
				Assistant task = (Assistant) assistant2[0];
				String message = (String) assistant2[1];
				// The reloaded tasks replace the shown ones, so a completed task no longer shows open.
				tasks = task.getTasks();
				notifyDataSetChanged();
				// With no tasks left, the tips view is shown and any non-empty message is toasted.
				if (task.getTasks() == null || task.getTasks().size() <= 0) {
					if (AssistantActivity.tipsView != null) {
						AssistantActivity.tipsView.setVisibility(View.VISIBLE);
					}
					if (message != null && !message.equals(""))
						(new DeviceUtil()).showToast(context, message);
					break;
				}
				// With tasks present, the tips view is hidden again in case an earlier reload
				// showed it.
				if (AssistantActivity.tipsView != null) {
					AssistantActivity.tipsView.setVisibility(View.GONE);
				}
				break;
			case 4:
				Videos video = (Videos) msg.obj;
				String youku_id = video.getYouku_id();
				// An empty youku id opens nothing.
				if (!StringUtil.isEmpty(youku_id))
					context.startActivity(new Intent(context,
							VideoPlayWebViewActivity.class).putExtra(
							"youku_id", youku_id));
				break;
			}
		}
	};

	public AssistantTaskAdapter(Context context, List<AssistantTask> tasks,
			boolean answerable) {
		this.context = context;
		this.tasks = tasks;
		inflater = LayoutInflater.from(context);
		navigator = new BabyPlanUtils();
		this.answerable = answerable;
	}

	private void loadAssistant() {
		AccessToken accessToken = new AccessToken();
		// The reload runs only when spGetAccessToken returns false; a true result shows the
		// token-expired toast.
		if (!accessToken.spGetAccessToken(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Assistant assistantTask = new Assistant();
					Object[] assistant = assistantTask
							.getAssistant(AssistantTaskAdapter.this.context);
					handler.sendMessage(handler.obtainMessage(3, assistant));
				}
			}).start();
		} else {
			new DeviceUtil().showToast(context, "token已经过期，请稍后再试");
		}
	}

	private void loadVideo(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				UrlBuilder builder = new UrlBuilder();
				// Requests videos/item_show with the query "&id=" plus the id, for example id 15
				// gives "&id=15".
				String str = builder.get(context, "videos/item_show", "&id="
						+ id);
				Videos videos = Videos.parseVideos(str);
				handler.sendMessage(handler.obtainMessage(4, videos));
			}
		}).start();
	}

	/**
	 * Only success, coin and intimacy reach the handler, added in that order, and the call passes
	 * "1" as the third argument to Assistant.completeTask.
	 */
	private void completeTask(final String taskId, final ImageView taskKind,
			final String intimacy, final String coin, int taskKindType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Assistant task = new Assistant();
				boolean success = task.completeTask(AssistantTaskAdapter.this.context, taskId, "1");
				List<Object> list = new ArrayList<Object>();
				list.add(success);
				list.add(coin);
				list.add(intimacy);
				handler.sendMessage(handler.obtainMessage(1, list));
			}
		}).start();
	}

	private void handleAction(final String content, final String fid,
			String title, final String link) {
		// Keywords here are the lowercase kinds from the task's action; the note branch opens the
		// diary without finishing the current activity.
		if (content.equals("note")) {
			context.startActivity(new Intent(context,
					NewDiaryIndexActivity.class));
		} else if (content.equals("test")) {
			// Records the test enter status before switching tabs, and finishes the hosting
			// activity only in answered mode.
			new BaseCommon().spTestEnterStatus(context, true);
			MainActivity.switchTab("testGame");
			if (answerable)
				((Activity) context).finish();
		} else if (content.equals("link")) {
			context.startActivity(new Intent(context, OfficialActivity.class)
					.putExtra("url", link).putExtra("title", "")
					.putExtra("picurl", ""));
		} else if (content.equals("video")) {
			// Here link carries the video id, since getView passes action_value as both fid and
			// link.
			loadVideo(link);
		} else if (content.equals("thread")) {
			navigator.openBbsSearch(context, fid, 0);
		} else if (content.equals("news")) {
			navigator.openNewsContent(context, fid, "", "");
		} else if (content.equals("story")) {
			// The story id comes from fid, is fetched off the UI thread and comes back as message
			// what 2.
			new Thread(new Runnable() {
				@Override
				public void run() {
					AssistantStory story = new AssistantStory().threadGetStory(
							context, fid);
					handler.sendMessage(handler.obtainMessage(2, story));
				}
			}).start();

		} else if (content.equals("game")) {
			navigator.openGameSearch(context, fid, "", "");
		}
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return tasks.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AssistantTaskViewHolder holder;
		if (convertView == null) {
			holder = new AssistantTaskViewHolder();
			convertView = inflater.inflate(R.layout.assistant_item, null);
			holder.taskRow = (RelativeLayout) convertView
					.findViewById(R.id.rl_task);
			holder.radioButton = (ImageView) convertView
					.findViewById(R.id.iv_radio_task);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_task);
			holder.rewardView = (TextView) convertView
					.findViewById(R.id.tv_task_reward);
			convertView.setTag(holder);
		} else {
			holder = (AssistantTaskViewHolder) convertView.getTag();
		}
		final AssistantTask task = tasks.get(position);
		holder.titleView.setText(task.getTitle());
		final String intimacy = task.getIntimacy();
		final String coin = task.getCoin();
		// The label shows only intimacy; coin is kept for the completion call.
		holder.rewardView.setText(intimacy + "亲密度");
		String content = task.getAction();
		// The eight keywords match handleAction's branches, and the arrow's visibility later
		// decides whether a row tap does anything.
		if (content != null
				&& (content.equals("note") || content.equals("test")
						|| content.equals("link") || content.equals("video")
						|| content.equals("thread") || content.equals("news")
						|| content.equals("story") || content.equals("game"))) {
			holder.arrowView.setVisibility(View.VISIBLE);
		} else
			holder.arrowView.setVisibility(View.GONE);

		// Only answered-mode rows get a radio image; the radio is cleared first, so an empty or
		// unmatched status shows no image even on a recycled view.
		if (answerable) {
			// Clearing the background first means an empty or unmatched status on a recycled view
			// falls back to no image.
			holder.radioButton.setBackgroundResource(0);
			String status = task.getAnswer();
			if (status != null && !status.equals("")) {
				if (status.equals("1"))
					holder.radioButton.setBackgroundResource(R.drawable.radio_yes);
				else if (status.equals("2"))
					holder.radioButton.setBackgroundResource(R.drawable.radio_not);
				else if (status.equals("3"))
					holder.radioButton
							.setBackgroundResource(R.drawable.radio_unclear);
			}

		}
		// A final copy so the click listeners below can refer to this row's holder.
		final AssistantTaskViewHolder holder2 = holder;
		// Set again on every bind, so a recycled view acts on the task captured for its current
		// position.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user always gets the login toast, and a logged-in tap completes the
				// task only when answerable is false.
				if (!User.isLogin(context)) {
					(new DeviceUtil()).showToast(context, "请先登录");
				} else {
					if (!answerable)
						completeTask(task.getId(), holder2.radioButton,
								intimacy, coin, taskKind);
				}
			}
		});

		holder.taskRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tappability is read from the arrow set during binding, so the row's arrow and
				// click behaviour stay in step.
				boolean clickable = holder2.arrowView.getVisibility() == View.VISIBLE;
				if (clickable)
					handleAction(task.getAction(), task.getAction_value(),
							task.getTitle(), task.getAction_value());
			}
		});
		return convertView;
	}

	class AssistantTaskViewHolder {
		RelativeLayout taskRow;
		ImageView radioButton;
		ImageView arrowView;
		TextView titleView;
		TextView rewardView;
	}

}
