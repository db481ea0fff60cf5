/*
 * A single public field with no logic, filled directly by the parser.
 */
package com.renlavex.babyplan.models;

/** The title of one group of foods in the recipe book (see ParseJson). */
public class FoodTitle {

	public String title;
}
