/*
 * Tests DiaryDao on the Robolectric database with a writable DAO that is opened before each test
 * and closed after it. Records built by record() are inserted and then read back through the
 * visible list, the soft delete and the per-type baby queries. The assertions fix each query's
 * filter on baby id and type, its newest-first order and what it returns when nothing matches.
 */
package com.renlavex.babydiary.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryDaoTest {

	private DiaryDao dao;

	@Before
	public void open() {
		dao = new DiaryDao(RuntimeEnvironment.getApplication());
		dao.openWritable();
	}

	@After
	public void close() {
		dao.closeDatabase();
	}

	/**
	 * The details text comes from the date, so "2026-01-02" gives "text of 2026-01-02". The flag
	 * is always "0", and no photo path is set.
	 */
	private DiaryRecord record(String date, String type, String babyId) {
		DiaryRecord diary = new DiaryRecord();
		diary.setDiarydate(date);
		diary.setDiarydetails("text of " + date);
		diary.setFlag("0");
		diary.setType(type);
		diary.setBabyId(babyId);
		return diary;
	}

	@Test
	public void storedDiaryIsReadBackAndSoftDeleteHidesIt() {
		long id = dao.insertDiary(record("2026-01-02", "1", "7"));
		dao.insertDiary(record("2026-01-03", "2", "7"));
		dao.insertDiary(record("2026-01-04", "1", "8"));
		// Baby "7" has a type "1" and a type "2" record, and both come back newest first. The baby
		// "8" record is left out.
		List<DiaryRecord> visible = dao.getVisibleDiaries("7");
		assertEquals(2, visible.size());
		assertEquals("2026-01-03", visible.get(0).getDiarydate());
		assertEquals("text of 2026-01-02", visible.get(1).getDiarydetails());

		// markAsDeleted returns 1 for the one row it marks. getAllDiaryList still counts 3
		// afterwards, so the row stays in the table and is only hidden from getVisibleDiaries.
		assertEquals(1, dao.markAsDeleted((int) id));
		visible = dao.getVisibleDiaries("7");
		assertEquals(1, visible.size());
		assertEquals("2026-01-03", visible.get(0).getDiarydate());
		assertEquals(3, dao.getAllDiaryList().size());
	}

	@Test
	public void babyDiariesIncludeThoseOfNoBabyButNotOfAnother() {
		dao.insertDiary(record("2026-01-01", "3", "7"));
		dao.insertDiary(record("2026-01-02", "3", "0"));
		dao.insertDiary(record("2026-01-03", "3", "8"));
		dao.insertDiary(record("2026-01-04", "4", "7"));
		// Type "3" records of baby "7" and of baby "0" come back newest first, that is 01-02 and
		// then 01-01. The baby "8" record and the type "4" record are left out.
		DiaryRecord[] forBaby = dao.getBabyTypeThreeDiaries("7");
		assertEquals(2, forBaby.length);
		assertEquals("2026-01-02", forBaby[0].getDiarydate());
		assertEquals("2026-01-01", forBaby[1].getDiarydate());
		// No type "4" record belongs to baby "8", and the query then returns null rather than an
		// empty array.
		assertNull(dao.getBabyTypeFourDiaries("8"));
	}
}
