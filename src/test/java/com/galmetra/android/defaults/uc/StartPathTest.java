/*
 * Follows a first start from MainActivity through each screen it opens, with no saved user. It
 * checks that the chain is exactly main, welcome, help and login, ending on a login form with corp
 * code, login name and password fields.
 */
package com.galmetra.android.defaults.uc;

import android.app.Activity;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.MainActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 首次启动：MainActivity → WelcomeActivity → 向导页 HelpActivity → 登录页。
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@Test
	public void firstStartReachesLoginScreen() throws Exception {
		AppDriver.pointAt(RuntimeEnvironment.getApplication(), StandinServer.start(0));
		// Up to 6 screens are followed; getting 4 shows the chain stops at the login screen, with
		// index 0 being the launched MainActivity.
		List<Activity> screens = AppDriver.follow(AppDriver.launch(MainActivity.class), 6);
		assertEquals(4, screens.size());
		assertEquals(WelcomeActivity.class, screens.get(1).getClass());
		assertEquals(HelpActivity.class, screens.get(2).getClass());
		Activity login = screens.get(3);
		assertEquals(LoginActivity.class, login.getClass());
		assertNotNull(login.findViewById(R.id.login_corpCode));
		assertNotNull(login.findViewById(R.id.login_loginName));
		assertNotNull(login.findViewById(R.id.login_password));
	}
}
