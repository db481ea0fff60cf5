package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;

import java.util.List;

/**
 * Fills a grid with one button per label, pairing the label text with a numbered drawable looked
 * up by name from the row position.
 */
public class ShareButtonAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> labels;
	
	public ShareButtonAdapter(Context context, List<String> labels){
		this.context = context;
		this.labels = labels;
		inflater = LayoutInflater.from(this.context);
	}
	public int getCount() {
		return labels.size();
	}

	public Object getItem(int position) {
		return labels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShareButtonViewHolder holder;
		if(convertView == null){
			holder = new ShareButtonViewHolder();
			convertView = inflater.inflate(R.layout.five_share_item, null);
			holder.button = (ImageButton) convertView.findViewById(R.id.ib_num);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ShareButtonViewHolder) convertView.getTag();
		}
			// Position 0 asks for white_num_1 and position 4 for white_num_5, so the numbering on
			// screen starts at one.
			String imageName = "white_num_" + (position + 1);
			final int drawableId = GoodsHelper.getDrawableId(context, imageName);
			// A zero id is not applied, so the button keeps whatever image its view already had.
			if (drawableId != 0)
				holder.button.setImageResource(drawableId);
			holder.title.setText(labels.get(position));
		return convertView;
	}

	class ShareButtonViewHolder{
		ImageButton button;
		TextView title;
	}
}
