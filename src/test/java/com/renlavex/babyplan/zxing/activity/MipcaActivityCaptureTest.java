/*
 * Feeds MipcaActivityCapture its preview frames by hand, since no camera image exists. A frame
 * with no code must do nothing, while one holding an invitation QR code must start
 * OfficialActivity with the address and close the scanner. frame() paints a BitMatrix into NV21
 * bytes, and camera() sets the preview size the activity reads the frame with.
 */
package com.renlavex.babyplan.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.renlavex.gst.common.activity.OfficialActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 扫一扫: the camera's frames are read by ZXing; a frame with an invitation's code opens it. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	/**
	 * Used both as the preview size and as the size of the encoded matrix, so the matrix fills the
	 * frame pixel for pixel.
	 */
	private static final int SIZE = 240;

	/** An NV21 frame of the camera: brightness from the code's modules, then neutral colour. */
	private static byte[] frame(BitMatrix code) {
		// NV21 has a full-size luma plane followed by a chroma plane half its size: 240 * 240 =
		// 57600 plus 28800 bytes, 86400 in all. Filling with 128 leaves the chroma neutral.
		byte[] data = new byte[SIZE * SIZE * 3 / 2];
		Arrays.fill(data, (byte) 128);
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// Set modules become luma 0 and all other pixels 255, so a null matrix gives an
				// all-white frame.
				data[y * SIZE + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}

	private static Camera camera() {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The activity reads the frame at the camera's preview size, so it has to match the frames
		// built here.
		parameters.setPreviewSize(SIZE, SIZE);
		camera.setParameters(parameters);
		return camera;
	}

	@Test
	public void aFrameWithAnInvitationCodeOpensItsPage() throws Exception {
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		Camera camera = camera();
		// A blank frame decodes to nothing: no activity starts and the scanner stays open.
		activity.onPreviewFrame(frame(null), camera);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		String url = "http://www.sharehost.example/invite/XIAOSHUM";
		activity.onPreviewFrame(frame(new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE)), camera);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(url, opened.getStringExtra("url"));
		assertTrue(activity.isFinishing());
	}
}
