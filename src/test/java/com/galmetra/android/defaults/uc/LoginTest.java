package com.galmetra.android.defaults.uc;

import android.app.Activity;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 登录页：正确的企业、用户名和密码进入主界面；空字段、错误密码、未知企业、过期企业给出各自的提示。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginOpensMainScreen() throws Exception {
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		assertEquals(IndexActivity.class, index.getClass());
		assertEquals("张三", ApplicationContext.getUser().getUserName());
		assertNotNull(ApplicationContext.cloudSetting);
		assertEquals(3, ApplicationContext.todayTaskList.size());
	}

	@Test
	public void refusedLoginsShowTheirMessage() throws Exception {
		AppDriver.startServer();
		// Each row is corp code, login name, password and expected toast; the empty-password row
		// compares against the app's own string resource rather than a server message.
		String[][] cases = {
				{"demo", "zhangsan", "", RuntimeEnvironment.getApplication().getString(R.string.login_validate_password_null)},
				{"demo", "zhangsan", "654321", "用户名或密码错误"},
				{"nocorp", "zhangsan", "123456", "企业不存在"},
				{"oldcorp", "zhaoliu", "123456", "企业服务已过期"}};
		for (String[] c : cases) {
			Activity login = AppDriver.launch(LoginActivity.class);
			AppDriver.login(login, c[0], c[1], c[2]);
			AppDriver.idle();
			assertEquals(c[0] + "/" + c[2], c[3], AppDriver.lastToast());
			// A null next-started intent means the refusal left the user on the login screen.
			assertEquals(null, AppDriver.nextStarted(login));
		}
	}
}
