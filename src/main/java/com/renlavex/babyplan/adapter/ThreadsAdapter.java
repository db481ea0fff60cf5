/*
 * Binds forum threads to grid rows, where a thread whose tid is "-1" marks an advertising slot
 * instead of a post. Ad rows pick an Advertising entry from the row position and hide the whole
 * row when none fits; tapping one resolves the entry again and passes it to DialogHelper. Post
 * rows show a priority badge, a channel or moderator mark, a VIP tag, reply count, last-post time,
 * author, avatar, upload mark and member level title, and a tap opens the thread with the badge
 * drawable. Rows reuse cached holders, so each bind resets the visibility it may have changed
 * earlier.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Threads;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ThreadsAdapter extends BaseAdapter {
    /**
     * Held by reference, so clearThreads empties the caller's own list.
     */
    private final List<Threads> threads;
    private final LayoutInflater inflater;
    private final Context context;
    private List<Level> levels;
    private CommonUtils resourceHelper;
    private BabyPlanUtils opener;
    private ImageLoader imageLoader;
    private List<Advertising> advertisements;
    /**
     * Drawable passed along when ad images are displayed.
     */
    private int placeholderRes;

    public ThreadsAdapter(Context context, List<Threads> threads,
                          List<Level> levels, List<Advertising> advertisements,
                          int placeholderRes) {
        this.inflater = LayoutInflater.from(context);
        this.threads = threads;
        this.context = context;
        this.levels = levels;
        this.resourceHelper = new CommonUtils();
        this.opener = new BabyPlanUtils();
        this.imageLoader = ImageLoader.getInstance();
        this.advertisements = advertisements;
        this.placeholderRes = placeholderRes;
    }

    /**
     * The drawable id of the thread's badge is passed through, with 0 meaning no badge.
     */
    private void openThread(String tid, int levelIconRes) {
        opener.openBbsSearch(context, tid, levelIconRes);
    }

    /**
     * getCount drops to 0 at once, but shown rows refresh only once the adapter is notified, which
     * this method does not do.
     */
    public void clearThreads() {
        threads.clear();
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public Object getItem(int position) {
        return threads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches every view of a row layout, which holds both a post block and an ad banner.
     */
    class ThreadViewHolder {
        RoundImageView avatar;

        ImageView moderatorIcon;
        ImageView uploadIcon;
        ImageView levelIcon;

        ImageView adImage;

        TextView levelText;
        TextView vipText;
        TextView authorText;
        TextView contentText;
        TextView createdAtText;
        TextView commentNumText;

        RelativeLayout threadItem;
        RelativeLayout adBanner;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ThreadViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ThreadViewHolder();

            view = inflater.inflate(R.layout.gridview_item, null);
            viewHolder.levelIcon = (ImageView) view.findViewById(R.id.iv_label);
            viewHolder.avatar = (RoundImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.moderatorIcon = (ImageView) view.findViewById(R.id.iv_moderators);
            viewHolder.uploadIcon = (ImageView) view.findViewById(R.id.iv_pic_show);
            viewHolder.levelText = (TextView) view.findViewById(R.id.tv_level);
            viewHolder.vipText = (TextView) view.findViewById(R.id.tv_vip);
            viewHolder.authorText = (TextView) view.findViewById(R.id.tv_author);
            viewHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.createdAtText = (TextView) view.findViewById(R.id.tv_created_at);
            viewHolder.commentNumText = (TextView) view.findViewById(R.id.tv_comment_num);
            viewHolder.threadItem = (RelativeLayout) view.findViewById(R.id.rl_item);
            viewHolder.adBanner = (RelativeLayout) view.findViewById(R.id.rl_advertising);
            viewHolder.adImage = (ImageView) view.findViewById(R.id.iv_advertising);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ThreadViewHolder) view.getTag();
        }

        final Threads thread = threads.get(position);

        final String tid = thread.getTid();
        // Reset on every bind because the ad branch below can hide the whole recycled view.
        view.setVisibility(View.VISIBLE);

        // The "-1" tid marks an ad slot, so the post block is hidden and the banner shown.
        if (!StringUtil.isEmpty(tid) && tid.equals("-1")) {
            viewHolder.threadItem.setVisibility(View.GONE);
            viewHolder.adBanner.setVisibility(View.VISIBLE);

            // If adLocationBBS gives an index at or past the end of the ad list, or the entry
            // there is null, the entire row is hidden.
            int k = new Advertising().adLocationBBS(position);

            if (k < advertisements.size() && advertisements.get(k) != null) {
                GoodsHelper.displayRoundedImage(advertisements.get(k).getPic_url(), viewHolder.adImage, imageLoader, placeholderRes);
            } else {
                viewHolder.adBanner.setVisibility(View.GONE);
                viewHolder.threadItem.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        } else {
            viewHolder.threadItem.setVisibility(View.VISIBLE);
            viewHolder.adBanner.setVisibility(View.GONE);
        }

        viewHolder.adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached on every bind but only receives taps while the banner
                // is visible; the index is recomputed through adLocation from the positions 3, 7,
                // 11 and 15, and get throws if it lies outside the ad list.
                int[] array = new int[]{3, 7, 11, 15};

                int k = new Advertising().adLocation(array, position);

                Advertising advertising = advertisements.get(k);

                new DialogHelper().handleAdClick(context, advertising);
            }
        });

        // Parsing and binding share one try block: a null or non-numeric topped or digest value,
        // or a null channel, jumps to the catch, which only logs, and the rest of the row keeps
        // what an earlier bind set.
        try {
            final int topped = Integer.valueOf(thread.getTopped());
            final int digest = Integer.valueOf(thread.getDigest());
            int news = 0;
            // news is optional, and a null or empty value counts as 0.
            if (thread.getNews() != null && !thread.getNews().equals("")) {
                news = Integer.valueOf(thread.getNews());
            }

            String ifupload = thread.getIfupload();
            String memberid = thread.getMemberid();

            //设置小图标
            if (topped >= 1) {
                // Topped takes priority, then digest, then news: for example topped 0, digest 1
                // and news 1 gives the second badge; all zeros clear it, and a case like digest 2
                // leaves the icon unchanged.
                viewHolder.levelIcon.setImageResource(R.drawable.artical_level1);
            } else if (digest == 1) {
                viewHolder.levelIcon.setImageResource(R.drawable.artical_level2);
            } else if (news == 1) {
                viewHolder.levelIcon.setImageResource(R.drawable.artical_level3);
            } else if (topped == 0 && digest == 0 && news == 0) {
                viewHolder.levelIcon.setImageResource(0);
            }

            // 设置主题文章的标题
            viewHolder.contentText.setText(thread.getSubject());

            //设置版主的Icon图标
            String groupid = thread.getGroupid();
            // A channel other than "default" whose "<channel>.png" asset opens shows that image;
            // the asset is opened twice, once for the check and once for decoding; otherwise
            // groupid "4" or "5" shows the moderator icon, and a null or empty groupid leaves its
            // visibility unchanged.
            String channel = thread.getChannel();

            // 设置特殊频道的标识
            if (!channel.equals("default") && resourceHelper.openAsset(context, channel + ".png") != null) {
                viewHolder.moderatorIcon.setVisibility(View.VISIBLE);
                viewHolder.moderatorIcon.setImageBitmap(BitmapFactory.decodeStream(resourceHelper.openAsset(context, channel + ".png")));
            } else if (groupid != null && !groupid.equals("")) {
                if (groupid.equals("4") || groupid.equals("5")) {
                    viewHolder.moderatorIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.moderatorIcon.setVisibility(View.GONE);
                }
            }

            // The VIP tag shows only when parseLongOrZero returns a value above 0 for isvip.
            if (opener.parseLongOrZero(thread.getIsvip()) > 0L) {
                viewHolder.vipText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipText.setVisibility(View.GONE);
            }

            viewHolder.commentNumText.setText(thread.getReplies());

            // The last-post value is formatted first and then turned into display text by
            // timeDetail.
            String lastpost = resourceHelper.formatTimestamp(thread.getLastpost());

            viewHolder.createdAtText.setText(BaseCommon.timeDetail(lastpost));

            viewHolder.authorText.setText(thread.getAuthor());

            // resetViewBeforeLoading clears a recycled avatar while the new one loads, and RGB_565
            // stores 2 bytes per pixel without alpha, half of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

            imageLoader.displayImage(thread.getIcon(), viewHolder.avatar, options);

            // Only an ifupload that parses to 1 shows the upload mark; non-numeric text throws
            // into the catch.
            if (ifupload != null && !ifupload.equals("")) {
                if (Integer.valueOf(ifupload) == 1) {
                    viewHolder.uploadIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.uploadIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.uploadIcon.setVisibility(View.GONE);
            }

            // The level text is written only when a title is found; otherwise the recycled text
            // stays.
            String levelTitle = opener.getLevelTitle(levels, memberid);
            if (levelTitle != null && !levelTitle.equals("")) {
                viewHolder.levelText.setText(levelTitle);
            }

            // The tap rebuilds the badge drawable with the same priority as the icon above and
            // passes 0 when none applies.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int news = 0;
                    if (thread.getNews() != null && !thread.getNews().equals("")) {
                        news = Integer.valueOf(thread.getNews());
                    }

                    int levelRes = 0;
                    if (topped >= 1) {
                        levelRes = R.drawable.artical_level1;
                    } else if (digest == 1) {
                        levelRes = R.drawable.artical_level2;
                    } else if (news == 1) {
                        levelRes = R.drawable.artical_level3;
                    }

                    openThread(thread.getTid(), levelRes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
