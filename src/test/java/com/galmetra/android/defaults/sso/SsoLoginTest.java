/*
 * Imitates another app sending the "sso" broadcast. AppDriver.reach then follows the MainActivity
 * it starts until the wanted screen. A correctly signed request must end on IndexActivity with the
 * user signed in and auto-login off. A changed signature must stop on WelcomeActivity with a toast
 * and start nothing further.
 */
package com.galmetra.android.defaults.sso;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.MainActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 单点登录：其他应用发来 "sso" 广播（企业、用户名、签名、时间戳），经 MainActivity、WelcomeActivity 登录进主界面；签名不对时提示“签名验证失败”。
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

	@Test
	public void signedBroadcastSignsInBadSignIsRefused() throws Exception {
		AppDriver.startServer();
		// The same timestamp is both signed and sent, so the server recomputes the identical
		// string.
		long timestamp = System.currentTimeMillis();
		// 签名：企业、用户名、时间戳与企业数据密钥拼接后的 MD5（服务端替身的 corp.json 中 dataSecret）
		String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(("demo" + "zhangsan" + timestamp + "demo-secret-2024").getBytes("UTF-8"))));
		// %032x pads the hex form to 32 digits, because BigInteger drops leading zeros; a digest
		// starting with 0x0f gives "0f…" rather than "f…".
		assertEquals(IndexActivity.class, AppDriver.reach(sso("demo", "zhangsan", sign, timestamp), IndexActivity.class).getClass());
		assertEquals("张三", ApplicationContext.getUser().getUserName());
		// A sign-in through SSO does not turn on auto-login.
		assertFalse(ApplicationContext.getUser().getAutoLogin());

		// replace swaps every occurrence of the first character for 'x', which is not a hex digit,
		// so the sent signature always differs from the correct one.
		Activity welcome = AppDriver.reach(sso("demo", "zhangsan", sign.replace(sign.charAt(0), 'x'), timestamp), WelcomeActivity.class);
		AppDriver.idle();
		assertEquals("签名验证失败", AppDriver.lastToast());
		// After the refusal, the welcome screen starts nothing.
		assertEquals(null, AppDriver.nextStarted(welcome));
	}

	/** 其他应用发出 "sso" 广播，返回它启动的 MainActivity。 */
	private static Activity sso(String corpCode, String loginName, String sign, long timestamp) {
		// The extras carry the corp code, login name, signature and the timestamp as a long; the
		// receiver is expected to start MainActivity from the application context.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("sso").putExtra("corpCode", corpCode)
				.putExtra("loginName", loginName).putExtra("sign", sign).putExtra("timestamp", timestamp));
		AppDriver.idle();
		// The started Intent is taken from the application's shadow, not from an activity, since a
		// broadcast started it.
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}
}
