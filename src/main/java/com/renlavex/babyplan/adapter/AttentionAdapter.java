/*
 * Lists followed users in rows showing avatar, VIP badge, user name and a baby summary line,
 * optionally with a tick box on each row. In checkable mode, a click on a row's box adds or
 * removes that row's list position in a set kept by the adapter, and getPosition hands the current
 * selection back to the caller as a list. Views are recycled through a holder stored in each row's
 * tag, so every bind resets the visibility and drawable of each part it touches.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.base.Attention;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AttentionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Attention> attentions;
    public List<Integer> selectedPositions = new ArrayList<Integer>();
    private ImageLoader imageLoader;
    private BabyPlanUtils dataHelper;
    /**
     * Set once at construction: true shows the tick boxes and hides the arrow, false does the
     * reverse and never consults selectedSet.
     */
    private boolean checkable;
    /**
     * Holds list positions, not user ids, so a selection stays correct only while the attentions
     * list keeps its order.
     */
    private HashSet<Integer> selectedSet = new HashSet<Integer>();

    public AttentionAdapter(Context context, List<Attention> attentions, boolean checkable){
        this.context = context;
        this.attentions = attentions;
        this.checkable = checkable;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.dataHelper = new BabyPlanUtils();
    }

    @Override
    public int getCount() {
        return attentions.size();
    }

    @Override
    public Object getItem(int i) {
        return attentions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Copies selectedSet into a new list whose order follows HashSet iteration, not row order, so
     * a caller that needs ascending positions must sort it; an empty selection gives an empty
     * list.
     */
    public List<Integer> getPosition(){
        List<Integer> list = new ArrayList<Integer>();
        Iterator<Integer> iterator = selectedSet.iterator();
        while (iterator.hasNext()){
            list.add(iterator.next());
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Declared final so the click listener created below can reach the holder of this bind.
        final AttentionViewHolder holder;
        if(convertView == null){
            holder = new AttentionViewHolder();
            convertView = inflater.inflate(R.layout.attention_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_pic);
            holder.vipBadge = (TextView) convertView.findViewById(R.id.tv_vip);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arraw);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.babyInfo = (TextView) convertView.findViewById(R.id.tv_baby);
            convertView.setTag(holder);
        }else
            holder = (AttentionViewHolder) convertView.getTag();

        String icon = attentions.get(position).getIcon();
        String isvip = attentions.get(position).getIsvip();
        // Options are built anew on each bind; resetViewBeforeLoading clears the recycled avatar
        // so the previous user's picture is not shown while the new one loads, and RGB_565 stores
        // two bytes per pixel with no alpha.
        DisplayImageOptions list_options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        imageLoader.displayImage(icon, holder.avatar, list_options);

        // Any value other than "0" or null shows the VIP badge.
        if (isvip != null && !isvip.equals("0")) {
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.GONE);
        }

        String userName = attentions.get(position).getUsername();
        holder.userName.setText(userName);

        // A null or empty getHome() counts as area 0; any other value must hold an integer string,
        // or Integer.valueOf throws NumberFormatException.
        String home = attentions.get(position).getHome();
        String babyInfo = dataHelper.buildBabyInfo(context, StringUtil.isEmpty(home) ? 0 : Integer.valueOf(home),
                attentions.get(position).getBabies(), 1);
        holder.babyInfo.setText(babyInfo);

        if (checkable){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
            // The box drawable is read from selectedSet on every bind, because a recycled row
            // still shows whatever state the position it last displayed had.
            if (selectedSet.contains(position)) {
                holder.checkBox.setBackgroundResource(R.drawable.ic_check_box);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.ic_unchecked_box);
            }

            // The listener is replaced on every bind so it captures this bind's position and
            // holder, and it flips set membership and the drawable directly without
            // notifyDataSetChanged; for example, a first click on row 3 adds 3 and shows the
            // ticked box, and a second click removes it.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedSet.contains(position)) {
                        selectedSet.remove(position);
                        holder.checkBox.setBackgroundResource(R.drawable.ic_unchecked_box);
                    } else {
                        selectedSet.add(position);
                        holder.checkBox.setBackgroundResource(R.drawable.ic_check_box);
                    }
                }
            });
        }else{
            // A view that is GONE takes no clicks, so a listener left from an earlier checkable
            // bind cannot fire here.
            holder.checkBox.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class AttentionViewHolder{
        private CheckBox checkBox;
        RoundImageView avatar;
        TextView vipBadge;
        ImageView arrow;
        TextView userName;
        TextView babyInfo;
    }
}
