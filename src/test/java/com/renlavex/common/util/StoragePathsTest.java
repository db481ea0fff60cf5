/*
 * Checks that the StoragePaths folder constants nest under one root and that ensureDir creates
 * nested folders. It also checks that FileHelper.saveBitmap writes a decodable picture directly
 * into the folder it is given, and that TextUtil.deleteFile removes a folder together with its
 * contents.
 */
package com.renlavex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlavex.common.config.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's folders on the card, and a picture saved into one of them. */
@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

	@Test
	public void foldersAreMadeAndPicturesLandInThem() {
		assertTrue(StoragePaths.BABY_SIZE_IMAGE_PATH.startsWith(StoragePaths.PIC_DIR));
		assertTrue(StoragePaths.PIC_DIR.startsWith(StoragePaths.ROOT_DIR + "/"));
		StoragePaths.ensureDir(StoragePaths.PIC_DIR + "a/b");
		assertTrue(new File(StoragePaths.PIC_DIR + "a/b").isDirectory());

		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		String path = new FileHelper().saveBitmap(new File(StoragePaths.PIC_DIR), bitmap);
		// getParent() has no trailing slash while PIC_DIR ends with one, hence the appended slash
		// when comparing.
		assertEquals(StoragePaths.PIC_DIR, new File(path).getParent() + "/");
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the image header, so outWidth shows the saved width of 20
		// pixels without decoding any pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertEquals(20, size.outWidth);

		assertTrue(new TextUtil().deleteFile(new File(StoragePaths.PIC_DIR + "a")));
		assertTrue(!new File(StoragePaths.PIC_DIR + "a").exists());
	}
}
