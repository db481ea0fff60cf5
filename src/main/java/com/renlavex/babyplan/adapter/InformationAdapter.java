/*
 * Lists articles with a date header, weekday, title, campaign marker and picture, and skips the
 * first article in the backing list. Adapter position p shows article p+1, and the date header is
 * hidden on the first row only. Picture loading goes through a short background thread that picks
 * the URL and posts it with the target ImageView to a Handler, which then starts the image load.
 * getPostion returns the position most recently passed to getView.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.entity.InformationActivityArtical;
import com.renlavex.gst.common.util.BaseCommon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 资讯 */

public class InformationAdapter extends BaseAdapter {

	private Context context;
	private List<InformationActivityArtical> articles;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Updated on every getView call, so it follows whichever row the list bound last.
	 */
	private int position;

	public InformationAdapter(Context context,
			List<InformationActivityArtical> articles) {
		this.articles = articles;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
	}


	/**
	 * Created with no looper argument, so it handles messages on the thread that constructed the
	 * adapter; message 1 carries a two-element list of the URL and then the ImageView.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<Object> objs = (List<Object>) msg.obj;
				String picUrl = (String) objs.get(0);
				ImageView picture = (ImageView) objs.get(1);
				imageLoader.displayImage(picUrl, picture);

				break;

			default:
				break;
			}
		}
	};
	/**
	 * 绑定数据
	 * */
	private void bindItem(final int pos, RelativeLayout layout,
			TextView date, TextView week,
			final TextView title, final ImageView picture,
			InformationHolder holder) {

		// Header text and weekday are only written when top_title is non-empty; otherwise the
		// views keep their previous text.
		if (articles.get(pos).getTop_title() != null
				&& !articles.get(pos).getTop_title().equals("")) {
			String top_title = articles.get(pos).getTop_title();
			date.setText(top_title);
			String weekText = new BaseCommon().getWeek(top_title);
			week.setText(weekText);
		}

		title.setText(articles.get(pos).getTitle());

		String is_campaign = articles.get(pos).getIs_campaign();
		// Only the exact string "1" shows the campaign icon; null, empty or any other value hides
		// it.
		if (is_campaign != null && !is_campaign.equals("")
				&& is_campaign.equals("1")) {
			holder.campaignIcon.setVisibility(View.VISIBLE);
		} else {
			holder.campaignIcon.setVisibility(View.GONE);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// tmp_pic_url is used whenever it is non-null, even if empty; only a null value
				// falls back to pic_url.
				String tmpPic = articles.get(pos).getTmp_pic_url();
				String pic_url = null;
				if(tmpPic == null){
					pic_url = articles.get(pos).getPic_url();
				}else{
					pic_url = tmpPic;
				}
				Message msg = new Message();
				msg.what = 1;
				List<Object> objs = new ArrayList<Object>();
				objs.add(pic_url);
				objs.add(picture);
				msg.obj = objs;
				handler.sendMessage(msg);

			}
		}).start();

	}

	@Override
	public int getCount() {
		// One less than the list size, because rows map onto articles shifted by one; a list of 5
		// articles gives 4 rows showing articles 1 to 4.
		return articles.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getPostion(){
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InformationHolder holder;
		if (convertView == null) {
			holder = new InformationHolder();
			convertView = inflater.inflate(R.layout.infomation_item_adapter,
					null);
			holder.dateLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_date);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			holder.campaignIcon = (ImageView) convertView.findViewById(R.id.iv_huodong);

			convertView.setTag(holder);
		} else {
			holder = (InformationHolder) convertView.getTag();
		}
		
		this.position = position;

		// Both branches bind article position+1 (position 0 binds 1); they differ only in hiding
		// the date header on the first row.
		if (position == 0) {
			holder.dateLayout.setVisibility(View.GONE);
			bindItem(1, holder.dateLayout,holder.date,
					holder.week, holder.title, holder.picture, holder);
		} else {
			holder.dateLayout.setVisibility(View.VISIBLE);
			bindItem(position + 1, holder.dateLayout,holder.date,
					holder.week, holder.title, holder.picture, holder);
		}

		return convertView;
	}

	class InformationHolder {
		RelativeLayout dateLayout;
		TextView date;
		TextView week;
		TextView title;
		ImageView picture;
		ImageView campaignIcon;
	}
}
