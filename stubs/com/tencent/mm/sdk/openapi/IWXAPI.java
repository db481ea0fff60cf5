// Stand-in for the WeChat open SDK's API, com.tencent.mm.sdk.openapi.IWXAPI, which no registry
// serves under this package. WeChat is not rebuilt: WXAPIFactory gives an API that finds no
// WeChat on the device, registers nothing and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
