/*
 * Binds a list of Comment2 search results to list rows: avatar, name, time, content, first quoted
 * reply, a baby summary with city, an optional attached image and VIP text. Rows reuse inflated
 * views through SearchDetailHolder. City names come from AreasDaoImpl lookups formatted by
 * BabyPlanUtils, and the cityName and gender fields are overwritten on each bind rather than kept
 * per row. Tapping the image opens AutoScrollViewPagerDemo with that one URL; tapping the avatar
 * opens a user dialog through DialogHelper.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.bbs.AutoScrollViewPagerDemo;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.data.Comment2;
import com.renlavex.babyplan.imageloader.Width250ScaleListener;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.dao.AreasDaoImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SearchDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context; 
    /**
     * Replaced by the list passed to the constructor, which the adapter then reads directly.
     */
    private ArrayList<Comment2> items = new ArrayList<Comment2>();
    private ImageLoader imageLoader;
    /**
     * Holds the city for the row being bound and is reset to this same text whenever the area id
     * is missing.
     */
    private String cityName = "未知城市";
    private final AreasDaoImpl areasDao;
    
    private String gender;
    /** 时间工具类 */
    private DateUtil2 timeHelper;
    /** 通用工具类 */
    private CommonUtils utilHelper;
	/** 地区辅助类 	 */
	private BabyPlanUtils areaFormatter;
    
    public SearchDetailAdapter(Context context, ArrayList<Comment2> items) {
    	super();
        this.context = context;
        this.items = items;
        this.areasDao = new AreasDaoImpl(context);
        this.timeHelper = new DateUtil2();
        this.utilHelper = new CommonUtils();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        areaFormatter = new BabyPlanUtils();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	SearchDetailHolder holder = null;
        // Views are looked up once per inflated row and kept in the holder stored as the row's
        // tag.
        if (convertView == null) {
	    	holder = new SearchDetailHolder();
			convertView = inflater.inflate(R.layout.search_detail_item, null);
			// 头像
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			// 管理员标记
			holder.moderators = (ImageView) convertView.findViewById(R.id.iv_moderators);
			// 发言附带图片
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// 发言人姓名
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			// 发言时间
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			// 发言人级别
			holder.vip = (TextView) convertView.findViewById(R.id.tv_vip);
			// 发言
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			// 回复内容
			holder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
			// 宝宝性别 宝宝年龄
			holder.baby = (TextView) convertView.findViewById(R.id.tv_baby);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_isvip);
			holder.level = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(holder);
        } else {
        	holder = (SearchDetailHolder)convertView.getTag();
        }
        
        final Comment2 comment = items.get(position);
        final String avatarUrl = comment.avatar;
        // Rounded corners are sized from 35dp converted to pixels; the options are rebuilt on
        // every bind.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(new ImageUtils().dpToPx(context, 35.0F)))
		.build();
		// Only URLs containing a .jpeg, .jpg or .png substring are loaded; anything else shows the
		// default avatar drawable.
		if (avatarUrl.contains(".jpeg") || avatarUrl.contains(".jpg") || avatarUrl.contains(".png")) {
			imageLoader.displayImage(avatarUrl, holder.avatar, options);
		} else {
			holder.avatar.setImageResource(R.drawable.iv_avatar_default);
		}
        // 发言人姓名
        final String name = comment.username;
        holder.name.setText(name);
        // 发言时间
        String str_time = timeHelper.formatTime(comment.createdAt)+":00";
		holder.time.setText(BaseCommon.timeDetail(str_time));
		// 发言内容
		String content = comment.content;
		// Empty content clears the previous row's text in a reused view.
		if (content != null && !content.equals("")) {
			SpannableString spanStr = TextUtil.toSpannable(context, content);
			holder.content.setText(spanStr);
		} else {
			holder.content.setText("");
		}
		//回复内容
		if (comment.quotes!= null && comment.quotes.size() > 0) {
			String replyContent = comment.quotes.get(0).content;
			if(replyContent != null && !replyContent.equals("")){
				SpannableString spanStr = TextUtil.toSpannable(context, replyContent);
				holder.replyContent.setVisibility(View.VISIBLE);
				holder.replyContent.setText(spanStr);
			}
		} else {
			holder.replyContent.setVisibility(View.GONE);
		}
		//地区id不为空时，得到地区名称
		String area_id = comment.city;
		// The text "null" counts as a missing id; any other id is parsed with Integer.valueOf,
		// which throws on non-numeric text.
		if (area_id != null && !area_id.equals("") && !area_id.equals("null")) {
			Areas areas = areasDao.get(Integer.valueOf(area_id));
			cityName = areaFormatter.getAreaName(areas);
		} else {
			cityName = "未知城市";
		}
		// 宝宝性別
		gender = BaseCommon.getBabyGender(comment.gender);
		// 宝宝数量
		int babyCount = comment.babyNum;
		//宝宝数量不大于1   显示生日或者预产期
		if (babyCount > 1) {
			holder.baby.setText(babyCount + "个宝宝"+" | "+cityName);
		} else {
			// 出生或者预产期
			String bornData = comment.birthday;
			if(! StringUtil.isEmpty(bornData)){ 
				// Only the part of the age text returned by DateUtil.firstChar is used; when it
				// equals "未出生" the gender is left out.
				String firstText = DateUtil.firstChar(new DateUtil2().getAgeText(bornData));
				if( !StringUtil.isEmpty(firstText) && firstText.equals("未出生")){
					holder.baby.setText("未出生"+" | "+cityName);
				}else{
					holder.baby.setText(gender+" - "+firstText+" | "+cityName);
					
				}
			}
		}
		// 图片附件
		String attach = comment.image;
		// An attached image makes the thumbnail visible, loaded through Width250ScaleListener and
		// made clickable.
		if (attach != null
				&& !attach.equals("")) {
			holder.pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(attach, holder.pic, new Width250ScaleListener());
			holder.pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Comment2 comment = items.get(position);
					Comment2 comm = items.get(position);
					// The viewer gets a one-element URL array holding the row's image and starts
					// at index 0.
					String[] urls = new String[1];
					for (int i=0; i<urls.length; i++) {
						urls[i] = comm.image;
					}
					context.startActivity(new Intent(context,
						AutoScrollViewPagerDemo.class).putExtra("attach",
						urls).putExtra("currentIndex", 0));
				}
			});
		} else {
			holder.pic.setVisibility(View.GONE);
		}

		// 版主标记
		holder.moderators.setVisibility(View.GONE);

		//头像点击事件
		holder.avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String sex = BaseCommon.getBabyGender(comment.gender);
				String areaid = comment.city;
				// As in the row binding, an empty or "null" area id counts as no area.
				Areas pro = null;
				if (areaid != null && !areaid.equals("") && !areaid.equals("null")) {
					pro = areasDao.get(Integer.valueOf(areaid));
					areaid = areaFormatter.getAreaName(pro);
				} else {
					areaid = "未知城市";
				}
				// The dialog receives the user id, name and levelTip as strings, status "0", and
				// isVip true for any nonzero isVip.
				String sMember = String.valueOf(comment.userId);
				String name = comment.username;
				String level = String.valueOf(comment.levelTip);
				String status = "0";
				boolean isVip = true;
				if (comment.isVip != 0) {
					isVip = true;
				} else {
					isVip = false;
				}
				new DialogHelper().openPlanForUser(context, avatarUrl, sex, areaid, sMember, name, level, status, isVip, true, pro);
			}
		});
		
		holder.level.setText(comment.levelTip);
		// vipIcon is hidden in both branches; only the VIP text view toggles, shown when isVip is
		// positive.
		if (comment.isVip > 0) {
			holder.vipIcon.setVisibility(View.GONE);
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
			holder.vip.setVisibility(View.GONE);
		}
        
        return convertView;
    }
    

	class SearchDetailHolder {

		ImageView avatar;
		ImageView pic;
		ImageView vipIcon;
		ImageView moderators;
		TextView name;
		TextView time;
		TextView content;
		TextView replyContent;
		TextView baby;
		TextView level;
		TextView vip;
	}

}
