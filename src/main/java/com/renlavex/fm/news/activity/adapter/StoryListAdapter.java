/*
 * Shows stories through StoryItemViewBuilder. On tap, it either offers VIP membership or plays the
 * whole list starting at the tapped position. One constructor sets up plain playback with a choice
 * of auto play. The other adds a VIP gate and recent-book details that are cached before playing.
 * An optional edit list is passed to the view builder on every bind and can be read back through
 * getEditList.
 */
package com.renlavex.fm.news.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.biz.StoryBiz;
import com.renlavex.fm.news.widget.StoryItemViewBuilder;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoryListAdapter extends BaseAdapter {
    /**
     * The whole list, not only the tapped story, goes to the media service, together with the
     * tapped index.
     */
    public List<Story> stories;
    private Context context;
    /**
     * Null when editing was not requested; otherwise one list handed to the builder for every row.
     */
    private List<Story> editList;
    private ImageLoader imageLoader;
    /**
     * Defaults to true, and the second constructor never sets it, so that path always plays
     * automatically.
     */
    private boolean autoPlay = true;
    private String recentTag;
    private String recentPicPath;
    private String recentDesc;

    /**
     * When true, a tap only shows the buy-VIP dialog and nothing plays.
     */
    private boolean needVip = false;

    public StoryListAdapter(Context context, List<Story> s,
	    ImageLoader imageLoader, boolean isNeedEditList,
	    boolean isNeedPlayFirst) {
	this.stories = s;
	this.context = context;
	this.imageLoader = imageLoader;
	if (isNeedEditList) {
	    editList = new ArrayList<Story>();
	} else {
	    editList = null;
	}
	this.autoPlay = isNeedPlayFirst;
    }

    public StoryListAdapter(boolean needVip, Context context, List<Story> s,
	    ImageLoader imageLoader, boolean isNeedEditList, String recentTag,
	    String recentPicPath, String recentDesc) {
	this.needVip = needVip;
	this.stories = s;
	this.context = context;
	this.imageLoader = imageLoader;
	this.recentTag = recentTag;
	this.recentPicPath = recentPicPath;
	this.recentDesc = recentDesc;
	if (isNeedEditList) {
	    editList = new ArrayList<Story>();
	} else {
	    editList = null;
	}
    }

    @Override
    public int getCount() {
	return stories == null ? 0 : stories.size();
    }

    /**
     * A null or empty edit list yields a fresh empty list, so callers never get null, but items
     * added to that fresh list are not kept.
     */
    public List<Story> getEditList() {
	if (editList != null && editList.size() > 0) {
	    return editList;
	}
	return new ArrayList<Story>();
    }

    @Override
    public Object getItem(int arg0) {
	return stories.get(arg0);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
	final Story story = (Story) getItem(arg0);
	final int position = arg0;
	// A new builder is made for every row, and the recycled arg1 is passed to it.
	StoryItemViewBuilder builder = new StoryItemViewBuilder(context);
	View view = builder.getStoryView(needVip, arg1, imageLoader, story,
		editList);
	view.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		TalkingDataCount.tdStoryClick(context, "在线播放");
		if (needVip) {
		    DialogHelper dlgHelp = new DialogHelper();
		    dlgHelp.showBuyVipDialog(context, "VIP会员娱乐部专享\n是否加入?", "取消",
			    "我要加入", 1, "story");
		} else {
		    // Recent-play data is cached only when a non-empty tag was given, which only the
		    // second constructor can supply; the entry uses the tapped story's book name.
		    if (recentTag != null && !recentTag.equals("")) {
			new CacheSp().spRecentlyPlayStory(context, recentTag,
				story.getBookname(), recentPicPath, recentDesc);
			new CacheSp().rdRecentlyOpenStoryBook(context);
		    }
		    // For example, tapping row 3 of 10 passes all 10 stories and index 3.
		    StoryBiz biz = new StoryBiz();
		    biz.startMediaServiceToPlay(context, stories, position,
			    autoPlay);
		}
	    }
	});
	return view;
    }
}
