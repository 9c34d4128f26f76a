/*
 * Drives the main tab screen after a sign-in against the local server. Button clicks and
 * broadcasts change the current tab, the unread badge follows the recent-chat table, and a
 * server-side cloud setting hides the chat tab. Tab content is checked through the intent that
 * each tab spec carries.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.me.view.MeMainActivity;
import com.galmetra.android.defaults.tam.view.TamMainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 主界面：四个tab随底部按钮切换；沟通未读角标随广播更新；index_open_im / index_open_tam 广播选中对应tab；
 * 云设置关闭聊天时隐藏沟通按钮。
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void tabsSwitchAndFollowBroadcasts() throws Exception {
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		TabHost tabs = ((TabActivity) index).getTabHost();
		assertEquals("tab_tag_home", tabs.getCurrentTabTag());
		assertEquals(HomeActivity.class, AppDriver.tab(index, null).getClass());

		// Each row holds the button id name, the tab tag it must select and the activity class its
		// tab intent targets. The order starts away from home so every click changes the tab, and
		// it ends back on home.
		String[][] buttons = {{"index_tab_communication", "tab_tag_communication", EimMainActivity.class.getName()},
				{"index_tab_activities", "tab_tag_activities", TamMainActivity.class.getName()},
				{"index_tab_user", "tab_tag_user", MeMainActivity.class.getName()},
				{"index_tab_home", "tab_tag_home", HomeActivity.class.getName()}};
		for (String[] b : buttons) {
			index.findViewById(AppDriver.id(index, b[0])).performClick();
			assertEquals(b[1], tabs.getCurrentTabTag());
			assertEquals(b[2], ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow
					.extract(org.robolectric.Shadows.shadowOf(tabs).getCurrentTabSpec())).getContentAsIntent().getComponent().getClassName());
		}

		// 未读数：会话表里的未读数之和，广播后刷新
		TextView badge = (TextView) index.findViewById(R.id.index_eim_badge);
		// Clears every row's count first, so the badge reflects only the row that unread writes.
		com.galmetra.android.mdl.core.MDL.getMDL().execSql("UPDATE eim_recent_chat_info SET un_read_count=0");
		assertEquals("5", unread(badge, 5));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("99", unread(badge, 99));
		// From 100 upward the badge shows the overflow text instead of digits; 99 is the last
		// value shown as a number.
		assertEquals("\u00b7\u00b7\u00b7", unread(badge, 100));
		// Zero hides the badge with INVISIBLE, which keeps its layout space.
		unread(badge, 0);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		IMMessageManager.instance().sendBroadcast("index_open_im");
		AppDriver.idle();
		assertEquals("tab_tag_communication", tabs.getCurrentTabTag());
		IMMessageManager.instance().sendBroadcast("index_open_tam");
		AppDriver.idle();
		assertEquals("tab_tag_activities", tabs.getCurrentTabTag());
	}

	/** 一个会话的未读数为 count，发出未读数变化广播，返回角标文字 */
	private static String unread(TextView badge, int count) {
		// Uses the same entity on every call. The expected texts assume the save replaces that
		// row's count instead of adding a row: 5 then 99 must read "99", not a sum of 104.
		EimRecentChatInfo chat = new EimRecentChatInfo();
		chat.setEntityId("u002");
		chat.setEntityType("USER");
		chat.setName("李四");
		chat.setLastContent("你好");
		chat.setLastTime(new Date());
		chat.setUnReadCount(count);
		new EimDao().saveOrUpdateRecentInfo(chat);
		IMMessageManager.instance().sendBroadcast("action_unread_msg_count_changed");
		AppDriver.idle();
		return badge.getText().toString();
	}

	@Test
	public void chatDisabledHidesCommunicationTab() throws Exception {
		// Turns chat off in the server's data in place before signing in, so the setting is
		// already off when the main screen is built.
		JsonObject setting = StandinServer.data(AppDriver.startServer()).find("corp", "corpCode", "demo").getAsJsonObject("cloudSetting");
		setting.addProperty("enableChat", false);
		try {
			Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
			assertEquals(View.GONE, index.findViewById(R.id.index_tab_communication).getVisibility());
			assertTrue(index.findViewById(R.id.index_tab_activities).isShown());
		} finally {
			// Restored in finally so that later sign-ins against the same server data see chat
			// enabled, even after a failed assertion.
			setting.addProperty("enableChat", true);
		}
	}
}
