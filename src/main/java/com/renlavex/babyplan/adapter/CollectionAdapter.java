/*
 * Lists saved collection entries, prefixing each title with a category label and icon chosen from
 * its numeric forum id, and in editor mode lets the user tick rows. Ticks are stored as row
 * positions in a set that each checkbox tap toggles and that getPosition copies out for the
 * caller.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Collection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Collection> collections;
    private boolean isEditor;
    /**
     * Keyed by list position, not by entry, so if the list changes a stored position points at
     * whatever entry now sits there; the set keeps each position only once.
     */
    private HashSet<Integer> selectedPositions = new HashSet<Integer>();

    public CollectionAdapter(Context context, List<Collection> list,
                             boolean isEditor) {
        collections = list;
        this.isEditor = isEditor;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return collections.size();
    }

    public Object getItem(int position) {
        return collections.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class CollectionViewHolder {
        TextView titleText;
        ImageView iconImage;
        CheckBox checkBox;
    }

    /** 得到选中项的位置 */
    public List<Integer> getPosition() {
        // Returns a fresh list in HashSet iteration order, which is not necessarily ascending.
        List<Integer> list = new ArrayList<Integer>();
        for (Integer i : selectedPositions) {
            list.add(i);
        }
        return list;
    }

    /**
     * Every bind redraws the checkbox from the set and sets a new listener, so a recycled row
     * shows and toggles the tick for its current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CollectionViewHolder holder;
        if (convertView == null) {
            holder = new CollectionViewHolder();
            convertView = inflater.inflate(R.layout.my_collection_item, null);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.check_box);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        String title = collections.get(position).getSubject();
        new BaseCommon().wordBold(holder.titleText, 15.0F);
        String fid = collections.get(position).getFid();
        int id = 0;
        String label = "";
        // fid must be numeric text, or Integer.valueOf throws; for example "44" or "45" gives 新闻,
        // "46" gives 故事, "51" gives 食谱 and "99" falls through to 社区.
        if (fid != null && !fid.equals("")) {
            id = Integer.valueOf(fid);
            if (id == 44 || id == 45) {
                holder.iconImage.setBackgroundResource(R.drawable.ic_search_news);
                label = "新闻";
            } else if (id == 47 || id == 48) {
                holder.iconImage.setBackgroundResource(R.drawable.ic_search_game);
                label = "游戏";
            } else if (id == 51) {
                holder.iconImage.setBackgroundResource(R.drawable.ic_search_recipe);
                label = "食谱";
            } else if (id == 46) {
                holder.iconImage.setBackgroundResource(R.drawable.ic_search_story);
                label = "故事";
            } else {
                holder.iconImage.setBackgroundResource(R.drawable.ic_search_comment);
                label = "社区";
            }
        }

        // With an empty or null fid the label stays empty, giving "【】" before the subject, and the
        // icon keeps whatever background it had.
        holder.titleText.setText("【" + label + "】" + title);

        if (isEditor) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The tick is shown by swapping the background drawable, not through the CheckBox
            // checked state.
            if (selectedPositions.contains(position)) {
                holder.checkBox
                        .setBackgroundResource(R.drawable.ic_check_box);
            } else {
                holder.checkBox
                        .setBackgroundResource(R.drawable.ic_unchecked_box);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPositions.contains(position)) {
                        // Set.remove takes an Object, so the int is boxed and the position value
                        // is removed rather than an index.
                        selectedPositions.remove(position);
                        holder.checkBox
                                .setBackgroundResource(R.drawable.ic_unchecked_box);
                    } else {
                        selectedPositions.add(position);
                        holder.checkBox
                                .setBackgroundResource(R.drawable.ic_check_box);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
}
