/*
 * Adds one DeviceUtil, made with each screen, for subclasses to call as publicMethod.
 */
package com.renlavex.gst.common.activity;

import com.renlavex.common.util.DeviceUtil;

/**
 * Base of the screens with the title bar of layout title_2_styles; it also gives them the
 * device helper (toasts, network state).
 */
public class Topic2Activity extends TopicActivity {

	protected DeviceUtil publicMethod = new DeviceUtil();
}
