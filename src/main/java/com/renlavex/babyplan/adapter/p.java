package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.add.base.GameAll;

import java.util.List;

/**
 * The game list of the whole plan screen: GameListAdapter under the short names that
 * WholePlanActivity calls, with every game's buy icon shown and no action button.
 */
public class p extends GameListAdapter {

	public p(Context context, List<List<GameAll>> gameGroups, boolean editable) {
		super(context, gameGroups, editable, false, null);
	}

	/** The views of the game dialog (see bindDetailViews). */
	public void a(RelativeLayout dialog, Button openButton, Button deleteButton, TextView title, TextView intro,
			TextView size) {
		bindDetailViews(dialog, openButton, deleteButton, title, intro, size);
	}

	/** Forgets the game shown in the dialog (see resetGameDialogData). */
	public void a() {
		resetGameDialogData();
	}
}
