/*
 * Shows the user's invitation screen. An AsyncTask fetches InviteInfo. setView then fills in the
 * invite count and the invite text, shows the last eight characters of the QR URL as the code, and
 * draws a QR code of that URL with a logo in its centre. The bitmap is written twice:
 * saveBitmapPng saves it as a PNG under picDir, and CommonUtils saves it under
 * StoragePaths.PIC_DIR. CommonUtils returns that second path as qrImagePath, which the share
 * action sends along with the URL. inviteInfo, qrBitmap and qrImagePath are filled only after a
 * load, and onDestroy recycles qrBitmap.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.InviteInfoLoader;
import com.renlavex.babyplan.models.InviteInfo;
import com.renlavex.babyplan.zxing.activity.QrImageSaver;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.newapi.base.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;

/** 我的邀请码 */
public class MyInvitationCodeActivity extends TopicActivity implements View.OnClickListener {

	private Context context;
	private TextView tvCode, tvCodeNote, tvInviteNote,tvShare;
	private ImageView ivQrCode;
	private Button btnShare;
	private Bitmap qrBitmap, logoBitmap;
	private String qrUrl, inviteCodeSuffix,qrImagePath;
	private final String imageType = "image/*";
	private int[] pixelBuffer = new int[6400];
	private InviteInfo inviteInfo;
	/**
	 * Both statics are computed once, when the class loads, so every saveBitmapPng call in one
	 * process targets the same directory and the same millisecond-timestamp PNG name.
	 */
	static String picDir = Environment.getExternalStorageDirectory() + "/bodoo/pic/";
	static String fileName = System.currentTimeMillis() + ".png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invitationcode);
		context = this;

		initViews();

