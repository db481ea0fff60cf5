package com.renlavex.fm;

// The resource ids of the story player screen (PlayOnLineMP3Activity); the same names have the
// same values in the other R classes.
public final class R {
	public static final class array {
		public static final int curMode = 0x7f0b0a80;
		public static final int ttsMode = 0x7f0b0a81;
	}
	public static final class drawable {
		public static final int favorite_btn = 0x7f020a80;
		public static final int favorite_btn_click = 0x7f020a81;
		public static final int fm_icon = 0x7f020a82;
		public static final int play_btn = 0x7f020a83;
		public static final int stop_btn = 0x7f020a84;
	}
	public static final class id {
		public static final int albomTitleTextView = 0x7f080a80;
		public static final int albumImageView = 0x7f080a81;
		public static final int favoriteButton = 0x7f080a82;
		public static final int listView = 0x7f080a83;
		public static final int loopModeButton = 0x7f080a84;
		public static final int mediacontroller_progress = 0x7f080a85;
		public static final int mediacontroller_time_current = 0x7f080a86;
		public static final int nextButton = 0x7f080a87;
		public static final int playButton = 0x7f080a88;
		public static final int playlistButton = 0x7f080a89;
		public static final int previousButton = 0x7f080a8a;
		public static final int timerSetButton = 0x7f080a8b;
		public static final int totalTimeTextView = 0x7f080a8c;
	}
	public static final class layout {
		public static final int activity_play_mp3 = 0x7f030033;
		public static final int s_popup_playlist = 0x7f030a80;
	}
	public static final class style {
		public static final int AnimationFade = 0x7f070a80;
	}
}
