/*
 * Checks the ways into courses from the home screen. The first test opens the topic apps through
 * HomeUtil.displayApp and inspects the WebView's loaded URL. It then calls the page's JavaScript
 * interface by reflection, as the page script would, and clicks the banner pages of an adapter it
 * builds itself. The second test sets the corp's courseRate on the server, signs in, and checks
 * both the in-memory rate and the rate saved locally, then the order of the home course list. Its
 * finally block puts the rate back to 80 on the server, in the local table and in memory, so that
 * later tests in the same process see that value.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.els.ElsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsCourseRateDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicPopularizeActivity;
import com.galmetra.android.defaults.els.view.topic.ElsStudySubjectMainActivity;
import com.galmetra.android.defaults.home.ctrl.HomeExtensionPagerAdapter;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 首页进入课程：专题应用与推广栏（专题页脚本打开课程）、课程完成比率与首页的最近学习课程。 */
@RunWith(RobolectricTestRunner.class)
public class ElsFromHomeTest {

	/** 专题应用打开带会话的专题页，页面脚本打开课程（先同步）；推广栏的专题与课程分别打开专题页和课程详情。 */
	@Test
	public void topicsOpenFromTheirAppsAndTheBanner() throws Exception {
		Activity home = signIn();
		HomeUtil.displayApp(home, JsonUtil.toObject("{\"appCode\":\"els_subject_manage\"}", MobileApp.class));
		Activity topic = next(home);
		assertTrue(topic instanceof ElsCourseTopicActivity);
		WebView page = (WebView) topic.findViewById(R.id.af_main_web_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// The URL must carry the current session id from SdkContext and end at the mySubject
		// route.
		assertTrue(url, url.contains("eln_session_id=" + SdkContext.attributes.get("session_")) && url.endsWith("#/mySubject"));
		Object script = shadowOf(page).getJavascriptInterface("mobile_android");
		// The interface object's class is not referenced in this test, so goToElsDetailPage is
		// found and invoked by reflection with course k002.
		script.getClass().getMethod("goToElsDetailPage", String.class).invoke(script, "k002");
		Activity detail = next(topic);
		assertTrue(detail instanceof ElsDetailActivity);
		assertEquals("k002", ((ElsMobileCourseInfo) detail.getIntent().getParcelableExtra("ElsMobileCourseInfo")).getId());
		// k010 being in the local course table shows that a sync ran before the detail page
		// opened.
		assertNotNull(new ElsMobileCourseInfoDao().getElsMobileCourseInfoById("k010"));

		HomeUtil.displayApp(home, JsonUtil.toObject("{\"appCode\":\"els_study_subject\"}", MobileApp.class));
		assertTrue(next(home) instanceof ElsStudySubjectMainActivity);

		PopularizeInfo subject = JsonUtil.toObject("{\"sourceType\":\"SUBJECT\",\"resourceId\":\"topic001\",\"linkTitle\":\"新员工专题\"}", PopularizeInfo.class);
		PopularizeInfo course = JsonUtil.toObject("{\"sourceType\":\"COURSE\",\"resourceId\":\"k001\",\"linkTitle\":\"安全生产基础\"}", PopularizeInfo.class);
		HomeExtensionPagerAdapter banner = new HomeExtensionPagerAdapter(Arrays.asList(subject, course), home);
		// A bare ViewPager is enough as the container. Pages 0 and 1 follow the list order,
		// subject first and then course.
		ViewPager pager = new ViewPager(home);
		((View) banner.instantiateItem(pager, 0)).performClick();
		Activity popularize = next(home);
		assertTrue(popularize instanceof ElsCourseTopicPopularizeActivity);
		assertEquals("新员工专题", ((TextView) popularize.findViewById(R.id.af_main_web_title)).getText().toString());
		assertTrue(shadowOf((WebView) popularize.findViewById(R.id.af_main_web_webview)).getLastLoadedUrl().endsWith("#/mySubject/topic001"));
		((View) banner.instantiateItem(pager, 1)).performClick();
		detail = next(home);
		assertEquals("k001", ((ElsMobileCourseInfo) detail.getIntent().getParcelableExtra("ElsMobileCourseInfo")).getId());
	}

	/** 登录后取本企业的课程完成比率并按企业存下；首页“我的课程”是最近学习的课程，最近学的在前。 */
	@Test
	public void theCorpsCompletionRateAndTheLastStudiedCourses() throws Exception {
		AppDriver.startServer();
		server().find("corp", "corpCode", "demo").addProperty("courseRate", 75);
		try {
			// Clears any saved rates so that the check below reads the value saved during this
			// sign-in. A missing MDL is skipped, and a table that does not exist yet throws, which
			// is caught.
			if (MDL.getMDL() != null) MDL.getMDL().execSql("delete from els_course_rate", new String[0]);
		} catch (RuntimeException firstRun) {
			// 首次运行时库还没建立，本来就没有存下的比率
		}
		try {
			Activity index = signIn();
			// Idling lets the rate request made at sign-in finish before the rate is read.
			AppDriver.idle();
			assertEquals(75f, ApplicationContext.studyCompleteRate, 0.001f);
			assertEquals(75f, new ElsCourseRateDao().getCourseRate("demo").getCourseRate(), 0.001f);

			HomeActivity home = (HomeActivity) AppDriver.tab(index, null);
			AppDriver.idle();
			AdapterView<?> courses = (AdapterView<?>) home.findViewById(R.id.home_my_courses_list_view);
			// Two recently studied courses are expected, the one studied last in position 0.
			assertEquals(2, courses.getAdapter().getCount());
			assertEquals("高效沟通", ((ElsMobileCourseInfo) courses.getAdapter().getItem(0)).getCourseTitle());
			assertEquals("新员工入职", ((ElsMobileCourseInfo) courses.getAdapter().getItem(1)).getCourseTitle());
		} finally {
			server().find("corp", "corpCode", "demo").addProperty("courseRate", 80);
			MDL.getMDL().execSql("delete from els_course_rate", new String[0]);
			ApplicationContext.studyCompleteRate = 80;
		}
	}
}
