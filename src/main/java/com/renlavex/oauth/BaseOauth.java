/*
 * Integer codes for HTTP request methods, used by BaseOauthBiz to pick how a request is sent; only
 * GET (0) and POST (1) are handled there.
 */
package com.renlavex.oauth;

public class BaseOauth {

	//请求的HTTP方法
    public static final int TASK_REQUEST_GET = 0;
    public static final int TASK_REQUEST_POST = 1;
    public static final int TASK_REQUEST_HEAD = 2;
    public static final int TASK_REQUEST_PUT = 3;
    public static final int TASK_REQUEST_DELETE = 4;
    public static final int TASK_REQUEST_CONNECT = 5;
    public static final int TASK_REQUEST_OPTIONS = 6;
    public static final int TASK_REQUEST_TRACE = 7;
}
