/*
 * Adds nothing to the app's MyGridView except this two-argument constructor, which layout
 * inflation uses, so that help desk layouts can name it.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renlavex.babyplan.add.base.MyGridView;

/** A grid as tall as all its cells, for a grid inside a list row: the app's MyGridView. */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
