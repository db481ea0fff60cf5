// Stand-in for the Alibaba trade SDK's entry (com.alibaba.sdk.android.AlibabaSDK), a shopping and
// payment service that no registry serves. Nothing is opened or bought: the item service that it
// gives ends every purchase unpaid (see ItemService).
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {

	/** The service of that type, null for a service this stand-in does not have. */
	public static <T> T getService(Class<T> type) {
		if (type == ItemService.class) {
			return type.cast(ItemService.UNPAID);
		}
		return null;
	}
}
