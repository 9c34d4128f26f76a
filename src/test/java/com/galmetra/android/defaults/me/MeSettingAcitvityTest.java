/*
 * Walks the settings screen opened from the profile tab. It covers the version line and data sync
 * with its progress dialog. It also covers clearing the cache behind a confirm dialog and the
 * mobile-data reminder checkbox stored per user in app_common_info. Last is the help row, which
 * opens a web page or the guide screen. A help URL sits in the corp's cloud setting only during
 * sign-in and is put back at once. The final help check swaps the in-memory cloud setting for the
 * empty one to reach the other branch without signing in again.
 */
package com.galmetra.android.defaults.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.me.view.MeHelpWebActivity;
import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置：版本行、同步数据、清除缓存、下载流量提醒开关（存于 app_common_info）、帮助（云设置有帮助地址时打开网页帮助，否则向导页）。
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingAcitvityTest {

	@Test
	public void settingsRows() throws Exception {
		JsonObject cloud = StandinServer.data(AppDriver.startServer()).find("corp", "corpCode", "demo").getAsJsonObject("cloudSetting");
		// The help address is built on the running server's base URL.
		String helpUrl = StandinServer.data(AppDriver.startServer()).url + "/help/index.html";
		cloud.addProperty("helpUrl", helpUrl);
		Activity me;
		try {
			me = AppDriver.tab(AppDriver.signIn("demo", "zhangsan", "123456"), "tab_tag_user");
		} finally {
			// Sign-in has already taken the URL into the app, so the fixture is put back before
			// anything else runs.
			cloud.addProperty("helpUrl", "");
		}
		me.findViewById(R.id.me_setting_image_layout).performClick();
		// Building from the recorded intent runs the settings screen with whatever the profile tab
		// passed.
		Activity set = Robolectric.buildActivity(MeSettingAcitvity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		assertEquals("当前版本 5.3.1（build 50）", ((TextView) set.findViewById(R.id.home_setting_show_version_textview)).getText().toString());

		// 同步数据：进度框出现，同步完后关闭
		set.findViewById(R.id.home_setting_data_layout).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The dialog is showing right after the click and gone only once queued work has run, so
		// it is checked on both sides of idle.
		AppDriver.idle();
		assertFalse(progress.isShowing());

		// 清除缓存：确认后图片缓存目录被删除
		File cached = new File(AppFilePath.getImageCachePath(), "cached.png");
		// A file placed in the image cache directory must be gone after the confirm.
		cached.createNewFile();
		set.findViewById(R.id.home_setting_cache_layout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("清除缓存", ((TextView) confirm.findViewById(R.id.base_dialog_title)).getText().toString());
		confirm.findViewById(R.id.base_dialog_ok_btn).performClick();
		// Checked straight after the click with no idle, so the delete happens within the click
		// itself.
		assertFalse(cached.exists());
		assertFalse(confirm.isShowing());

		// 下载流量提醒开关：没有设置时勾选（提醒）；每次切换存一行 NETWORK_REMINDER，勾选存 TRUE，重开设置显示所存的
		CheckBox reminder = (CheckBox) set.findViewById(R.id.home_setting_switch_checkbox);
		// With no stored row the checkbox starts checked.
		assertTrue(reminder.isChecked());
		reminder.performClick();
		assertEquals("FALSE", reminderRow());
		assertFalse(new AppDao().getMobileNetworkReminder("NETWORK_REMINDER"));
		// A fresh settings screen must read the stored FALSE, so the state survives recreating the
		// screen.
		Activity again = Robolectric.buildActivity(MeSettingAcitvity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.home_setting_switch_checkbox)).isChecked());
		reminder.performClick();
		assertEquals("TRUE", reminderRow());
		assertTrue(new AppDao().getMobileNetworkReminder("NETWORK_REMINDER"));
		// After two toggles there is still only one NETWORK_REMINDER row, so each toggle updates
		// the row instead of adding one.
		assertEquals(1, MDL.getMDL().getCount("SELECT COUNT(*) FROM app_common_info WHERE content_key = ?", new String[]{"NETWORK_REMINDER"}));

		// 帮助：云设置有帮助地址 → 网页帮助；没有 → 向导页
		set.findViewById(R.id.home_setting_helper_layout).performClick();
		Intent web = shadowOf(set).getNextStartedActivity();
		assertEquals(MeHelpWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(helpUrl, web.getStringExtra("URL"));
		// 没有帮助地址的云设置（同登录时取到的一样）
		ApplicationContext.cloudSetting = JsonUtil.toObject(cloud.toString(), CloudSetting.class);
		set.findViewById(R.id.home_setting_helper_layout).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads the raw row for the signed-in user; null means no row was ever written.
	 */
	private static String reminderRow() {
		AppCommonInfo row = MDL.getMDL().getEntitie("SELECT * FROM app_common_info WHERE user_id = ? AND content_key = ?",
				new String[]{ApplicationContext.getUserId(), "NETWORK_REMINDER"}, AppCommonInfo.class);
		return row == null ? null : row.getContent();
	}
}
