package com.renlavex.gst.common.activity;

/**
 * Shows the photo-print page of the diary: the page named by the intent's "url", as OfficialActivity does.
 */
public class WebMeiyinActivity extends OfficialActivity {
}
