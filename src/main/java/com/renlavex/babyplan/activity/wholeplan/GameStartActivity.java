/*
 * Declares an empty class with no fields or methods.
 */
package com.renlavex.babyplan.activity.wholeplan;

public class GameStartActivity {
}
