/*
 * Builds a version-1 gameRecipeWhy database by hand, with one row and no flag column, then opens
 * it through GameAdapter. The open is expected to upgrade the table so that the old row reads back
 * with flag 0.
 */
package com.renlavex.gst.common.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store of downloaded games and stories, as an older version of the app left it. */
@RunWith(RobolectricTestRunner.class)
public class GameAdapterTest {

	@Test
	public void aStoreOfTheFirstVersionGainsEveryLaterColumn() {
		Context context = RuntimeEnvironment.getApplication();
		// openOrCreateDatabase cannot create the file unless its databases directory exists, so
		// the directory is made first.
		context.getDatabasePath("gameRecipeWhy.db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("gameRecipeWhy.db"), null);
		old.execSQL("CREATE TABLE gameRecipeWhy (_id integer primary key autoincrement, title text, path text,"
				+ "agegroup text,content text,tipscontent text,articalid text)");
		old.execSQL("INSERT INTO gameRecipeWhy (title, articalid) VALUES ('拼图动物园', '77')");
		old.setVersion(1);
		old.close();

		GameAdapter games = new GameAdapter(context);
		games.open();
		// a game kept before there were stories is a game
		assertEquals("0", games.queryFlagFromArticleId("77"));
		games.close();
	}
}
