// Stand-in for the Alibaba trade SDK's settings (com.alibaba.sdk.android.trade.TradeConfigs): the
// kind of page that shows an item. The stand-in shows no item page (see ItemService).
package com.alibaba.sdk.android.trade;

public class TradeConfigs {

	public static String defaultItemDetailWebViewType;
}
