// Stand-in for the Alibaba trade SDK's affiliate params (com.alibaba.sdk.android.trade.model.TaokeParams).
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

	/** The affiliate's id that a purchase is credited to. */
	public String pid;
}
