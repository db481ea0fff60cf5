/*
 * Builds and wires product cards, and sends taps on them either to a product page of the Alibaba
 * trade SDK or to an in-app web page. GoodsLoadTask fetches and parses product data off the UI
 * thread, then on the UI thread uses createGoodsViewType1 for types "1" and "3" or
 * createGoodsViewType2 for "2" and "4", and appends the card to a container. Both card builders
 * send button and row taps to handleBuyClick, which prefers a Baichuan item id over a URL;
 * openBaichuanItem reports payment outcomes through postOrderLog on a background thread. Logging
 * out wipes local databases, tokens and preferences and then relaunches the app, and
 * dispatchItemData routes a DisplayItem to a web page, a product page or a keyword search.
 */
package com.renlavex.babyplan.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.clicks.PictureLookup;
import com.renlavex.babyplan.activity.wholeplan.TaeSearchActivity;
import com.renlavex.babyplan.add.base.SingleGoods;
import com.renlavex.babyplan.add.base.TestArticleKeyWord;
import com.renlavex.babyplan.imageloader.ScaleListener;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.UserSession;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.config.AuthPrefs;
import com.renlavex.common.share.ShareHelper;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.data.GameAdapter;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.util.DataCleanManager;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.newapi.base.User;
import com.renlavex.tea.e.DisplayItem;
import com.renlavex.tea.e.ItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 单商品显示帮助类
 */
