/*
 * Creates the SQLite table that stores diary entries and migrates older versions of it in place.
 * New databases get the full current schema from onCreate. onUpgrade picks a branch by the exact
 * old and new version pair, and each branch chains private step methods in a fixed order. Every
 * step adds columns or rewrites values left by the earlier steps. Each upgrade then ends with the
 * same check, which adds the diary_only_id column only when the table lacks it.
 */
package com.renlavex.babydiary.diary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlavex.common.util.LogUtil;

public class DiaryDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The name and version passed here decide which database file is opened, and whether onCreate
	 * or onUpgrade runs on first access.
	 */
	public DiaryDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs get every column here and never run the upgrade steps, so a column added
		// to an upgrade step must also be listed here. All columns are text, and the defaults
		// match the ones the ALTER steps use.
		db.execSQL("CREATE TABLE diarydetails ("
				+ "_id integer primary key autoincrement, " + "diarydate text,"
				+ "diarydetails text," + "flag text," + "photoname text,"
				+ "baby_height text," + "baby_weight text,"
				+ "symptom text," + "temperature text," + "type text,"
				+ "webnoteid text,"+ "fifty_index text,"

				+ "baby_id text," + "is_public text default '1',"
				+ "is_hd text default '0'," + "praise text default '0',"
				+ "pic_width text default '0'," + "pic_height text default '0',"
				+ "diary_only_id text" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.logDebugMessage("onDatabaseUpgrade oldVersion" + oldVersion
				+ " newVersion" + newVersion);
		// Each branch runs, in order, the steps for every version between old and new, because
		// later steps read columns that earlier ones add. For example, updateTypeAndWebnoteIds
		// reads symptom and writes type, and both come from addSymptomAndTypeColumns. The 3→11
		// steps are the same as the 3→10 steps. A pair with no branch, such as 10→11, runs none of
		// them.
		if (oldVersion == 3 && newVersion == 4) {
			addBabyMeasureColumns(db);
		} else if (oldVersion == 3 && newVersion == 5) {
			addBabyMeasureColumns(db);
			addSymptomAndTypeColumns(db);
		} else if (oldVersion == 3 && newVersion == 6) {
			addBabyMeasureColumns(db);
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
		} else if (oldVersion == 3 && newVersion == 7) {
			addBabyMeasureColumns(db);
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
		} else if (oldVersion == 3 && newVersion == 8) {
			addBabyMeasureColumns(db);
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
		} else if (oldVersion == 3 && newVersion == 9) {
			addBabyMeasureColumns(db);
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
		} else if (oldVersion == 3 && newVersion == 10) {
			addBabyMeasureColumns(db);
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 3 && newVersion == 11) {
			addBabyMeasureColumns(db);
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 4 && newVersion == 5) {
			addSymptomAndTypeColumns(db);
		} else if (oldVersion == 4 && newVersion == 6) {
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
		} else if (oldVersion == 4 && newVersion == 7) {
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
		} else if (oldVersion == 4 && newVersion == 8) {
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
		} else if (oldVersion == 4 && newVersion == 9) {
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
		} else if (oldVersion == 4 && newVersion == 10) {
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 4 && newVersion == 11) {
			addSymptomAndTypeColumns(db);
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 5 && newVersion == 6) {
			updateTypeAndWebnoteIds(db);
		} else if (oldVersion == 5 && newVersion == 7) {
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
		} else if (oldVersion == 5 && newVersion == 8) {
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
		} else if (oldVersion == 5 && newVersion == 9) {
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
		} else if (oldVersion == 5 && newVersion == 10) {
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 5 && newVersion == 11) {
			updateTypeAndWebnoteIds(db);
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 6 && newVersion == 7) {
			addFiftyIndexColumn(db);
		} else if (oldVersion == 6 && newVersion == 8) {
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
		} else if (oldVersion == 6 && newVersion == 9) {
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
		} else if (oldVersion == 6 && newVersion == 10) {
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 6 && newVersion == 11) {
			addFiftyIndexColumn(db);
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 7 && newVersion == 8) {
			addBabyIdColumn(db);
		} else if (oldVersion == 7 && newVersion == 9) {
			addBabyIdColumn(db);
			addIsPublicColumn(db);
		} else if (oldVersion == 7 && newVersion == 10) {
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 7 && newVersion == 11) {
			addBabyIdColumn(db);
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 8 && newVersion == 9) {
			addIsPublicColumn(db);
		} else if (oldVersion == 8 && newVersion == 10) {
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 8 && (newVersion == 10 || newVersion == 11)) {
			addIsPublicColumn(db);
			addPraiseAndPicSizeColumns(db);
		} else if (oldVersion == 9 && (newVersion == 10 || newVersion == 11)) {
			addPraiseAndPicSizeColumns(db);
		}

		// This runs after any branch and also when no branch matched. The check means the ALTER is
		// issued only when the column is absent.
		if (!columnExists(db, "diarydetails", "diary_only_id")) {
			addDiaryOnlyIdColumn(db);
		}

	}

	private void addBabyMeasureColumns(SQLiteDatabase db) {
		// Existing rows get '0' here, and addSymptomAndTypeColumns later turns '0' heights into
		// empty strings.
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN baby_weight TEXT DEFAULT '0' ;");
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN baby_height TEXT DEFAULT '0' ;");
	}

	private boolean columnExists(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names. So
			// getColumnIndex returns -1 exactly when the named column is absent.
			cursor = db.rawQuery(
					"SELECT * FROM " + tableName + " LIMIT 0",
					null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
			// a failed query counts as a missing column
		} finally {
			// Closing in finally releases the cursor whether the query succeeded, returned null or
			// threw.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	private void addSymptomAndTypeColumns(SQLiteDatabase db) {
		// These columns have no declared type, so SQLite keeps each value in the type it was
		// written with.
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN symptom  ;");
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN temperature  ;");
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN type  ;");

		// The four updates swap flag codes, using '3' as a temporary value so the swapped rows are
		// not caught by the next statement. Traced through: '0' becomes '3' and then '1', '1'
		// becomes '0', '2' becomes '1', and any existing '3' also ends up as '1'.
		db.execSQL("UPDATE diarydetails SET flag = '3' WHERE flag = '0';");
		db.execSQL("UPDATE diarydetails SET flag = '0' WHERE flag = '1';");
		db.execSQL("UPDATE diarydetails SET flag = '1' WHERE flag = '2';");
		db.execSQL("UPDATE diarydetails SET flag = '1' WHERE flag = '3';");

		// A height of '-2', '-1' or '0' clears both height and weight to '', so a row upgraded
		// with the default '0' ends with empty measurements.
		db.execSQL("UPDATE diarydetails SET baby_height = '',baby_weight = '' WHERE baby_height = '-2' OR baby_height = '-1' OR baby_height = '0' ;");
		db.execSQL("UPDATE diarydetails SET baby_weight = '',baby_weight = '' WHERE baby_weight = '-2' OR baby_weight = '-1' OR baby_weight = '0' ;");
	}

	private void updateTypeAndWebnoteIds(SQLiteDatabase db) {
		// After addSymptomAndTypeColumns no flag of '3' is left, so this line only changes rows
		// when the upgrade starts at version 5.
		db.execSQL("UPDATE diarydetails SET flag = '0' WHERE flag = '3';");
		// Later updates override earlier ones. A row with a photo and a non-empty height ends with
		// type '3', and a row with only text and a null symptom gets '1'.
		db.execSQL("UPDATE diarydetails SET type = '1' WHERE photoname != '';");
		db.execSQL("UPDATE diarydetails SET type = '1' WHERE ( diarydetails != '' AND symptom IS NULL );");
		db.execSQL("UPDATE diarydetails SET type = '3' WHERE baby_height != '' OR baby_weight != '';");
		db.execSQL("UPDATE diarydetails SET webnoteid = '' WHERE webnoteid = '0';");
	}
	
	private void addFiftyIndexColumn(SQLiteDatabase db){
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN fifty_index  ;");
	}
	private void addBabyIdColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN baby_id  ;");
	}

	private void addIsPublicColumn(SQLiteDatabase db) {
		// With a default, SQLite fills every existing row with '1', which matches the onCreate
		// default.
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN is_public  default '1'  ;");
	}

	private void addPraiseAndPicSizeColumns(SQLiteDatabase db) {
		// Existing rows read '0' for all four new columns, the same as new rows created by
		// onCreate.
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN is_hd  default '0'  ;");
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN praise  default '0'  ;");
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN pic_width  default '0'  ;");
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN pic_height  default '0'  ;");
	}

	private void addDiaryOnlyIdColumn(SQLiteDatabase db) {
		// Existing rows read '' here. The step only runs when columnExists reports the column
		// missing, so a repeated upgrade does not try to add it twice.
		db.execSQL("ALTER TABLE diarydetails ADD COLUMN diary_only_id  default ''  ;");
	}

}
