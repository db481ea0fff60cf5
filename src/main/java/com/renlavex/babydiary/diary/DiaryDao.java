/*
 * Reads and writes rows of the diarydetails table in diary.db. A caller first runs openWritable or
 * openReadable to set the shared database handle, then queries or updates, then calls
 * closeDatabase, which nulls the handle; the other methods dereference that handle and fail if it
 * is not open. Query results go through cursorToArray or cursorToList, which fill one DiaryRecord
 * per row via fillFromCursor and close the cursor. markAsDeleted only sets flag to 2, and most
 * queries skip rows flagged '2'.
 */
package com.renlavex.babydiary.diary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renlavex.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiaryDao {

	/**
	 * A new helper is created on each open call; database is null before opening and again after
	 * closeDatabase.
	 */
	private DiaryDatabaseHelper openHelper;
	private SQLiteDatabase database;
	private final Context context;

	public DiaryDao(Context context) {
		this.context = context;
	}

	/**
	 * Reads each column by name from the current row, so the query must return all of them (every
	 * caller selects *); moving the cursor is left to the caller.
	 */
	private void fillFromCursor(Cursor cursor, DiaryRecord diary) {
		diary.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		diary.setDiarydate(cursor.getString(cursor
				.getColumnIndex("diarydate")));
		diary.setDiarydetails(cursor.getString(cursor
				.getColumnIndex("diarydetails")));
		diary.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
		diary.setHeight(cursor.getString(cursor
				.getColumnIndex("baby_height")));
		diary.setWeight(cursor.getString(cursor
				.getColumnIndex("baby_weight")));
		diary.setPhotoPath(cursor.getString(cursor
				.getColumnIndex("photoname")));
		diary.setNoteId(cursor.getString(cursor
				.getColumnIndex("webnoteid")));
		diary.setSymptom(cursor.getString(cursor
				.getColumnIndex("symptom")));
		diary.setTemperature(cursor.getString(cursor
				.getColumnIndex("temperature")));
		diary.setType(cursor
				.getString(cursor.getColumnIndex("type")));
		diary.setFifty_index(cursor.getString(cursor
				.getColumnIndex("fifty_index")));
		diary.setBabyId(cursor.getString(cursor
				.getColumnIndex("baby_id")));
		diary.setIsPublic(cursor.getString(cursor
				.getColumnIndex("is_public")));
		diary.setIsHd(cursor.getString(cursor
				.getColumnIndex("is_hd")));
		diary.setlike_number(cursor.getString(cursor
				.getColumnIndex("praise")));

		diary.setPicWidth(cursor.getString(cursor
				.getColumnIndex("pic_width")));
		diary.setPicHeight(cursor.getString(cursor
				.getColumnIndex("pic_height")));
		diary.setDiaryOnlyId(cursor.getString(cursor
				.getColumnIndex("diary_only_id")));

	}

	/**
	 * Returns null, not an empty array, when there are no rows, and closes the cursor on both
	 * paths, so callers must check for null and must not reuse the cursor.
	 */
	private DiaryRecord[] cursorToArray(Cursor cursor) {
		int ileRekordow = cursor.getCount();
		if ((ileRekordow == 0) || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		DiaryRecord[] wynik = new DiaryRecord[ileRekordow];
		for (int i = 0; (i < ileRekordow); i++) {
			DiaryRecord diary = new DiaryRecord();
			wynik[i] = diary;
			fillFromCursor(cursor, diary);

			cursor.moveToNext();
		}
		cursor.close();
		return wynik;
	}

	/**
	 * Left-pads a one-character number with a zero: 7 gives "07", 12 stays "12", and a four-digit
	 * year passes through unchanged.
	 */
	private static String padTwoDigits(int i) {
		String s = "" + i;
		return (s.length() == 1) ? "0" + s : s;
	}

	/**
	 * Same contract as cursorToArray: null on no rows and cursor closed either way, but the result
	 * is a list.
	 */
	private ArrayList<DiaryRecord> cursorToList(Cursor cursor) {
		int ileRekordow = cursor.getCount();
		if ((ileRekordow == 0) || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		ArrayList<DiaryRecord> wynik = new ArrayList<DiaryRecord>();
		for (int i = 0; (i < ileRekordow); i++) {
			DiaryRecord diary = new DiaryRecord();
			fillFromCursor(cursor, diary);
			wynik.add(diary);
			cursor.moveToNext();
		}
		cursor.close();
		return wynik;
	}

	/**
	 * Local time, with each part followed by its Chinese unit character. Calendar.MONTH is
	 * zero-based, hence the +1: a MONTH of 2 becomes "03".
	 */
	public static String getFormateCreatedDate() {
		Calendar oCalendar = Calendar.getInstance();

		String yyyy = padTwoDigits(oCalendar.get(Calendar.YEAR));
		String MM = padTwoDigits(oCalendar.get(Calendar.MONTH) + 1);
		String dd = padTwoDigits(oCalendar.get(Calendar.DAY_OF_MONTH));
		String hh = padTwoDigits(oCalendar.get(Calendar.HOUR_OF_DAY));
		String mm = padTwoDigits(oCalendar.get(Calendar.MINUTE));
		String ss = padTwoDigits(oCalendar.get(Calendar.SECOND));
		return yyyy + "年" + MM + "月" + dd + "日" + hh + "时" + mm + "分" + ss
				+ "秒";
	}

	/**
	 * Soft delete: the row stays in the table with flag 2, which the listing queries skip and
	 * getReadyDeleteNoteID later collects. Returns the number of rows changed, 0 when no row has
	 * that _id.
	 */
	public int markAsDeleted(int diaryId) {
		ContentValues wartosci = new ContentValues();
		wartosci.put("flag", 2);
		return database.update("diarydetails", wartosci, "_id"
				+ "=" + diaryId, null);
	}

	/**
	 * _id is not set, so SQLite assigns it; the return is the new row id, or -1 if the insert
	 * fails. Several getters substitute defaults, so a null weight is stored as "0.0" and an empty
	 * diaryOnlyId as "0".
	 */
	public long insertDiary(DiaryRecord diary) {
		ContentValues wartosci = new ContentValues();
		wartosci.put("diarydate", diary.getDiarydate());
		wartosci.put("diarydetails", diary.getDiarydetails());
		wartosci.put("flag", diary.getFlag());
		wartosci.put("photoname", diary.getPhotoPath());
		wartosci.put("webnoteid", diary.getNoteId());
		wartosci.put("baby_height", diary.getHeight());
		wartosci.put("baby_weight", diary.getWeight());
		wartosci.put("symptom", diary.getSymptom());
		wartosci.put("temperature", diary.getTemperature());
		wartosci.put("type", diary.getType());
		wartosci.put("fifty_index", diary.getFifty_index());
		wartosci.put("baby_id", diary.getBabyId());
		wartosci.put("is_public", diary.getIsPublic());
		wartosci.put("is_hd", diary.getIsHd());
		wartosci.put("praise", diary.getlike_number());
		wartosci.put("pic_width", diary.getPicWidth());
		wartosci.put("pic_height", diary.getPicHeight());
		wartosci.put("diary_only_id", diary.getDiaryOnlyId());
		return database.insert("diarydetails", null, wartosci);
	}

	/**
	 * Rows of types 1, 2, 4 and 5 not flagged 2, ordered by diarydate descending, or null if none.
	 * baby_id is bound twice so it matches whether stored as a number (the CAST) or as text, and
	 * rows with no baby set (NULL, 0, '0' or '') are returned for any baby.
	 */
	public ArrayList<DiaryRecord> getVisibleDiaries(String baby_id) {
		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '1' OR  type = '2' OR  type = '4' OR  type = '5')"
				+ " AND flag != '2'"
				+ " AND (baby_id == CAST(? AS NUMERIC) OR baby_id == ?"
				+ " OR baby_id IS NULL OR baby_id == 0 OR baby_id == '0' OR baby_id == '')"
				+ "  ORDER BY diarydate DESC;", new String[] { baby_id,
				baby_id });
		return cursorToList(c);
	}

	/**
	 * Exceptions are printed and the handle closed, so a failed open returns normally and leaves
	 * database null.
	 */
	public void openWritable() {
		try {
			openHelper = new DiaryDatabaseHelper(context, "diary.db",
					null, 11);
			database = openHelper.getWritableDatabase();
			LogUtil.logDebugMessage("db is open:" + database);
		} catch (Exception e) {
			e.printStackTrace();
			this.closeDatabase();
		}
	}

	/**
	 * Overwrites every column of the row whose _id equals diary.getId(); _id itself is written
	 * back with the same value. A record whose id was never set keeps -1, matches no row and
	 * yields 0.
	 */
	public int updateDiary(DiaryRecord diary) {
		ContentValues wartosci = new ContentValues();
		wartosci.put("_id", diary.getId());
		wartosci.put("diarydate", diary.getDiarydate());
		wartosci.put("diarydetails", diary.getDiarydetails());
		wartosci.put("flag", diary.getFlag());
		wartosci.put("photoname", diary.getPhotoPath());
		wartosci.put("webnoteid", diary.getNoteId());
		wartosci.put("baby_height", diary.getHeight());
		wartosci.put("baby_weight", diary.getWeight());
		wartosci.put("symptom", diary.getSymptom());
		wartosci.put("temperature", diary.getTemperature());
		wartosci.put("type", diary.getType());
		wartosci.put("fifty_index", diary.getFifty_index());
		wartosci.put("baby_id", diary.getBabyId());
		wartosci.put("is_public", diary.getIsPublic());
		wartosci.put("is_hd", diary.getIsHd());
		wartosci.put("praise", diary.getlike_number());
		wartosci.put("pic_width", diary.getPicWidth());
		wartosci.put("pic_height", diary.getPicHeight());
		wartosci.put("diary_only_id", diary.getDiaryOnlyId());
		return database.update("diarydetails", wartosci, "_id"
				+ "=" + diary.getId(), null);
	}

	public void openReadable() {
		try {
			openHelper = new DiaryDatabaseHelper(context, "diary.db",
					null, 11);
			database = openHelper.getReadableDatabase();
			LogUtil.logDebugMessage("db is open:" + database);
		} catch (Exception e) {
			e.printStackTrace();
			this.closeDatabase();
		}
	}

	/**
	 * Type 3 rows for a baby, newest first, or null if none. Unlike getVisibleDiaries, a baby_id
	 * of '' is not counted as unassigned here.
	 */
	public DiaryRecord[] getBabyTypeThreeDiaries(String babyId_str) {
		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '3' AND flag != '2')"
				+ " AND (baby_id == CAST(? AS NUMERIC) OR baby_id == ?"
				+ " OR baby_id IS NULL OR baby_id == 0 OR baby_id == '0')"
				+ " order by diarydate desc;", new String[] { babyId_str,
				babyId_str });
		return cursorToArray(c);
	}

	/**
	 * A second call does nothing because database is nulled after closing; both open methods also
	 * call this on failure.
	 */
	public void closeDatabase() {
		if (null != database) {
			LogUtil.logDebugMessage("db is close:" + database);
			database.close();
			LogUtil.logDebugMessage("db is closed");
			database = null;
		}
	}

	public DiaryRecord[] getBabyTypeFourDiaries(String babyId_str) {
		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '4' AND flag != '2')"
				+ " AND (baby_id == CAST(? AS NUMERIC) OR baby_id == ?"
				+ " OR baby_id IS NULL OR baby_id == 0 OR baby_id == '0')"
				+ " order by diarydate desc;", new String[] { babyId_str,
				babyId_str });
		return cursorToArray(c);
	}

	/**
	 * Physically removes every row, flagged or not, unlike markAsDeleted.
	 */
	public void deleteAllDiaries() {
		database.execSQL("DELETE FROM  diarydetails;");
	}

	/**
	 * Includes rows flagged 2; null when the table is empty.
	 */
	public List<DiaryRecord> getAllDiaryList() {

		Cursor c = database.rawQuery("SELECT * FROM diarydetails;",
				null);
		return cursorToList(c);
	}

	/**
	 * Type 5 rows not flagged 2, newest first; getDiaryFiftyThings runs the same query but returns
	 * an array.
	 */
	public ArrayList<DiaryRecord> getDiaryFiftyThingList() {
		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '5' AND flag != '2')"
				+ " order by diarydate desc;", null);
		return cursorToList(c);
	}

	public DiaryRecord[] getDiaryFiftyThings() {

		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '5' AND flag != '2')"
				+ " order by diarydate desc;", null);
		return cursorToArray(c);
	}

	/**
	 * Rows of type 1 or with a non-empty photoname, not flagged 2. Only diarydate, diarydetails
	 * and photoPath are filled, and other fields keep DiaryRecord defaults. Unlike cursorToList,
	 * no rows gives an empty list; moveToNext from the initial position before the first row
	 * visits every row.
	 */
	public ArrayList<DiaryRecord> getDiaryIDList() {

		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '1' OR photoname !='' )"
				+ " AND flag != '2' ;", null);

		ArrayList<DiaryRecord> list = new ArrayList<DiaryRecord>();
		if (c != null) {
			while (c.moveToNext()) {
				DiaryRecord diary = new DiaryRecord();
				diary.setDiarydate(c.getString(c
						.getColumnIndex("diarydate")));
				diary.setDiarydetails(c.getString(c
						.getColumnIndex("diarydetails")));
				diary.setPhotoPath(c.getString(c
						.getColumnIndex("photoname")));
				list.add(diary);
			}
		}
		c.close();

		return list;

	}

	/**
	 * Same filter as getDiaryIDList, but only diarydetails and photoPath are filled, into an array
	 * sized by the row count so every slot gets a record; no rows gives an empty array.
	 */
	public DiaryRecord[] getDiaryIDs() {

		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '1' OR photoname !='' )"
				+ " AND flag != '2' ;", null);

		DiaryRecord[] wynik = new DiaryRecord[c.getCount()];
		if (c != null) {
			int i = 0;
			while (c.moveToNext()) {
				DiaryRecord diary = new DiaryRecord();
				wynik[i] = diary;
				diary.setDiarydetails(c.getString(c
						.getColumnIndex("diarydetails")));
				diary.setPhotoPath(c.getString(c
						.getColumnIndex("photoname")));
				i++;
			}
		}
		c.close();
		return wynik;

	}

	@Deprecated
	public DiaryRecord[] getDiaryPhotos() {

		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (type = '1' OR  type = '2')"
				+ " AND flag !='2' ORDER BY diarydate DESC;", null);
		return cursorToArray(c);
	}

	/**
	 * Joins the non-empty webnoteid values of rows flagged 2 with commas, then drops the trailing
	 * comma: ids "12", "" and "30" give "12,30". Returns "" when nothing qualifies.
	 */
	public String getReadyDeleteNoteID() {
		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE flag =='2' ;", null);
		String noteIDs = "";

		if (c != null) {
			int i = 0;
			while (c.moveToNext()) {
				if (!c.getString(c.getColumnIndex("webnoteid"))
						.equals("")) {
					noteIDs += c.getString(c
							.getColumnIndex("webnoteid")) + ",";
				}

				i++;
			}
		}

		if (!noteIDs.equals("")) {
			noteIDs = noteIDs.substring(0, noteIDs.length() - 1);
		}
		return noteIDs;

	}

	/**
	 * AND binds inside the parentheses, so this matches rows with an empty webnoteid and a flag of
	 * '' or '0', plus every row with flag '1' whatever its webnoteid. Null when none.
	 */
	public DiaryRecord[] getReadyUploadNoteIDs() {
		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE (webnoteid == '' and ( flag == '' or flag == '0'))"
				+ " or flag == '1' ;", null);
		return cursorToArray(c);
	}

	/**
	 * The array length equals the row count; getInt has SQLite convert each stored webnoteid to an
	 * integer.
	 */
	public int[] getWebNoteIdIsNotNullList() {

		Cursor c = database.rawQuery("SELECT * FROM diarydetails"
				+ "  WHERE webnoteid != '' ;",
				null);

		int resultCounts = c.getCount();
		LogUtil.logDebugMessage("resultCounts:" + resultCounts);
		int[] webNoteIds = new int[resultCounts];
		if (c != null) {
			int i = 0;
			while (c.moveToNext()) {
				webNoteIds[i] = c.getInt(c
						.getColumnIndex("webnoteid"));
				i++;
			}
		}
		c.close();

		return webNoteIds;
	}

	/**
	 * Gives the supplied id, cast to NUMERIC, only to rows whose baby_id is NULL; rows holding 0,
	 * '0' or '' are left unchanged.
	 */
	public void setBabyId(String babyId) {
		database.execSQL("update diarydetails SET baby_id = CAST(? AS NUMERIC)"
				+ " WHERE baby_id is null ", new Object[] { babyId });
	}

}
