package com.galmetra.android.defaults.me;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.me.view.MeModifyPasswordActivity;
import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 修改密码：按顺序检查（原密码、新密码、确认为空，两次不一致）；原密码错被拒并清空原密码框；改成功后新密码可以登录。
 */
@RunWith(RobolectricTestRunner.class)
public class MeModifyPasswordActivityTest {

	@Test
	public void newPasswordLogsIn() throws Exception {
		// Holds the server's row object itself, not a copy, so the finally can write the password
		// back after the server has changed it.
		JsonObject row = StandinServer.data(AppDriver.startServer()).find("user", "userId", "u001");
		try {
			AppDriver.signIn("demo", "zhangsan", "123456");
			Activity set = AppDriver.launch(MeSettingAcitvity.class);
			set.findViewById(R.id.home_setting_password_layout).performClick();
			// The settings row only records a start; building the screen from that recorded intent
			// keeps whatever extras settings passed.
			Activity pw = Robolectric.buildActivity(MeModifyPasswordActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();

			type(pw, "654321", "abc789", "abc789");
			assertEquals("原密码不正确", AppDriver.lastToast());
			// After the refusal only the original-password field is cleared, while the new
			// password text stays.
			assertEquals("", text(pw, R.id.set_modify_password_original));
			assertEquals("abc789", text(pw, R.id.set_modify_password_new_password));
			// The screen staying open is what lets the second attempt reuse it.
			assertFalse(pw.isFinishing());

			type(pw, "123456", "abc789", "abc789");
			assertEquals("修改密码成功", AppDriver.lastToast());
			assertTrue(pw.isFinishing());

			// 旧密码不再能登录，新密码可以
			Activity login = AppDriver.login(AppDriver.launch(LoginActivity.class), "demo", "zhangsan", "123456");
			// The old password now fails, so the change reached the server row and is not just a
			// local value.
			assertEquals("用户名或密码错误", AppDriver.lastToast());
			AppDriver.login(login, "demo", "zhangsan", "abc789");
			Intent next = AppDriver.nextStarted(login);
			assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
			// The extra is compared exactly as the code spells it.
			assertEquals("LOGIN_STSTUS_SUCCESS", next.getStringExtra("LOGIN_RESULT"));
		} finally {
			// Restores the fixture even when an assertion fails midway.
			row.addProperty("password", "123456");
		}
	}

	@Test
	public void checksRunInOrder() throws Exception {
		// There is no sign-in here; each case is expected to be stopped by an input check on the
		// screen.
		Activity pw = AppDriver.launch(MeModifyPasswordActivity.class);
		// Each row holds original, new, confirm and the expected toast. Row two has a blank-only
		// new password and a non-empty confirm and must report the new-password message. So
		// whitespace counts as empty, and the new field is checked before the confirm field.
		String[][] cases = {
				{"", "", "", "请输入原密码"},
				{"123456", " ", "x", "请输入新密码"},
				{"123456", "abc789", "", "请确认新密码"},
				{"123456", "abc789", "abc788", "两次输入的新密码不一致"}};
		for (String[] c : cases) {
			type(pw, c[0], c[1], c[2]);
			assertEquals(c[3], AppDriver.lastToast());
			assertFalse(pw.isFinishing());
		}
	}

	/**
	 * All three fields are set every time, so values from one case never carry into the next.
	 */
	private static void type(Activity pw, String original, String password, String confirm) {
		AppDriver.set(pw, "set_modify_password_original", original);
		AppDriver.set(pw, "set_modify_password_new_password", password);
		AppDriver.set(pw, "set_modify_password_new_password_confirm", confirm);
		pw.findViewById(R.id.set_modify_password_confirm_btn).performClick();
	}
}
