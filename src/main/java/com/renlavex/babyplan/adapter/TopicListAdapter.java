/*
 * Binds forum thread summaries into item_bbs_topic rows. Each row gets a level badge from the
 * topped, digest and news flags, a title with a lock prefix, a shortened author name with posting
 * time, role and VIP icons, a reply count, an avatar, a picture marker and a level title. All
 * binding runs inside one try, so a parse failure leaves the rest of that row as the recycled view
 * had it. Tapping a row passes the thread id and a badge drawable to BabyPlanUtils.openBbsSearch.
 * The subject and author fields are scratch values overwritten on each bind.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Threads;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 话题列表的填充器
 *
 */
public class TopicListAdapter extends BaseAdapter {
	
	private final List<Threads> topics;			// 帖子的列表
	private final LayoutInflater inflater;		
	private final Context context;
	
	private String subject;						// 标题
	private String author;						// 昵称
	private List<Level> levels;					//等级介绍的列表
	
	private CommonUtils imageHelper;			// 对图片的一些小操作的方法所在类
	private BabyPlanUtils topicDataManager;	// 对话题数据的一些操作方法所在类
	
	private ImageLoader imageLoader;

	public TopicListAdapter(Context context, List<Threads> topics,List<Level> levels) {
		this.inflater = LayoutInflater.from(context);
		this.topics = topics;
		this.context = context;
		this.levels = levels;
		
		imageHelper = new CommonUtils();
		topicDataManager = new BabyPlanUtils();
		imageLoader = ImageLoader.getInstance();
	}

	public Threads getTopic(int position) {
		return topics.get(position);
	}

	public int getCount() {
		// A null topics list makes size() throw NullPointerException, which is caught so the count
		// falls back to 0.
		int accountLists = 0;
		try {
			accountLists = topics.size();

		} catch (NullPointerException e) {
			accountLists = 0;
		}
		return accountLists;
	}

