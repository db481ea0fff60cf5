/*
 * The preview surface drives the camera: it opens once the surface exists and is released on pause
 * or when the surface goes. Each frame it delivers is tried as a QR code. The first frame that
 * decodes sets decoded, and handleDecode closes the camera, opens the web screen or shows a toast,
 * and finishes.
 */
package com.renlavex.babyplan.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.TopicActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: the camera's preview frames, read by ZXing until one holds a QR code. A code that holds
 * a web address (an invitation's) opens it in the app's web screen; other text is shown.
 */
public class MipcaActivityCapture extends TopicActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTopView();
		tvTitle.setText("扫一扫");
		((SurfaceView) findViewById(R.id.viewfinder_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when there is no back camera. The next call then throws
			// NullPointerException, which the RuntimeException branch catches along with a camera
			// that is in use.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			closeCamera();
			new DeviceUtil().showToast(this, "无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	/**
	 * The null check makes repeated calls do nothing. The callback is cleared first so that no
	 * frame arrives after release.
	 */
	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** One preview frame (NV21: its first width x height bytes are the brightness). */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		// decoded drops frames still queued after a success. A buffer shorter than width x height
		// cannot hold the brightness plane; a 640x480 frame needs at least 307200 bytes.
		if (decoded || data == null || data.length < size.width * size.height) {
			return;
		}
		try {
			// The crop covers the whole frame from (0,0), and false keeps it unmirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			handleDecode(result.getText());
		} catch (ReaderException e) {
			// no code that could be read in this frame: wait for the next one
		}
	}

	private void handleDecode(String text) {
		// The camera is released before the next screen starts, and the screen finishes in both
		// branches, so each opening scans once.
		closeCamera();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			startActivity(new Intent(this, OfficialActivity.class).putExtra("url", text).putExtra("title", "扫描结果")
					.putExtra("picurl", ""));
		} else {
			new DeviceUtil().showToast(this, text);
		}
		finish();
	}
}
