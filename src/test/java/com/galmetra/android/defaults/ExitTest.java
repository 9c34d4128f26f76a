/*
 * Signs in, opens a second screen, and checks both exit paths: confirming the quit dialog that the
 * back key raises on the main screen, and an "exit" broadcast sent to the application.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 退出应用：主界面返回键的确认框，或其他应用发来的 "exit" 广播，关闭所有界面。
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void quitDialogAndExitBroadcastCloseEveryScreen() throws Exception {
		AppDriver.startServer();
		Activity index = AppDriver.reach(AppDriver.login(AppDriver.launch(LoginActivity.class), "demo", "zhangsan", "123456"), IndexActivity.class);
		// A second screen besides the main one shows that closing reaches screens other than the
		// one that asked to quit.
		Activity settings = AppDriver.launch(MeSettingAcitvity.class);
		// Read before quitting, because the assertion below expects this session id to be invalid
		// once the app has quit.
		String session = (String) SdkContext.attributes.get("session_");

		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出企业学习吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertTrue(index.isFinishing());
		assertTrue(settings.isFinishing());
		assertFalse(ServiceManager.getService(UserService.class).sessionIdValid(session));

		// A screen created after the first exit checks the broadcast path on its own.
		Activity login = AppDriver.launch(LoginActivity.class);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("exit"));
		AppDriver.idle();
		assertTrue(login.isFinishing());
	}
}
