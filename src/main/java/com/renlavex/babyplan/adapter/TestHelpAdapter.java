/*
 * Shows a fixed list of sixteen test-help topics in test_help_item rows. Each row has an icon, a
 * title, and text looked up in the supplied map using that title as the key. The titles and icons
 * arrays run in parallel by row position, and the row count comes from titles.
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

import java.util.Map;

public class TestHelpAdapter extends BaseAdapter {

    /**
     * Both the row labels and the keys used to look up each row's text in data.
     */
    private String[] titles = {"动作发展", "感觉情绪", "认知发展", "语言发展", "视觉", "听觉", "味觉", "触觉", "嗅觉", "前庭觉", "口腔协调能力", "身体协调能力", "两侧协调能力", "神经整合",
            "高级感统", "肌肉关节觉"

    };
    /**
     * Parallel to titles, with sixteen entries, so icons[i] belongs to titles[i].
     */
    private int[] icons = {R.drawable.ic_keyword_id_72, R.drawable.ic_keyword_id_73, R.drawable.ic_keyword_id_74, R.drawable.ic_keyword_id_75,
            R.drawable.ic_keywordnew_id_7, R.drawable.ic_keywordnew_id_1, R.drawable.ic_keywordnew_id_2, R.drawable.ic_keywordnew_id_3,
            R.drawable.ic_keywordnew_id_23, R.drawable.ic_keywordnew_id_11, R.drawable.ic_keywordnew_id_9, R.drawable.ic_keywordnew_id_14,
            R.drawable.ic_keywordnew_id_5, R.drawable.ic_keywordnew_id_12, R.drawable.ic_keywordnew_id_20, R.drawable.ic_keywordnew_id_4};
    /**
     * Must hold a non-null value for every title, because getView calls toString on each looked-up
     * value.
     */
    private Map<String, Object> data;
    private LayoutInflater inflater;

    public TestHelpAdapter(Context context, Map<String, Object> map) {
        this.data = map;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, because the row content lives in arrays rather than in item
        // objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestHelpViewHolder holder = null;
        if (convertView == null) {
            holder = new TestHelpViewHolder();
            convertView = inflater.inflate(R.layout.test_help_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
            // The row is disabled, so tapping it does nothing.
            convertView.setEnabled(false);
        } else {
            holder = (TestHelpViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
        // Example: the row at position 4 shows the text stored under the key "视觉".
        String content = data.get(titles[position]).toString();
        // The content text is set only when the looked-up text is not empty.
        if (content != null && !content.equals("")) {
            holder.content.setText(content);
        }
        return convertView;
    }

    class TestHelpViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
    }
}
