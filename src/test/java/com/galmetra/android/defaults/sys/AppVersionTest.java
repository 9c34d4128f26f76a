/*
 * Sets the installed versionName through Robolectric's package manager shadow and lets the startup
 * check compare it with the server's version. On a newer server version the startup check stores
 * is_the_last, the login screen shows the update notice, and the settings row "检查新版本" shows it
 * again. Each result is read as the content text of the latest dialog.
 */
package com.galmetra.android.defaults.sys;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.sys.util.AppSystemAnnouncementUtil;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 版本检查：服务端有更新的版本时，启动检查记下 is_the_last，登录页弹出更新提示，设置页“检查新版本”弹出更新对话框；版本相同时提示已是最新版本。
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

	@Test
	public void newerVersionOffersUpdateSameVersionIsLatest() throws Exception {
		// Installed 5.2.0 is older than the server's 5.3.1, so an update is offered.
		installed("5.2.0");
		// 新进程：本次运行还没提示过
		ReflectionHelpers.setStaticField(AppSystemAnnouncementUtil.class, "hasShown", false);
		AppDriver.startServer();
		AppDriver.idle();
		// The server check stores 1 under is_the_last; 0 is only the default passed for a missing
		// value.
		assertEquals(Integer.valueOf(1), SharedPreferenceUtils.getMemory("is_the_last", 0, Integer.class));
		AppDriver.launch(LoginActivity.class);
		AppDriver.idle();
		// The message is "最新版本为:" + version + "\n更新内容:\n" + release notes.
		String update = "最新版本为:5.3.1\n更新内容:\n新增单点登录；修复若干问题";
		assertEquals(update, message(ShadowDialog.getLatestDialog()));

		Activity settings = AppDriver.launch(MeSettingAcitvity.class);
		settings.findViewById(R.id.home_setting_version_layout).performClick();
		AppDriver.idle();
		assertEquals(update, message(ShadowDialog.getLatestDialog()));

		// The version is changed in place, so the same settings screen checks again without being
		// rebuilt.
		installed("5.3.1");
		settings.findViewById(R.id.home_setting_version_layout).performClick();
		AppDriver.idle();
		assertEquals("已是最新版本", message(ShadowDialog.getLatestDialog()));
	}

	private static void installed(String versionName) {
		// The mutable PackageInfo is the one the package manager hands to the app, so setting
		// versionName changes what the app reads as its own version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = versionName;
	}

	private static String message(Dialog dialog) {
		// Update and up-to-date dialogs share a layout whose text sits in flat_dialog_content.
		return ((TextView) dialog.findViewById(R.id.flat_dialog_content)).getText().toString();
	}
}
