/*
 * Robolectric tests of the height-and-weight screens, run against the stub server, whose "notes"
 * list holds the records the screens fetch, and against the phone's diary table. Every test first
 * logs in as the same mother; server records are added with note() and local ones through
 * DiaryDao. The helpers take the charts from the list's header view and turn the baby's series
 * into text such as "(2.0,58.5)", so one assert checks the points, their values and their order
 * together.
 */
package com.renlavex.babydiary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.entity.MyDiary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The height and weight screens: their lists, and the baby's line on the charts by age in months. */
@RunWith(RobolectricTestRunner.class)
public class DiaryChartsTest {

	/**
	 * The application context, shared by the DAO, the login and the intents built below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		// Start, reset and login run before every test, and each test adds its own notes to the
		// Store only after them.
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	/** A note of baby 501 (born 2024-03-15) as the server keeps it. */
	private static void note(String id, String time, String height, String weight) {
		// The note's fields under the server's key names. Type "3" is the height-and-weight kind,
		// the same type the editor test below expects on the note it posts. A value of "0" stands
		// for one not measured.
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("note_id", id);
		note.put("email", "mom@example.com");
		note.put("baby_id", "501");
		note.put("note_time", time);
		note.put("height", height);
		note.put("weight", weight);
		note.put("type", "3");
		Store.list("notes").add(note);
	}

	/** The charts in a list's header: weight first, then height. */
	private static List<GraphicalView> charts(ListView list) {
		List<GraphicalView> charts = new ArrayList<GraphicalView>();
		// Position 0 of the adapter is the header, since the lists here have one header view, as
		// the waits check. Its GraphicalView children are collected in layout order, and the
		// callers index them as 0 = weight and 1 = height.
		ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
		for (int i = 0; i < header.getChildCount(); i++) {
			if (header.getChildAt(i) instanceof GraphicalView) {
				charts.add((GraphicalView) header.getChildAt(i));
			}
		}
		return charts;
	}

