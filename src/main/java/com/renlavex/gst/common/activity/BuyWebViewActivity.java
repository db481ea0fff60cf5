package com.renlavex.gst.common.activity;

/**
 * Shows a page of the VIP purchase (its rules): the page named by the intent's "url", as OfficialActivity does.
 */
public class BuyWebViewActivity extends OfficialActivity {
}
