// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.modelmsg.ShowMessageFromWX: WeChat asks the
// app to show a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class ShowMessageFromWX {

	public static class Req extends BaseReq {

		@Override
		public int getType() {
			return 4;
		}
	}
}
