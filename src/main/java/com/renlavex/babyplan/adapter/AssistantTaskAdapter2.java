/*
 * Binds each AssistantTask to a card that is styled as recommended or observed, shows a detail
 * link matched to the task's action, and wires answer buttons and a text popup. Pressing an answer
 * plays a flip animation, swaps the card body for a stamp image, then reports the choice on a
 * worker thread. Each worker thread posts its result to the shared handler under a message code: 0
 * for the completion result, 1 for a story, 3 for a reloaded assistant and 4 for a video. The busy
 * flag is set when a completion starts and is cleared by a failed result, an expired token or the
 * reload, and it blocks further answers meanwhile.
 */
package com.renlavex.babyplan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renlavex.gst.common.util.TalkingDataCount;

import java.util.List;

/**
 * 小助手任务适配器
 */
public class AssistantTaskAdapter2 extends BaseAdapter {
    /**
     * Used to inflate rows, start activities and build dialogs; the "test" action casts it to
     * Activity, so it must be one when that action can run.
     */
    private Context context;

    /**
     * Held by reference and indexed directly by row position.
     */
    private List<AssistantTask> tasks;

    /**
     * Opens the thread, news and game screens and plays stories for the actions handled below.
     */
    private BabyPlanUtils contentLauncher;

    private LayoutInflater inflater;

    /**
     * The handler field is initialised while this constructor runs, and a no-argument Handler
     * binds to the Looper of the constructing thread, so the adapter has to be built on the thread
     * that owns the views.
     */
    public AssistantTaskAdapter2(Context context, List<AssistantTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.contentLauncher = new BabyPlanUtils();

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views so a recycled convertView skips findViewById; recommended records the
     * style last applied so flipCard can pick the matching stamp image.
     */
    class TaskViewHolder {
        LinearLayout statusLayout;

        RelativeLayout container;

        RelativeLayout leftButton;
        RelativeLayout centerButton;
        RelativeLayout rightButton;

        TextView contentText;
        TextView typeText;
        TextView detailText;

        boolean recommended;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaskViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its holder then travels in
        // the view's tag.
        if (convertView == null) {
            holder = new TaskViewHolder();

            convertView = inflater.inflate(R.layout.assistant_new_item, null);

            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.ll_status);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_Layout);

            holder.leftButton = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            holder.centerButton = (RelativeLayout) convertView.findViewById(R.id.rl_center);
            holder.rightButton = (RelativeLayout) convertView.findViewById(R.id.rl_right);

            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);

            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        final AssistantTask task = tasks.get(position);

        // Only a type id of exactly "1" gives the recommended style; for example "2", "" or null
        // all give the observe style.
        holder.recommended = isFlagSet(task.getAssistant_type_id());

        // Recommended cards hide the center and right buttons, so only the left answer is offered;
        // observe cards show all three.
        if (holder.recommended) {
            styleCard(holder, "推荐", "#ff8486", "#EAAEB0", false);

            holder.statusLayout.setBackgroundResource(R.drawable.corner_red_ban);
        } else {
            styleCard(holder, "观察", "#a6c6ee", "#A5CCDB", true);

            holder.statusLayout.setBackgroundResource(R.drawable.corner_blue_ban);
        }

        String content = task.getTitle();
        holder.contentText.setText(content);

        // The link text also decides whether a tap does anything: note, test, link, thread, news
        // and game show "查看详情>>", video and story show "立刻播放>>", and any other or null action
        // leaves it empty.
        String action = task.getAction();
        if (action != null) {
            if (action.equals("note") || action.equals("test") || action.equals("link") || action.equals("thread") || action.equals("news") || action.equals("game")) {
                holder.detailText.setText("查看详情>>");
            } else if (action.equals("video") || action.equals("story")) {
                holder.detailText.setText("立刻播放>>");
            } else {
                holder.detailText.setText("");
            }
        } else {
            holder.detailText.setText("");
        }

