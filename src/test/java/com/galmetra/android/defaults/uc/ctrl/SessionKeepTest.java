package com.galmetra.android.defaults.uc.ctrl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ShadowActivityReceiverContext;
import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.uc.view.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 会话保持：前台时 TimerCtrl 定时 getServerTime 使会话不过期；回到应用时 sessionIdValid 检查，
 * 有效则继续，服务端已使之过期则发 close_all_activity 广播，提示失效并打开登录页。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowActivityReceiverContext.class)
public class SessionKeepTest {

	@Rule
	public TestRule activityContexts = ShadowActivityReceiverContext.activityContexts();

	@Test
	public void timerKeepsSessionAndExpiredSessionLeadsToLogin() throws Exception {
		AppDriver.startServer();
		Activity index = AppDriver.reach(AppDriver.login(AppDriver.launch(LoginActivity.class), "demo", "zhangsan", "123456"), IndexActivity.class);
		try {
			// 应用：每 0.3 秒续一次（getServerTime）；服务端：闲置 1.5 秒的会话过期
			TimerCtrl.closeTimer();
			TimerCtrl.intervalTime = 300;
			TimerCtrl.extendSession();
			Thread.sleep(200);
			System.setProperty("standin.sessionTimeout", "1500");
			// 2.5 s is longer than the 1.5 s limit, so the session is still valid afterwards only
			// because the 300 ms renewals kept resetting its idle time.
			Thread.sleep(2500);
			ActivityController<MeSettingAcitvity> settings = Robolectric.buildActivity(MeSettingAcitvity.class).setup();
			// The return check reads the top task, so it must name the settings screen before that
			// screen is resumed.
			onTop(MeSettingAcitvity.class);

			// 切到后台又回来：会话仍有效，界面照旧
			leaveAndReturn(settings, 0);
			assertFalse(settings.get().isFinishing());
			assertNull(AppDriver.nextStarted(settings.get()));

			// 后台停留超过服务端的会话时限
			leaveAndReturn(settings, 2500);
			assertTrue(settings.get().isFinishing());
			// The main screen finishing too shows the expiry closed every open screen, not just
			// the one on top.
			assertTrue(index.isFinishing());
			Intent next = AppDriver.nextStarted(settings.get());
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.SESSION_EXPIRED_INTENT_KEY), AppDriver.lastToast());
		} finally {
			System.clearProperty("standin.sessionTimeout");
			TimerCtrl.closeTimer();
			// 1000 * 60 * 5 is 300000 ms, the five-minute interval restored for later tests.
			TimerCtrl.intervalTime = 1000 * 60 * 5;
		}
	}

	private static void leaveAndReturn(ActivityController<?> screen, long awayMillis) throws Exception {
		// The process is marked background before pause and stop and foreground before restart, so
		// the app sees a real leave and return rather than a switch between its own screens.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		screen.pause().stop();
		Thread.sleep(awayMillis);
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		screen.restart().start().resume();
		AppDriver.idle();
	}

	private static void importance(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = RuntimeEnvironment.getApplication().getPackageName();
		process.importance = importance;
		shadowOf(activityManager()).setProcesses(Collections.singletonList(process));
	}

	/** 当前任务栈顶的界面（ActivityUtils.getCurrentActivityName 读取）。 */
	static void onTop(Class<? extends Activity> c) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), c);
		shadowOf(activityManager()).setTasks(Collections.singletonList(task));
	}

	private static ActivityManager activityManager() {
		return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
	}
}
