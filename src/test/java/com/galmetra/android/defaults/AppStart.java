/*
 * Runs the whole app once as a walkthrough and asserts nothing. It starts the local server,
 * follows up to ten screens from MainActivity and prints each one. When a login property is given,
 * it signs in on the last screen reached and prints the home tab.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandinServer;

/**
 * 启动程序：服务端替身 + Robolectric 中的 MainActivity，逐屏打印可见文字。
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=corp,name,password]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// -Dlog=true sends Android log output to the console.
		if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		int port = StandinServer.start(0);
		System.out.println("server stand-in on 127.0.0.1:" + port);
		Application app = RuntimeEnvironment.getApplication();
		AppDriver.pointAt(app, port);
		List<Activity> screens = AppDriver.follow(AppDriver.launch(MainActivity.class), 10);
		String login = System.getProperty("login", "");
		if (login.contains(",") && !screens.isEmpty()) {
			// The split limit of 3 keeps any commas in the password: "c,n,p,q" gives c, n and
			// "p,q".
			String[] l = login.split(",", 3);
			List<Activity> main = AppDriver.follow(AppDriver.login(screens.get(screens.size() - 1), l[0], l[1], l[2]), 10);
			// 主界面的首页tab
			if (main.get(main.size() - 1) instanceof android.app.TabActivity) {
				Activity home = AppDriver.tab(main.get(main.size() - 1), null);
				AppDriver.idle();
				AppDriver.print(home);
			}
		}
	}
}
