/*
 * Shows products two per row: each entry of the outer list is a group whose first and second
 * DisplayItem, each holding an ItemInfo, fill the left and right halves. getView binds the title,
 * a struck-through original price, the promotion price and a thumbnail loaded through Universal
 * Image Loader. ThumbnailLoadingListener crops tall thumbnails and rescales them to a 130dp
 * square. Tapping a half opens the item through the Alibaba trade service with a Taoke pid. A
 * payment success or an order-confirmation failure is posted to "log/bc_order" on a background
 * thread, and TalkingData events are logged along the way.
 */
package com.renlavex.tea.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.android.volley.RequestQueue;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.tea.R;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;
import com.renlavex.tea.g.DataFactory;
import com.renlavex.tea.g.VolleyManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ItemGridAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	/**
	 * Each inner list is one row; only its first two elements are ever shown.
	 */
	private List<List<DisplayItem>> items;
	private String pageName;
	/**
	 * When it is "recommendation", titles come from the item name rather than its title; when it
	 * is null or empty, the title views are left untouched.
	 */
	private String sourceType;
	private ImageLoader imageLoader;
	private RequestQueue requestQueue;

	public ItemGridAdapter(Activity activity, Context context,List<List<DisplayItem>> items,
		String sourceType,String pageName) {
		this.context = context;
		this.activity = activity;
		this.items = items;
		this.sourceType = sourceType;
		this.pageName = pageName;
		imageLoader = ImageLoader.getInstance();
		requestQueue = VolleyManager.getInstance(context).getRequestQueue();
	}

	/**
	 * Converts dp to pixels with the screen density and adds 0.5 to round to the nearest pixel;
	 * for example, 130dp at density 2.0 gives 260.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Null or empty input gives an empty string. Text accepted by DataFactory.isNumeric gets the
	 * yuan sign plus ".00", so "25" would become "¥25.00". Any other text gets only the sign.
	 */
	private String formatPrice(String price){
		if(price != null && !price.equals("")){
			if(DataFactory.isNumeric(price)){
				return "¥"+price+".00";
			}else{
				return "¥"+price;
			}
		}else{
			return "";
		}
	}

	// 打开淘宝宝贝详情
	public void openTaobaoItem(final Activity activity,final String promotionPrice,
		final String title,String itemId,String pageName) {
		// The view event is logged before the trade page is requested.
		TalkingDataCount.tdExplore(context, "BaiChuanItemView", pageName);
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "TAOKE_PID_PLACEHOLDER";
		try {
			// Opens the item detail by its id with the Taoke parameters; any exception thrown
			// while starting it is only printed, and no callback follows.
			AlibabaSDK.getService(ItemService.class).showTaokeItemDetailByOpenItemId(
					activity, new TradeProcessCallback() {

						@Override
						public void onPaySuccess(TradeResult tradeResult) {
							showToast(activity, "支付成功");
							TalkingDataCount.tdBaiChuanBuySuc(context, title);
							List<Long> paySuccessOrders = tradeResult.paySuccessOrders;
							// Only the first paid order id is reported; with no ids, a report
							// marked as paid still goes out with an empty order id.
							if (paySuccessOrders != null && paySuccessOrders.size() > 0) {
								long orderId = paySuccessOrders.get(0);
								reportBcOrder(activity, orderId + "", promotionPrice, "1", "");
							} else {
								reportBcOrder(activity, "", promotionPrice, "1", "");
							}
						}

						@Override
						public void onFailure(int errorCode, String msg) {
							// Only a failure to query the order result is reported, with is_paid
							// "0" and the SDK message as the reason; any other code is shown as a
							// cancel and not reported.
							if (errorCode == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
								showToast(activity, "确认交易订单失败");
								reportBcOrder(activity, "", promotionPrice, "0", msg);
							} else {
								showToast(activity, "交易取消");
							}
						}

					}, null, itemId, 1, null, taokeParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs the POST on a new thread for each call so the network work stays off the caller's
	 * thread; nothing waits for it or reads its result, and the type field is always "0".
	 */
	private static void reportBcOrder(final Context context, final String order_id, final String amount, final String is_paid, final String fail_reason){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("order_id", order_id));
				params.add(new BasicNameValuePair("amount", amount));
				params.add(new BasicNameValuePair("is_paid", is_paid));
				params.add(new BasicNameValuePair("fail_reason", fail_reason));
				params.add(new BasicNameValuePair("type", "0"));

				new UrlBuilder().post(context, "log/bc_order", params);
			}
		});
		thread.start();
	}
	/**
	 * Casts the context to Activity to reach its inflater, so callers must pass an Activity; the
	 * message is shown in the custom toast layout.
	 */
	protected void showToast(Context context, String msg) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View toastlayout = inflater.inflate(R.layout.toast, null);
		Toast toast = new Toast(context);
		toast.setView(toastlayout);
		TextView textview = (TextView) toastlayout.findViewById(R.id.toast_notice);
		textview.setText(msg);
		toast.show();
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
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Holds both halves' views so recycled rows reuse them through the tag.
	 */
	class ItemViewHolder {
		private RelativeLayout leftLayout;
		private RelativeLayout rightLayout;
		private ImageView leftImage;
		private ImageView rightImage;
		private TextView leftTitle;
		private TextView leftPrice;
		private TextView rightTitle;
		private TextView rightPrice;
		private TextView leftOldPrice;
		private TextView rightOldPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.child_item,null);
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left_pic);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_right_pic);
			holder.leftTitle = (TextView) convertView.findViewById(R.id.tv_left_title);
			holder.leftPrice = (TextView) convertView.findViewById(R.id.tv_left_price);
			holder.leftOldPrice = (TextView) convertView.findViewById(R.id.tv_left_old_price);
			holder.rightTitle = (TextView) convertView.findViewById(R.id.tv_right_title);
			holder.rightPrice = (TextView) convertView.findViewById(R.id.tv_right_price);
			holder.rightOldPrice = (TextView) convertView.findViewById(R.id.tv_right_old_price);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// A null group leaves a recycled row showing whatever it last displayed.
		final List<DisplayItem> displayItemGroup = items.get(position);
		if(displayItemGroup != null){
			// The left half is only ever made visible in this method, never hidden, so an empty
			// group keeps its previous left content.
			if (displayItemGroup.size() > 0) {
				holder.leftLayout.setVisibility(View.VISIBLE);
				final ItemInfo info = (ItemInfo) displayItemGroup.get(0).getData();

				final String title = info.getTitle();
				String name = info.getName();
				String price = info.getPrice();
				String promotionPrice = info.getPromotionPrice();

				String smallUrl = info.getPicUrl();

				// With an empty sourceType the title view keeps any text from the recycled row.
				if (sourceType != null && !sourceType.equals("")) {
					if (sourceType.equals("recommendation")) {
						holder.leftTitle.setText(name);
					} else {
						holder.leftTitle.setText(title);
					}
				}
				// Old and promotion prices are shown only when present; otherwise they are cleared.
				if (!StringUtil.isEmpty(price)) {
					holder.leftOldPrice.setText("原价:" + formatPrice(price));
					// Replaces the paint flags with strike-through plus anti-aliasing for the
					// original price.
					holder.leftOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else {
					holder.leftOldPrice.setText("");
				}
				if (!StringUtil.isEmpty(promotionPrice)) {
					holder.leftPrice.setText(formatPrice(promotionPrice));
				} else {
					holder.leftPrice.setText("");
				}

				// The options clear the view before loading, so a recycled row does not flash the
				// old picture; they cache in memory and on disk and decode as RGB_565.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())
					.build();
				// The listener swaps the loaded bitmap for a cropped, scaled copy.
				imageLoader.displayImage(smallUrl, holder.leftImage,options, new ThumbnailLoadingListener(context));
				// The click listener is replaced on each bind so it captures this row's item and
				// not a recycled row's item.
				holder.leftLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("----------- rlLeft ------------------");
						openTaobaoItem(activity, info.getPromotionPrice(), info.getTitle(), info.getTbItemId(), pageName);
						TalkingDataCount.tdBaiChuanClick(context, info.getTitle());
					}
				});
			}
			// The right half mirrors the left; a one-item group hides it so a recycled row does
			// not show the previous item.
			if (displayItemGroup.size() > 1) {
				holder.rightLayout.setVisibility(View.VISIBLE);
				final ItemInfo info = (ItemInfo) displayItemGroup.get(1).getData();
				final String title = info.getTitle();
				String name = info.getName();
				String price = info.getPrice();
				String promotionPrice = info.getPromotionPrice();
				String smallUrl = info.getPicUrl();
				if (sourceType != null && !sourceType.equals("")) {
					if (sourceType.equals("recommendation")) {
						holder.rightTitle.setText(name);
					} else {
						holder.rightTitle.setText(title);
					}
				}
				if (!StringUtil.isEmpty(price)) {
					holder.rightOldPrice.setText("原价:" + formatPrice(price));
					holder.rightOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else {
					holder.rightOldPrice.setText("");
				}
				if (!StringUtil.isEmpty(promotionPrice)) {
					holder.rightPrice.setText(formatPrice(promotionPrice));
				} else {
					holder.rightPrice.setText("");
				}

				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())
					.build();
				imageLoader.displayImage(smallUrl, holder.rightImage,options, new ThumbnailLoadingListener(context));
				holder.rightLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("----------- rlRight ------------------");
						openTaobaoItem(activity, info.getPromotionPrice(), info.getTitle(), info.getTbItemId(), pageName);
						TalkingDataCount.tdBaiChuanClick(context, info.getTitle());
					}
				});
			}else{
				holder.rightLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Post-processes each loaded thumbnail; only the completion callback does any work.
	 */
	public class ThumbnailLoadingListener implements ImageLoadingListener {

		Context context;
		public ThumbnailLoadingListener(Context context){
			this.context = context;
		}
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {

			// A null bitmap leaves the view as the loader set it.
			if (arg2 != null) {
				int width = arg2.getWidth();
				int height = arg2.getHeight();
				Bitmap newbmp;
				// For a portrait image, keeps a full-width band 2·width/3 high starting at
				// height/3 − width/3; for example, a 300x600 image gives y = 200 − 100 = 100, so a
				// 300x200 band covering rows 100 to 299 is kept.
				if (width < height) {// 竖图截取宽高比3:2的区域
					newbmp = Bitmap.createBitmap(arg2, 0, height / 3 - 2 * width / 3 / 2, width, 2 * width / 3);
				} else {
					newbmp = arg2;
				}

				// Both sides are scaled to 130dp whatever the source proportions, so the 3:2 band
				// and landscape images are stretched to a square; filtering is off.
				Bitmap bitmap = Bitmap.createScaledBitmap(newbmp, dpToPx(context, 130),	dpToPx(context, 130), false);
				((ImageView) view).setImageBitmap(bitmap);
			}
		}
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}
		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}
	}
}
