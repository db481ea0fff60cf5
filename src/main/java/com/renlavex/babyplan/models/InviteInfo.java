/*
 * Holds invitation text, an invite count, a code and a QR image URL as public strings.
 */
package com.renlavex.babyplan.models;

public class InviteInfo {

	public String invite_text;
	public String invite_num;
	public String invite_code;
	public String invite_qr_url;
}