		// The fetch runs if the user is logged in or a network is available; otherwise inviteInfo
		// stays null and share does nothing.
		if (User.isLogin(context) || new DeviceUtil().isNetworkConnected(context)) {
			getInviteCode();
		}
	}

	private void initViews() {
		setTopView();
		// Decoded once; encodeQrWithLogo scales it and copies its pixels into the centre of the QR
		// code.
		logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.log_erweima);

		btnShare = (Button) findViewById(R.id.btn_right);
		btnShare.setOnClickListener(this);
		btnShare.setVisibility(View.VISIBLE);
		btnRight.setText("分享");
		tvTitle.setText("我的邀请码");
		tvCode = (TextView) findViewById(R.id.tv_mycode);
		ivQrCode = (ImageView) findViewById(R.id.iv_my_erweima);
		tvCodeNote = (TextView) findViewById(R.id.tv_mycode_note);
		tvInviteNote = (TextView) findViewById(R.id.tv_yaoqing_shuoming);
		tvShare = (TextView) findViewById(R.id.tv_mycode_share);
		tvShare.setOnClickListener(this);
	}

	/**
	 * The quality of 100 has no effect on lossless PNG; the bytes are compressed in memory and
	 * then handed to QrImageSaver.saveFile, and setView ignores the boolean it returns.
	 */
	public static boolean saveBitmapPng(Bitmap btp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		btp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return QrImageSaver.saveFile(baos.toByteArray(), picDir, fileName);
	}

	private void getInviteCode() {
		new AsyncTask<Object, Object, InviteInfo>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			protected InviteInfo doInBackground(Object... values) {
				inviteInfo = new InviteInfo();
				// Assigns the shared field from the background thread, so onClick sees either null
				// or the fetched result; the new InviteInfo() on the line above is overwritten at
				// once.
				inviteInfo = new InviteInfoLoader().fetchInviteInfo(context);
				return inviteInfo;
			}

			
			protected void onPostExecute(InviteInfo result) {
				onInviteInfoLoaded(result);
			}

			// Only a non-null result updates the screen, and the save must follow setView because
			// setView is what creates qrBitmap.
			protected void onInviteInfoLoaded(InviteInfo result) {
				super.onPostExecute(result);
				if (result != null) {
					setView(result);
					qrImagePath = new CommonUtils().saveBitmapToDirKeep(new File(StoragePaths.PIC_DIR), qrBitmap);
				}
			}

		}.execute();
	}

	private void setView(InviteInfo info) {
		tvCodeNote.setText("邀请人数：" + info.invite_num + "人");
		tvInviteNote.setText(info.invite_text);
		qrUrl = info.invite_qr_url;
		// Keeps the last 8 characters, e.g. a URL ending in code=AB12CD34 shows AB12CD34; a URL
		// shorter than 8 characters throws here.
		inviteCodeSuffix = qrUrl.substring(qrUrl.length() - 8, qrUrl.length());
		tvCode.setText("我的邀请码：" + inviteCodeSuffix);

		// If encoding throws, the exception is only printed and this call assigns nothing to
		// qrBitmap.
		try {
			qrBitmap = encodeQrWithLogo(qrUrl, logoBitmap);
			saveBitmapPng(qrBitmap);
			ivQrCode.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private final int defaultFlag = 0;

	public Bitmap encodeQrWithLogo(String url, Bitmap logoimage) throws WriterException {
		int logowidth = 80;
		// The loop below reads logo pixels at offsets 1 to 79 on each axis, so the scaled logo
		// must be at least 80 pixels wide and 80 high.
		logoimage = QrImageSaver.scaleBitmap(logoimage, 40);
		BitMatrix bitMatrix = null;
		int logo_h = logowidth / 2;
		String contents = url;
		Hashtable<EncodeHintType, Object> encoder = new Hashtable<EncodeHintType, Object>();
		// Level H is the highest QR error correction, which keeps the code decodable while the
		// logo covers its centre.
		encoder.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		encoder.put(EncodeHintType.CHARACTER_SET, "utf-8");
		MultiFormatWriter writer = new MultiFormatWriter();
		int QR_width = 300;
		int QR_height = 300;
		bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, QR_width, QR_height, encoder);
		int[] pixels = null;
		int matrixWidth = bitMatrix.getWidth();
		int matrixHeight = bitMatrix.getHeight();

		int centre_x = bitMatrix.getWidth() / 2;
		int centre_y = bitMatrix.getHeight() / 2;
		pixels = new int[matrixWidth * matrixHeight];

		// 中心区域绘制 logo，其余按二维码矩阵绘制黑白像素
		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < matrixWidth; x++) {

				// The strict bounds give a 79-pixel square: with a 300-wide matrix, centre_x is
				// 150 and logo_h is 40, so x runs from 111 to 189 and reads logo column x - 110,
				// i.e. 1 to 79.
				if (x > centre_x - logo_h && x < centre_x + logo_h && y > centre_y - logo_h && y < centre_y + logo_h) {
					pixels[y * matrixWidth + x] = logoimage.getPixel(x - centre_x + logo_h, y - centre_y + logo_h);
				} else {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black; all other pixels become opaque white.
						pixels[y * matrixWidth + x] = 0xff000000;
					} else {
						pixels[y * matrixWidth + x] = 0xffffffff;
					}
				}

			}
		}
		Bitmap bmp = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
		return bmp;
	}

	public void onClick(View v) {
		// The title-bar button and the text link both lead to the same share.
		if (btnShare == v||tvShare==v) {
			DeviceUtil du = new DeviceUtil();
			if (du.isNetworkConnected(context)) {
				// inviteInfo is only set by the background load, so tapping share before it
				// finishes, or after it returned null, does nothing here.
				if (inviteInfo != null)
				ShareHelper.shareThreadWithMessage(context, "", "呼朋唤友赚积分，成功注册宝贝全计划免费大礼送不停", qrImagePath, "邀请好友", "", "", inviteInfo.invite_qr_url);
			} else {
				du.showToast(context, "没有网络，请连接网络后再试");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the QR bitmap's pixel memory once the screen is gone; the isRecycled check stops a
		// second recycle.
		if (qrBitmap!=null && !qrBitmap.isRecycled()) {
			qrBitmap.recycle();
		}
	}

}
