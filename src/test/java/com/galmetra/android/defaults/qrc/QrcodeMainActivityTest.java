/*
 * Feeds generated camera preview frames to the scan screen and checks where each decoded payload
 * is sent. scan() encodes a string as a QR code with ZXing and paints it into the luminance plane
 * of an NV21 frame sized from the camera's preview size. It then passes the frame to the camera
 * shadow's preview callback. The screen's private camera field is read by reflection. The static
 * scanIntent, taken from the home scan button, is reused for every new scanner and is briefly
 * extended with an activityId. Results are read from the next started Intent, the last toast, or
 * the latest dialog.
 */
package com.galmetra.android.defaults.qrc;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.view.TamActivitySignActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.paas.sdk.util.SdkContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 扫一扫：相机预览帧里的二维码解码后分发——tbc:协议按type打开签到页或活动网页、上墙、无效类型提示；
 * http(s)链接打开网页（本服务器的tbc内部链接加上会话）；其他内容在结果对话框中显示。
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeMainActivityTest {

	/**
	 * Shared by scan(). It must be set before the first scan call, and it is replaced with an
	 * extended copy for the on-wall case.
	 */
	private static Intent scanIntent;

	@Test
	public void scannedCodesGoWhereTheySay() throws Exception {
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		HomeActivity home = (HomeActivity) AppDriver.tab(index, null);
		home.findViewById(R.id.home_scan_btn).performClick();
		scanIntent = AppDriver.nextStarted(home);
		String server = SdkContext.openServerName, sid = (String) SdkContext.attributes.get("session_");
		// Expected base address for the tbc web types. The server name and session id come from
		// SdkContext after sign-in, and each type's path is appended after "#/".
		String page = "http://" + server + "/mobile/html/mobile/trainActivity.index.do?eln_session_id=" + sid + "#/";

		// 没有二维码的帧不分发
		QrcodeMainActivity scanner = Robolectric.buildActivity(QrcodeMainActivity.class, scanIntent).setup().get();
		byte[] blank = new byte[frameSize(scanner)];
		// Every byte set to 0xFF makes a uniformly white frame with no code in it.
		Arrays.fill(blank, (byte) 0xFF);
		preview(scanner, blank);
		assertFalse(scanner.isFinishing());

		scanner = scan("tbc://tam?type=SIGN_IN&activityId=act001");
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(TamActivitySignActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("act001", next.getStringExtra("activityId"));
		assertTrue(scanner.isFinishing());

		// Each pair is a type and the path expected after page. For example, EXAM must open page +
		// "common/tiny_exam/mat001/act001".
		String[][] webs = {{"QUICK_VOTE", "quick_vote/act001/mat001"}, {"QUESTIONNAIRE", "common/tiny_survey/mat001/act001"},
				{"EVALUATION", "common/tiny_evaluate/mat001/act001"}, {"EXAM", "common/tiny_exam/mat001/act001"},
				{"MICRO_COURSE", "tiny_course/mat001"}, {"ACTIVITY", "activity_detail/act001"}, {"SIGN_UP", "activity_detail/act001"}};
		for (String[] w : webs) {
			scanner = scan("tbc://tam?type=" + w[0] + "&materialId=mat001&activityId=act001");
			assertEquals(w[0], page + w[1], web(scanner));
			assertTrue(w[0], scanner.isFinishing());
		}

		scanner = scan("tbc://tam?type=MICRO_WEBSITE&materialId=mat001");
		// MICRO_WEBSITE starts nothing and leaves the scanner open.
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertFalse(scanner.isFinishing());

		scanner = scan("tbc://tam?type=NEWS");
		assertEquals("type can not be null", AppDriver.lastToast());

		// 上墙：只在活动的上墙页面扫（带activityId），否则提示；带activityId时把会话交给上墙地址
		String onwall = "tbc://tam?type=onwall&sessionId=wall01&redirectUrl=http://127.0.0.1:" + AppDriver.startServer() + "/onwall";
		scanner = scan(onwall);
		assertTrue(scanner.isFinishing());
		assertEquals(scanner.getString(R.string.to_scan_tam_on_wall), AppDriver.lastToast());
		// The extra is added to a copy of the intent. removeExtra afterwards returns it to the
		// plain form for the remaining scans.
		scanIntent = new Intent(scanIntent).putExtra("activityId", "act001");
		scanner = scan(onwall);
		AppDriver.idle();
		assertTrue(scanner.isFinishing());
		assertEquals(scanner.getString(R.string.tam_on_wall_failed), AppDriver.lastToast()); // 替身没有上墙服务
		scanIntent.removeExtra("activityId");

		// 网址：本服务器的tbc内部链接加上会话，其他原样打开
		scanner = scan("http://" + server + "/act/sign.do?urlType=tbc&id=7");
		// For this server's tbc link, the session parameter is inserted first in the query, ahead
		// of the existing parameters. A link to another host that carries urlType=tbc is opened
		// unchanged.
		assertEquals("http://" + server + "/act/sign.do?eln_session_id=" + sid + "&urlType=tbc&id=7", web(scanner));
		scanner = scan("https://example.org/page?urlType=tbc");
		assertEquals("https://example.org/page?urlType=tbc", web(scanner));
		assertTrue(scanner.isFinishing());

		// 其他内容：结果对话框，确定后关闭；纯数字视为扫描失败
		scanner = scan("会议室A-302");
		assertEquals("会议室A-302", dialogText());
		// Pressing the dialog's OK button finishes the scanner.
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		assertTrue(scanner.isFinishing());
		// A payload made only of digits, scanned without keeping the scanner, opens a dialog with
		// the failure text.
		scan("20240615");
		assertEquals("哎呀！失败了，再扫一次吧", dialogText());
	}

	/** 打开扫描页，相机送来一帧含 text 二维码的画面 */
	private static QrcodeMainActivity scan(String text) throws Exception {
		QrcodeMainActivity scanner = Robolectric.buildActivity(QrcodeMainActivity.class, scanIntent).setup().get();
		Camera.Size size = camera(scanner).getParameters().getPreviewSize();
		// The code is a square whose side equals the preview height, so it fits whenever the width
		// is at least the height. UTF-8 is set so non-ASCII payloads encode correctly.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height,
				java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] nv21 = new byte[frameSize(scanner)];
		// 0x80 gives neutral values in the chroma part. Only the first width*height bytes, the
		// luma plane, are overwritten below.
		Arrays.fill(nv21, (byte) 0x80);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = x < code.getWidth() && code.get(x, y) ? 0 : (byte) 0xFF;
		preview(scanner, nv21);
		return scanner;
	}

	private static void preview(QrcodeMainActivity scanner, byte[] frame) throws Exception {
		shadowOf(camera(scanner)).invokePreviewCallback(frame);
		// Idling the main looper runs any work the preview callback posted before the assertions
		// read results.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static int frameSize(QrcodeMainActivity scanner) throws Exception {
		Camera.Size size = camera(scanner).getParameters().getPreviewSize();
		// NV21 takes 12 bits per pixel: a full luma plane plus interleaved quarter-size chroma.
		// For example, 640x480 gives 307200 * 3 / 2 = 460800 bytes.
		return size.width * size.height * 3 / 2;
	}

	/** 扫描页打开的相机（设备） */
	private static Camera camera(QrcodeMainActivity scanner) throws Exception {
		// The field is private, so reflection is used to reach the Camera instance that the screen
		// opened during setup.
		java.lang.reflect.Field f = QrcodeMainActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(scanner);
	}

	private static String web(Activity scanner) {
		Intent next = shadowOf(scanner).getNextStartedActivity();
		// Asserts that the next started activity is the web screen before returning the URL it was
		// given.
		assertEquals(TamWebViewActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("web_url");
	}

	private static String dialogText() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// The dialog title must be the scan-result title. Only the content text is returned.
		assertEquals("扫描结果", ((TextView) d.findViewById(R.id.flat_dialog_title)).getText().toString());
		return ((TextView) d.findViewById(R.id.flat_dialog_content)).getText().toString();
	}
}
