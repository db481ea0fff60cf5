// Stand-in for the Alibaba trade SDK's result codes (com.alibaba.sdk.android.ResultCode): the
// codes that a trade callback's failure carries. The numbers are this stand-in's own.
package com.alibaba.sdk.android;

public class ResultCode {

	/** The buyer left the item page without paying. */
	public static final ResultCode USER_CANCEL = new ResultCode(10005);
	/** The payment's order could not be confirmed. */
	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10010);

	public final int code;

	public ResultCode(int code) {
		this.code = code;
	}
}
