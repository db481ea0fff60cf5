/*
 * Lists the questions of a test in item_test_report rows, each with an answer icon, the question
 * text and its difficulty as a percentage. Rows marked for showing also get an age header. The
 * header label compares each row's bage with the bage of the first item in the list.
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
import com.renlavex.newapi.base.Feedback;

import java.text.DecimalFormat;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

    private List<Feedback> feedbacks;
    private LayoutInflater inflater;
    /**
     * Recomputed from item 0 on every getView. This means the list must not be empty while rows
     * are drawn, and every bage must parse as an integer.
     */
    private int currentAge;

    public FeedbackAdapter(Context context, List<Feedback> list) {
        this.feedbacks = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackViewHolder holder = null;
        if (convertView == null) {
            holder = new FeedbackViewHolder();
            convertView = inflater.inflate(R.layout.item_test_report, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.percent = (TextView) convertView.findViewById(R.id.tv_bili);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);

            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }

        // Example: if the first bage is "6", a row with bage 6 shows "6月龄", bage 7 shows "超0.5月龄"
        // and bage 8 shows "超1月龄".
        currentAge = Integer.valueOf(feedbacks.get(0).getBage());
        // Only the exact text "true" shows the header layout. Any other value hides it with GONE.
        if (feedbacks.get(position).getIsshow().equals("true")) {
            holder.layout.setVisibility(View.VISIBLE);
            if (currentAge == Integer.valueOf(feedbacks.get(position).getBage())) {
                holder.age.setText(currentAge + "月龄");
            } else if (currentAge + 1 == Integer.valueOf(feedbacks.get(position).getBage())) {
                holder.age.setText("超0.5月龄");
            } else if (currentAge + 2 == Integer.valueOf(feedbacks.get(position).getBage())) {
                holder.age.setText("超1月龄");
            }
        } else {
            holder.layout.setVisibility(View.GONE);
        }

        // Answer "1" shows ic_correct and "2" shows ic_test_cuo. Every other answer shows
        // ic_test_dui.
        if (feedbacks.get(position).getAnswer().equals("1")) {
            holder.icon.setImageResource(R.drawable.ic_correct);
        } else if (feedbacks.get(position).getAnswer().equals("2")) {
            holder.icon.setImageResource(R.drawable.ic_test_cuo);
        } else {
            holder.icon.setImageResource(R.drawable.ic_test_dui);
        }

        String content = feedbacks.get(position).getContent();
        String bili = feedbacks.get(position).getDifficulty();
        holder.content.setText(content);
        // The difficulty is a fraction that is multiplied by 100. Example: "0.256" becomes 25.6
        // and is shown as "25.6%", while 0.05 becomes "5.0%" because the pattern keeps one integer
        // digit and one decimal.
        float f = Float.valueOf(bili).floatValue();
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String p = decimalFormat.format(f * 100);
        if (p != null) {
            holder.percent.setText(p + "%");
        }

        return convertView;
    }


    /**
     * Holds the row's views, found once when the row is inflated.
     */
    class FeedbackViewHolder {
        RelativeLayout layout;
        ImageView icon;
        TextView content;
        TextView percent;
        TextView age;
    }
}
