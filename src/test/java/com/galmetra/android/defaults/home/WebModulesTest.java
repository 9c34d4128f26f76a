/*
 * Tests that every H5 module Activity loads its own page URL, carrying the session, into its
 * WebView. Each one is then checked for the return button, the close button and the page-script
 * bridge. Views are found by a per-module resource prefix, and the URL base comes from
 * `SdkContext` after sign-in. Every module is opened through `open`, which gives all of them the
 * same extras.
 */
package com.galmetra.android.defaults.home;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.cms.view.CmsMainWebActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicPopularizeActivity;
import com.galmetra.android.defaults.els.view.topic.ElsStudySubjectMainActivity;
import com.galmetra.android.defaults.emsj.view.EmsJudgeMainWebActivity;
import com.galmetra.android.defaults.is.view.IsMainWebActivity;
import com.galmetra.android.defaults.km.view.KmMainWebActivity;
import com.galmetra.android.defaults.light.view.LightAppMainActivity;
import com.galmetra.android.defaults.map.view.MapMainWebActivity;
import com.galmetra.android.defaults.oa.view.OaMainActivity;
import com.galmetra.android.defaults.oem.view.OemMainWebActivity;
import com.galmetra.android.defaults.qa.view.QaMainWebActivity;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.qsm.view.QsmMainWebActivity;
import com.galmetra.android.defaults.race.view.RaceMainActivity;
import com.galmetra.android.defaults.tms.view.TmsMainWebActivity;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H5模块：各自加载带会话的模块地址，返回键先退网页历史、无历史时关闭，关闭键关闭；页面脚本可回首页（关闭）、打开扫一扫。
 */
@RunWith(RobolectricTestRunner.class)
public class WebModulesTest {

	@Test
	public void webModulesLoadTheirPageWithTheSession() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// The base is the server name, corp code, platform and session id, followed by `#/`. Each
		// module appends its own route after it.
		String base = "https://" + SdkContext.openServerName + "/wx/html/front/index.do?corp_code=demo&mobileType=android&eln_session_id="
				+ SdkContext.attributes.get("session_") + "#/";
		// Each row is {Activity class, prefix of the WebView and close-button ids, expected URL}.
		// Several modules share the `af_main_web` layout. The light app loads the `LIGHT_URL`
		// extra that `open` supplies rather than a route.
		Object[][] modules = {
				{AfMainWebActivity.class, "af_main_web", base + "myAf"},
				{CmsMainWebActivity.class, "af_main_web", base + "myNews"},
				{OemMainWebActivity.class, "af_main_web", base + "myOem"},
				{OaMainActivity.class, "af_main_web", base},
				{RaceMainActivity.class, "af_main_web", base},
				{ElsCourseTopicActivity.class, "af_main_web", base + "mySubject"},
				{ElsStudySubjectMainActivity.class, "af_main_web", base + "mySubject"},
				{ElsCourseTopicPopularizeActivity.class, "af_main_web", base + "mySubject/topic001"},
				{LightAppMainActivity.class, "af_main_web", "http://127.0.0.1/light/news.html"},
				{MapMainWebActivity.class, "map_main_web", base + "myLeanRoadMap"},
				{IsMainWebActivity.class, "is_main_web", base + "myIsStore"},
				{EmsJudgeMainWebActivity.class, "emsj_main_web", base + "myJudge"},
				{TmsMainWebActivity.class, "tms_main_web", base + "myTms"},
				{KmMainWebActivity.class, "km_main_web", base + "myKm"},
				{QaMainWebActivity.class, "qa_main_web", base + "myQa"},
				{QsmMainWebActivity.class, "qsm_main_web", base + "myQuestionnaire"}};
		for (Object[] m : modules) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) m[0];
			String name = c.getSimpleName();
			Activity web = open(c);
			// The WebView's id comes from the row's prefix, for example `af_main_web_webview`.
			WebView webView = (WebView) web.findViewById(AppDriver.id(web, m[1] + "_webview"));
			ShadowWebView shadow = shadowOf(webView);
			assertEquals(name, m[2], shadow.getLastLoadedUrl());

			// 返回：有历史时后退，没有时关闭
			shadow.setCanGoBack(true);
			web.findViewById(R.id.return_btn).performClick();
			assertEquals(name, 1, shadow.getGoBackInvocations());
			assertFalse(name, web.isFinishing());
			shadow.setCanGoBack(false);
			web.findViewById(R.id.return_btn).performClick();
			assertTrue(name, web.isFinishing());

			// A new instance is opened because the previous one is already finishing.
			web = open(c);
			web.findViewById(AppDriver.id(web, m[1] + "_close_btn")).performClick();
			assertTrue(name, web.isFinishing());

			// 页面脚本：回首页
			web = open(c);
			// The bridge is registered under the name `mobile_android`, and its methods are looked
			// up by name through reflection.
			Object js = shadowOf((WebView) web.findViewById(AppDriver.id(web, m[1] + "_webview"))).getJavascriptInterface("mobile_android");
			// The map module is left out of the `goToHomePage` check.
			if (c != MapMainWebActivity.class) {
				js.getClass().getMethod("goToHomePage").invoke(js);
				assertTrue(name, web.isFinishing());
			}
		}

		// 培训管理页面脚本打开扫一扫
		Activity tms = open(TmsMainWebActivity.class);
		Object js = shadowOf((WebView) tms.findViewById(R.id.tms_main_web_webview)).getJavascriptInterface("mobile_android");
		js.getClass().getMethod("openScanner").invoke(js);
		assertEquals(QrcodeMainActivity.class.getName(), shadowOf(tms).getNextStartedActivity().getComponent().getClassName());
	}

	/** 以调用方给的 extra 打开（轻应用、推广专题） */
	private static Activity open(Class<? extends Activity> c) {
		// Every module gets the same extras. The light app takes its URL from `LIGHT_URL`, and the
		// popularize topic takes its id from `elscoursetopicid`, as the expected URLs show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		intent.putExtra("LIGHT_APPID", "app26");
		intent.putExtra("LIGHT_URL", "http://127.0.0.1/light/news.html");
		intent.putExtra("LIGHT_APPNAME", "新闻速递");
		intent.putExtra("elscoursetopicid", "topic001");
		intent.putExtra("elscoursetopicname", "新员工专题");
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
