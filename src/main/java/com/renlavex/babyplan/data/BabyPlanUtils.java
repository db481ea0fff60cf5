package com.renlavex.babyplan.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.Level;
import com.renlavex.newapi.base.Prestige;
import com.renlavex.newapi.base.dao.AreasDaoImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The babyplan screens' shared helpers: a baby's age and its texts, grades, levels and prestige,
 * the stored baby id, and the way to each detail screen (a thread, an article, a recipe, a game,
 * a user, the story player). The detail screens are opened by class name, so that this class
 * does not wait for each of them to be built.
 */
public class BabyPlanUtils {

	private static final String PACKAGE = "com.renlavex.babyplan.activity.";
	static final String SEARCH_DETAIL = PACKAGE + "information.SearchDetailActivity";
	static final String NEWS_DETAIL = PACKAGE + "information.NewsDetailActivity";
	static final String USER_INFORMATION = PACKAGE + "me.UserInformationActivity";
	private static final String PREFS = "babyplan_utils";

	/** The number pictures of a test's questions, by question index. */
	public int[] questionImages = { R.drawable.ic_test_0, R.drawable.ic_test_1, R.drawable.ic_test_2,
			R.drawable.ic_test_3, R.drawable.ic_test_4, R.drawable.ic_test_5, R.drawable.ic_test_6,
			R.drawable.ic_test_7, R.drawable.ic_test_8, R.drawable.ic_test_9 };

	private static final String[] GRADES = { "优秀", "良好", "中等", "偏低", "较低" };
	private static final String[][] GRADE_TEXTS = {
			{ "表现出色", "宝宝在这一阶段的发展走在同龄宝宝前面，继续用游戏陪伴他探索吧。" },
			{ "表现良好", "宝宝的发展比多数同龄宝宝好，多给他一些新的挑战。" },
			{ "表现正常", "宝宝的发展与同龄宝宝相当，每天坚持做训练游戏会更好。" },
			{ "需要加油", "宝宝在这方面稍慢一些，多陪他做对应的训练游戏。" },
			{ "需要关注", "宝宝在这方面明显落后于同龄宝宝，请多做训练，必要时咨询医生。" } };

	// ---- ages and dates ----

	/** The first ten characters, the day of a "yyyy-MM-dd HH:mm:ss" text. */
	public String truncateToDate(String date) {
		return DateUtil.truncateDate(date);
	}

