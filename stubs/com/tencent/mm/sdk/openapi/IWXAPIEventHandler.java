// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler: receives the
// requests and answers that WeChat hands to the app (none come through the stand-in).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