	/** The baby's line: the third series, after the upper and lower reference bands. */
	private static String babyLine(GraphicalView chart) {
		// Each point is written with one decimal, so a month count of 2 shows as 2.0 and a height
		// of 67 as 67.0. An empty series gives "".
		XYSeries series = chart.getDataset().getSeriesAt(2);
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < series.getItemCount(); i++) {
			points.append(String.format("(%.1f,%.1f)", series.getX(i), series.getY(i)));
		}
		return points.toString();
	}

	@Test
	public void theHeightAndWeightListChartsTheServersRecords() throws Exception {
		// The baby was born 2024-03-15. 2024-05-14 is 60 days later, and 60 / 30 gives 2.0 months.
		// 2024-09-11 is 180 days later, giving 6.0 months.
		note("1", "2024-05-14 10:00", "58.5", "5.6");
		note("2", "2024-09-11 09:00", "67.0", "0");
		NewHWActivity activity = Robolectric.buildActivity(NewHWActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.diary_list);
		// The list is filled only when the server's answer arrives, so the charts are read after
		// the adapter and its one header are in place.
		Screens.waitFor(() -> list.getAdapter() != null && list.getHeaderViewsCount() == 1);
		// Newest first; age in months is days since the birthday / 30.
		List<GraphicalView> charts = charts(list);
		// The height line has both notes, the newest (6 months) first.
		assertEquals("(6.0,67.0)(2.0,58.5)", babyLine(charts.get(1)));
		// The second note's weight "0" is left off the weight line, so only the 2-month point
		// remains.
		assertEquals("(2.0,5.6)", babyLine(charts.get(0)));
		assertEquals("宝宝平均身高图", charts.get(1).getRenderer().getChartTitle());
		// Row 1 is the first record after the header, the newest note; its height 67.0 is shown as
		// "67".
		TextView height = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.diary_height);
		assertEquals("67", height.getText().toString());
	}

	@Test
	public void theDiaryTabsHeightListChartsAndKeepsTheLatestAsDraft() throws Exception {
		note("1", "2024-05-14 10:00", "58.5", "5.6");
		NewstHWActivity activity = Robolectric.buildActivity(NewstHWActivity.class).setup().get();
		Screens.waitFor(() -> activity.listView.getAdapter() != null && activity.listView.getHeaderViewsCount() == 1);
		assertEquals("(2.0,58.5)", babyLine(charts(activity.listView).get(1)));

		// The tab host's add button, on the height and weight tab, starts the editor from it.
		MyDiaryActivity tabs = Robolectric.buildActivity(MyDiaryActivity.class).setup().get();
		((RadioButton) tabs.findViewById(R.id.tab_diary_kg_list)).performClick();
		// "TWO" is the tag of the height-and-weight tab that the radio button switches to.
		assertEquals("TWO", tabs.tabHost.getCurrentTabTag());
		tabs.findViewById(R.id.diary_add).performClick();
		// The click started the editor without a result; its "data" extra is a MyDiary holding the
		// latest record, here the only seeded note.
		Intent editor = shadowOf(tabs).getNextStartedActivity();
		assertEquals(NewDiaryEditorHWeight.class.getName(), editor.getComponent().getClassName());
		assertEquals("58.5", ((MyDiary) editor.getSerializableExtra("data")).getheight());
	}

	@Test
	public void theDiaryTabsHeightListAsksForNoPageOnceAllAreLoaded() throws Exception {
		// No record: the first page already tells that all are loaded.
		NewstHWActivity activity = Robolectric.buildActivity(NewstHWActivity.class).setup().get();
		// With no record, the test waits until the first answer has set the adapter.
		Screens.waitFor(() -> activity.diaryAdapter != null);
		AbsListView.OnScrollListener scroll = shadowOf(activity.listView).getOnScrollListener();
		// The footer's position follows the header and the rows. With no record that is 1 + 0 = 1.
		int footer = activity.listView.getHeaderViewsCount() + activity.diaryAdapter.getCount();
		// The scroll reports first visible 0 and visible and total counts of footer + 1 (2), so
		// the footer is on screen and the end is reached. The idle state is where a next page
		// would be asked for.
		scroll.onScroll(activity.listView, 0, footer + 1, footer + 1);
		scroll.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The loading progress stays invisible, because the first page already said all were
		// loaded and no further page was requested.
		assertEquals(View.INVISIBLE, activity.loadingProgress.getVisibility());
	}

	@Test
	public void theLocalHeightAndWeightScreenChartsTheStoredRecords() throws Exception {
		// The record goes straight into the phone's table before the screen is built, so the
		// screen finds it on creation.
		DiaryDao dao = new DiaryDao(context);
		dao.openWritable();
		DiaryRecord record = new DiaryRecord();
		record.setDiarydate("2024-06-13 08:00");
		record.setHeight("61.2");
		record.setWeight("6.3");
		record.setType("3");
		// Flag "0" is the value the sync in the other test class sets once a record is uploaded,
		// which is why the cloud shows for this record.
		record.setFlag("0");
		record.setBabyId("501");
		record.setNoteId("7");
		dao.insertDiary(record);
		dao.closeDatabase();
		DiaryHWwightActivity activity = Robolectric.buildActivity(DiaryHWwightActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.diary_list);
		// No server answer is waited for here; the pending work is run once with idle() before the
		// header is read.
		Screens.idle();
		List<GraphicalView> charts = charts(list);
		// 2024-06-13 is 90 days after 2024-03-15, which is 3.0 months on both charts.
		assertEquals("(3.0,6.3)", babyLine(charts.get(0)));
		assertEquals("(3.0,61.2)", babyLine(charts.get(1)));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2024-06-13 08:00", ((TextView) row.findViewById(R.id.diary_height_weight_note_time_light)).getText().toString());
		// A record kept on the server shows its cloud, here and on the diary tab's local list.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_cloud).getVisibility());
		// The diary tab's local list is built over the same table, so it shows the same record and
		// cloud.
		ListView rows = (ListView) Robolectric.buildActivity(DiaryListHWeight.class).setup().get().findViewById(R.id.diary_list);
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.img_cloud).getVisibility());
	}

	@Test
	public void aNewHeightAndWeightStartsFromTheLatestAndIsPosted() throws Exception {
		// Passing the latest record as "data" with isEdit false makes the editor open a new record
		// prefilled with those values.
		MyDiary latest = new MyDiary();
		latest.setheight("58.5");
		latest.setweight("5.6");
		Intent intent = new Intent(context, NewDiaryEditorHWeight.class).putExtra("isEdit", false).putExtra("data", latest);
		NewDiaryEditorHWeight editor = Robolectric.buildActivity(NewDiaryEditorHWeight.class, intent).setup().get();
		assertEquals("58.5", ((TextView) editor.findViewById(R.id.diary_height)).getText().toString());
		editor.findViewById(R.id.diary_height_weight_confirm).performClick();
		// The editor finishes once the post is answered, and the Store then holds the new note
		// with the latest values and type "3".
		Screens.waitFor(editor::isFinishing);
		Map<String, Object> note = Store.list("notes").get(0);
		assertEquals("58.5", note.get("height"));
		assertEquals("5.6", note.get("weight"));
		assertEquals("3", note.get("type"));
	}

	@Test
	public void anEditTheServerRefusesKeepsTheOldHeightAndWeight() throws Exception {
		// The note already on the server has neither height nor weight, and the edit submits it
		// unchanged.
		note("1", "2024-05-14 10:00", "0", "0");
		MyDiary old = new MyDiary();
		old.setNoteId("1");
		old.setheight("0");
		old.setweight("0");
		old.setNoteTime("2024-05-14 10:00");
		Intent intent = new Intent(context, NewDiaryEditorHWeight.class).putExtra("isEdit", true).putExtra("data", old);
		NewDiaryEditorHWeight editor = Robolectric.buildActivity(NewDiaryEditorHWeight.class, intent).setup().get();
		View confirm = editor.findViewById(R.id.diary_height_weight_confirm);
		confirm.performClick();
		// The server refuses a note with neither height nor weight; the answer enables confirm again.
		Screens.waitFor(confirm::isEnabled);
		// The refused edit neither adds a note nor removes the one there.
		assertEquals(1, Store.list("notes").size());
	}

	@Test
	public void aHeightAndWeightKeptOnThePhoneIsListedAndCharted() throws Exception {
		// This editor keeps records on the phone; the date text is set directly, without a time.
		DiaryEditorHWeight editor = Robolectric.buildActivity(DiaryEditorHWeight.class).setup().get();
		((TextView) editor.findViewById(R.id.diary_height_weight_note_time)).setText("2024-06-13");
		editor.findViewById(R.id.diary_height).performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// 61.2 CM is item 212 (from 40.0), 6.3 KG item 63.
		((kankan.wheel.widget.WheelView) popup.getContentView().findViewById(R.id.my_wheel_height)).setCurrentItem(212);
		((kankan.wheel.widget.WheelView) popup.getContentView().findViewById(R.id.my_wheel_weight)).setCurrentItem(63);
		// At 0.1 CM per item from 40.0, item 212 gives 40.0 + 21.2 = 61.2. Finish closes the
		// picker, and confirm ends the editor at once, with no server wait.
		popup.getContentView().findViewById(R.id.diary_height_weight_finish).performClick();
		editor.findViewById(R.id.diary_height_weight_confirm).performClick();
		assertTrue(editor.isFinishing());

		DiaryListHWeight list = Robolectric.buildActivity(DiaryListHWeight.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.diary_list);
		// The list reads the record back: 2024-06-13 is 3.0 months on the height chart, and the
		// row's weight text is "体重:6.3".
		assertEquals("(3.0,61.2)", babyLine(charts(rows).get(1)));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("体重:6.3", ((TextView) row.findViewById(R.id.diary_weight)).getText().toString());
	}
}
