package com.galmetra.android.defaults;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动程序：服务端替身 + Robolectric 中的 MainActivity，逐屏打印可见文字。
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=corp,name,password]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		int port = StandinServer.start(0);
		System.out.println("server stand-in on 127.0.0.1:" + port);
		Application app = RuntimeEnvironment.getApplication();
		AppDriver.pointAt(app, port);
		List<Activity> screens = AppDriver.follow(AppDriver.launch("com.galmetra.android.defaults.MainActivity"), 10);
		String login = System.getProperty("login", "");
		if (login.contains(",") && !screens.isEmpty()) {
			String[] l = login.split(",", 3);
			AppDriver.follow(AppDriver.login(screens.get(screens.size() - 1), l[0], l[1], l[2]), 10);
		}
	}

	/** 跟随 Activity 启动的下一屏，打印每一屏。 */
	static class AppDriver {
		static void pointAt(Application app, int port) throws Exception {
			android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("config_memory", "127.0.0.1:" + port + ",appKey,appSecret").commit();
			// 与进程重启时一样，应用重新读取 config_memory
			Class.forName("com.galmetra.android.defaults.init.ctrl.InitCenter")
					.getMethod("initAfterStartApp", android.content.Context.class).invoke(null, app);
		}

		@SuppressWarnings("unchecked")
		static Activity launch(String className) throws Exception {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(className)).setup().get();
		}

		static Activity login(Activity screen, String corp, String name, String password) {
			set(screen, "login_corpCode", corp);
			set(screen, "login_loginName", name);
			set(screen, "login_password", password);
			screen.findViewById(id(screen, "login_login_btn")).performClick();
			idle();
			return screen;
		}

		static List<Activity> follow(Activity first, int max) throws Exception {
			List<Activity> screens = new ArrayList<Activity>();
			Activity current = first;
			for (int i = 0; i < max && current != null; i++) {
				idle();
				screens.add(current);
				print(current);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) next = shadowOf(current).getNextStartedActivity();
				if (next == null || next.getComponent() == null) break;
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				current = Robolectric.buildActivity(c, next).setup().get();
			}
			return screens;
		}

		static void idle() {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}

		static int id(Activity a, String name) {
			return a.getResources().getIdentifier(name, "id", a.getPackageName());
		}

		static void set(Activity a, String idName, String text) {
			((TextView) a.findViewById(id(a, idName))).setText(text);
		}

		static void print(Activity a) {
			StringBuilder sb = new StringBuilder();
			texts(a.getWindow().getDecorView(), sb);
			System.out.println("== " + a.getClass().getSimpleName() + sb);
		}

		private static void texts(View v, StringBuilder sb) {
			if (v.getVisibility() != View.VISIBLE) return;
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
				if (s != null && s.length() > 0) sb.append("\n  ").append(s);
			}
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
