package com.renlavex.gst.common.activity;

/**
 * Shows the page an advertisement links to: the page named by the intent's "url", as OfficialActivity does.
 */
public class WebActivity extends OfficialActivity {
}
