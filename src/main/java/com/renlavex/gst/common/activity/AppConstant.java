/*
 * Holds integer message codes for the player: 1 for PLAY_MAG and 2 for pause.
 */
package com.renlavex.gst.common.activity;

public interface AppConstant {
	public static class PlayerMag {
		public static final int PLAY_MAG = 1;
		public static final int PAUSE = 2;//暂停
	}
}
