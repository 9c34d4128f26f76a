package com.galmetra.android.defaults.uc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.MainActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.util.SdkContext;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 自动登录：勾选“自动登录”后，下次启动由欢迎页直接登录进主界面；断网时在登录页输入同一账号也进主界面，保存的密码仍可解开。
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Test
	public void savedUserSignsInOnNextStart() throws Exception {
		int port = AppDriver.startServer();
		Activity login = AppDriver.launch(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.login_auto_login)).setChecked(true);
		AppDriver.reach(AppDriver.login(login, "demo", "zhangsan", "123456"), IndexActivity.class);

		// 下次启动：新进程（内存状态清空，偏好设置保留），向导页已看过
		newProcess(port);
		assertEquals(IndexActivity.class, AppDriver.reach(AppDriver.launch(MainActivity.class), IndexActivity.class).getClass());
		// newProcess cleared "session_", so a value here shows the restart signed in with the
		// server again, not just opened the main screen.
		assertNotNull(SdkContext.attributes.get("session_"));

		// 断网：登录页输入与保存用户相同的账号，离线进入主界面
		newProcess(port);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ApplicationContext.updateSdkServer("127.0.0.1:" + gone.getLocalPort());
		gone.close();
		Activity offline = AppDriver.login(AppDriver.launch(LoginActivity.class), "demo", "zhangsan", "123456");
		assertEquals(IndexActivity.class, AppDriver.reach(offline, IndexActivity.class).getClass());
		// 本地用户表里的密码仍以 "tbc" 加密，恢复网络后可重新登录
		String saved = DesEncrypt.encrypt("123456", "tbc");
		assertEquals(saved, ApplicationContext.getUser().getPassword());
		// Finding the user with the encrypted value shows the local row holds that encrypted form,
		// which an online login after reconnecting can match.
		assertNotNull(new LoginDao().getUser("demo", "zhangsan", saved));
	}

	@Test
	public void savedUserWhosePasswordChangedGoesToLogin() throws Exception {
		int port = AppDriver.startServer();
		JsonObject row = StandinServer.data(port).find("user", "userId", "u001");
		Activity login = AppDriver.launch(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.login_auto_login)).setChecked(true);
		AppDriver.reach(AppDriver.login(login, "demo", "zhangsan", "123456"), IndexActivity.class);
		try {
			// 密码在别处改了：下次启动自动登录失败，离开欢迎页回到登录页
			row.addProperty("password", "abc789");
			newProcess(port);
			assertEquals(LoginActivity.class, AppDriver.reach(AppDriver.launch(MainActivity.class), LoginActivity.class).getClass());
			assertEquals("用户名或密码错误", AppDriver.lastToast());
		} finally {
			row.addProperty("password", "123456");
		}
	}

	/** 进程重启：静态状态清空，偏好设置保留；应用重新指向服务端替身。 */
	static void newProcess(int port) throws Exception {
		// Only static fields are reset here; preferences written by the first login stay, which is
		// what lets the restart find the saved user.
		ApplicationContext.user = null;
		SdkContext.attributes.clear();
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		AppDriver.pointAt(RuntimeEnvironment.getApplication(), port);
	}
}
