/*
 * Shows a list of checks as rows, each with an optional section header, a tappable content line
 * that opens a detail panel, and a tick icon. Ticked positions start from the set
 * BaseCommon.spGetInventory returns for the given prefs value and then change as the user taps
 * icons, while getNum reads them back out. Open panels are tracked only in expandedSet for the
 * life of the adapter. Both sets are keyed by list position, and every bind redraws the header,
 * panel and tick from them so recycled views match their row.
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
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Check;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InventoryDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Positions whose detail panel is open; it starts empty whenever an adapter is built.
     */
    private HashSet<Integer> expandedSet = new HashSet<Integer>();
    /**
     * The constructor replaces this initial set with the one loaded from spGetInventory, and the
     * icon listener below changes that same object in place.
     */
    private Set<Integer> checkedSet = new HashSet<Integer>();
    private List<Check> checks;

    class InventoryDetailViewHolder {
        RelativeLayout detailLayout, contentLayout;
        ImageView selectedIcon, detailArrow;
        TextView detailText, contentText, typeText;
        View divider;
    }

    public InventoryDetailAdapter(Context context, List<Check> checks, String prefs) {
        this.context = context;
        this.checks = checks;
        checkedSet = new BaseCommon().spGetInventory(context, prefs);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return checks.size();
    }

    @Override
    public Object getItem(int arg0) {
        return checks.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the ticked positions as a new list in HashSet iteration order, not row order; the
     * list is empty when nothing is ticked.
     */
    public List<Integer> getNum(){
        List<Integer> list = new ArrayList<Integer>();
        Iterator<Integer> iterator = checkedSet.iterator();
        while (iterator.hasNext()){
            list.add(iterator.next());
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final InventoryDetailViewHolder holder;
        if (convertView == null) {
            holder = new InventoryDetailViewHolder();
            convertView = inflater.inflate(R.layout.my_nventory_item_detail, null);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.divider = convertView.findViewById(R.id.view_1);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.detailArrow = (ImageView) convertView.findViewById(R.id.iv_detail);
            convertView.setTag(holder);
        } else
            holder = (InventoryDetailViewHolder) convertView.getTag();

        Check check = new Check();
        check = checks.get(position);
        String title = check.getType();
        // A check with an empty type continues the section above it, since
        // InventoryAdapter.buildChecks puts the type only on the first check of each group, so
        // both the header and its divider are hidden.
        if (title == null || title.equals("")) {
            holder.typeText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.typeText.setText(title);
        }

        final String detail = check.getDetail();
        // Rows without detail text get neither panel nor arrow, and the content listener below
        // ignores taps on them.
        if (detail == null || detail.equals("")) {
            holder.detailLayout.setVisibility(View.GONE);
            holder.detailArrow.setVisibility(View.GONE);
        } else {
            holder.detailArrow.setVisibility(View.VISIBLE);
            // An open row pairs gray_arrow with a visible panel and a closed row pairs down_arrow
            // with a hidden one; the click listener keeps the same pairing when it toggles.
            if (expandedSet.contains(position)) {
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.detailArrow.setImageResource(R.drawable.gray_arrow);
            } else {
                holder.detailLayout.setVisibility(View.GONE);
                holder.detailArrow.setImageResource(R.drawable.down_arrow);
            }
            holder.detailText.setText(detail);
        }

        // Every row shows its own tick state, so a recycled view keeps none of the previous row's.
        if (checkedSet.contains(position)) {
            holder.selectedIcon.setImageResource(R.drawable.radio_yes_blue);
        } else {
            holder.selectedIcon.setImageResource(R.drawable.radio_no);
        }

        String content = check.getContent();
        if (content != null && !content.equals(""))
            holder.contentText.setText(content);

        // Both listeners are replaced on each bind so they capture this position, holder and
        // detail, and they change the views directly instead of calling notifyDataSetChanged.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail != null && !detail.equals("")) {
                    if (expandedSet.contains(position)) {
                        expandedSet.remove(position);
                        holder.detailArrow
                                .setImageResource(R.drawable.down_arrow);
                        holder.detailLayout.setVisibility(View.GONE);
                    } else {
                        holder.detailLayout.setVisibility(View.VISIBLE);
                        holder.detailArrow
                                .setImageResource(R.drawable.gray_arrow);
                        expandedSet.add(position);
                    }
                }
            }
        });

        holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping the icon of an unticked row 2 adds 2 to checkedSet and
                // shows radio_yes_blue, so a later getNum includes 2.
                if (checkedSet.contains(position)) {
                    checkedSet.remove(position);
                    holder.selectedIcon.setImageResource(R.drawable.radio_no);
                } else {
                    checkedSet.add(position);
                    holder.selectedIcon
                            .setImageResource(R.drawable.radio_yes_blue);
                }
            }
        });

        return convertView;
    }
}