	/** A birthday written as "yyyy-M-d" or with a time, as "yyyy-MM-dd"; other text as it is. */
	public String formatBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.format(format.parse(birthday.trim()));
		} catch (Exception e) {
			return birthday;
		}
	}

	/**
	 * The span from the day to today (see DateUtil.calcDateSpan): the age text, the whole days
	 * counting the first, the days or years, the months.
	 */
	public Object[] formatCreatedDate(String date, boolean isDate) {
		return DateUtil.calcDateSpan(truncateToDate(date), DateUtil2.getFormateCreatedDate3(), isDate);
	}

	/** Whole years in an age given in days. */
	public int ageInYears(int days) {
		return days / 365;
	}

	// ---- texts of users, babies, grades ----

	public String getAreaName(Areas areas) {
		return new CommonUtils().getCityName(areas);
	}

	public String getAreaText(Areas areas) {
		return getAreaName(areas);
	}

	/** The babies of a user: style 1 the first for a row, style 2 all of them (CommonUtils). */
	public String buildBabySummary(List<Baby> babies, int style) {
		return new CommonUtils().describeBabies(babies, style);
	}

	public String getBabiesText(List<Baby> babies, int style) {
		return buildBabySummary(babies, style);
	}

	/** A user's row: the babies, then the city of the area id. */
	public String buildBabyInfo(Context context, int areaId, List<Baby> babies, int style) {
		return buildBabySummary(babies, style) + getAreaName(new AreasDaoImpl(context).get(areaId));
	}

	/** The title of the forum level whose id is the member id; "" when there is none. */
	public String getLevelTitle(List<Level> levels, String memberId) {
		if (levels != null && memberId != null) {
			for (Level level : levels) {
				if (memberId.equals(level.getGid())) {
					return level.getGrouptitle();
				}
			}
		}
		return "";
	}

	/** Moderators (groups 4 and 5) wear the badge. */
	public boolean showModeratorBadge(String groupId, ImageView badge) {
		return "4".equals(groupId) || "5".equals(groupId);
	}

	/** A prestige or intimacy value ("35", "35.5", "35%") as progress from 0 to 100. */
	public int percentToScore(String value) {
		try {
			double number = Double.parseDouble(value.replace("%", "").trim());
			return (int) Math.max(0, Math.min(100, number));
		} catch (Exception e) {
			return 0;
		}
	}

	public int parseIntimacy(String intimacy) {
		return percentToScore(intimacy);
	}

	/** The share of users whose prestige is below the user's, in percent ("75"); "" unknown. */
	public String getPrestigeRank(Prestige prestige) {
		try {
			int rank = Integer.parseInt(prestige.getRank().trim());
			int total = Integer.parseInt(prestige.getUserTotal().trim());
			return total <= 0 ? "" : String.valueOf(Math.max(0, (total - rank) * 100 / total));
		} catch (Exception e) {
			return "";
		}
	}

	public long parseLongOrZero(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A search result's title without the markup that marks the words found. */
	public String stripHighlight(String text) {
		return text == null ? "" : text.replaceAll("<[^>]*>", "");
	}

	/** A grade letter as the report shows it: "a" gives "A". */
	public String capitalizeFirst(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	private int gradeIndex(String grade) {
		return grade == null || grade.length() != 1 ? -1 : "abcde".indexOf(grade.toLowerCase());
	}

	/** "a" to "e": 优秀, 良好, 中等, 偏低, 较低; "" for any other grade. */
	public String getGradeLabel(String grade) {
		int index = gradeIndex(grade);
		return index < 0 ? "" : GRADES[index];
	}

	/** The title and the text of a grade's performance; two empty texts for another grade. */
	public String[] getGradeTitleAndContent(Context context, String grade) {
		int index = gradeIndex(grade);
		return index < 0 ? new String[] { "", "" } : GRADE_TEXTS[index].clone();
	}

	// ---- what the app keeps ----

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The baby that the user chose last, "" when none was kept. */
	public String getBabyId(Context context) {
		return prefs(context).getString("baby_id", "");
	}

	public void saveBabyId(Context context, String babyId) {
		prefs(context).edit().putString("baby_id", babyId).commit();
	}

	/** Keeps a list of texts with the baby id; null forgets it (at logout). */
	public void saveArray(Context context, String[] values) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (values == null) {
			editor.remove("array");
		} else {
			editor.putString("array", android.text.TextUtils.join(",", values));
		}
		editor.commit();
	}

	/** A guest picks the baby's age first while no birthday is kept. */
	public boolean isAgeShownForGuest(Context context) {
		String birthday = new BaseCommon().getBabyBirth(context);
		return birthday == null || birthday.equals("");
	}

	/** Deletes the files under the folder last changed before the time; gives how many. */
	public int deleteOldFiles(File dir, long before) {
		int deleted = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleted += deleteOldFiles(file, before);
				} else if (file.lastModified() < before && file.delete()) {
					deleted++;
				}
			}
		}
		return deleted;
	}

	/** The stories downloaded to the phone. */
	public int getStoryCount(Context context) {
		LoadStoryAdapter stories = new LoadStoryAdapter(context);
		stories.openReadable();
		LoadStory[] all = stories.showAllData();
		stories.close();
		return all == null ? 0 : all.length;
	}

	// ---- the detail screens ----

	private void open(Context context, String screen, Intent extras) {
		context.startActivity(extras.setClassName(context, screen));
	}

	private Intent detail(String tid, String type) {
		return new Intent().putExtra("", tid).putExtra("type", type);
	}

	/** A forum thread; tab is the forum tab to come back to. */
	public void openBbsSearch(Context context, String tid, int tab) {
		open(context, SEARCH_DETAIL, detail(tid, "").putExtra("tab", tab));
	}

	public void startThread(Context context, String tid, int tab) {
		openBbsSearch(context, tid, tab);
	}

	public void openThread(Context context, String tid, String tab) {
		openBbsSearch(context, tid, (int) parseLongOrZero(tab));
	}

	/** A thread of the forum the fid names (BaseCommon.getType gives its type). */
	public void openSearchDetail(Context context, String tid, String type) {
		open(context, SEARCH_DETAIL, detail(tid, type));
	}

	/** An article shown with its text and picture. */
	public void openNewsContent(Context context, String tid, String picUrl, String content) {
		open(context, SEARCH_DETAIL, detail(tid, "news").putExtra("url", picUrl).putExtra("content", content));
	}

	public void startTopic(Context context, String tid, String picUrl, String content) {
		openNewsContent(context, tid, picUrl, content);
	}

	/** A game article, with its text and picture. */
	public void openGameSearch(Context context, String tid, String content, String picUrl) {
		open(context, SEARCH_DETAIL, detail(tid, "game").putExtra("content", content).putExtra("url", picUrl));
	}

	public void startPost(Context context, String tid, String content, String picUrl) {
		openGameSearch(context, tid, content, picUrl);
	}

	/** A recipe. */
	public void openFoodSearch(Context context, String tid, String title, String picUrl) {
		open(context, SEARCH_DETAIL, detail(tid, "food").putExtra("title", title).putExtra("url", picUrl));
	}

	/** An article of the news list; isVideo is the article's is_video flag. */
	public void openNewsDetail(Context context, String tid, String picUrl, String isVideo) {
		open(context, NEWS_DETAIL, detail(tid, "news").putExtra("tid", tid).putExtra("url", picUrl).putExtra("is_vido", isVideo));
	}

	public void openArticle(Context context, String tid, String picUrl, String isVideo) {
		openNewsDetail(context, tid, picUrl, isVideo);
	}

	/** Another user's page, with what the list already knows of the user. */
	public void openUserInformation(Context context, String picUrl, String babyContent, String babyArea, String uid,
			String userName, String memberId, String groupId, boolean isVip, boolean isNew, Areas areas) {
		open(context, USER_INFORMATION, new Intent().putExtra("pic_url", picUrl).putExtra("baby_content", babyContent)
				.putExtra("baby_area", babyArea).putExtra("uid", uid).putExtra("user_name", userName)
				.putExtra("memberid", memberId).putExtra("groupid", groupId).putExtra("isVip", isVip)
				.putExtra("isnew", isNew));
	}

	public void openOtherUserInfo(Context context, String picUrl, String babyContent, String babyArea, String uid,
			String userName, String memberId, String groupId, boolean isVip, boolean isNew, Areas areas) {
		openUserInformation(context, picUrl, babyContent, babyArea, uid, userName, memberId, groupId, isVip, isNew,
				areas);
	}

	public void startUserDetail(Context context, String picUrl, String babyContent, String babyArea, String uid,
			String userName, String memberId, String groupId, boolean isVip, boolean isNew, Areas areas) {
		openUserInformation(context, picUrl, babyContent, babyArea, uid, userName, memberId, groupId, isVip, isNew,
				areas);
	}

	/**
	 * Plays stories in the player; the lists go in the player's order: sound, picture, length,
	 * name, book, article id.
	 */
	public void playMp3List(Context context, boolean mediaIsPlay, boolean isLoadStory, String[] mp3s,
			String[] pictures, String[] times, String[] titles, String[] albums, String[] articleIds) {
		context.startActivity(new Intent(context, PlayMP3Activity.class).putExtra("all_mp3", mp3s)
				.putExtra("all_pic", pictures).putExtra("time", times).putExtra("title", titles)
				.putExtra("album", albums).putExtra("artical_id", articleIds).putExtra("mp3_pos", 0)
				.putExtra("media_is_play", mediaIsPlay).putExtra("is_load_story", isLoadStory)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Opens the player on what it played last; playing says whether it goes on playing. */
	public void openPlayer(Context context, int position, boolean playing) {
		context.startActivity(new Intent(context, PlayMP3Activity.class).putExtra("mp3_pos", position)
				.putExtra("media_is_play", playing).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
