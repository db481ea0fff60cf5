/*
 * Checked exception carrying only a message; fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.renlavex.common.weibo;

/** A failure of the Weibo authorization page, as WeiboAuthListener.onError receives it. */
public class WeiboDialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
