/*
 * Binds a list of Attention records to list rows, one row per record, each showing a circular
 * avatar, the user name and a baby summary line. Rows reuse their inflated views through an
 * AttentionHolder kept as the view tag. The edit-mode flag is fixed at construction and decides
 * whether the row arrow shows. selectedPositions is a public set that callers can read back as a
 * list through getPosition.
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
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Attention;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 关注与粉丝 */
public class AttentionAdapter2 extends BaseAdapter {

	private Context context;
	private List<Attention> attentions;
	private boolean editMode;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private BabyPlanUtils helper;

	public AttentionAdapter2(Context context, List<Attention> attentions,boolean editMode) {
		this.context = context;
		this.attentions = attentions;
		this.editMode = editMode;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		helper = new BabyPlanUtils();
	}

	@Override
	public int getCount() {
		return attentions.size();
	}

	@Override
	public Object getItem(int position) {
		return attentions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Public and mutable; in this class it is only read, by getView and getPosition.
	 */
	public Set<Integer> selectedPositions = new HashSet<Integer>();
	
	public List<Integer> positionList = new ArrayList<Integer>();
	
	/**
	 * Copies the selected positions into a new list, so callers can change the result without
	 * touching the set; the order follows HashSet iteration, not row order.
	 */
	public List<Integer> getPosition(){
		List<Integer> positions = new ArrayList<Integer>();
		for(Integer position:selectedPositions){
			positions.add(position);
		}
		return positions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionHolder holder;
		// A null convertView means no recycled row is available, so a fresh row is inflated and
		// its child views are looked up once and cached in the holder.
		if (convertView == null) {
			holder = new AttentionHolder();
			convertView = inflater.inflate(R.layout.attention_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.iv_arraw);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.babyInfo = (TextView) convertView
					.findViewById(R.id.tv_baby);
			
			convertView.setTag(holder);
		} else {
			holder = (AttentionHolder) convertView.getTag();
		}

		String url = attentions.get(position).getIcon();
		imageLoader.displayImage(url, holder.avatar, new BaseCommon().picCircleOptions(context));
		
		String name = attentions.get(position).getUsername();
		holder.userName.setText(name);
		
		// A null or empty home value counts as 0; any other text must be numeric or it throws here.
		String home = attentions.get(position).getHome();
		int userType = StringUtil.isEmpty(home) ? 0 : Integer.valueOf(home);
		// The user type parsed from home and the record's babies feed the summary text; the
		// literal 1 is passed through to buildBabyInfo as is.
		String babyInfo = helper.buildBabyInfo(context, userType, attentions.get(position).getBabies(), 1);
		holder.babyInfo.setText(babyInfo);
		
		// The arrow is hidden in edit mode and set visible again otherwise, because a recycled row
		// may still carry either state.
		if(editMode){
			holder.arrow.setVisibility(View.GONE);
			if(selectedPositions.contains(position)){
				
			}else{
				
			}
		}else{
			holder.arrow.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class AttentionHolder {
		ImageView avatar;
		ImageView arrow;
		TextView userName;
		TextView babyInfo;
	}
}
