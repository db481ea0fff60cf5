// Stand-in for the WeChat open SDK's request base, com.tencent.mm.sdk.modelbase.BaseReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	/** 2 sends a message to WeChat, 3 asks the app for one, 4 shows one from WeChat. */
	public abstract int getType();
}
