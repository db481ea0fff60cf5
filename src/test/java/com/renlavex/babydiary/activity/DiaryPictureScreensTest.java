/*
 * Exercises the diary's picture screens: showing one image and dragging it, the import list of
 * picked pictures, the per-picture editor, and the write screen that returns an edited diary to
 * its caller. Most screens are driven by intents built here and answer with a result code and
 * extras. The tests read those answers back through shadowOf or feed answers in with
 * receiveResult. openImport() and openWrite() build the two screens that several tests share, and
 * photo() writes real JPEGs into a temporary folder for them.
 */
package com.renlavex.babydiary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.gst.common.activity.Screens;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The diary's picture screens: import and list, edit one picture's text, write, show one image. */
@RunWith(RobolectricTestRunner.class)
public class DiaryPictureScreensTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes a black 300 by 200 JPEG, so a decoded drawable reports a width of 300.
	 */
	private String photo(String name) throws Exception {
		File file = folder.newFile(name);
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	/**
	 * Only the text, photo path and date are set; type, flag and privacy stay unset unless a test
	 * adds them.
	 */
	private static DiaryRecord record(String details, String photo) {
		DiaryRecord diary = new DiaryRecord();
		diary.setDiarydetails(details);
		diary.setPhotoPath(photo);
		diary.setDiarydate("2026-03-01 08:30");
		return diary;
	}

	@Test
	public void oneImageShowsThePathGivenAndMovesWithTheFinger() throws Exception {
		Intent intent = new Intent(context, DisplayOneImage.class).putExtra("photopath", photo("a.jpg"));
		DisplayOneImage activity = Robolectric.buildActivity(DisplayOneImage.class, intent).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.diary_display_one_image_current);
		// The image loads in the background, so its drawable is awaited.
		Screens.waitFor(() -> image.getDrawable() != null);
		assertEquals(300, image.getDrawable().getIntrinsicWidth());

		long now = SystemClock.uptimeMillis();
		// A down at (10,10) followed by a move to (60,40) shifts the matrix by 60 − 10 = 50 in x
		// and 40 − 10 = 30 in y.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);
		// A click on the image closes the screen.
		image.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void importListsThePickedPicturesAndOpensTheEditorOnOne() throws Exception {
		DiaryMutiSelectPic activity = openImport();
		ListView list = (ListView) activity.findViewById(R.id.diary_selectpic_list);
		assertEquals(2, list.getAdapter().getCount());
		// The second picture's stored path must point to an existing file.
		String pic = activity.pictureItems.get(1).get("pic");
		assertTrue(new File(pic).isFile());

		TextView date = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.diary_selectpic_tv_date);
		assertEquals(activity.pictureItems.get(1).get("datetime"), date.getText().toString());
		((android.view.View) date.getParent()).performClick();
		// Clicking the row, the date's parent, opens the editor for a result with isCreate set,
		// the row's position and a record holding that picture.
		Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DiaryEditorPic.class.getName(), editor.getComponent().getClassName());
		assertTrue(editor.getBooleanExtra("isCreate", false));
		assertEquals(1, editor.getIntExtra("position", -1));
		assertEquals(pic, ((DiaryRecord) editor.getSerializableExtra("data")).getPhotoPath());
	}

	@Test
	public void theEditorsAnswerChangesOrRemovesTheImportedCard() throws Exception {
		DiaryMutiSelectPic activity = openImport();
		ListView list = (ListView) activity.findViewById(R.id.diary_selectpic_list);
		TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.diary_selectpic_tv_date);
		((android.view.View) date.getParent()).performClick();
		ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
		// A result carrying content holds the edited text and privacy for position 0.
		Intent edited = new Intent().putExtra("content", "第一次笑").putExtra("datetime", "2026-03-01 08:30")
				.putExtra("isPublic", "0").putExtra("position", 0);
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, edited);
		// The card at position 0 takes the content and privacy from the result.
		assertEquals("第一次笑", activity.pictureItems.get(0).get("content"));
		assertEquals("0", activity.pictureItems.get(0).get("isPublic"));

		// A result with only a position and no content removes that card, leaving one.
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("position", 0));
		assertEquals(1, activity.pictureItems.size());
		// A cancelled result with no intent leaves the list as it is.
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, activity.pictureItems.size());
	}

	@Test
	public void newPictureEditorGivesTheTextAndPrivacyBack() throws Exception {
		// isCreate marks a picture that is not stored yet, so the edit is handed back as a result,
		// with position 3 echoed in it.
		Intent intent = new Intent(context, DiaryEditorPic.class).putExtra("isCreate", true)
				.putExtra("data", record("", photo("a.jpg"))).putExtra("position", 3);
		DiaryEditorPic activity = Robolectric.buildActivity(DiaryEditorPic.class, intent).setup().get();
		assertEquals("2026-03-01 08:30",
				((TextView) activity.findViewById(R.id.diary_selectpic_detail_tv_date)).getText().toString());
		((EditText) activity.findViewById(R.id.diary_selectpic_detail_et_text)).setText("第一次笑");
		// One click on the privacy icon makes the result's isPublic read 1.
		activity.findViewById(R.id.iv_diary_public_or_private).performClick();
		activity.findViewById(R.id.diary_selectpic_detail_confirm).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("第一次笑", result.getStringExtra("content"));
		assertEquals("1", result.getStringExtra("isPublic"));
		assertEquals(3, result.getIntExtra("position", -1));
		// The date comes back as a CharSequence extra, not a String.
		assertEquals("2026-03-01 08:30", result.getCharSequenceExtra("datetime").toString());
	}

	@Test
	public void savedPictureDiaryIsUpdatedInTheDatabase() throws Exception {
		DiaryDao dao = new DiaryDao(context);
		dao.openWritable();
		DiaryRecord saved = record("旧的", photo("a.jpg"));
		saved.setType("1");
		// The new row id is put on the record, so the editor updates that row.
		saved.setId((int) dao.insertDiary(saved));
		dao.closeDatabase();

		// With isEdit set, the editor writes to the database instead of returning a result.
		Intent intent = new Intent(context, DiaryEditorPic.class).putExtra("data", saved).putExtra("isEdit", true);
		DiaryEditorPic activity = Robolectric.buildActivity(DiaryEditorPic.class, intent).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.diary_selectpic_detail_et_text);
		assertEquals("旧的", text.getText().toString());
		text.setText("新的");
		activity.findViewById(R.id.diary_selectpic_detail_confirm).performClick();
		assertTrue(activity.isFinishing());

		dao.openReadable();
		DiaryRecord stored = dao.getAllDiaryList().get(0);
		dao.closeDatabase();
		assertEquals("新的", stored.getDiarydetails());
		// After the save the stored privacy reads 0, though the record was inserted with none set.
		assertEquals("0", stored.getIsPublic());
	}

	private DiaryMutiSelectPic openImport() throws Exception {
		Intent intent = new Intent(context, DiaryMutiSelectPic.class)
				.putExtra("pictureListId", new String[] {"1", "2"})
				.putExtra("pictureListPath", new String[] {photo("a.jpg"), photo("b.jpg")});
		DiaryMutiSelectPic activity = Robolectric.buildActivity(DiaryMutiSelectPic.class, intent).setup().get();
		Screens.waitFor(() -> ((ListView) activity.findViewById(R.id.diary_selectpic_list)).getAdapter() != null);
		return activity;
	}

	private DiaryWriteMultiActivity openWrite() throws Exception {
		DiaryRecord diary = record("春游", photo("a.jpg"));
		// Public is set to 1 so that the privacy button below has a value to flip.
		diary.setIsPublic("1");
		// Position 2 is handed in here and comes back from both submit and delete.
		Intent intent = new Intent(context, DiaryWriteMultiActivity.class).putExtra("isCreate", true)
				.putExtra("data", diary).putExtra("position", 2);
		return Robolectric.buildActivity(DiaryWriteMultiActivity.class, intent).setup().get();
	}

	@Test
	public void writeScreenGivesTheEditedDiaryBack() throws Exception {
		DiaryWriteMultiActivity activity = openWrite();
		EditText content = (EditText) activity.findViewById(R.id.et_content);
		assertEquals("春游", content.getText().toString());
		content.setText("春游去公园");
		// The privacy button flips isPublic from 1 to 0.
		activity.findViewById(R.id.radiobutton_privacy).performClick();
		activity.findViewById(R.id.btn_submit).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals("春游去公园", result.getStringExtra("content"));
		assertEquals("0", result.getStringExtra("isPublic"));
		assertEquals(2, result.getIntExtra("position", -1));
		// The picture is untouched, so picchange is false; the default of true means a missing
		// extra would fail the assert.
		assertFalse(result.getBooleanExtra("picchange", true));
	}

	@Test
	public void aDiaryWithNeitherTextNorPictureIsNotSaved() throws Exception {
		// isEdit with an empty text and an empty photo path.
		Intent intent = new Intent(context, DiaryWriteMultiActivity.class).putExtra("isEdit", true)
				.putExtra("data", record("", ""));
		DiaryWriteMultiActivity activity = Robolectric.buildActivity(DiaryWriteMultiActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容和图片不能全部为空", ShadowToast.getTextOfLatestToast());
		// The refused submit keeps the screen open.
		assertFalse(activity.isFinishing());

		// a picture diary keeps its stored picture, so its text may be cleared
		intent.putExtra("data", record("", photo("a.jpg")));
		// The same intent now carries a record with a photo, and the screen is rebuilt to read it.
		activity = Robolectric.buildActivity(DiaryWriteMultiActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_submit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deleteOnANewDiaryHandsItsPositionBack() throws Exception {
		DiaryWriteMultiActivity activity = openWrite();
		activity.findViewById(R.id.btn_delete).performClick();
		// Delete ends with result code 2 and returns the position it was given.
		assertEquals(2, shadowOf(activity).getResultCode());
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
	}
}
