/*
 * Reads image records from the external MediaStore. getFolders returns one MediaFolder per bucket
 * holding one image's id and path, the bucket name and its image count as text; getImagesInFolder
 * returns each image of a named bucket as a one-entry id-to-path map. Both sort by modification
 * date, newest first, and close the cursor in finally. An IllegalStateException while reading is
 * printed and the rows gathered so far are returned.
 */
package com.renlavex.babyalbum.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaFolder {

	public String imageId;

	public String path;

	public String folderName;

	public String count;

	/**
	 * 获取相册列表
	 */
	public static ArrayList<MediaFolder> getFolders(Context context) {
		ArrayList<MediaFolder> data = new ArrayList<MediaFolder>();
		Uri images = Images.Media.EXTERNAL_CONTENT_URI;

		// The count expression sits beside plain columns, so each grouped row pairs one image's id
		// and path with the bucket's size.
		String columns[] = new String[] { Media._ID,
				" COUNT(*) ",
				Media.BUCKET_DISPLAY_NAME, Media.DATA };

		// Only JPEG images are grouped here; getImagesInFolder filters on the bucket name alone.
		String[] search = { "image/jpeg" };

		// closes the selection early so a GROUP BY on the folder name can follow
		String queryStr = Media.MIME_TYPE
				+ "=?" + ") group by (" + Media.BUCKET_DISPLAY_NAME;

		String orderBy = Media.DATE_MODIFIED + " DESC";

		Cursor cur = context.getContentResolver().query(images, columns,
				queryStr, search, orderBy);
		try {
			if (cur != null) {
				cur.moveToFirst();
				// On an empty cursor moveToFirst leaves the position equal to the count, so the
				// loop does not run; moveToNext past the last row ends it the same way.
				while (cur.getPosition() != cur.getCount()) {
					MediaFolder temp = new MediaFolder();

					temp.imageId = cur.getString(cur
							.getColumnIndex(Media._ID));
					temp.path = cur.getString(cur
							.getColumnIndex(Media.DATA));
					temp.folderName = cur.getString(cur
							.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
					temp.count = cur.getString(cur.getColumnIndex("COUNT(*)"));

					data.add(temp);
					cur.moveToNext();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// A null cursor yields an empty list.
		return data;
	}

	public static ArrayList<HashMap<String, String>> getImagesInFolder(Context context,String folderName) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Uri images = Images.Media.EXTERNAL_CONTENT_URI;

		String columns[] = new String[] { Media._ID,
				Media.DATA };

		// Matches by display name only, so buckets with the same name are merged.
		String[] search = {folderName};

		String queryStr = Media.BUCKET_DISPLAY_NAME + "=?";
		String orderBy = Media.DATE_MODIFIED + " DESC";

		Cursor cur = context.getContentResolver().query(images, columns,
				queryStr, search, orderBy);
		try {
			if (cur != null) {
				cur.moveToFirst();
				while (cur.getPosition() != cur.getCount()) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// A fresh map per row keyed by id keeps exactly one entry per map, which
					// PictureAdapter relies on.
					hashMap.put(cur.getString(cur.getColumnIndex(Media._ID)),
							cur.getString(cur.getColumnIndex(Media.DATA)));
					data.add(hashMap);
					cur.moveToNext();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return data;
	}
}
