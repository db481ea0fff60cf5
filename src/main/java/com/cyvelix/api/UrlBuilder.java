/*
 * Every address is rebuilt from the stored settings on each call, so a help address saved by a
 * later init applies to the next request.
 */
package com.cyvelix.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyvelix.util.SdkPreferences;

/**
 * The help desk's addresses, under the help address that Kf5Manager.init keeps. Callers add the
 * "appid" and "jwttoken" fields: after "&" where an address already holds a field, else straight
 * after its "?".
 */
public class UrlBuilder {
	/** The help desk that the app reaches when its settings give no help address. */
	private static final String DEFAULT_HELP_ADDRESS = "helpdesk.service.example";

	private static String base(Context context) {
		String address = SdkPreferences.getAppInfo(context).getHelpAddress();
		return "http://" + (TextUtils.isEmpty(address) ? DEFAULT_HELP_ADDRESS : address) + "/apiv2/";
	}

	public static String getLoginUrl(Context context) {
		return base(context) + "users/login";
	}

	/**
	 * The trailing "?" is there so the caller's first field follows it directly.
	 */
	public static String getCategoriesUrl(Context context) {
		return base(context) + "categories?";
	}

	public static String getForumsUrl(Context context) {
		return base(context) + "forums?";
	}

	/**
	 * Ids are appended exactly as given, with no encoding, so they already hold a query field and
	 * the caller goes on with "&".
	 */
	public static String getForumsByCategoryUrl(String categoryId, Context context) {
		return base(context) + "forums?category_id=" + categoryId;
	}

	public static String getAllPostsUrl(Context context) {
		return base(context) + "posts?";
	}

	public static String getCategoryPostsUrl(String forumId, Context context) {
		return base(context) + "posts?forum_id=" + forumId;
	}

	/** The query comes URL-encoded. */
	public static String getSearchPostsUrl(String query, Context context) {
		return base(context) + "posts/search?query=" + query;
	}

	public static String getPostUrl(String postId, Context context) {
		return base(context) + "posts/view?post_id=" + postId;
	}

	/**
	 * The upload, create and reply addresses start no query part here.
	 */
	public static String getUploadUrl(Context context) {
		return base(context) + "attachments/upload";
	}

	public static String getSubmitTicketUrl(Context context) {
		return base(context) + "requests/create";
	}

	public static String getRequestListUrl(Context context) {
		return base(context) + "requests?";
	}

	public static String getCommentsUrl(Context context, String requestId) {
		return base(context) + "requests/comments?request_id=" + requestId;
	}

	public static String getReplyUrl(Context context) {
		return base(context) + "requests/reply";
	}

	public static String getTicketFieldUrl(Context context, String ticketId) {
		return base(context) + "ticket_fields?ticket_id=" + ticketId;
	}
}
