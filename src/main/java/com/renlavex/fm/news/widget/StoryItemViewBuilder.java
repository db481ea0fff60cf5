/*
 * Builds or rebinds a list row for one Story and wires its download, favorite and selection
 * controls. getStoryView forwards to getStoryViewWithSelection with isVip false. The row shows the
 * cover through the image loader, the names and time, and an optional checkbox that mirrors
 * membership in a caller's list. Its download icon is set from the story's saved path or its
 * isAlready flag. Tapping download on a story not yet saved checks login and vipOnly, then opens
 * the dialog from createQualityDialog, whose choice starts a StoryDownloadTask that later updates
 * the same icon and label.
 */
package com.renlavex.fm.news.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.fm.my.activity.download.StoryDownloadTask;
import com.renlavex.fm.news.activity.cover.CoverLoadListener;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.biz.StoryBiz;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.User;
import com.renlavex.oauth.stories.biz.StoryItemDownloadBiz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class StoryItemViewBuilder {
	public StoryItemViewBuilder(Context c) {
		this.context = c;
	}

	/**
	 * Used for inflating rows, showing dialogs, the VIP check and creating download tasks.
	 */
	Context context;

	/**
	 * Item 0 is the HD choice: VIP users get a task with the HD media path and vipOnly true, and
	 * others are sent to the VIP purchase flow. Item 1 downloads the standard path and passes this
	 * method's vipOnly on. Both download branches clear the icon's click listener first, so
	 * further taps on the icon start nothing while the task runs.
	 */
	private Dialog createQualityDialog(final ImageView iv_story_download,
			final Story story, final boolean vipOnly,
			final TextView tv_story_status) {
		final String[] list = { "高清音质（VIP专享）", "标准音质" };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (new BaseCommon().JudgeIsVip(context)) {
						iv_story_download.setOnClickListener(null);
						StoryDownloadTask task = new StoryDownloadTask(
								context, new StoryItemDownloadBiz(context,
										story.getStoryid()), story,
								iv_story_download, true, tv_story_status);
						task.execute(new String[] { (new BaseCommon().JudgeIsVip(context)) ? story.getMediaHDPath() : story.getMediaPath() });
					} else {
						new BaseCommon().gotoBuyVip(context, "story");
					}
					break;
				case 1:
					iv_story_download.setOnClickListener(null);
					StoryDownloadTask task = new StoryDownloadTask(context,
							new StoryItemDownloadBiz(context, story
									.getStoryid()), story, iv_story_download,
							vipOnly, tv_story_status);
					task.execute(new String[] { story.getMediaPath() });
					break;
				default:
					break;
				}
			}
		};
		Dialog mDialog = new AlertDialog.Builder(context).setTitle("选择下载音质")
				.setItems(list, listener).create();
		return mDialog;
	}

	public View getStoryView(boolean vipOnly, View cachedView,
			ImageLoader loader, Story story, final List<Story> checkContainer) {
		// isVip is forwarded as false, and createQualityDialog receives it as vipOnly for the
		// standard-quality choice.
		return getStoryViewWithSelection(vipOnly, cachedView, loader, story,
				checkContainer, false);
	}

	/**
	 * checkContainer==null表示不显示checkbox
	 */
	public View getStoryViewWithSelection(final boolean vipOnly, View cachedView,
			ImageLoader loader, final Story story,
			final List<Story> checkContainer, final boolean isVip) {
		// cachedView is reused when given, so a recycled row is rebound rather than inflated
		// again. For that reason every view below is reset for the current story.
		boolean isChecked = false;
		View root = cachedView;
		if (root == null) {
			root = LayoutInflater.from(context).inflate(
					R.layout.item_news_story, null);
		}
		final CheckBox checkbox = (CheckBox) root.findViewById(R.id.checkbox);
		final ImageView coverView = (ImageView) root
				.findViewById(R.id.imageview);
		final TextView bookNameText = (TextView) root
				.findViewById(R.id.tv_bookname);
		final TextView storyNameText = (TextView) root
				.findViewById(R.id.tv_storyname);
		final TextView storyTimeText = (TextView) root
				.findViewById(R.id.tv_story_time);
		final TextView tv_story_status = (TextView) root
				.findViewById(R.id.tv_story_status);
		final ImageView iv_story_download = (ImageView) root
				.findViewById(R.id.iv_story_download);
		ImageView iv_story_add = (ImageView) root
				.findViewById(R.id.iv_story_add);
		final String coverpath0 = story.getPicPath();
		String coverpath = coverpath0.indexOf("http") == 0 ? coverpath0
				: "file://" + coverpath0;
		// The old image is cleared before loading, covers are cached in memory and on disk, and
		// bitmaps use RGB_565, which takes half the memory per pixel of ARGB_8888.
		loader.displayImage(
				coverpath,
				coverView,
				new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new SimpleBitmapDisplayer()).build(),
				new CoverLoadListener(context));
		bookNameText.setText(story.getBookname());
		storyNameText.setText(story.getName());
		storyTimeText.setText(story.getTime());
		if (checkContainer != null) {
			checkbox.setVisibility(View.VISIBLE);
			isChecked = checkContainer.contains(story);
			// The previous listener is removed before setChecked. Otherwise, rebinding a recycled
			// row would fire the old story's listener and add or remove the wrong story.
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(isChecked);
			if (isChecked) {
				checkbox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_check_box);
			} else {
				checkbox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_unchecked_box);
			}
			// Checking adds the story to the caller's list and unchecking removes it, using the
			// list's own equality. The background drawable is switched to match.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						checkContainer.add(story);
						checkbox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_check_box);
					} else {
						checkContainer.remove(story);
						checkbox.setBackgroundResource(com.renlavex.tea.R.drawable.ic_unchecked_box);
					}
				}
			});
		} else {
			checkbox.setVisibility(View.GONE);
		}
		String savePath = story.getDownloadPath();
		String isAlready = story.getIsAlready();
		// A story counts as downloaded when it has a non-empty download path or when isAlready is
		// exactly "true"; either one alone is enough.
		if ((savePath != null && !savePath.equals("") && savePath.length() > 0)
				|| ((isAlready != null && !isAlready.equals("") && isAlready
						.equals("true")))) {
			// In the downloaded branch the click listener is cleared, so a recycled row keeps none
			// from an earlier story.
			iv_story_download.setOnClickListener(null);
			iv_story_download.setImageResource(R.drawable.ic_storylist_downloaded);
			tv_story_status.setText("已下载");
		} else {
			iv_story_download.setImageResource(R.drawable.ic_storylist_download);
			tv_story_status.setText("下载");
			// On a tap, a user who is not logged in gets the login prompt, and a vipOnly story
			// shows the VIP offer. Otherwise the quality dialog opens with isVip passed as its
			// vipOnly.
			iv_story_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TalkingDataCount.tdStoryClick(context, "下载");
					if (!User.isLogin(context)) {
						new DialogHelper().showLoginRequiredDialog(context, "请先登录");
					} else {
						if (vipOnly) {
							new DialogHelper().showBuyVipDialog(context, "VIP会员娱乐部专享\n是否加入?", "取消", "我要加入", 1, "story");
						} else {
							Dialog dialog = createQualityDialog(
									iv_story_download, story, isVip,
									tv_story_status);
							dialog.show();
						}
					}
				}
			});
		}

		// The add button is rebound on every call. A vipOnly story shows the VIP offer, and any
		// other story opens the favorite dialog with a one-item list.
		iv_story_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vipOnly) {
					new DialogHelper().showBuyVipDialog(context, "VIP会员娱乐部专享\n是否加入?", "取消", "我要加入", 1, "story");
				} else {
					ArrayList<Story> favList = new ArrayList<Story>();
					favList.add(story);
					new StoryBiz().showFavoriteDialog(context, favList);
				}
			}
		});
		return root;
	}
}
