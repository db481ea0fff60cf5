// Stand-in for the Alibaba SDK's init callback (com.alibaba.sdk.android.callback.InitResultCallback):
// how AlibabaSDK.asyncInit tells the app that it is ready or failed.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String msg);
}