public class GoodsHelper {

    
    /**
     * Resolves a drawable name to its id at run time through getResourceId; a name with no
     * matching field, such as "icon_missing", yields 0, so callers must check for 0 before using
     * the id.
     */
    public static int getDrawableId(Context context, String resName) {
        return getResourceId(context, resName, ".R$drawable");
    }

    
    private static int getResourceId(Context context, String resName, String typeName) {
        int resId = 0;

        try {
            // Loads the generated R inner class by name, e.g. package "com.x.app" plus
            // ".R$drawable" gives "com.x.app.R$drawable", so this depends on R living under the
            // context's package name.
            Class<?> dClass = Class.forName(context.getPackageName() + typeName);
            Field field = dClass.getField(resName);
            // Resource ids are public static int fields, and Field.getInt ignores its object
            // argument for static fields.
            resId = field.getInt(field);
        } catch (Exception e) {
            // Any lookup failure (missing class, missing field, wrong type) is printed and
            // swallowed, and resId stays 0.
            e.printStackTrace();
        }

        return resId;
    }

    
    /**
     * Inflates the single_goods_1 card. Type "3" also shows the expert avatar row and any other
     * type hides it; empty text fields keep the layout's own text, while the picture is hidden
     * when its URL is empty.
     */
    public static View createGoodsViewType1(final Context context, ImageLoader imageLoader, String type,
            final SingleGoods goods) {
        View item = View.inflate(context, R.layout.single_goods_1, null);

        RelativeLayout rl_layout = (RelativeLayout) item.findViewById(R.id.rl_layout);
        RelativeLayout rl_avatar = (RelativeLayout) item.findViewById(R.id.rl_avatar);
        RoundImageView iv_avatar = (RoundImageView) item.findViewById(R.id.iv_avatar);
        TextView tv_user_name = (TextView) item.findViewById(R.id.tv_user_name);
        TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
        ImageView iv_pic = (ImageView) item.findViewById(R.id.iv_pic);
        TextView tv_price = (TextView) item.findViewById(R.id.tv_price);
        Button btn_buy = (Button) item.findViewById(R.id.btn_buy);

        final String name = goods.getName();
        final String description = goods.getDescription();
        final String pic_url = goods.getPic_url();
        final String price = goods.getPrice();

        // 类型为3时多显示专家头像和昵称
        String expert_avatar = goods.getExpert_avatar();
        String expert_name = goods.getExpert_name();
        // type must be non-null or equals throws; GoodsLoadTask only calls this with a non-empty
        // type.
        if (type.equals("3")) {
            rl_avatar.setVisibility(View.VISIBLE);

            if (!StringUtil.isEmpty(expert_name)) {
                tv_user_name.setText(expert_name);
            } else {
                // An empty expert name gives an empty label instead of the layout's default text.
                tv_user_name.setText("");
            }

            if (!StringUtil.isEmpty(expert_avatar)) {
                imageLoader.displayImage(expert_avatar, iv_avatar);
            }
        } else {
            rl_avatar.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(name)) {
            tv_title.setText(name);
        }

        if (!StringUtil.isEmpty(description)) {
            tv_content.setText(description);
        }

        if (!StringUtil.isEmpty(pic_url)) {
            iv_pic.setVisibility(View.VISIBLE);
            imageLoader.displayImage(pic_url, iv_pic);
        } else {
            iv_pic.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(price)) {
            // The price string is shown as it is after a yuan sign, e.g. "29.90" becomes "¥29.90";
            // it is neither parsed nor formatted.
            tv_price.setText("¥" + price);
        }

        final String baichuan_id = goods.getBaichuan_id();
        final String url = goods.getUrl();

        btn_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The price is read from goods again at tap time, so it matches the shown price
                // unless goods changes after the card is built.
                handleBuyClick(context, baichuan_id, goods.getPrice(), name, url, pic_url);

            }
        });

        // The whole card and the buy button run the same action, so a tap anywhere on the row
        // behaves like a buy.
        rl_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBuyClick(context, baichuan_id, goods.getPrice(), name, url, pic_url);
            }
        });

        return item;
    }

    
    /**
     * Adds one view per keyword from PictureLookup.createPicView to main, in list order, and skips
     * keywords for which it returns null. It returns the same main for chaining; an empty list
     * adds nothing, and a null list throws.
     */
    public static LinearLayout addKeywordViews(Context context, LinearLayout main, List<TestArticleKeyWord> list) {

        PictureLookup pictureLookup = new PictureLookup();
        for (TestArticleKeyWord testArticleKeyWord : list) {
            View keywordView = pictureLookup.createPicView(context, testArticleKeyWord.getTitle());
            if (keywordView != null)
                main.addView(keywordView);
        }

        return main;
    }

    /**
     * Resets the view before loading so a reused view does not keep an old picture. Caches in
     * memory and on disk, scales exactly to the view and decodes as RGB_565, which takes 2 bytes
     * per pixel and has no alpha. A new options object is built on every call.
     */
    private static DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build(); // 设置图片入场效果
        return options;
    }

    
    public static void openActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        context.startActivity(intent);
    }

    
    /**
     * Opens OfficialActivity, passing the page URL, title and picture URL under the extra keys
     * "url", "title" and "picurl".
     */
    public static void openOfficialPage(Context context, String url, String name, String pic_url) {
        context.startActivity(new Intent(context, OfficialActivity.class)
            .putExtra("url", url)
            .putExtra("title", name)
            .putExtra("picurl", pic_url));
    }

    
    /**
     * Records a view event tagged with visibleType, then opens the SDK product page for baichuanId
     * with the taoke pid attached. type is only passed on to the order log: handleBuyClick sends
     * "1" and dispatchItemData sends "0".
     */
    public static void openBaichuanItem(final Context context, final String price, final String itemName,
            final String baichuanId, final String type, String visibleType) {

        TalkingDataCount.tdExplore(context, "BaiChuanItemView", visibleType);

        TaokeParams taoke = new TaokeParams();
        taoke.pid = "YOUR_TAOKE_PID";// 设置pid

        try {

            // context must be an Activity. Otherwise the ClassCastException is caught by the block
            // below and only printed, and no page opens.
            AlibabaSDK.getService(ItemService.class).showTaokeItemDetailByOpenItemId((Activity) context,
                new TradeProcessCallback() {

                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        showToast(context, "支付成功");

                        TalkingDataCount.tdBaiChuanBuySuc(context, itemName);

                        // Only the first paid order id is logged, e.g. orders [1001, 1002] send
                        // order_id "1001" with is_paid "1". With no orders an empty id is sent, so
                        // the payment is still counted.
                        List<Long> list = tradeResult.paySuccessOrders;
                        if (list != null && list.size() > 0) {
                            long orderId = list.get(0);
                            postOrderLog(context, orderId + "", price, "1", "", type);
                        } else {
                            postOrderLog(context, "", price, "1", "", type);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only a failed order-result query is logged, as unpaid with the SDK
                        // message as fail_reason; any other failure code shows a toast and sends
                        // nothing.
                        if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                            showToast(context, "确认交易订单失败");
                            postOrderLog(context, "", price, "0", msg, type);
                        } else {
                            showToast(context, "交易取消");
                        }
                    }
                }, null, baichuanId, 1, null, taoke);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Loads url with the shared options; unlike displayRoundedImage, it does not change the view's
     * visibility.
     */
    public static void displayImage(String url, ImageView view, ImageLoader imageLoader) {
        imageLoader.displayImage(url, view, buildDisplayOptions());
    }

    
    /**
     * Hides the view for a null or empty url; otherwise it shows the view and loads the image with
     * a ScaleListener built from cornerDp.
     */
    public static void displayRoundedImage(String url, ImageView view, ImageLoader imageLoader, int cornerDp) {
        if (StringUtil.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            imageLoader.displayImage(url, view, buildDisplayOptions(), new ScaleListener(cornerDp));
        }

    }

    
    /**
     * Inflates the single_goods_2 card. Type "4" shows the talent icon and other types hide it;
     * the text, picture, price and taps work as in createGoodsViewType1, without the expert row.
     */
    public static View createGoodsViewType2(final Context context, ImageLoader imageLoader, String type,
            final SingleGoods goods) {
        View item = View.inflate(context, R.layout.single_goods_2, null);

        RelativeLayout rl_layout = (RelativeLayout) item.findViewById(R.id.rl_layout);
        ImageView iv_talent = (ImageView) item.findViewById(R.id.iv_talent);
        ImageView iv_pic = (ImageView) item.findViewById(R.id.iv_pic);
        TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
        TextView tv_price = (TextView) item.findViewById(R.id.tv_price);
        Button btn_buy = (Button) item.findViewById(R.id.btn_buy);

        // 类型为4时显示行家图标
        if (type.equals("4")) {
            iv_talent.setVisibility(View.VISIBLE);
        } else {
            iv_talent.setVisibility(View.GONE);
        }

        final String name = goods.getName();
        final String description = goods.getDescription();
        final String pic_url = goods.getPic_url();
        final String price = goods.getPrice();

        if (!StringUtil.isEmpty(name)) {
            tv_title.setText(name);
        }

        if (!StringUtil.isEmpty(description)) {
            tv_content.setText(description);
        }

        if (!StringUtil.isEmpty(pic_url)) {
            iv_pic.setVisibility(View.VISIBLE);
            imageLoader.displayImage(pic_url, iv_pic);
        } else {
            iv_pic.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(price)) {
            tv_price.setText("¥" + price);
        }

        final String baichuan_id = goods.getBaichuan_id();
        final String url = goods.getUrl();

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBuyClick(context, baichuan_id, goods.getPrice(), name, url, pic_url);
            }
        });

        rl_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBuyClick(context, baichuan_id, goods.getPrice(), name, url, pic_url);
            }
        });

        return item;
    }

    
    /**
     * Starts the app's launcher activity with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the
     * task the activities above it are finished.
     */
    private void restartApp(Context context) {

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * context must be an Activity, because its layout inflater builds the custom view; the Toast
     * is created on the application context and keeps the default duration.
     */
    public static void showToast(Context context, String prompt) {
        View toastRoot = ((Activity) context).getLayoutInflater().inflate(R.layout.toast, null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(toastRoot);
        TextView toastNotice = (TextView) toastRoot.findViewById(R.id.toast_notice);
        toastNotice.setText(prompt);
        toast.show();
    }

    /**
     * Opens TaeSearchActivity with str under the "keyword" extra; a null str is passed as it is.
     */
    private void openSearch(Context context, String str) {

        Intent intent = new Intent(context, TaeSearchActivity.class);
        intent.putExtra("keyword", str);
        context.startActivity(intent);
    }

    // 淘宝购买统计
    private static void postOrderLog(final Context context, final String order_id, final String amount,
            final String is_paid, final String fail_reason, final String type) {

        // Each call starts its own plain thread, so the network post stays off the UI thread;
        // nothing is returned to the caller.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Example payload for a paid order: order_id "1001", amount the price string,
                // is_paid "1", fail_reason "", type "1".
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("order_id", order_id));
                values.add(new BasicNameValuePair("amount", amount));
                values.add(new BasicNameValuePair("is_paid", is_paid));
                values.add(new BasicNameValuePair("fail_reason", fail_reason));
                values.add(new BasicNameValuePair("type", type));

                UrlBuilder builder = new UrlBuilder();
                builder.post(context, "log/bc_order", values);
            }
        }).start();
    }

    /**
     * 单商品页面点击处理公用方法
     */
    private static void handleBuyClick(final Context context, String oid, final String price,
            final String itemName, String oUrl, String pic_url) {
        String baichuanId = oid;
        String url = oUrl;
        // The Baichuan id wins over the URL: goods with both id "123" and a URL open the product
        // page, and goods with neither do nothing on tap.
        if (!StringUtil.isEmpty(baichuanId)) {
            openBaichuanItem(context, price, itemName, baichuanId, "1", "单商品");
        } else {
            if (!StringUtil.isEmpty(url)) {
                openOfficialPage(context, url, itemName, pic_url);
            }
        }
    }

    /**
     * UNSPECIFIED specs measure the size the view wants with no limit from a parent, so this works
     * on a view that has not been laid out yet. Only the width is returned; the height is printed.
     */
    public int measureWidth(View view) {
        // 获取测量规则
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        // 重新进行测量,返回宽高实际值
        // this time we'll get the actual width and height.
        int h = view.getMeasuredHeight();
        int w = view.getMeasuredWidth();

        System.out.println("measure width=" + w + " height=" + h);
        return w;
    }

    // 退出登录，清除所有数据
    public void logoutAndClearData(Context context) {

        // openWritable must come before the delete, and closeDatabase releases the handle
        // afterwards.
        DiaryDao diaryDao = new DiaryDao(context);
        diaryDao.openWritable();
        diaryDao.deleteAllDiaries();
        diaryDao.closeDatabase();

        // 清除token
        AuthPrefs.saveToken(context, "");
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.clearToken(context, AppConfig.qqPlatformName);

        // 腾讯qq互联的解绑
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // logout only runs when createInstance returned an instance.
        if (mTencent != null) {
            mTencent.logout(context);
        }

        // Clears the stored user first, then the session.
        User.clearSPUser(context);
        UserSession.logout(context);

        // 清除数据库数据
        new GameAdapter(context).deleteDatabase(context);
        new LoadStoryAdapter(context).deleteDatabase(context);
        new CommonUtils().clearAllDaos(context);

        // 清除baby_id
        new BabyPlanUtils().saveBabyId(context, "");
        // Both the baby id and the saved array are reset, with an empty string and null
        // respectively.
        new BabyPlanUtils().saveArray(context, null);
        new AccessToken().spSetAccessToken(context, null);

        // qq解绑标志
        AppConfig.qqBound = true;

        new BaseCommon().sharedBabyBirth(context, "");
        // Stops the message, birth and test media services, passed in by class.
        new BaseCommon().cleanService(context, com.renlavex.fm.media.service.MessageService.class,
            com.renlavex.fm.media.service.BirthService.class, com.renlavex.fm.media.service.TestService.class);
        new BaseCommon().spVip(context, "");

        CacheSp.clearFiveThingsData(context);
        // All clearing happens before restartApp, so the relaunched launcher activity starts
        // without the old account's data.
        DataCleanManager.cleanSharedPreference(context);
        // 重启app
        restartApp(context);
    }

    /**
     * 一条itemInfo的统一跳转页面
     */
    public void dispatchItemData(Context context, DisplayItem displayItem) {
        // A null displayItem does nothing.
        if (displayItem != null) {
            // getData must hold an ItemInfo, or the cast throws ClassCastException.
            ItemInfo itemInfoDO = (ItemInfo) displayItem.getData();
            System.out.println("itemInfoDO.getName() :" + itemInfoDO.getName());

            String url = itemInfoDO.getH5Url();

            // Priority is H5 URL, then item id, then keyword search. An item with an empty URL and
            // tbItemId "555" opens the product page with type "0".
            if (url != null && !url.equals("")) {
                System.out.println("-------跳转到webView网页------------");
                // Appends the access token, with flag 0, before opening the web page.
                String full_url = new DialogHelper().appendAccessTokenWithFlag(context, url, 0);
                openOfficialPage(context, full_url, itemInfoDO.getName(), itemInfoDO.getPicUrl());
            } else {
                String baichuanId = itemInfoDO.getTbItemId();
                if (baichuanId != null && !baichuanId.equals("")) {
                    System.out.println("--------直接进入详情-----------");
                    openBaichuanItem(context, itemInfoDO.getPromotionPrice(), itemInfoDO.getTitle(),
                        itemInfoDO.getTbItemId(), "0", "单商品");
                } else {
                    // Concatenation with "" makes id a non-null string, even "null" for a null
                    // category. The check below only prints, and the search then opens with the
                    // keyword whatever the id is.
                    String id = "" + itemInfoDO.getCategoryId();
                    String str = itemInfoDO.getKeyword();

                    if (id != null && !id.equals("")) {
                        System.out.println("--------进入分类列表界面：最新、销量、价格-----------");
                    }
                    openSearch(context, str);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it is created through a GoodsHelper instance, e.g. new
     * GoodsHelper().new GoodsLoadTask(...). The goodsId from the constructor, not the execute
     * arguments, decides what is loaded.
     */
    public class GoodsLoadTask extends AsyncTask<String, String, SingleGoods> {

        String goodsId;
        LinearLayout container;
        Context context;
        ImageLoader imageLoader;

        public GoodsLoadTask(Context context, ImageLoader imageLoader, LinearLayout container, String goodsId) {
            this.goodsId = goodsId;
            this.container = container;
            this.context = context;
            this.imageLoader = imageLoader;
        }

        @Override
        protected SingleGoods doInBackground(String... params) {
            return loadGoodsInBackground(params);
        }

        /**
         * Runs on the background thread: fetches the raw data for goodsId, then parses it; a null
         * result makes showGoods add nothing.
         */
        protected SingleGoods loadGoodsInBackground(String... params) {
            String goodsData = SingleGoods.fiveSingleGoodsData(context, goodsId);
            SingleGoods goods = SingleGoods.parseSingleGoods(goodsData);

            return goods;
        }

        /**
         * Types "1"/"3" use the first layout and "2"/"4" the second; an empty or unknown type adds
         * nothing to container.
         */
        protected void showGoods(SingleGoods goods) {
            if (goods != null) {
                View goodsItem = null;

                String type = goods.getType();
                if (!StringUtil.isEmpty(type)) {
                    if (type.equals("1") || type.equals("3")) {
                        goodsItem = GoodsHelper.createGoodsViewType1(context, imageLoader, type, goods);
                    } else if (type.equals("2") || type.equals("4")) {
                        goodsItem = GoodsHelper.createGoodsViewType2(context, imageLoader, type, goods);
                    }

                    if (goodsItem != null) {
                        container.addView(goodsItem);
                    }
                }

            }
        }

        @Override
        protected void onPostExecute(SingleGoods result) {
            // onPostExecute runs on the main thread, where container may be changed, so the card
            // is built and added here.
            showGoods(result);
            super.onPostExecute(result);
        }

    }
}
