/*
 * Signs in against the local server, reaches the app square from the home grid, and checks the
 * page count and what a click on each icon starts, for every app type in the server's list. A
 * second test changes the stored app list while the screen is paused. icon pages through the pager
 * to find an app, and click climbs to the view that holds the listener. Each check takes the
 * started intent through AppDriver.nextStarted, which consumes it, so the next click is checked on
 * its own.
 */
package com.galmetra.android.defaults.apps;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.apps.view.AppSquareActivity;
import com.galmetra.android.defaults.cms.view.CmsMainWebActivity;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicActivity;
import com.galmetra.android.defaults.els.view.topic.ElsStudySubjectMainActivity;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.ems.view.EmsIndexActivity;
import com.galmetra.android.defaults.emsj.view.EmsJudgeMainWebActivity;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.is.view.IsMainWebActivity;
import com.galmetra.android.defaults.km.view.KmMainActivity;
import com.galmetra.android.defaults.light.view.LightAppMainActivity;
import com.galmetra.android.defaults.map.view.MapMainWebActivity;
import com.galmetra.android.defaults.nc.NewsCenterActivity;
import com.galmetra.android.defaults.oa.view.OaMainActivity;
import com.galmetra.android.defaults.oem.view.OemMainWebActivity;
import com.galmetra.android.defaults.qa.view.QaMainActivity;
import com.galmetra.android.defaults.qsm.view.QsmIndexActivity;
import com.galmetra.android.defaults.race.view.RaceMainActivity;
import com.galmetra.android.defaults.shp.view.ShpIndexActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.tms.view.TmsMainWebActivity;
import com.galmetra.android.defaults.vm.view.VmActivity;
import com.galmetra.android.defaults.wb.view.WbMainActivity;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.galmetra.android.defaults.home.HomeActivityTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 应用广场：从首页九宫格进入，每页6个应用带圆点；点图标按应用类型打开：内置应用打开其模块页（沟通、活动切换主界面tab），
 * 未安装的第三方应用提示下载、已安装的直接打开，轻应用（单点登录时带会话）和素材打开网页。
 */
@RunWith(RobolectricTestRunner.class)
public class AppSquareActivityTest {

	@Test
	public void squareOpensEveryAppByItsType() throws Exception {
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		HomeActivity home = (HomeActivity) AppDriver.tab(index, null);
		AppDriver.idle();
		click(icon((ViewPager) home.findViewById(R.id.home_applist_view_pager), "应用广场"));
		// The square is started by the home tab itself, so its intent is taken from home.
		Intent open = AppDriver.nextStarted(home);
		assertEquals(AppSquareActivity.class.getName(), open.getComponent().getClassName());
		Activity square = Robolectric.buildActivity(AppSquareActivity.class, open).setup().get();
		AppDriver.print(square);

		// The welcome line is the string resource formatted with the signed-in user's name.
		assertEquals(square.getString(R.string.square_welcome_words, "张三"), ((TextView) square.findViewById(R.id.square_welcome_text)).getText().toString());
		assertEquals(new SimpleDateFormat("今天是yyyy年MM月dd日  E", Locale.getDefault()).format(new Date()),
				((TextView) square.findViewById(R.id.square_date_text)).getText().toString());
		ViewPager pager = (ViewPager) square.findViewById(R.id.app_square_view_pager);
		// Four full pages of six hold 24 apps, which leaves 4 of the 28 on a fifth page.
		assertEquals(5, pager.getAdapter().getCount()); // 28个应用，每页6个
		assertEquals(5, ((LinearLayout) square.findViewById(R.id.apps_sliding_pot_layout)).getChildCount());

		// Each row pairs the label under an icon with the activity class its click must start.
		Object[][] screens = {{"我的课程", ElsIndexActivity.class}, {"我的考试", EmsIndexActivity.class}, {"问卷调查", QsmIndexActivity.class},
				{"微博", WbMainActivity.class}, {"问答", QaMainActivity.class}, {"消息中心", NewsCenterActivity.class},
				{"通讯录", ShpIndexActivity.class}, {"知识库", KmMainActivity.class}, {"微课中心", TmcMainActivity.class},
				{"课程专题", ElsCourseTopicActivity.class}, {"竞赛", RaceMainActivity.class}, {"移动办公", OaMainActivity.class},
				{"成长地图", MapMainWebActivity.class}, {"OEM", OemMainWebActivity.class}, {"内部新闻", CmsMainWebActivity.class},
				{"审批流程", AfMainWebActivity.class}, {"阅卷中心", EmsJudgeMainWebActivity.class}, {"积分商城", IsMainWebActivity.class},
				{"学习专题", ElsStudySubjectMainActivity.class}, {"培训管理", TmsMainWebActivity.class}, {"视频会议", VmActivity.class},
				{"应用广场", AppSquareActivity.class}};
		for (Object[] s : screens) {
			click(icon(pager, (String) s[0]));
			Intent next = AppDriver.nextStarted(square);
			// The app name is the assertion message, so a failure names the app whose click
			// started nothing or the wrong screen.
			assertNotNull((String) s[0], next);
			assertEquals((String) s[0], ((Class<?>) s[1]).getName(), next.getComponent().getClassName());
		}

		// 沟通、培训活动：切换主界面的tab
		click(icon(pager, "沟通"));
		// These two icons start no screen: they switch the main screen's tab, so the check reads
		// index's TabHost after idling.
		AppDriver.idle();
		assertEquals("tab_tag_communication", ((TabActivity) index).getTabHost().getCurrentTabTag());
		click(icon(pager, "培训活动"));
		AppDriver.idle();
		assertEquals("tab_tag_activities", ((TabActivity) index).getTabHost().getCurrentTabTag());

		// 第三方应用：未安装时确认后下载，已安装时直接打开
		click(icon(pager, "随手记"));
		// The app is not installed yet, so its click raises a confirmation dialog; confirming
		// starts a VIEW intent on the download URL from the server's app list.
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		Intent download = AppDriver.nextStarted(square);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/apk/notes.apk", download.getDataString());
		// Once the package and its launcher activity are known to the package manager, the same
		// click opens the app directly, with no dialog.
		installLauncher("com.example.notes");
		click(icon(pager, "随手记"));
		assertEquals("com.example.notes", AppDriver.nextStarted(square).getComponent().getPackageName());

		// 轻应用：不单点登录用其地址；单点登录向服务端取带会话的地址
		click(icon(pager, "新闻速递"));
		// Without single sign-on, the intent is started at once with the app's own URL, so no idle
		// is needed first.
		Intent light = AppDriver.nextStarted(square);
		assertEquals(LightAppMainActivity.class.getName(), light.getComponent().getClassName());
		assertEquals("http://127.0.0.1/light/news.html", light.getStringExtra("LIGHT_URL"));
		assertEquals("新闻速递", light.getStringExtra("LIGHT_APPNAME"));
		click(icon(pager, "人事自助"));
		// With single sign-on the URL comes back from a server call, hence the idle before the
		// intent is taken. The session id is appended as eln_session_id.
		AppDriver.idle();
		light = AppDriver.nextStarted(square);
		assertEquals("http://127.0.0.1/light/hr.html?from=app&eln_session_id=" + SdkContext.attributes.get("session_"), light.getStringExtra("LIGHT_URL"));

		// 素材：微课网页
		click(icon(pager, "安全微课"));
		Intent material = AppDriver.nextStarted(square);
		assertEquals(TamWebViewActivity.class.getName(), material.getComponent().getClassName());
		// The material page URL carries the session id, followed by the material's route fragment.
		assertTrue(material.getStringExtra("web_url").contains("eln_session_id=" + SdkContext.attributes.get("session_") + "#/tiny_course/mat001"));
		assertEquals("安全微课", material.getStringExtra("web_title"));
	}

