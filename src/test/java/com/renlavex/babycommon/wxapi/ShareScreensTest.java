/*
 * Drives the two share screens and the WeChat sender under Robolectric, each built from the intent
 * that share() assembles. The QQ-zone screen is checked for how it fills its title, edit box and
 * counter from the extras. It is also checked for handing off to the QQ login when there is no
 * session. The WeChat screen is checked for refusing to go on when WeChat is absent and for
 * showing an empty box when no content comes. The sender is only checked to close on its own.
 */
package com.renlavex.babycommon.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.babycommon.R;
import com.renlavex.common.activity.QQLoginActivity;
import com.renlavex.gst.common.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The share screens with the QQ and WeChat stand-ins: no QQ session, no WeChat on the device. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	/**
	 * Every test starts from these extras. shareType selects the channel, and content carries an
	 * HTML entity so that the screens' decoding shows in the edit box.
	 */
	private static Intent share(String type) {
		return new Intent().putExtra("shareType", type).putExtra("top_title", "QQ空间")
				.putExtra("title", "宝宝一岁啦，今天第一次自己走路了，全家都很开心")
				.putExtra("content", "第一次&nbsp;走路").putExtra("shareUrl", "http://www.sharehost.example");
	}

	@Test
	public void qzoneShareWithoutQqSessionOpensTheQqLogin() {
		WXFinishActivity activity = Robolectric.buildActivity(WXFinishActivity.class, share("qqzone")).setup().get();
		assertEquals("QQ空间", ((TextView) activity.findViewById(R.id.tv_toptitle)).getText().toString());
		// The title is cut to its first 20 characters with three dots appended, while the top
		// title is shown whole.
		assertEquals("宝宝一岁啦，今天第一次自己走路了，全家都...",
				((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// The &nbsp; entity arrives decoded as a plain space.
		assertEquals("第一次 走路", ((EditText) activity.findViewById(R.id.et_edit)).getText().toString());
		// The box holds six characters and the counter reads 134, which is 140 less those six.
		assertEquals("134", ((TextView) activity.findViewById(R.id.tv_text_limit)).getText().toString());

		activity.findViewById(R.id.btn_share).performClick();
		// The login is started for a result, so the next for-result intent is read rather than a
		// plain started one.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(QQLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(WXFinishActivity.LOGIN_QQ, login.requestCode);
		// The default passed here is true, so the assert only passes if the screen set isLogin to
		// false itself.
		assertFalse(login.intent.getBooleanExtra("isLogin", true));
	}

	@Test
	public void weChatShareTellsThatWeChatIsMissing() {
		// A card with 400 MB free.
		Environment.getExternalStorageDirectory().mkdirs();
		// 100000 blocks at the shadow's 4096-byte block size come to about 410 million bytes, all
		// of them free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, share("qqwx")).setup().get();
		activity.findViewById(R.id.btn_share).performClick();
		assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
		// The missing app leaves the screen open and starts no other screen.
		assertFalse(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// a share that brings no text opens with an empty box
		Intent bare = share("qqwx");
		// Without the content extra, the box shows an empty string rather than null text.
		bare.removeExtra("content");
		WXEntryActivity empty = Robolectric.buildActivity(WXEntryActivity.class, bare).setup().get();
		assertEquals("", ((EditText) empty.findViewById(R.id.et_edit)).getText().toString());
	}

	/**
	 * The WeChat sender takes the share that the share screens hand on and closes once its send is
	 * over; the WeChat stand-in keeps nothing of what is sent.
	 */
	@Test
	public void theWeChatSenderClosesAfterItsSend() throws InterruptedException {
		Intent handed = share("qqwx").putExtra("imgPath", "").putExtra("isfriend", true)
				.putExtra("postUrl", "http://www.sharehost.example").putExtra("picurl", "");
		SendMsgToWxActivity activity = Robolectric.buildActivity(SendMsgToWxActivity.class, handed).setup().get();
		// Polls until the sender finishes by itself; nothing is asserted about what was sent.
		Screens.waitFor(activity::isFinishing);
	}
}
