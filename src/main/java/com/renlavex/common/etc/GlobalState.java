package com.renlavex.common.etc;

/** State that lives as long as the app's process. */
public class GlobalState {

	/** Set once the home screen has been made. */
	public static boolean homeCreated = false;
}
