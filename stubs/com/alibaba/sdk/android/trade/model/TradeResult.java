// Stand-in for the Alibaba trade SDK's purchase result (com.alibaba.sdk.android.trade.model.TradeResult).
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {

	/** The ids of the orders paid. */
	public List<Long> paySuccessOrders;
}
