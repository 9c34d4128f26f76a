/*
 * Tests what makes the app reconnect to IM, using Robolectric shadows. network switches the active
 * network info and broadcasts CONNECTIVITY_ACTION. process sets the importance ActivityManager
 * reports for the app's process. Lifecycle calls on an EimMainActivity controller move the app out
 * of the foreground and back. The ShadowActivityReceiverContext shadow and its rule are installed
 * for every test here, and connection state is read from the test IM server through ImClient.im().
 */
package com.galmetra.android.defaults.eim;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ShadowActivityReceiverContext;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IM 连接：网络恢复和回到前台时重连，心跳保持连接，同一账号在别处登录时被踢回登录页。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowActivityReceiverContext.class)
public class EimConnectionTest {

	/**
	 * Rule provided by the shadow class; it wraps each test.
	 */
	@Rule
	public TestRule activityContexts = ShadowActivityReceiverContext.activityContexts();

	/** 断网时沟通页提示离线，网络恢复即重连；切到后台断开，回到前台重连并收到其间的消息 */
	@Test
	public void reconnectsWhenNetworkReturnsAndBackInFront() throws Exception {
		Activity index = Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		EimMainActivity main = (EimMainActivity) AppDriver.tab(index, "tab_tag_communication");
		ListView list = (ListView) main.findViewById(R.id.eim_main_chat_listview);
		// Dropping the server side first means the connection seen after network(true) is a new
		// one.
		ImClient.im().drop("u001");
		network(false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.eim_main_net_tip_layout).getVisibility());
		network(true);
		assertEquals(View.GONE, main.findViewById(R.id.eim_main_net_tip_layout).getVisibility());
		Eim.waitUntil("reconnected", () -> ImClient.im().connection("u001") != null);
		lisi.sendText("u001", "user", "网络好了吗");
		Eim.waitUntil("message shown", () -> Eim.contains(Eim.row(list, "李四"), "网络好了吗"));

		ActivityController<EimMainActivity> front = Robolectric.buildActivity(EimMainActivity.class,
				new Intent(Eim.app(), EimMainActivity.class)).setup();
		// The process is reported as background before the activity stops, and as foreground
		// before it resumes.
		process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		front.pause().stop();
		Eim.waitUntil("disconnected in background", () -> ImClient.im().connection("u001") == null);
		// Sent while u001 has no connection; the app must still show it after reconnecting.
		lisi.sendText("u001", "user", "看到回我");
		process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		front.restart().resume();
		Eim.waitUntil("reconnected in front", () -> ImClient.im().connection("u001") != null);
		// Reads the resumed screen's own list, since the earlier tab screen is not the one that
		// came back.
		ListView frontList = (ListView) front.get().findViewById(R.id.eim_main_chat_listview);
		Eim.waitUntil("kept message shown", () -> Eim.contains(Eim.row(frontList, "李四"), "看到回我"));
	}

	/** 心跳让空闲的连接不被服务端当作超时断开；没有心跳时服务端以 timeout 关闭，应用立即重连 */
	@Test
	public void heartbeatKeepsTheSocketAlive() throws Exception {
		Eim.signIn();
		Object socket = ImClient.im().connection("u001");
		// Sets this system property to 3000 for this test only; the finally block always clears it
		// so later tests run without it.
		System.setProperty("standin.imIdleTimeout", "3000");
		try {
			// Eight rounds, each of 60 s looper time and 600 ms real time, let heartbeats run
			// while 4.8 s of real time passes, longer than the 3000 set above.
			for (int i = 0; i < 8; i++) {
				ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
				ImClient.sleep(600);
			}
			// The same connection object means the socket was never replaced.
			assertSame(socket, ImClient.im().connection("u001"));
			// Four real seconds with the looper stopped means no heartbeat is sent for longer than
			// 3000 ms.
			ImClient.sleep(4000);
			// A new, non-null connection object shows the app reconnected after the server closed
			// the old one.
			Eim.waitUntil("reconnected after timeout", () -> {
				Object now = ImClient.im().connection("u001");
				return now != null && now != socket;
			});
		} finally {
			System.clearProperty("standin.imIdleTimeout");
		}
	}

	/** 同一账号在别处登录：被踢回登录页并提示，应用注销这次 IM 会话（HTTP logout） */
	@Test
	public void secondLoginKicksBackToLogin() throws Exception {
		Activity index = Eim.signIn();
		// The session is read before the kick, because the app logs this one out afterwards.
		String session = Eim.session();
		// Android 报告应用的任务，主界面在最上面
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(Eim.app(), IndexActivity.class);
		shadowOf((ActivityManager) Eim.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// A second login as u001 from the test client triggers the kick.
		ImClient.login("u001");
		LoginActivity login = Eim.next(index, LoginActivity.class);
		assertNotNull(login);
		assertEquals("你的帐号已在其他手机上登录，请重新登录", AppDriver.lastToast());
		Eim.waitUntil("IM logout", () -> ImClient.im().loggedOut(session));
		// Only the old session is logged out; the test client's new u001 connection remains.
		assertNotNull(ImClient.im().connection("u001"));
	}

	private static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) Eim.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline; otherwise a connected Wi-Fi network is reported.
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		Eim.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast, so the screen has updated by the time the caller asserts.
		Eim.idle();
	}

	private static void process(int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = Eim.app().getPackageName();
		info.importance = importance;
		// Replaces the reported process list with this single entry.
		shadowOf((ActivityManager) Eim.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}
}
