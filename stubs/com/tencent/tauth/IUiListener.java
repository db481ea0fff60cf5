// Stand-in for the QQ Connect (Tencent open platform) SDK's callback, com.tencent.tauth.IUiListener,
// which no registry serves: it receives the outcome of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
