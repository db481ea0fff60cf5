// Part of the server stand-in (see StubServer): the test and article API of com.renlavex.newapi
// (TestSubject, TestGame, TestVideo, TestCount, Feedback, Artical). Answers {"code":"0",...}, or
// {"code":"1","msg":...} as WebService.isCodeOk and getErrorMessage read them. Questions and games
// are tagged with the four abilities 72 动作, 73 情绪, 74 认知, 75 语言. A baby's answers are kept in
// test_answers; the report that they give is kept in test_reports, which GetTestAllByBid
// (NewapiRoutes) lists for the baby.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TestApiRoutes {

	private static final String[] ABILITIES = { "72", "73", "74", "75" };
	/** The report's field for each ability, in the order of ABILITIES. */
	private static final String[] REPORT_FIELDS = { "actionlevel", "motionlevel", "cognitivelevel", "languagelevel" };
	/** TestScore's field for each ability, in the order of ABILITIES. */
	private static final String[] SCORE_FIELDS = { "actionr", "feelr", "knowr", "languager" };
	/** What a report earns the first time a baby is tested at an age. */
	private static final String CREDITS = "10";

	public static void register() {
		// The questions of the month in testage; or, with answers, the report they give, unless
		// every answer of that month was yes and the next month's questions follow.
		StubServer.route("controller=test&action=GetResutlByAnswer", r -> {
			String email = r.param("email", "");
			String bid = r.param("bid", "");
			int age = r.intParam("age", -1);
			int testage = r.intParam("testage", age);
			if (bid.isEmpty() || age < 0) {
				return error("没有宝宝信息");
			}
			boolean answered = keepAnswers(r, bid);
			Map<String, Object> report = report(bid, age);
			String credits = "0";
			if (!answered && report == null) {
				List<Map<String, Object>> questions = Store.where("test_questions", "category_id", String.valueOf(testage));
				return questions.isEmpty() ? error("没有该月龄的测评题目") : questions(testage, questions, credits);
			}
			if (answered) {
				credits = report == null ? CREDITS : "0";
				Store.list("test_reports").remove(report);
				report = scoreReport(email, bid, age, testage);
				Store.list("test_reports").add(report);
				List<Map<String, Object>> next = Store.where("test_questions", "category_id", String.valueOf(testage + 1));
				if (passed(bid, testage) && !next.isEmpty()) {
					return questions(testage + 1, next, credits);
				}
			}
			return result(r, report, credits);
		});
		// A report that the app scored itself, with the answers behind it.
		StubServer.route("controller=artical&action=DoTestByCategoryAndroid2", r -> {
			String bid = r.param("baby_id", "");
			if (r.param("email", "").isEmpty() || bid.isEmpty()) {
				return error("请先登录");
			}
			keepAnswers(r, bid);
			Map<String, Object> report = new LinkedHashMap<String, Object>();
			for (String field : new String[] { "email", "baby_id", "category_id", "date", "biglevel",
					"actionlevel", "motionlevel", "cognitivelevel", "languagelevel" }) {
				report.put(field, r.param(field, ""));
			}
			Store.list("test_reports").remove(report(bid, r.intParam("category_id", -1)));
			Store.list("test_reports").add(report);
			return code("0");
		});
		// The games of one ability: those at or below the level that the score reaches, then the
		// harder ones.
		StubServer.route("controller=artical&action=GetTestGameCategory", r -> {
			String ability = r.param("category_id", "");
			if (ability.isEmpty()) {
				return error("参数错误");
			}
			double score;
			try {
				score = Double.parseDouble(r.param("score", "0"));
			} catch (NumberFormatException e) {
				return error("参数错误");
			}
			int level = Math.max(1, (int) Math.ceil(score / 20));
			List<Map<String, Object>> within = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> above = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> game : Store.where("test_games", "type_id", ability)) {
				(Double.parseDouble(Store.text(game.get("level"))) <= level ? within : above).add(game);
			}
			Map<String, Object> answer = code("0");
			answer.put("folder", Arrays.asList(folder(ability, within), folder(ability, above)));
			return answer;
		});
		StubServer.route("controller=artical&action=GetMediaUrl", r -> {
			Map<String, Object> answer = code("0");
			answer.put("folder", Arrays.asList(folder("", Store.list("test_videos"))));
			return answer;
		});
		// How many babies have been tested.
		StubServer.route("controller=Artical&action=GetTestCount2", r -> {
			Set<String> babies = new HashSet<String>();
			for (Map<String, Object> report : Store.list("test_reports")) {
				babies.add(Store.text(report.get("baby_id")));
			}
			Map<String, Object> answer = code("0");
			answer.put("count", String.valueOf(babies.size()));
			return answer;
		});
		// The logged-in user's baby's answers on one ability, for the age and the two after it.
		StubServer.route("controller=test&action=GetResutlByEmail", r -> {
			Map<String, Object> user = NewapiRoutes.loggedIn(r);
			String bid = r.param("bid", "");
			if (user == null) {
				return error("请先登录");
			}
			boolean own = false;
			for (Map<String, Object> baby : Store.where("babies", "bid", bid)) {
				own |= Store.text(user.get("uid")).equals(Store.text(baby.get("uid")));
			}
			if (!own) {
				return error("没有这个宝宝");
			}
			int age = r.intParam("age", 0);
			String ability = r.param("keyword_id", "");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int month = age; month <= age + 2; month++) {
				for (Map<String, Object> question : Store.where("test_questions", "category_id", String.valueOf(month))) {
					Map<String, Object> given = answer(bid, question);
					if (given != null && ability.equals(ability(question))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("bage", String.valueOf(month));
						row.put("keyword", ability);
						row.put("answer", given.get("answer"));
						for (String field : new String[] { "title", "content", "discrimination", "difficulty" }) {
							row.put(field, question.get(field));
						}
						rows.add(row);
					}
				}
			}
			Map<String, Object> answer = code("0");
			answer.put("msg", rows);
			return answer;
		});
		// One article, as Artical reads it: {"code":"0","artical":{...}}.
		StubServer.route("controller=artical&action=GetInformationByArtical", r -> {
			List<Map<String, Object>> rows = Store.where("articles", "tid", r.param("artical_id", ""));
			if (rows.isEmpty()) {
				return error("文章不存在");
			}
			Map<String, Object> row = rows.get(0);
			Map<String, Object> artical = new LinkedHashMap<String, Object>();
			artical.put("artical_id", row.get("tid"));
			artical.put("title", row.get("title"));
			artical.put("content", row.get("content"));
			artical.put("content2", row.get("desctext"));
			for (Object attach : (List<?>) row.get("attach")) {
				if ("img".equals(((Map<?, ?>) attach).get("type"))) {
					artical.put("pic_url", ((Map<?, ?>) attach).get("attachurl"));
				}
			}
			Map<String, Object> answer = code("0");
			answer.put("artical", artical);
			return answer;
		});
	}

	/** Keeps each answer[question] field of the request, in place of the baby's earlier one. */
	private static boolean keepAnswers(Request r, String bid) {
		boolean any = false;
		for (Map.Entry<String, String> field : r.params.entrySet()) {
			if (field.getKey().startsWith("answer[") && field.getKey().endsWith("]")) {
				String id = field.getKey().substring(7, field.getKey().length() - 1);
				List<Map<String, Object>> questions = Store.where("test_questions", "artical_id", id);
				Map<String, Object> row = answer(bid, questions.isEmpty() ? null : questions.get(0));
				if (row == null) {
					row = new LinkedHashMap<String, Object>();
					row.put("bid", bid);
					row.put("artical_id", id);
					row.put("month", questions.isEmpty() ? "" : questions.get(0).get("category_id"));
					Store.list("test_answers").add(row);
				}
				row.put("email", r.param("email", ""));
				row.put("answer", field.getValue());
				any = true;
			}
		}
		return any;
	}

	private static Map<String, Object> answer(String bid, Map<String, Object> question) {
		if (question != null) {
			for (Map<String, Object> row : Store.where("test_answers", "bid", bid)) {
				if (Store.text(question.get("artical_id")).equals(Store.text(row.get("artical_id")))) {
					return row;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> report(String bid, int age) {
		for (Map<String, Object> row : Store.where("test_reports", "baby_id", bid)) {
			if (String.valueOf(age).equals(Store.text(row.get("category_id")))) {
				return row;
			}
		}
		return null;
	}

	private static String ability(Map<String, Object> question) {
		List<?> keywords = (List<?>) question.get("keyword");
		return keywords == null || keywords.isEmpty() ? "" : Store.text(((Map<?, ?>) keywords.get(0)).get("keyword_id"));
	}

	/** Whether the baby answered yes to every question of the month. */
	private static boolean passed(String bid, int month) {
		List<Map<String, Object>> questions = Store.where("test_questions", "category_id", String.valueOf(month));
		for (Map<String, Object> question : questions) {
			Map<String, Object> given = answer(bid, question);
			if (given == null || !"1".equals(Store.text(given.get("answer")))) {
				return false;
			}
		}
		return !questions.isEmpty();
	}

	/**
	 * The report of a test begun at age and carried on to testage: for each ability the share of
	 * yes answers over those months, the whole share in percent, a grade a-e for each, and the
	 * months past age whose questions were all answered yes (chaoling).
	 */
	private static Map<String, Object> scoreReport(String email, String bid, int age, int testage) {
		int[] yes = new int[ABILITIES.length];
		int[] asked = new int[ABILITIES.length];
		int chaoling = 0;
		for (int month = age; month <= testage; month++) {
			for (Map<String, Object> question : Store.where("test_questions", "category_id", String.valueOf(month))) {
				Map<String, Object> given = answer(bid, question);
				int i = Arrays.asList(ABILITIES).indexOf(ability(question));
				if (given != null && i >= 0) {
					asked[i]++;
					yes[i] += "1".equals(Store.text(given.get("answer"))) ? 1 : 0;
				}
			}
			chaoling += month > age && passed(bid, month) ? 1 : 0;
		}
		Map<String, Object> report = new LinkedHashMap<String, Object>();
		report.put("email", email);
		report.put("baby_id", bid);
		report.put("category_id", String.valueOf(age));
		report.put("date", String.valueOf(System.currentTimeMillis() / 1000));
		report.put("chaoling", String.valueOf(chaoling));
		int allYes = 0;
		int allAsked = 0;
		for (int i = 0; i < ABILITIES.length; i++) {
			double share = asked[i] == 0 ? 0 : (double) yes[i] / asked[i];
			report.put(REPORT_FIELDS[i], String.format(Locale.US, "%.2f", share));
			report.put("l" + ABILITIES[i], grade(share * 100));
			allYes += yes[i];
			allAsked += asked[i];
		}
		double total = allAsked == 0 ? 0 : 100.0 * allYes / allAsked;
		report.put("biglevel", String.format(Locale.US, "%.2f", total));
		report.put("level", grade(total));
		return report;
	}

	private static String grade(double percent) {
		return percent >= 90 ? "a" : percent >= 75 ? "b" : percent >= 60 ? "c" : percent >= 40 ? "d" : "e";
	}

	private static Map<String, Object> questions(int month, List<Map<String, Object>> questions, String credits) {
		Map<String, Object> answer = code("0");
		answer.put("isTest", 1);
		answer.put("testage", month);
		answer.put("credits", credits);
		answer.put("folder", Arrays.asList(folder("", questions)));
		return answer;
	}

	/** A report as TestSubject reads it: the score, then games for the two weakest abilities
	 * ("up") and for the two strongest ("folder"). */
	private static Map<String, Object> result(Request r, Map<String, Object> report, String credits) {
		Map<String, Object> score = new LinkedHashMap<String, Object>();
		double[] shares = new double[ABILITIES.length];
		for (int i = 0; i < ABILITIES.length; i++) {
			shares[i] = number(report, REPORT_FIELDS[i]);
			score.put(SCORE_FIELDS[i], shares[i]);
		}
		List<String> ranked = new ArrayList<String>(Arrays.asList(ABILITIES));
		ranked.sort(Comparator.comparingDouble(a -> shares[Arrays.asList(ABILITIES).indexOf(a)]));
		score.put("total", report.get("biglevel"));
		Map<String, Object> answer = code("0");
		answer.put("isTest", 0);
		answer.put("testage", (int) (number(report, "category_id") + number(report, "chaoling")));
		answer.put("credits", credits);
		answer.put("share_url", "http://" + r.host + "/test/share?bid=" + report.get("baby_id") + "&age=" + report.get("category_id"));
		answer.put("score", score);
		answer.put("up", Arrays.asList(games(ranked.get(0)), games(ranked.get(1))));
		answer.put("folder", Arrays.asList(games(ranked.get(3)), games(ranked.get(2))));
		return answer;
	}

	/** A number that a report holds, 0 where it holds none. */
	private static double number(Map<String, Object> report, String field) {
		try {
			return Double.parseDouble(Store.text(report.get(field)));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, Object> games(String ability) {
		return folder(ability, Store.where("test_games", "type_id", ability));
	}

	private static Map<String, Object> folder(String ability, List<Map<String, Object>> rows) {
		Map<String, Object> folder = new LinkedHashMap<String, Object>();
		folder.put("keyword_id", ability);
		folder.put("artical", rows);
		return folder;
	}

	private static Map<String, Object> code(String code) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", code);
		return answer;
	}

	private static Map<String, Object> error(String message) {
		Map<String, Object> answer = code("1");
		answer.put("msg", message);
		return answer;
	}
}