        // The listeners are set again on every bind, so a recycled row always acts on the task now
        // at this position.
        final TaskViewHolder captured = holder;

        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String k = captured.detailText.getText().toString();
                // Empty text means the action was null or not recognised, so the tap is ignored;
                // this also keeps a null action out of handleAction.
                if (k != null && !k.equals("")) {
                    handleAction(task.getAction(), task.getAction_value(), task.getTitle());
                }
            }
        });

        // The left, center and right buttons send choices "1", "2" and "3"; a tap is ignored while
        // busy is set.
        holder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy) {
                    flipCard(captured, task.getId(), "1");
                }
            }
        });

        holder.centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy) {
                    flipCard(captured, task.getId(), "2");
                }
            }
        });

        holder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy) {
                    flipCard(captured, task.getId(), "3");
                }
            }
        });

        // Tapping the title shows the whole text in a popup dialog.
        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentDialog(task.getTitle().toString());
            }
        });

        return convertView;
    }

    /**
     * Shared by every row of this adapter instance, so one pending completion blocks the answer
     * buttons on all cards.
     */
    private boolean busy = false;

    /**
     * The request is sent only from onAnimationEnd, so the server call always follows the finished
     * flip animation.
     */
    private void flipCard(final TaskViewHolder holder, final String taskId, final String choice) {
        TalkingDataCount.tdTaskClick(context, "");

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.assistant_flop);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing every child discards the title, link and buttons; the container then
                // holds only the stamp image, centered horizontally.
                holder.container.removeAllViews();
                ImageView img = new ImageView(context);
                if (holder.recommended) {
                    img.setImageResource(R.drawable.ic_card_recommend);
                } else {
                    img.setImageResource(R.drawable.ic_card_watch);
                }

                RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pa.addRule(RelativeLayout.CENTER_HORIZONTAL);
                img.setLayoutParams(pa);

                holder.container.addView(img);

                completeTaskAsync(taskId, choice);
            }
        });
        holder.container.startAnimation(anim);
    }

    private void styleCard(TaskViewHolder holder, String typeText,
                           String typeColor, String detailColor,
                           boolean showButtons) {
        holder.detailText.setTextColor(Color.parseColor(detailColor));

        holder.typeText.setText(typeText);
        holder.typeText.setTextColor(Color.parseColor(typeColor));

        if (!showButtons) {
            holder.centerButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.GONE);
        } else {
            holder.centerButton.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The network call runs off the UI thread; the boolean result is boxed into the message object
     * and unboxed again in case 0.
     */
    private void completeTaskAsync(final String taskId, final String choice) {
        busy = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean r = new Assistant().completeTask(context, taskId, choice);

                handler.sendMessage(handler.obtainMessage(0, r));
            }
        }).start();
    }

    /**
     * Dispatches on the action string, with action_value as the target id or url; an unknown
     * action does nothing, and a null action never reaches here because of the check in the detail
     * listener.
     */
    private void handleAction(String action, final String action_value, String title2) {
        if (action.equals("note")) {
            context.startActivity(new Intent(context, NewDiaryIndexActivity.class));
        } else if (action.equals("test")) {
            // For "test", a test-entry flag is stored, the main tab host switches to the
            // "testGame" tab and the current Activity is finished.
            new BaseCommon().spTestEnterStatus(context, true);
            MainActivity.tabHost.setCurrentTabByTag("testGame");
            ((Activity) context).finish();
        } else if (action.equals("link")) {
            // The link opens with the task title and an empty picture url as extras.
            context.startActivity(new Intent(context, OfficialActivity.class).putExtra("url", action_value).putExtra("title", title2).putExtra("picurl", ""));
        } else if (action.equals("video")) {
            loadVideo(action_value);
        } else if (action.equals("thread")) {
            contentLauncher.openBbsSearch(context, action_value, 0);
        } else if (action.equals("news")) {
            contentLauncher.openNewsContent(context, action_value, "", "");
        } else if (action.equals("story")) {
            // The story is fetched on a worker thread and delivered to the handler under code 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AssistantStory story = new AssistantStory().threadGetStory(context, action_value);
                    handler.sendMessage(handler.obtainMessage(1, story));
                }
            }).start();
        } else if (action.equals("game")) {
            contentLauncher.openGameSearch(context, action_value, "", "");
        }
    }

    /**
     * Only the exact text "1" yields true: "1" gives true, while "01", " 1", "" and null give
     * false.
     */
    private boolean isFlagSet(String value) {
        return value != null && !value.equals("") && value.equals("1");
    }

    private void showContentDialog(String content) {
        // The dialog is shown before its window content is replaced, so the custom layout set next
        // is what appears instead of the default alert content.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_view);
        TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);

        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the "videos/item_show" path with "&id=" plus the given value on a worker thread,
     * parses the reply and posts it under code 4.
     */
    private void loadVideo(final String velue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Videos videos = Videos.parseVideos(new UrlBuilder().get(context, "videos/item_show", "&id=" + velue));
                handler.sendMessage(handler.obtainMessage(4, videos));
            }
        }).start();
    }

    /**
     * Runs on the Looper of the thread that built the adapter, which is what lets the cases below
     * touch views and static activity fields.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success busy stays set until the reload arrives in case 3; on failure it is
                // cleared at once, while the card stays in its flipped state.
                case 0: {
                    boolean k = (Boolean) msg.obj;
                    if (k) {
                        loadAssistant();
                    } else {
                        busy = false;
                    }
                    break;
                }

                // A null story shows a toast saying the data could not be fetched.
                case 1: {
                    AssistantStory story = (AssistantStory) msg.obj;
                    if (story == null || story.equals("")) {
                        new DeviceUtil().showToast(context, "获取数据失败");
                    } else {
                        // The player takes parallel arrays, so each value goes in a one-element
                        // array: mp3 url, image, content, subject, the fixed text "暂未找到" and the
                        // tid.
                        String[] url_Mp3 = new String[1];
                        url_Mp3[0] = story.getMp3();

                        String[] url_Show = new String[1];
                        url_Show[0] = story.getImg();

                        String[] contentList = new String[1];
                        contentList[0] = story.getContent();

                        String[] storyImage = new String[1];
                        storyImage[0] = story.getSubject();

                        String[] storyurl = new String[1];
                        storyurl[0] = "暂未找到";

                        String[] newsId = new String[1];
                        newsId[0] = story.getTid();

                        contentLauncher.playMp3List(context, false, true, url_Mp3, url_Show, contentList, storyImage, storyurl, newsId);
                    }

                    break;
                }

                // busy is cleared before any check, so even a null reply re-enables the buttons;
                // element 0 carries the Assistant and element 1 the tip text.
                case 3: {
                    Object[] array = (Object[]) msg.obj;

                    busy = false;

                    if (array == null || array.length <= 0) {
                        return;
                    }

                    Assistant assistant = (Assistant) array[0];
                    String tip = (String) array[1];

                    // With no tasks the tips view is shown, a non-empty tip is toasted and the
                    // grid gets an EmptyListAdapter.
                    if (assistant.getTasks() == null || assistant.getTasks().size() <= 0) {
                        if (AssistantActivity.tipsView != null) {
                            AssistantActivity.tipsView.setVisibility(View.VISIBLE);
                        }

                        if (tip != null && !tip.equals("")) {
                            new DeviceUtil().showToast(context, tip);
                        }

                        AssistantActivity.gridView.setAdapter(new EmptyListAdapter());
                    } else {
                        if (AssistantActivity.tipsView != null) {
                            AssistantActivity.tipsView.setVisibility(View.GONE);
                        }

                        // The grid is given a fresh adapter over the new task list, stored in the
                        // activity's static field, and its busy flag starts false.
                        AssistantActivity.adapter = new AssistantTaskAdapter2(context, assistant.getTasks());

                        AssistantActivity.gridView.setAdapter(AssistantActivity.adapter);
                    }

                    break;
                }

                // The player opens only when the parsed video carries a non-empty youku_id.
                case 4: {
                    Videos videos = (Videos) msg.obj;
                    String youku = videos.getYouku_id();
                    if (!StringUtil.isEmpty(youku)) {
                        context.startActivity(new Intent(context, VideoPlayWebViewActivity.class).putExtra("youku_id", youku));
                    }
                    break;
                }
            }
        }
    };

    /**
     * A true result from spGetAccessToken is handled as an expired token, which clears busy and
     * shows a toast; otherwise the assistant is fetched on a worker thread and posted under code
     * 3.
     */
    private void loadAssistant() {
        boolean expired = new AccessToken().spGetAccessToken(context);
        if (!expired) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Object[] o = new Assistant().getAssistant(context);
                    handler.sendMessage(handler.obtainMessage(3, o));
                }
            }).start();
        } else {
            busy = false;
            new DeviceUtil().showToast(context, "token已经过期，请稍后再试");
        }
    }

}
