/*
 * Robolectric tests for another user's diary list and for the mother's assistant screen. Before
 * each test StubServer data is reset and the fixture user is logged in through Accounts.logInMom.
 * The diary test adds notes straight into Store's "notes" list as maps built by note(), then
 * checks both the listing and the praise round trip. The assistant test gets its tips from the
 * intent, not from the server.
 */
package com.renlavex.babyplan.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babydiary.activity.DiaryHWwightActivity;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.MomAssistant;
import com.renlavex.gst.common.activity.Screens;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Another user's public diary and the mother's assistant. */
@RunWith(RobolectricTestRunner.class)
public class DiaryAndAssistantScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		// The order matters: the server must be up and reset before the login, because the login
		// goes through it.
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	/**
	 * Builds one note row with the keys the notes list uses. It has a fixed time, an empty image
	 * and zero likes, so the praise test can expect 0 before the click and 1 after it.
	 */
	private static Map<String, Object> note(String id, String email, String content, String isPublic) {
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("note_id", id);
		note.put("email", email);
		note.put("content", content);
		note.put("isPublic", isPublic);
		note.put("img_url", "");
		note.put("note_time", "2026-05-01");
		note.put("note_time_1970", "1777600000");
		note.put("like_number", "0");
		return note;
	}

	@Test
	public void anotherUsersPublicDiaryIsListedAndANoteIsPraisedOnce() throws Exception {
		// Two notes by the same author, one marked public ("1") and one private ("0").
		Store.list("notes").add(note("901", "dad@example.com", "豆豆第一次翻身", "1"));
		Store.list("notes").add(note("902", "dad@example.com", "只给自己看的", "0"));
		Intent intent = new Intent(context, UserDiaryActivity.class).putExtra("uid", "1002");
		UserDiaryActivity activity = Robolectric.buildActivity(UserDiaryActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The adapter is set only after the background load, so the test waits for it to exist and
		// to hold two rows.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 0 is built straight from the adapter, and it shows the public note's text with its
		// count of zero.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("豆豆第一次翻身", ((TextView) row.findViewById(R.id.tv_diary)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.praise_num)).getText().toString());

		// Clicking the count sends the praise, stores one praise for note 901, and updates the
		// same view to 1.
		row.findViewById(R.id.praise_num).performClick();
		Screens.waitFor(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) row.findViewById(R.id.praise_num)).getText().toString());
		assertEquals(1, Store.where("note_praises", "note_id", "901").size());
	}

	@Test
	public void theAssistantShowsTheTipsForTheBabysSexAndOpensTheGrowthChart() {
		// A single tip entry with separate boy and girl texts, so the test can show which one the
		// screen picks.
		MomAssistant tips = new MomAssistant();
		tips.setTopContent("第 6 个月");
		tips.setBoyContent("男宝宝平均身高 67 厘米");
		tips.setGirlContent("女宝宝平均身高 65 厘米");
		List<MomAssistant> assistants = new ArrayList<MomAssistant>();
		assistants.add(tips);
		// The list is cast to Serializable to travel as an extra, together with the age label and
		// sex "1".
		Intent intent = new Intent(context, MomAssistantActivity.class).putExtra("mon_assistant", (Serializable) assistants)
				.putExtra("age", "6个月").putExtra("sex", "1");
		MomAssistantActivity activity = Robolectric.buildActivity(MomAssistantActivity.class, intent).setup().get();
		TextView heightAndWeight = (TextView) activity.findViewById(R.id.tv_height_and_weight);
		// With sex "1" the screen shows the girl text and the age label passed in.
		assertEquals("女宝宝平均身高 65 厘米", heightAndWeight.getText().toString());
		assertEquals("6个月", ((TextView) activity.findViewById(R.id.tv_age)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// Row 0 of the list shows the entry's top content as its stage.
		assertEquals("第 6 个月", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_stage)).getText().toString());
		// Tapping the height and weight text opens the growth chart activity.
		heightAndWeight.performClick();
		assertEquals(DiaryHWwightActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
