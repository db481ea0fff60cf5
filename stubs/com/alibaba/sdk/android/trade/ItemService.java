// Stand-in for the Alibaba trade SDK's item service (com.alibaba.sdk.android.trade.ItemService), a
// shopping and payment service that no registry serves. It opens no item page and takes no
// payment: every purchase ends unpaid, with the callback's failure as a cancel by the buyer.
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.Map;

public interface ItemService {

	ItemService UNPAID = new ItemService() {
		@Override
		public void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
				WebViewClient webViewClient, String itemId, int itemType, Map<String, String> exParams,
				TaokeParams taokeParams) {
			callback.onFailure(ResultCode.USER_CANCEL.code, "unpaid: item " + itemId + " was not bought");
		}
	};

	/** Shows the item of that open item id with the affiliate's params; the callback tells the end. */
	void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
			WebViewClient webViewClient, String itemId, int itemType, Map<String, String> exParams,
			TaokeParams taokeParams);
}
