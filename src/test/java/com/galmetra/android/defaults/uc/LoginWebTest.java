/*
 * Checks LoginWebActivity under Robolectric: the URL it loads, its full-screen video handling, and
 * login through the mobile_android JavaScript interface. The login call is made from a separate
 * thread, as a page script would make it, and the test then expects the index screen and a stored
 * user with auto-login on.
 */
package com.galmetra.android.defaults.uc;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.view.LoginWebActivity;
import com.galmetra.android.defaults.util.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H5 登录页：页面视频可全屏；页面脚本调用 mobile_android.login(userName, corpCode, password, isAutoLogin)，经 LoginCtrl 登录进入主界面。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWebTest {

	@Test
	public void pageScriptLoginOpensMainScreen() throws Exception {
		int port = AppDriver.startServer();
		Activity web = AppDriver.launch(LoginWebActivity.class);
		WebView view = (WebView) web.findViewById(R.id.uc_login_web_webview);
		// R.string.customLoginPageUrl 为空：页面地址就是服务器地址
		assertEquals("http://127.0.0.1:" + port, shadowOf(view).getLastLoadedUrl());
		// 页面视频全屏：视频放进全屏容器、网页隐藏；退出全屏后网页回来
		View video = new View(web);
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		// The callback does nothing here; the check is where the video view is placed.
		chrome.onShowCustomView(video, () -> { });
		assertSame(web.findViewById(R.id.video_view), video.getParent());
		assertEquals(View.GONE, view.getVisibility());
		chrome.onHideCustomView();
		assertEquals(View.VISIBLE, view.getVisibility());
		// The object registered as mobile_android is the activity itself.
		final LoginWebActivity bridge = (LoginWebActivity) shadowOf(view).getJavascriptInterface("mobile_android");
		// 页面脚本的调用来自 WebView 的后台线程
		final Throwable[] failed = new Throwable[1];
		// A failure in this thread would not fail the test by itself, so it is stored in failed.
		Thread page = new Thread(new Runnable() {
			public void run() {
				try {
					bridge.login("zhangsan", "demo", "123456", true);
				} catch (Throwable e) {
					failed[0] = e;
				}
			}
		});
		page.start();
		// Join before checking, so both the failure slot and the login result are complete.
		page.join();
		// Rethrows on the test thread so that a failure inside the page thread fails the test.
		if (failed[0] != null) throw new AssertionError(failed[0]);
		assertEquals(IndexActivity.class, AppDriver.reach(web, IndexActivity.class).getClass());
		assertEquals("张三", ApplicationContext.getUser().getUserName());
		// true here comes from the fourth argument, isAutoLogin, of the bridge call.
		assertTrue(ApplicationContext.getUser().getAutoLogin());
	}
}
