package com.renlavex.gst.common.activity;

/**
 * Base of the screens with the title bar of layout title_3_styles.
 */
public class Topic3Activity extends Topic2Activity {
}
