package com.galmetra.android.defaults.uc;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.comp.ConfigOptionView;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试模式：登录页企业编号输入 ipconfig 打开服务器设置，保存到 config_memory 后，下一次调用就发往新服务器。
 */
@RunWith(RobolectricTestRunner.class)
public class TestServerSettingTest {

	@Test
	public void ipconfigSwitchesTheServer() throws Exception {
		int live = AppDriver.startServer();
		// A freed loopback port gives an address nothing listens on, so the first login cannot
		// reach any server.
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		AppDriver.pointAt(RuntimeEnvironment.getApplication(), gone.getLocalPort());
		gone.close();
		Activity login = AppDriver.launch(LoginActivity.class);
		AppDriver.login(login, "demo", "zhangsan", "123456");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.LOGIN_ERROR_HTTP_REQUEST_FAILED), AppDriver.lastToast());

		AppDriver.set(login, "login_corpCode", "ipconfig");
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		// 1234 is the request code the login screen uses for the settings screen; receiveResult
		// below hands the result back for that same intent.
		assertEquals(1234, asked.requestCode);
		Activity config = Robolectric.buildActivity(ConfigOptionView.class, asked.intent).setup().get();
		AppDriver.set(config, "config_option_server", "127.0.0.1:" + live);
		config.findViewById(R.id.config_option_save_btn).performClick();
		assertEquals("127.0.0.1:" + live + ",appKey,appSecret", SharedPreferenceUtils.getMemory("config_memory", "", String.class));
		shadowOf(login).receiveResult(asked.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
		assertEquals("", ((TextView) login.findViewById(R.id.login_corpCode)).getText().toString());

		AppDriver.login(login, "demo", "zhangsan", "123456");
		Intent next = AppDriver.nextStarted(login);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("LOGIN_STSTUS_SUCCESS", next.getStringExtra("LOGIN_RESULT"));
	}
}