	@Test
	public void appsAddedWhileAwayShowOnResume() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// Built without an intent and kept as a controller, so the same instance can be paused and
		// resumed later.
		ActivityController<AppSquareActivity> screen = Robolectric.buildActivity(AppSquareActivity.class).setup();
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.app_square_view_pager);
		assertEquals(5, pager.getAdapter().getCount()); // 28个应用

		// 离开应用广场期间应用列表更新，多了3个轻应用（共31个，要6页），像启动时那样存入本地
		AppDao dao = new AppDao();
		// Starts from the stored list, so the saved list keeps all 28 apps plus the new ones.
		List<MobileApp> apps = dao.getAlltMobileApps();
		for (int i = 1; i <= 3; i++) {
			MobileApp app = new MobileApp();
			app.setAppId("app" + (28 + i));
			app.setAppCode("light_new" + i);
			app.setAppName("新轻应用" + i);
			app.setAppType("LIGHT_APP");
			app.setApkDownloadUrl("http://127.0.0.1/light/new" + i + ".html");
			app.setSingleSignOn(false);
			// Orders 29 to 31 place the new apps last. 31 apps need six pages, because five full
			// pages hold only 30.
			app.setAppSquareOrder(28 + i);
			apps.add(app);
		}
		dao.saveMoblieApps(apps);
		// The test expects resume to reload the stored list. The pager stays the same view object,
		// so the earlier reference sees the new count.
		screen.pause().resume();
		AppDriver.idle();

		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(6, ((LinearLayout) screen.get().findViewById(R.id.apps_sliding_pot_layout)).getChildCount());
		// The only app on the sixth page.
		click(icon(pager, "新轻应用3")); // 翻到最后一页
		assertEquals("新轻应用3", AppDriver.nextStarted(screen.get()).getStringExtra("LIGHT_APPNAME"));
	}

	/** 翻页找到名为 name 的应用的图标 */
	static View icon(ViewPager pager, String name) {
		// Visits pages in order and settles the main looper after each jump, so that page's views
		// exist before cell searches them. The pager is left on the page where the app was found.
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			View c = cell(pager, name);
			if (c != null) return c.findViewById(R.id.app_pager_grid_view_item_icon);
		}
		// Fails the test and names the app when no page shows it.
		throw new AssertionError("no app " + name);
	}

	/** 首页九宫格点格子，应用广场点图标 */
	private static void click(View icon) {
		while (!icon.hasOnClickListeners()) icon = (View) icon.getParent();
		// Clicks the nearest view with a click listener, starting from the icon itself; on the
		// home grid that is the cell rather than the icon.
		icon.performClick();
	}

	private static void installLauncher(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// Makes the package known to the package manager, so a lookup of it succeeds.
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".MainActivity";
		// Makes the launcher intent for pkg resolve to an activity in that package, which gives
		// the second click something to open.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
	}
}
