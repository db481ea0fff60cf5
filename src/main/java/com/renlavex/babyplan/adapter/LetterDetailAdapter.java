/*
 * Shows a conversation between two users with one message per row and an optional date line above
 * it. Each message goes on the right with rightUser's avatar or on the left with leftUser's,
 * depending on its id flag, and bindUser fills in the text and the circular avatar. Tapping either
 * avatar calls openUserCard, which works out that user's home area and VIP flag and opens a user
 * dialog through DialogHelper.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.LetterDetail;
import com.renlavex.babyplan.add.base.LetterUserInfo;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.dao.AreasDaoImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LetterDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<LetterDetail> details;
    private LetterUserInfo leftUser, rightUser;
    private ImageLoader imageLoader;

    /**
     * rightUser comes before leftUser in the parameters, the reverse of the order in the field
     * declaration, so callers must pass them in that order.
     */
    public LetterDetailAdapter(Context context, List<LetterDetail> details, LetterUserInfo rightUser, LetterUserInfo leftUser){
        this.context = context;
        this.details = details;
        this.rightUser = rightUser;
        this.leftUser = leftUser;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LetterDetailViewHolder holder;
        if(convertView == null){
            holder = new LetterDetailViewHolder();
            convertView = inflater.inflate(R.layout.my_letter_detail, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.leftText = (TextView) convertView.findViewById(R.id.tv_left_content);
            holder.rightText = (TextView) convertView.findViewById(R.id.tv_right_content);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_left_avatar);
            holder.rightAvatar = (ImageView) convertView.findViewById(R.id.iv_right_avatar);
            convertView.setTag(holder);
        }else
            holder = (LetterDetailViewHolder) convertView.getTag();

        LetterDetail detail = details.get(i);
        String the_id = detail.getThe_id();
        String content = detail.getContent();
        String date = detail.getDate();

        // Only rows that carry a date show the date line; on the rest it is hidden.
        if(date!=null && !date.equals("")){
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(date);
        }else
            holder.dateText.setVisibility(View.GONE);

        // Only the exact strings "0" (right side, rightUser) and "1" (left side, leftUser) choose
        // a layout; the null test stops equals from being called on null.
        if(the_id!=null && !the_id.equals("") && the_id.equals("0")){
            //当该message属于自己发出的消息
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            bindUser(holder.rightAvatar, holder.rightText, rightUser, content);
        }else if(the_id!=null && !the_id.equals("") && the_id.equals("1")){
            //当该message属于他人发出的消息
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            bindUser(holder.leftAvatar, holder.leftText, leftUser, content);
        }

        // Both avatar listeners are set again on every bind, and each always opens its own fixed
        // user, whatever message the row holds.
        holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserCard(leftUser);
            }
        });

        holder.rightAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserCard(rightUser);
            }
        });

        return convertView;
    }

    class LetterDetailViewHolder{
        TextView dateText, leftText, rightText;
        RelativeLayout leftLayout, rightLayout;
        ImageView leftAvatar, rightAvatar;
    }

    /**
     * Sets the message body and loads the user's avatar as a circle.
     */
    private void bindUser(ImageView avatar, TextView contentView, LetterUserInfo userInfo, String content){
        // userInfo must not be null here or getIcon throws; the message is shown as the text
        // TextUtil.buildContentText builds from content.
        String icon = userInfo.getIcon();
        contentView.setText(TextUtil.buildContentText(context, content));
        imageLoader.displayImage(icon, avatar, new BaseCommon().picCircleOptions(context));
    }

    /** Opens the card of the user of either avatar. */
    private void openUserCard(LetterUserInfo user){
        String avatar = user.getIcon();

        String baby = new BabyPlanUtils().buildBabySummary(user.getBaby(), 2);
        // A non-empty getHome() must be an integer string, or Integer.valueOf throws NumberFormatException.
        String homeId = user.getHome();
        // An empty or null home id gives a null area, which is passed both to getAreaName and,
        // below, to the dialog.
        Areas fArea = (homeId == null || homeId.equals("")) ? null
                : new AreasDaoImpl(context).get(Integer.valueOf(homeId));
        String home = new BabyPlanUtils().getAreaName(fArea);

        boolean vip = true;
        // Any isvip value other than "0" or null counts as VIP.
        if(user.getIsvip() == null || user.getIsvip().equals("0"))
            vip = false;

        // Passes the avatar URL, baby summary, area name, user ids, user name and VIP flag, plus a
        // fixed false and the area object, which may be null.
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.openPlanForUser(context,
                avatar,
                baby, home,
                user.getUid(),
                user.getUsername(),
                user.getMemberid(),
                user.getGroupid(),
                vip, false, fArea);
    }
}
