/*
 * Binds a list of forum comments to rows of the search_detail_item layout. Each row keeps its
 * child views in a holder stored as the view's tag, so a recycled row skips the lookups. getView
 * fills the avatar, author, time, content, quoted reply, a line of baby summary plus area, one
 * picture or a grid of pictures, a moderator badge, a level title and a VIP label. Tapping the
 * avatar rebuilds that comment's details and passes them to DialogHelper.openPlanForUser. Tapping
 * a single picture opens AutoScrollViewPagerDemo on that picture.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.bbs.AutoScrollViewPagerDemo;
import com.renlavex.babyplan.add.base.MyGridView;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.imageloader.Width250ScaleListener;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Comment;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.ThreadPic;
import com.renlavex.newapi.base.dao.AreasDaoImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and start activities. It is also cast to UmengActivity to get the
     * screen width for the picture grid.
     */
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private List<Comment> comments;
    /**
     * Turns a comment's postdate into a time string, which BaseCommon.timeDetail then turns into
     * the displayed text.
     */
    private CommonUtils timeFormatter;
    /** The area of the row being bound; "" for a comment with an empty home. */
    private String area = "";
    private BabyPlanUtils babyHelper;
    /**
     * Overwritten on every bind, so it only ever holds the summary of the last row bound.
     */
    private String babyText;
    /**
     * Looks up an Areas record by the integer id held in a comment's home field, both when binding
     * and when the avatar is tapped.
     */
    private final AreasDaoImpl areasDao;
    /**
     * The constructor replaces this empty list with the caller's list. getLevelTitle searches it
     * by member id.
     */
    private List<Level> levels = new ArrayList<Level>();

    public CommentAdapter(Context context, List<Comment> list, List<Level> levels) {
        this.context = context;
        this.comments = list;
        this.levels = levels;
        areasDao = new AreasDaoImpl(context);
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        timeFormatter = new CommonUtils();
        babyHelper = new BabyPlanUtils();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a row slot rather than a particular
        // comment.
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        // A recycled row keeps the visibility and text of the row it showed before. Each branch
        // below therefore sets the state it depends on.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.search_detail_item, null);
            holder.gridView = (MyGridView) convertView
                    .findViewById(R.id.gridview);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.moderatorIcon = (ImageView) convertView
                    .findViewById(R.id.iv_moderators);
            holder.pic = (ImageView) convertView
                    .findViewById(R.id.iv_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.vipLabel = (TextView) convertView.findViewById(R.id.tv_vip);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.replyContent = (TextView) convertView
                    .findViewById(R.id.tv_reply_content);
            holder.baby = (TextView) convertView.findViewById(R.id.tv_baby);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_isvip);
            holder.level = (TextView) convertView.findViewById(R.id.tv_level);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        Comment comment = comments.get(position);
        final String icon = comment.getIcon();
        // Built again on each bind. The 35 dp corner radius is converted to pixels for this
        // context's screen density.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(new ImageUtils().dpToPx(context, 35.0F)))
                .build();
        imageLoader.displayImage(icon, holder.avatar, options);
        final String author = comment.getAuthor();
        holder.name.setText(author);
        String commentTime = timeFormatter
                .formatTimestamp(comment.getPostdate());
        holder.time.setText(BaseCommon.timeDetail(commentTime));
        String content = comment.getContent();

        if (!StringUtil.isEmpty(content)) {
            SpannableString sp = TextUtil.toSpannable(context, content);
            holder.content.setText(sp);

        } else {
            // Clears the text so that a recycled row does not keep showing an earlier comment's
            // content.
            holder.content.setText("");
        }

        String replyContent = comment.getReplyfor();
        // A null or empty reply hides the reply view with GONE, so it takes no space in the row.
        if (replyContent != null && !replyContent.equals("")) {
            SpannableString sp = TextUtil.toSpannable(context, replyContent);
            holder.replyContent.setVisibility(View.VISIBLE);
            holder.replyContent.setText(sp);
        } else {
            holder.replyContent.setVisibility(View.GONE);
        }


        String comefrom = comment.getHome();
        // Reset before the lookup so that a comment with no home does not show the area of the
        // previously bound row.
        area = "";
        if (comefrom != null && !comefrom.equals("")) {
            // The home must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException on any other text.
            Areas areas = areasDao.get(Integer.valueOf(comment.getHome()));
            area = babyHelper.getAreaName(areas);
        }

        // Built with argument 1 for the row. The avatar tap builds the same summary with argument
        // 2.
        babyText = babyHelper.buildBabySummary(comment.getBabys(), 1);

        // Concatenates the baby summary with the row's area.
        holder.baby.setText(babyText + area);
        // The attachment count chooses the layout: 0 hides both views, 1 uses the single ImageView
        // scaled by Width250ScaleListener, and 2 or more fill the grid.
        int pics = comment.getAttachs().size();
        if (pics > 0) {
            if (pics == 1) {
                final String url = (comment.getAttachs().get(0)).getUrl();
                holder.pic.setVisibility(View.VISIBLE);
                holder.gridView.setVisibility(View.GONE);
                imageLoader.displayImage(url, holder.pic, new Width250ScaleListener());
                holder.pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer takes an array of URLs plus a start index, so the one URL is
                        // wrapped in a one-element array and opened at index 0.
                        String[] attachs = new String[1];
                        attachs[0] = url;
                        context.startActivity(new Intent(context, AutoScrollViewPagerDemo.class).putExtra("attach", attachs).putExtra("currentIndex", 0));
                    }
                });

            } else {
                // Collects every attachment URL in order, for example three attachments give three
                // URLs. A new PicGridAdapter is created for them on every bind.
                List<String> list = new ArrayList<String>();
                for (int j = 0; j < pics; j++) {
                    String url = (comment.getAttachs().get(j)).getUrl();
                    list.add(url);
                }
                holder.pic.setVisibility(View.GONE);
                holder.gridView.setVisibility(View.VISIBLE);
                // The cast requires the context to be a UmengActivity whenever a comment has two
                // or more pictures.
                holder.gridView.setAdapter(new PicGridAdapter(context, list,
                        ((UmengActivity) context).screenWidth()));
                holder.gridView.setSelector(R.color.transparent);
            }
        } else {
            holder.pic.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
        }

        String moderators = comment.getGroupid();
        if (moderators != null && !moderators.equals("")) {
            // Only group id "4" or "5" shows the moderator badge. Any other value, null or empty
            // hides it.
            if (moderators.equals("4") || moderators.equals("5")) {
                holder.moderatorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.moderatorIcon.setVisibility(View.GONE);
            }
        } else {
            holder.moderatorIcon.setVisibility(View.GONE);
        }


        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the comment at click time rather than at bind time, while icon and author
                // come from the values captured when the row was bound.
                Comment comment = comments.get(position);
                String babyDesc = babyHelper.buildBabySummary(comment.getBabys(), 2);
                // An empty home gives a null Areas. That null is passed both to getAreaName and to
                // openPlanForUser.
                Areas areas = StringUtil.isEmpty(comment.getHome()) ? null : areasDao.get(Integer.valueOf(comment.getHome()));
                // Any isvip value other than "0" or null counts as VIP here.
                boolean isVip = comments.get(position).getIsvip() != null && !comments.get(position).getIsvip().equals("0");
                String areaName = babyHelper.getAreaName(areas);
                DialogHelper d = new DialogHelper();
                d.openPlanForUser(context, icon, babyDesc, areaName, comments.get(position).getAuthorid(), author, comments.get(position).getMemberid(), comments.get(position).getGroupid(), isVip, false, areas);
            }
        });

        String userid = comment.getMemberid();
        // Looked up by the commenter's member id. The level text is set only when a non-empty
        // title is found.
        String levelName = babyHelper.getLevelTitle(levels, userid);
        if (levelName != null && !levelName.equals("")) {
            holder.level.setText(levelName);
        }

        String isVip = comment.getIsvip();
        // A parsed value above zero shows the VIP text label. Every other value hides the label.
        // The VIP icon is hidden in both cases.
        if (babyHelper.parseLongOrZero(isVip) > 0) {
            holder.vipIcon.setVisibility(View.GONE);
            holder.vipLabel.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
            holder.vipLabel.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the child views found once when a row is inflated. It is kept in the row's tag.
     */
    class CommentViewHolder {
        MyGridView gridView;
        ImageView avatar;
        ImageView moderatorIcon;
        ImageView pic;
        TextView name;
        TextView time;
        TextView vipLabel;
        TextView content;
        TextView replyContent;
        TextView baby;
        ImageView vipIcon;
        TextView level;
    }
}
