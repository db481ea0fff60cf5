/*
 * Checks the helpers in BabyPlanUtils one rule at a time: a baby's age from a birthday text, grade
 * letters as labels, level titles and the moderator badge, prestige percentage, number parsing,
 * the stored baby id, cache cleanup, and the intents that open detail screens. Most tests call one
 * shared instance with fixed inputs and compare results. Tests that touch preferences or files use
 * the Robolectric application, and the navigation tests start from a bare Activity and read its
 * next started intent.
 */
package com.renlavex.babyplan.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Prestige;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of BabyPlanUtils: a baby's age, grades, levels, prestige, what it keeps, where it leads. */
@RunWith(RobolectricTestRunner.class)
public class BabyPlanUtilsTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final BabyPlanUtils utils = new BabyPlanUtils();

	@Test
	public void aBabyBornTwentyDaysAgoIsInItsTwentyFirstDay() {
		// The birthday is twenty days back from today's clock, with a time part added, so the day
		// count works whatever day the test runs.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.DATE, -20);
		String birthday = new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()) + " 08:30:00";
		// truncateToDate keeps only the yyyy-MM-dd part, which is 10 characters.
		assertEquals(10, utils.truncateToDate(birthday).length());
		int days = (Integer) utils.formatCreatedDate(birthday, false)[1];
		// The count includes the birthday itself: 20 days ago is day 21 of the baby's life.
		assertEquals(21, days);
		assertEquals(0, utils.ageInYears(days));
		// 21 days is still 0 years, and 400 days is 1 year.
		assertEquals(1, utils.ageInYears(400));
		// Single-digit month and day are padded with zeros; a text that does not parse as a date
		// comes back unchanged.
		assertEquals("2024-03-05", utils.formatBirthday("2024-3-5"));
		assertEquals("no date", utils.formatBirthday("no date"));
	}

	@Test
	public void gradesFromAToEAndNothingForAnotherLetter() {
		assertEquals("A", utils.capitalizeFirst("a"));
		// Grades ignore letter case. A letter outside A to E gives an empty label.
		assertEquals("优秀", utils.getGradeLabel("a"));
		assertEquals("较低", utils.getGradeLabel("E"));
		assertEquals("", utils.getGradeLabel("f"));
		assertEquals("表现良好", utils.getGradeTitleAndContent(context, "b")[0]);
		// A text that is not one grade letter gives an empty title and content rather than
		// failing.
		assertArrayEquals(new String[] { "", "" }, utils.getGradeTitleAndContent(context, "ab"));
	}

	@Test
	public void levelsPrestigeAndProgress() {
		Gson gson = new Gson();
		// Levels are parsed from the server's gid and grouptitle fields. Lookup is by gid whatever
		// the list order, and an unknown gid gives an empty title.
		Level member = gson.fromJson("{\"gid\":\"3\",\"grouptitle\":\"热心妈妈\"}", Level.class);
		Level moderator = gson.fromJson("{\"gid\":\"4\",\"grouptitle\":\"版主\"}", Level.class);
		assertEquals("热心妈妈", utils.getLevelTitle(Arrays.asList(moderator, member), "3"));
		assertEquals("", utils.getLevelTitle(Arrays.asList(moderator, member), "9"));
		// gid 5 shows the moderator badge, while gid 3 does not.
		assertTrue(utils.showModeratorBadge("5", null));
		assertFalse(utils.showModeratorBadge("3", null));

		Prestige prestige = new Prestige();
		prestige.setRank("1");
		prestige.setUserTotal("4");
		// Rank 1 among 4 users gives 75, which matches (4 − 1) / 4 × 100, the share of users
		// ranked below.
		assertEquals("75", utils.getPrestigeRank(prestige));
		prestige.setUserTotal("");
		assertEquals("", utils.getPrestigeRank(prestige));
		// The percent sign is dropped and the fraction cut off, so 35.5% gives 35. A value over
		// 100 is capped at 100.
		assertEquals(35, utils.percentToScore("35.5%"));
		assertEquals(100, utils.percentToScore("180"));
		// The text null, and a null value, both read as 0 instead of throwing.
		assertEquals(0, utils.parseIntimacy("null"));
		assertEquals(0, utils.parseLongOrZero(null));
		// Highlight font tags from search results are removed, and their text is kept.
		assertEquals("南瓜粥", utils.stripHighlight("<font color=red>南瓜</font>粥"));
	}

	@Test
	public void theBabyIdIsKeptUntilLogoutAndAGuestWithoutBirthdayPicksAnAge() {
		utils.saveBabyId(context, "501");
		assertEquals("501", utils.getBabyId(context));
		// An empty id overwrites the stored one and reads back empty.
		utils.saveBabyId(context, "");
		assertEquals("", utils.getBabyId(context));
		// A guest with no stored birthday is shown the age choice; once a birthday is stored it is
		// not.
		assertTrue(utils.isAgeShownForGuest(context));
		new BaseCommon().sharedBabyBirth(context, "2025-01-02");
		assertFalse(utils.isAgeShownForGuest(context));
	}

	@Test
	public void onlyFilesOlderThanTheTimeAreDeleted() throws Exception {
		File dir = new File(context.getCacheDir(), "old");
		File old = new File(dir, "a/old.txt");
		File fresh = new File(dir, "fresh.txt");
		old.getParentFile().mkdirs();
		old.createNewFile();
		fresh.createNewFile();
		// A modification time of 1000 ms after the epoch is older than the cutoff a minute before
		// now. The fresh file keeps its creation time.
		old.setLastModified(1000);
		// The old file sits in a subdirectory, so the count of 1 shows the deletion goes into
		// subfolders and leaves newer files.
		assertEquals(1, utils.deleteOldFiles(dir, System.currentTimeMillis() - 60000));
		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}

	@Test
	public void aThreadOpensInTheDetailScreenByItsName() {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// The thread id 9001 and tab 2 are passed to the search detail screen, named by its class.
		utils.openBbsSearch(list, "9001", 2);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("com.renlavex.babyplan.activity.information.SearchDetailActivity", intent.getComponent().getClassName());
		assertEquals("9001", intent.getStringExtra(""));
		assertEquals("", intent.getStringExtra("type"));
		assertEquals(2, intent.getIntExtra("tab", 0));
	}

	@Test
	public void anArticleOpensInTheNewsScreenWithItsId() {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// The article's id travels as the tid extra, which is the extra the news detail screen
		// reads.
		utils.openNewsDetail(list, "3102", "", "0");
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("com.renlavex.babyplan.activity.information.NewsDetailActivity", intent.getComponent().getClassName());
		assertEquals("3102", intent.getStringExtra("tid"));
	}
}
