/*
 * A plain data holder with no logic; each field stays null until set.
 */
package com.renlavex.babydiary.model;

import com.renlavex.newapi.base.Baby;

import java.util.ArrayList;

/**
 * One user who praised a diary note, with the user's babies (PraiseUserLoader fills it from
 * GetPraiseUserInfos).
 */
public class PraiseUser {
	public String uid;
	public String username;
	/** The avatar's url. */
	public String icon;
	public String groupId;
	/** The id of the user's home area. */
	public String home;
	public String memberId;
	/** "1" for a VIP member. */
	public String isVip;
	public ArrayList<Baby> babies;
}
