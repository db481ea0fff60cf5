/*
 * Wraps DiaryDao for screens: each write opens a fresh DAO, performs one operation, closes it and
 * reports the outcome in a Toast. It also builds the delete confirmation dialogs, generates diary
 * ids, reads a photo's EXIF date, logs save events to analytics, and supplies comparators that
 * sort DiaryRecord or MyDiary lists by their date strings. dlRunning is a static flag shared by
 * every instance, read and written through getDlStatus and setDlStatus.
 */
package com.renlavex.babydiary.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.widget.Toast;

import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

public class DiaryUtils {
	CommonUtils utils = new CommonUtils();
	public static boolean dlRunning = false;

	/**
	 * Returns a value in [m, n], both ends included, since nextInt(n - m + 1) yields 0 to n - m.
	 * For 10000 and 99999 that is nextInt(90000) + 10000, always five digits.
	 */
	private int randomInt(int m, int n) {
		Random rand = new Random();
		return rand.nextInt(n - m + 1) + m;
	}

	/**
	 * Shows the dialog and returns it. Confirming soft-deletes the diary through markAsDeleted,
	 * closes the database before the Toast, and finishes the activity whether or not a row was
	 * changed; cancelling only dismisses.
	 */
	public static AlertDialog showDeleteDialog(final Activity activity,
			final int diaryId) {
		return new AlertDialog.Builder(activity).setTitle("删除日记")
				.setMessage("您确定删除该篇日记吗？")
				.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						DiaryDao dao = new DiaryDao(activity);
						dao.openWritable();
						int deletedId = dao.markAsDeleted(diaryId);
						dao.closeDatabase();

						if (deletedId >= 1) {
							Toast.makeText(activity, "日记删除成功",
									Toast.LENGTH_LONG).show();
						} else {

							Toast.makeText(activity, "日记删除失败",
									Toast.LENGTH_LONG).show();
						}
						activity.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
					}
				}).show();

	}

	/**
	 * Like showDeleteDialog, but on success sets RESULT_OK with the list position and isEdit false
	 * before finishing; on failure no result is set, so the activity ends with the platform
	 * default result.
	 */
	public static AlertDialog showDeleteDialogWithPosition(
			final Activity activity, final int diaryId, final int position) {

		return new AlertDialog.Builder(activity).setTitle("删除日记")
				.setMessage("您确定删除该篇日记吗？")
				.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						DiaryDao dao = new DiaryDao(activity);
						dao.openWritable();
						int deletedId = dao.markAsDeleted(diaryId);
						dao.closeDatabase();

						if (deletedId >= 1) {
							Toast.makeText(activity, "日记删除成功",
									Toast.LENGTH_LONG).show();
							Intent returnDiary = new Intent();
							returnDiary.putExtra("position", position);
							returnDiary.putExtra("isEdit", false);
							activity.setResult(Activity.RESULT_OK, returnDiary);
						} else {

							Toast.makeText(activity, "日记删除失败",
									Toast.LENGTH_LONG).show();
						}
						activity.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
					}
				}).show();

	}

	public static boolean getDlStatus() {
		return dlRunning;
	}

	public static void setDlStatus(boolean status) {
		dlRunning = status;
	}

	/**
	 * 更新日记
	 * 
	 * @return 影响的行数
	 */
	public int updateDiaryRecord(Context context, DiaryRecord diary) {
		DiaryDao dao = new DiaryDao(context);
		dao.openWritable();
		int updatedId = dao.updateDiary(diary);
		dao.closeDatabase();

		// A count of 0 (no row with that id, including the default id -1) shows the failure Toast.
		if (updatedId >= 1) {
			Toast.makeText(context, "更新成功", Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(context, "更新失败", Toast.LENGTH_LONG).show();

		return updatedId;
	}

	/**
	 * 生成日记唯一编号
	 * 
	 * @return 用户id+生成时间戳+随机五位数字
	 */
	public String generateDiaryId(Context context) {
		// Concatenates without separators, so the length depends on the uid: uid 42, milliseconds
		// T and random 12345 give "42" + T + "12345". The random part is always five digits.
		User user = new User(context);
		Date date = new Date();
		long times = date.getTime();
		String diaryId = String.valueOf(user.getUid()) + times + randomInt(10000, 99999);
		return diaryId;
	}

	/**
	 * 根据路径读取图片保存时间
	 * 
	 * @param imagePath
	 * @return 精确到分钟
	 */
	public String readExifDateTime(String imagePath) {
		// EXIF DateTime has the form "yyyy:MM:dd HH:mm:ss"; the substrings take year, month, day
		// and HH:mm and rejoin them as "yyyy-MM-dd HH:mm", dropping the seconds. An unreadable
		// file or a missing tag throws inside the try, so null is returned.
		String mediaTakenDateTime = null;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			String str_date = exif.getAttribute(ExifInterface.TAG_DATETIME);
			String yyyy = str_date.substring(0, 4);
			String mm = str_date.substring(5, 7);
			String dd = str_date.substring(8, 10);
			String time = str_date.substring(11, 16);
			mediaTakenDateTime = yyyy + '-' + mm + '-' + dd + ' ' + time;
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaTakenDateTime;
	}

	/**
	 * 向DB写入日记，并上报记录天数和日记类型
	 * 
	 * @param context
	 * @param diary
	 */
	public long saveNewDiary(Context context, DiaryRecord diary) {
		DiaryDao dao = new DiaryDao(context);
		dao.openWritable();
		long diaryUid = dao.insertDiary(diary);
		dao.closeDatabase();

		// Reports the 1-based day of use: the elapsed days since getStartTime's value plus one, so
		// a diary saved on that first day sends 1. A start time of -1 skips this event, while the
		// diaryType event is always sent.
		long firstTime = DateUtil2.getStartTime(context);
		if (firstTime != -1) {
			MobclickAgent.onEvent(context, "diaryAtOneDay", ""
					+ (DateUtil2.millisToDays(new Date().getTime() - firstTime) + 1));
		}
		MobclickAgent.onEvent(context, "diaryType", diary.getType());

		return diaryUid;
	}

	/**
	 * Sorts newest first to the minute; a new SimpleDateFormat is built on every comparison.
	 */
	public final Comparator<DiaryRecord> diaryTimeDescComparator = new Comparator<DiaryRecord>() {
		public int compare(DiaryRecord d1, DiaryRecord d2) {
			return compareByDate(d1, d2);
		}

		// A later date sorts first, because 1 is returned when d2 is later. Each
		// side chooses the '/' or '-' pattern on its own. If either date fails to parse, 0 is
		// returned and the pair counts as equal.
		public int compareByDate(DiaryRecord d1, DiaryRecord d2) {
			int r = 0;
			SimpleDateFormat sdf1;
			SimpleDateFormat sdf2;
			if (d1.getDiarydate().indexOf("/") == -1) {
				sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			} else {
				sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}

			if (d2.getDiarydate().indexOf("/") == -1) {
				sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			} else {
				sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}
			try {
				Date date1 = sdf1.parse(d1.getDiarydate());
				Date date2 = sdf2.parse(d2.getDiarydate());
				if (date2.getTime() > date1.getTime()) {
					r = 1;
				} else if (date2.getTime() < date1.getTime()) {
					r = -1;
				} else {
					r = 0;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			return r;

		}
	};
	
	public final Comparator<MyDiary> noteTimeDescComparator = new Comparator<MyDiary>() {
		public int compare(MyDiary d1, MyDiary d2) {
			return compareByNoteTime(d1, d2);
		}

		// Same ordering and fallback as diaryTimeDescComparator, applied to MyDiary.getNoteTime().
		public int compareByNoteTime(MyDiary d1, MyDiary d2) {
			int r = 0;
			SimpleDateFormat sdf1;
			SimpleDateFormat sdf2;
			if (d1.getNoteTime().indexOf("/") == -1) {
				sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			} else {
				sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}

			if (d2.getNoteTime().indexOf("/") == -1) {
				sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			} else {
				sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}
			try {
				Date date1 = sdf1.parse(d1.getNoteTime());
				Date date2 = sdf2.parse(d2.getNoteTime());
				if (date2.getTime() > date1.getTime()) {
					r = 1;
				} else if (date2.getTime() < date1.getTime()) {
					r = -1;
				} else {
					r = 0;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			return r;

		}
	};
	
	
	public final Comparator<DiaryRecord> diaryDateAscComparator = new Comparator<DiaryRecord>() {
		public int compare(DiaryRecord d1, DiaryRecord d2) {
			return compareByDate(d1, d2);
		}

		// Patterns stop at the day, and SimpleDateFormat.parse(String) reads from the start and
		// ignores the rest, so "yyyy-MM-dd HH:mm" values compare by day alone and two entries on
		// the same day return 0. Returns -1 when d2 is later, so earlier dates come first; a parse
		// failure also gives 0.
		public int compareByDate(DiaryRecord d1, DiaryRecord d2) {
			int r = 0;
			SimpleDateFormat sdf1;
			SimpleDateFormat sdf2;
			if (d1.getDiarydate().indexOf("/") == -1) {
				sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				sdf1 = new SimpleDateFormat("yyyy/MM/dd");
			}

			if (d2.getDiarydate().indexOf("/") == -1) {
				sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				sdf2 = new SimpleDateFormat("yyyy/MM/dd");
			}
			try {
				Date date1 = sdf1.parse(d1.getDiarydate());
				Date date2 = sdf2.parse(d2.getDiarydate());
				if (date2.getTime() > date1.getTime()) {
					r = -1;
				} else if (date2.getTime() < date1.getTime()) {
					r = 1;
				} else {
					r = 0;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			return r;

		}
	};
	
	public final Comparator<MyDiary> noteDateAscComparator = new Comparator<MyDiary>() {
		public int compare(MyDiary d1, MyDiary d2) {
			return compareByNoteDate(d1, d2);
		}

		// Same day-only, earlier-first ordering as diaryDateAscComparator, applied to
		// MyDiary.getNoteTime().
		public int compareByNoteDate(MyDiary d1, MyDiary d2) {
			int r = 0;
			SimpleDateFormat sdf1;
			SimpleDateFormat sdf2;
			if (d1.getNoteTime().indexOf("/") == -1) {
				sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				sdf1 = new SimpleDateFormat("yyyy/MM/dd");
			}

			if (d2.getNoteTime().indexOf("/") == -1) {
				sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				sdf2 = new SimpleDateFormat("yyyy/MM/dd");
			}
			try {
				Date date1 = sdf1.parse(d1.getNoteTime());
				Date date2 = sdf2.parse(d2.getNoteTime());
				if (date2.getTime() > date1.getTime()) {
					r = -1;
				} else if (date2.getTime() < date1.getTime()) {
					r = 1;
				} else {
					r = 0;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			return r;

		}
	};

	boolean busyFlag = false;
	boolean pendingFlag = false;

}
