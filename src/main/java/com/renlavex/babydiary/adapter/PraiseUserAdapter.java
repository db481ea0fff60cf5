/*
 * Supplies a list with the users who liked a diary, with each row showing an avatar loaded by
 * Universal Image Loader and the user's name. Rows are recycled through a ViewHolder stored as the
 * view's tag and rebound on every call to getView.
 */
package com.renlavex.babydiary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.model.PraiseUser;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.util.BaseCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点赞用户适配类
 *
 */

public class PraiseUserAdapter extends BaseAdapter {

	private Context context;
	private List<PraiseUser> users;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private CommonUtils timeFormatter;

	public PraiseUserAdapter(Context context, List<PraiseUser> users) {

		super();
		this.context = context;
		this.users = users;
		// Avatar display options come from BaseCommon.picCircleOptions for this context.
		displayOptions = new BaseCommon().picCircleOptions(this.context);
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		timeFormatter = new CommonUtils();

	}

	@Override
	public int getCount() {

		// The user list must be non-null; it is held by reference, so the caller's changes appear
		// after notifyDataSetChanged.
		return users.size();

	}

	@Override
	public Object getItem(int arg0) {

		return users.get(arg0);

	}

	@Override
	public long getItemId(int arg0) {

		return arg0;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

	    ViewHolder holder = null;
		if (convertView == null) {

		    holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.diary_praise_user_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}
		else{
		    holder = (ViewHolder) convertView.getTag();
		}

        // Both views are rebound on every call, so a recycled row shows the current user's icon
        // URL and name instead of the previous one.
        imageLoader.displayImage(users.get(position).icon, holder.avatarView, displayOptions);
        holder.nameView.setText(users.get(position).username);

		return convertView;
	}

	/**
	 * Holds the two views, found once for each inflated row and stored as that row's tag.
	 */
	class ViewHolder {
        ImageView avatarView;
        TextView nameView;
    }
}