	public Object getItem(int position) {
		return getTopic(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_bbs_topic, null, false);
			holder = new TopicViewHolder();	

			holder.levelIcon = (ImageView) convertView.findViewById(R.id.bbs_articallevel);			
			holder.moderatorIcon = (ImageView) convertView.findViewById(R.id.iv_moderators);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar);			
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname_and_time);
			holder.commentsView = (TextView) convertView.findViewById(R.id.tv_comments_count);
			holder.picIcon = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_isvip);

			convertView.setTag(holder);

		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		final Threads thread = topics.get(position);

		try {			
		
			// A null or empty topped, digest or news value counts as 0.
			int topped = (!(thread.getTopped() == null) && !thread.getTopped().equals("")) ? Integer.valueOf(thread.getTopped()) : 0;					// 置顶的返回如果是1，
			// These flags set the badge below. Any topped value of 1 or more wins, then digest
			// equal to 1, then news equal to 1. For topped 0, digest 1 and news 1 the row shows
			// artical_level2. The image is cleared only when all three are 0.
			int digest = (!(thread.getDigest() == null) && !thread.getDigest().equals("")) ? Integer.valueOf(thread.getDigest()) : 0;					// 精华的返回如果是1，默认是0
			int news = (!(thread.getNews() == null) && !thread.getNews().equals("")) ? Integer.valueOf(thread.getNews()) : 0;					// 最新的返回如果是1，默认是0
			
			String uploadFlag = thread.getIfupload();
			String memberId = thread.getMemberid();
			
			// 等级图标
			if (topped >= 1) {		
				holder.levelIcon.setImageResource(R.drawable.artical_level1);	// 设置文章等级
			} else if (digest == 1) {											// 设置文章等级
				holder.levelIcon.setImageResource(R.drawable.artical_level2);	// 设置文章等级
			} else if (news == 1) {							
				holder.levelIcon.setImageResource(R.drawable.artical_level3);	// 设置文章等级
			}else if (topped == 0 && digest == 0 && news == 0){
				holder.levelIcon.setImageResource(0);							// 设置文章等级
			}
			
			// Locked has no null or empty default, so a missing value throws here and the catch
			// skips the rest of this row's binding.
			int locked = Integer.valueOf(thread.getLocked());	
			if(locked == 1){									
				subject = "[锁] " + thread.getSubject();						// 就是将标题改改
			} else {
				subject = thread.getSubject();
			}			
			// Names over seven characters keep their first eight plus "...". A ten-character name
			// shows eight characters and the ellipsis, while an eight-character name is kept whole
			// with "..." appended.
			author = thread.getAuthor();						// 昵称,是发贴者的名字
			// 如果昵称的长度超过7个，则截取到8个，后面加上省略号
			author = (author.length() > 7) ? author.substring(0, 8) + "...":author;	
			
			String groupId = thread.getGroupid();
			// A channel other than "default" with a matching <channel>.png asset shows that image
			// as the role icon, opening the asset a second time to decode it. Otherwise group ids
			// 4 and 5 show the icon and other ids hide it. A null or empty group id leaves the
			// visibility unchanged. Channel must be non-null here.
			String channel = thread.getChannel();
			// 判断是什么角色的人，就是等于图标
			if (!channel.equals("default") && !(imageHelper.openAsset(context, channel + ".png") == null)) {
				holder.moderatorIcon.setVisibility(View.VISIBLE);				
				holder.moderatorIcon.setImageBitmap(BitmapFactory.decodeStream(imageHelper.openAsset(context, channel + ".png")));				
			} else if (!(groupId == null) && !groupId.equals("")) {
				if (groupId.equals("4") || groupId.equals("5")) {			
					holder.moderatorIcon.setVisibility(View.VISIBLE);
				} else {
					holder.moderatorIcon.setVisibility(View.GONE);
				}
			}
			
			//是否为vip用户
			if(topicDataManager.parseLongOrZero(thread.getIsvip()) > 0l){
				// Shown when BabyPlanUtils parses isvip to more than zero, and hidden explicitly
				// otherwise so a recycled row does not keep it.
				holder.vipIcon.setVisibility(View.VISIBLE);
			}else{
				holder.vipIcon.setVisibility(View.GONE);
			}
			
			holder.titleView.setText(subject);					// 标题
			TextPaint tp = holder.titleView.getPaint();
			tp.setFakeBoldText(true);
			holder.commentsView.setText(thread.getReplies());	// 文章的回复数
			
			String time = imageHelper.formatTimestamp(thread.getPostdate());
			holder.nicknameView.setText(author + " | " + time);	// 后面显示时间
			
			// 设置显示图片的风格：缓存、缩放方式和画质
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(
							ImageScaleType.EXACTLY)
					.bitmapConfig(
							Bitmap.Config.RGB_565)
					.considerExifParams(true)				
					.displayer(
							new SimpleBitmapDisplayer())
					.build();
			
			// 用户的头像
			imageLoader.displayImage(thread.getIcon(), holder.avatar, options);
			
			// 判断是否显示有图片
			if (!(uploadFlag == null) && !uploadFlag.equals("")) {
				// Only an ifupload of 1 shows icon_pic as the background. Other numbers, null or
				// empty clear it, and a non-numeric value throws into the catch.
				int upload = Integer.valueOf(uploadFlag);
				if (upload == 1) {
					holder.picIcon.setBackgroundResource(R.drawable.icon_pic);
				} else {
					holder.picIcon.setBackgroundResource(0);
				}
			} else {
				holder.picIcon.setBackgroundResource(0);
			}
			
			// 取得等级描述
			String levelstr = topicDataManager.getLevelTitle(levels ,memberId);
			// The level text is replaced only when a non-empty title comes back for this member
			// id.
			if(!(levelstr == null) && !levelstr.equals("")){
				holder.levelView.setText(levelstr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The listener is set outside the try, so a click still works when binding failed. The
		// parses here treat a null or empty topped, digest or news value as 0.
		convertView.setOnClickListener(new View.OnClickListener() {
			// The flags are parsed again from the captured thread when the click happens. News is
			// not considered here, so a news-only thread passes badge 0, and topped of 1 or more
			// passes artical_level1.
			public void onClick(View v) {
				int topped = (!(thread.getTopped() == null) && !thread.getTopped().equals("")) ? Integer.valueOf(thread.getTopped()) : 0;		// 置顶
				int digest = (!(thread.getDigest() == null) && !thread.getDigest().equals("")) ? Integer.valueOf(thread.getDigest()) : 0;		// 精华
				int news = (!(thread.getNews() == null) && !thread.getNews().equals("")) ? Integer.valueOf(thread.getNews()) : 0;		// 最新
				int levelIcon = 0;
				if (topped >= 1) {
					levelIcon = R.drawable.artical_level1;
				} else if (digest == 1) {
					levelIcon = R.drawable.artical_level2;
				} else {
					levelIcon = 0;
				}

				// The id is read from topics by position at click time, while the flags come from
				// the thread captured at bind time.
				topicDataManager.openBbsSearch(context,
						topics.get(position).getTid(), levelIcon);
			}
		});

		return convertView;
	}

	class TopicViewHolder {
		ImageView levelIcon;
		ImageView moderatorIcon;
		RoundImageView avatar;
		TextView titleView;
		TextView nicknameView;
		TextView commentsView;
		ImageView picIcon;
		TextView levelView;		// 等级
		ImageView vipIcon;		// 用户是否是vip图标
	}

}
