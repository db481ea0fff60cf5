/*
 * Callbacks for the outcomes of a Weibo authorization: success with values, dialog error, cancel,
 * or exception.
 */
package com.renlavex.common.weibo;

import android.os.Bundle;

public interface WeiboAuthListener {

	public void onComplete(Bundle values);

	public void onError(WeiboDialogError e);

	public void onCancel();

	public void onWeiboException(WeiboException e);
}
