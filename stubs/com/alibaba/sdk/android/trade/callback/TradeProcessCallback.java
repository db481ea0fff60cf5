// Stand-in for the Alibaba trade SDK's purchase callback
// (com.alibaba.sdk.android.trade.callback.TradeProcessCallback): how a purchase ends.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {

	void onPaySuccess(TradeResult tradeResult);

	/** code is one of ResultCode's codes. */
	void onFailure(int code, String msg);
}
