/*
 * Supplies the rows for a list of Letter conversations. Each row shows the other user's avatar, a
 * shortened nickname, a level, a VIP badge, message text converted to spans, a read marker and a
 * relative time. In edit mode each row shows a checkbox whose toggles are kept in
 * selectedPositions, a set of row positions that callers read back through getSelectedPositions;
 * the set is keyed by position, not by letter, and this class never clears it. Tapping the avatar
 * of a real user gathers profile details, looks up the home area through AreasDaoImpl and opens
 * that user's plan through DialogHelper.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.Letter;
import com.renlavex.babyplan.add.base.LetterUserInfo;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.ShortText;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.dao.AreasDaoImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LetterAdapter extends BaseAdapter {

	private Context context;
	private List<Letter> letters;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Converts a letter's update timestamp into the string that BaseCommon.timeDetail turns into
	 * the displayed relative time.
	 */
	private CommonUtils dateFormatter = new CommonUtils();
	/**
	 * Maximum nickname length handed to ShortText.shortTextView for every row.
	 */
	private int nameLength;
	private boolean editMode = false;

	/**
	 * Table used by BabyPlanUtils.getLevelTitle to map a user's memberid to a level title.
	 */
	private List<Level> levels;

	/**
	 * A set, so each position is stored at most once; a second tap on the same checkbox removes it
	 * again.
	 */
	private HashSet<Integer> selectedPositions = new HashSet<Integer>();

	public LetterAdapter(Context context, List<Letter> letters, int nameLength,
			List<Level> levels, boolean editMode) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.letters = letters;
		this.nameLength = nameLength;
		this.levels = levels;
		this.editMode = editMode;
		imageLoader = ImageLoader.getInstance();

	}

	
	/**
	 * Returns a fresh list, so callers can modify it without touching the selection; its order
	 * follows HashSet iteration, not ascending position.
	 */
	public List<Integer> getSelectedPositions() {
		List<Integer> positions = new ArrayList<Integer>();
		for (Integer possition : selectedPositions) {
			positions.add(possition);
		}
		return positions;
	}


	@Override
	public int getCount() {
		// A null letters list reports zero rows instead of failing the list.
		try {
			return letters.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}


	@Override
	public Object getItem(int possition) {
		return letters.get(possition);
	}


	@Override
	public long getItemId(int possition) {
		return possition;
	}

	@Override
	public View getView(final int possition, View view, ViewGroup arg2) {
		final LetterViewHolder holder;
		if (view != null) {
			holder = (LetterViewHolder) view.getTag();
		} else {
			holder = new LetterViewHolder();
			view = inflater.inflate(R.layout.item_info_message, null);
			holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
			holder.avatarView = (RoundImageView) view
					.findViewById(R.id.iv_avatar);
			holder.picView = (ImageView) view.findViewById(R.id.iv_pic_message);
			holder.nicknameView = (TextView) view
					.findViewById(R.id.tv_nickname);
			holder.createdAtView = (TextView) view
					.findViewById(R.id.tv_created_at);
			holder.contentView = (TextView) view.findViewById(R.id.tv_content);
			holder.levelView = (TextView) view.findViewById(R.id.tv_level);
			holder.vipView = (TextView) view.findViewById(R.id.tv_vip);

			view.setTag(holder);
		}
		// The checkbox look is rebuilt from selectedPositions on every bind, so a recycled row
		// shows the state of its new position rather than that of the row it last displayed.
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (selectedPositions.contains(possition)) {
				holder.checkBox.setBackgroundResource(R.drawable.ic_check_box);
			} else {
				holder.checkBox
						.setBackgroundResource(R.drawable.ic_unchecked_box);
			}
			// The listener is replaced on every bind and captures the final possition, so it
			// always toggles the position currently shown.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// possition is boxed to an Integer here, so HashSet.remove deletes that
					// element; no index-based removal is involved.
					if (selectedPositions.contains(possition)) {
						selectedPositions.remove(possition);
						holder.checkBox
								.setBackgroundResource(R.drawable.ic_unchecked_box);
					} else {
						selectedPositions.add(possition);
						holder.checkBox
								.setBackgroundResource(R.drawable.ic_check_box);
					}

				}
			});

		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		final Letter letter = letters.get(possition);
		// The recipient info is used without a null check, so each letter must carry one.
		final LetterUserInfo userInfo = letter.getRecipient_unread_userinfo();

		final String icon = userInfo.getIcon();
		String updated_at = letter.getUpdate_at();
		String nickname = userInfo.getUsername();
		String content = letter.getLetter();

		final String uid = userInfo.getUid();
		final String isvip = userInfo.getIsvip();
		// An empty uid or "0" is treated as no real user: the avatar is made unclickable and the
		// level and VIP badges are hidden.
		if (StringUtil.isEmpty(uid) || uid.equals("0")) {

			holder.avatarView.setOnClickListener(null);
			holder.avatarView.setClickable(false);
			holder.levelView.setVisibility(View.GONE);
			holder.vipView.setVisibility(View.GONE);
		} else {
			String groupId = userInfo.getMemberid();
			String level = new BabyPlanUtils()
					.getLevelTitle(levels, groupId);
			if (level != null && !level.equals("")) {
				holder.levelView.setVisibility(View.VISIBLE);
				holder.levelView.setText(level);
			}

			if (!StringUtil.isEmpty(isvip)) {
				// The badge shows only for "1"; any other non-empty value hides it.
				if (isvip.equals("1")) {
					holder.vipView.setVisibility(View.VISIBLE);
				} else {
					holder.vipView.setVisibility(View.GONE);
				}
			}

			// This avatar listener is cleared in the no-user branch, so a recycled row does not
			// keep one bound to an earlier user.
			holder.avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Summarizes the user's baby information in mode 2 for the profile dialog.
					String str = new BabyPlanUtils().buildBabySummary(
							userInfo.getBaby(), 2);
					Areas areas = null;
					try {
						// A null home also ends in NumberFormatException from Integer.valueOf, so
						// areas stays null and is passed on as null to getAreaName and
						// openPlanForUser.
						areas = new AreasDaoImpl(context).get(Integer
								.valueOf(userInfo.getHome()));
					} catch (NumberFormatException e) {
						// An empty or non-numeric home leaves the area unknown.
					}
					String home = new BabyPlanUtils().getAreaName(areas);
					// Any non-null isvip other than "0" counts as VIP here, unlike the badge above,
					// which shows only for "1".
					boolean isVip = userInfo.getIsvip() != null
							&& !userInfo.getIsvip().equals("0");
					new DialogHelper().openPlanForUser(context, icon,
							str, home, userInfo.getUid(),
							userInfo.getUsername(),
							userInfo.getMemberid(),
							userInfo.getGroupid(), isVip, false, areas);
				}
			});
		}

		// Shortens the nickname to nameLength before display.
		nickname = ShortText.shortTextView(nameLength, nickname);
		holder.nicknameView.setText(nickname);

		SpannableString kss = TextUtil.convertToSpannable(context, content);
		holder.contentView.setText(kss);

		// Status "1" shows the read icon and any other number the unread icon; null or empty
		// leaves the icon unchanged, and non-numeric text throws NumberFormatException.
		String last_letter_status = letter.getLast_letter_status();
		if (last_letter_status != null && !last_letter_status.equals("")) {
			if (Integer.valueOf(last_letter_status).intValue() == 1) {
				holder.picView.setImageResource(R.drawable.msg_haveread);
			} else {
				holder.picView.setImageResource(R.drawable.msg_unread);
			}
		}

		String createTime = dateFormatter.formatTimestamp(updated_at);
		holder.createdAtView
				.setText(com.renlavex.gst.common.util.BaseCommon.timeDetail(createTime));

		// resetViewBeforeLoading clears a recycled avatar before its new image arrives, EXACTLY
		// scales the image to the view's size, and RGB_565 stores 2 bytes per pixel instead of 4
		// for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		if (icon != null) {
			imageLoader.displayImage(icon, holder.avatarView, options);
		} else {
			imageLoader.displayImage("drawable://" + R.drawable.avatar_default,
					holder.avatarView, options);
		}

		return view;
	}

	class LetterViewHolder {
		private CheckBox checkBox;
		private ImageView picView;
		private RoundImageView avatarView;
		private TextView nicknameView;
		private TextView contentView;
		private TextView createdAtView;
		private TextView levelView;
		private TextView vipView;
	}

}
