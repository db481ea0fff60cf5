/*
 * Four public strings with no logic; uid carries a flag text.
 */
package com.renlavex.common.diary;

/** The QQ user as the QQ login gives it: uid "true" when the account is known already. */
public class UserInfo2 {

	public String uid;
	public String name;
	public String nickname;
	public String avatar;
}
