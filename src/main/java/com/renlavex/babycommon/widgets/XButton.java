/*
 * Adds nothing to Button. The three constructors pass straight through, so the class can be
 * inflated from XML with or without a style.
 */
package com.renlavex.babycommon.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of the app's layouts (title bar back button, bars of buttons): a plain button that
 * the layouts name by this class.
 */
public class XButton extends Button {

	public XButton(Context context) {
		super(context);
	}

	public XButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
