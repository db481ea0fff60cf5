/*
 * Lists the sections of a test report in new_report_item rows. Each row shows a fixed icon chosen
 * by its position, the section title with a state suffix, a status badge and a description. Rows
 * keep their views in a holder stored as the view's tag.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.NewReport;

import java.util.List;

public class NewReportAdapter extends BaseAdapter {

    private List<NewReport> reports;
    private LayoutInflater inflater;
    /**
     * Indexed by row position, so the adapter can show at most five reports. The reports must
     * arrive in the same order as these icons.
     */
    private int[] icons = {R.drawable.test_tingjue_icon, R.drawable.test_chujue_icon, R.drawable.test_jirouguanjie_icon, R.drawable.test_shijue_icon, R.drawable.test_qiantingjue_icon};

    public NewReportAdapter(Context context, List<NewReport> reports) {
        this.reports = reports;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewReportViewHolder holder = null;
        if (convertView == null) {
            holder = new NewReportViewHolder();
            convertView = inflater.inflate(R.layout.new_report_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.description = (TextView) convertView.findViewById(R.id.tv_description);

            convertView.setTag(holder);
        } else {
            holder = (NewReportViewHolder) convertView.getTag();
        }

        // The icon comes from the row position, not from any field of the report.
        holder.icon.setImageResource(icons[position]);
        String state = reports.get(position).getState();
        String title = reports.get(position).getTitle();
        // State "1" is shown as normal and any other non-empty state as needing strengthening; an
        // empty state shows the plain title and no badge.
        if (state != null && !state.equals("")) {
            if (state.equals("1")) {
                holder.title.setText(title + " | 正常");
                holder.status.setBackgroundResource(R.drawable.test_normal);
            } else {
                holder.title.setText(title + " | 加强");
                holder.status.setBackgroundResource(R.drawable.test_strengthen);
            }
        } else {
            holder.title.setText(title);
            // Resource 0 removes the background, so a recycled row drops the badge of the report
            // it showed before.
            holder.status.setBackgroundResource(0);
        }
        // The description is set on every bind, whatever the state.
        String description = reports.get(position).getDesctext();
        holder.description.setText(description);

        return convertView;
    }


    /**
     * Holds the row's views, found once when the row is inflated.
     */
    class NewReportViewHolder {
        ImageView icon;
        ImageView status;
        TextView title;
        TextView description;
    }
}
