/*
 * Shows recipe shelves as rows with a title and picture, and turns a tap on the picture into
 * opening the article list for that shelf. The wide picture URL is preferred when it is non-empty,
 * else the regular one is loaded. Before the screen starts, the tap records two analytics events
 * with the shelf title.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.ziliao.ArticleListActivity;
import com.renlavex.babyplan.add.base.Shelf;
import com.renlavex.babyplan.imageloader.ImageDisplayOptions;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 食谱列表
 * 
 */
public class RecipeAdapter extends BaseAdapter {

	private Context context;
	private List<Shelf> shelves;
	private ImageLoader imageLoader;

	public RecipeAdapter(Context context, List<Shelf> shelves) {
		this.context = context;
		this.shelves = shelves;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return this.shelves.size();
	}

	@Override
	public Object getItem(int position) {
		return this.shelves.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RecipeHolder holder;
		if (convertView == null) {
			holder = new RecipeHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recipe_view, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (RecipeHolder) convertView.getTag();
		}
		String picUrl = shelves.get(position).getPic_url();
		String hengUrl = shelves.get(position).getHengBigPicUrl();
		// hengUrl is used only when non-null and non-empty; for example an empty string falls back
		// to pic_url.
		if(hengUrl !=null && !hengUrl.equals("")){
			imageLoader.displayImage(hengUrl, holder.picture, new ImageDisplayOptions());
		}else{
			imageLoader.displayImage(picUrl, holder.picture, new ImageDisplayOptions());
		}
		holder.title.setText(shelves.get(position).getTitle());

		// Only the picture is clickable, not the whole row, and its listener is replaced on each
		// bind so it uses the current position.
		holder.picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ArticleListActivity.class);
				//标记类别
				intent.putExtra("type", "shipu");
				// The name extra is the shelf title with 宝宝食谱 appended, so a title X gives X宝宝食谱;
				// categoryId comes from the same shelf.
				intent.putExtra("name", shelves.get(position).getTitle()+"宝宝食谱");
				intent.putExtra("categoryId", shelves.get(position).getCategory_id());
				//标记位置或专辑描述文字
				intent.putExtra("posOrDesctext", "0");
				
				//talkingData
				TalkingDataCount.tdRecipesClick(context, "食谱", shelves.get(position).getTitle()+"宝宝食谱");
				//umeng
				MobclickAgent.onEvent(context, "open_book", "食谱");
				
				context.startActivity(intent);
				
			}
		});

		return convertView;
	}

	class RecipeHolder {
		TextView title;
		ImageView picture;
	}

}
