/*
 * Posts the shelf's result as SHELVES; SquareHandler keeps and shows it only when it is not null,
 * so an unchanged shelf leaves what is shown.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.babyplan.add.base.Shelf;

/** Loads the recipe books of the shelf (plate 3); null when they did not change since last time. */
public class ShelfLoadTask implements Runnable {

	static final String RECIPE_PLATE = "3";

	private final Square1Activity activity;

	public ShelfLoadTask(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendMessage(activity.handler.obtainMessage(SquareHandler.SHELVES,
				new Shelf().getRecipeBook(activity.context, RECIPE_PLATE)));
	}
}
