/*
 * Drives a full logout and the next start of the app under Robolectric, against the server that
 * AppDriver starts. The test logs in with auto-login ticked and keeps the session id. It confirms
 * the logout dialog on the settings screen, then checks that both screens are finishing, that the
 * login page is the next screen started, that the old session is rejected and that auto-login is
 * off. It then clears the in-memory user and SDK attributes and starts again from MainActivity,
 * which must stop at a prefilled login page. Last, a second user signs in and gets the
 * startup-page entry stored under their own id.
 */
package com.galmetra.android.defaults.me;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.MainActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ShadowActivityReceiverContext;
import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.util.WelcomeConstants;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 退出登录：设置页“退出登录”确认后，服务端会话注销，所有界面关闭，打开登录页，该用户的自动登录关闭；下次启动停在已填好的登录页，
 * 换一个用户登录后首页的加载页信息记在新用户名下。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowActivityReceiverContext.class)
public class LogoutTest {

	@Rule
	public TestRule activityContexts = ShadowActivityReceiverContext.activityContexts();

	@Test
	public void logoutClosesScreensAndEndsAutoLogin() throws Exception {
		// The port is kept so that the relaunch below can be pointed at the same server after
		// state is cleared.
		int port = AppDriver.startServer();
		Activity login = AppDriver.launch(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.login_auto_login)).setChecked(true);
		Activity index = AppDriver.reach(AppDriver.login(login, "demo", "zhangsan", "123456"), IndexActivity.class);
		AppDriver.tab(index, null);
		AppDriver.idle();
		// Taken before logout so that sessionIdValid can later show that the server no longer
		// accepts it.
		String session = (String) SdkContext.attributes.get("session_");

		Activity settings = AppDriver.launch(MeSettingAcitvity.class);
		// Must run before the click, because the logout code reads the top activity through
		// ActivityManager.
		onTop(MeSettingAcitvity.class);
		settings.findViewById(R.id.home_setting_logout_btn).performClick();
		assertEquals("确定要退出当前账号吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_content)).getText().toString());
		// The dialog content was checked first, so the OK click is known to confirm the logout
		// prompt; idle lets posted work finish before the assertions.
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();

		assertTrue(settings.isFinishing());
		assertTrue(index.isFinishing());
		// The login page is started from the settings screen, not from the index screen, which is
		// also finishing.
		Intent next = AppDriver.nextStarted(settings);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(ServiceManager.getService(UserService.class).sessionIdValid(session));
		assertFalse(ApplicationContext.getUser().getAutoLogin());

		// 下次启动：登录页，企业编号和用户名已填好，自动登录未勾选
		ApplicationContext.user = null;
		// Together with clearing ApplicationContext.user, this drops the login state held in
		// memory, much as a fresh process would.
		SdkContext.attributes.clear();
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		// Points the application at the server on the kept port again after the clearing above.
		AppDriver.pointAt(RuntimeEnvironment.getApplication(), port);
		Activity again = AppDriver.reach(AppDriver.launch(MainActivity.class), LoginActivity.class);
		assertEquals(LoginActivity.class, again.getClass());
		assertEquals("demo", ((TextView) again.findViewById(R.id.login_corpCode)).getText().toString());
		assertEquals("zhangsan", ((TextView) again.findViewById(R.id.login_loginName)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.id.login_auto_login)).isChecked());

		// 换一个用户登录：首页取到的加载页信息记在这个用户名下
		AppDriver.tab(AppDriver.reach(AppDriver.login(again, "demo", "lisi", "lisi2024"), IndexActivity.class), null);
		AppDriver.idle();
		// The key is the new user's id u002 followed by STARTUP_PAGE, so a value left under the
		// first user's id would not satisfy this.
		assertEquals("1", SharedPreferenceUtils.getMemory("u002" + WelcomeConstants.STARTUP_PAGE, "", String.class));
	}

	/** 当前任务栈顶的界面（ActivityUtils.getCurrentActivityName 读取）。 */
	private static void onTop(Class<? extends Activity> c) {
		// Builds one task whose top activity is c.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), c);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the shadow's task list with a single entry, so any earlier onTop call is
		// overwritten.
		shadowOf(am).setTasks(Collections.singletonList(task));
	}
}
