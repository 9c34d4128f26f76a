/*
 * Robolectric tests that drive the home screen against the table data that `StandinServer.data`
 * returns for the running server. Each test signs in through `AppDriver`, opens the home tab and
 * idles the main looper so background loads land, then reads views and checks which Activity is
 * started next. Tests that add banners, tasks or courses remove them again in `finally` blocks, so
 * each test leaves those tables as it found them. The helpers `cell` and `notify` walk the app
 * grid's view tree to find a cell by its label and read its badge.
 */
package com.galmetra.android.defaults.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.view.EmsIndexActivity;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicPopularizeActivity;
import com.galmetra.android.defaults.ems.view.EmsExamPrepareActivity;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.qsm.view.QsmPrepareActivity;
import com.galmetra.android.defaults.tam.view.TamActivityDetailActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.Data;
import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 首页：问候语、推广栏（自动翻页）、应用九宫格（每页4×2，数字提醒）、今日任务（先10条，加载更多每次5条）、
 * 我的课程（满10门显示“更多”）；无任务无课程时的空页面及其入口。
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void homeShowsGreetingBannerAppsTasksAndCourses() throws Exception {
		// `Data` holds the server's tables as live `JsonObject` lists. Edits made here change what
		// the server answers, so they are done before signing in.
		Data db = StandinServer.data(AppDriver.startServer());
		// The banner list is stored on the demo corp's `cloudSetting` object, which is changed in
		// place.
		JsonObject setting = db.find("corp", "corpCode", "demo").getAsJsonObject("cloudSetting");
		JsonArray banners = new JsonArray();
		// Each row is {sourceType, id, title}. The id is used both as `popularizeId` and as
		// `resourceId`.
		for (String[] b : new String[][]{{"LINK", "p1", "春季招聘"}, {"EXAM", "exam001", "安全考试"}}) {
			JsonObject p = new JsonObject();
			p.addProperty("popularizeId", b[1]);
			p.addProperty("sourceType", b[0]);
			p.addProperty("resourceId", b[1]);
			p.addProperty("linkTitle", b[2]);
			p.addProperty("linkUrl", "http://127.0.0.1/news/spring.html");
			banners.add(p);
		}
		setting.add("popularizeList", banners);
		List<JsonObject> tasks = db.table("today_task");
		// The original size is kept so the `finally` block can cut off exactly the rows appended
		// below.
		int seeded = tasks.size();
		// Thirteen MOOC tasks are appended for u001. Later asserts expect 16 rows in total, so the
		// user's seeded tasks plus these must add up to 16.
		for (int i = 1; i <= 13; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("userId", "u001");
			t.addProperty("type", "MOOC");
			t.addProperty("courseId", "mooc" + i);
			t.addProperty("title", "慕课" + i);
			tasks.add(t);
		}
		try {
			Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
			HomeActivity home = (HomeActivity) AppDriver.tab(index, null);
			// The home screen loads its sections asynchronously, so idling first lets every list
			// fill before it is read.
			AppDriver.idle();
			AppDriver.print(home);

			assertEquals(home.getString(R.string.square_welcome_words, "张三"), text(home, R.id.home_title_tv));

			// 推广栏：两条，5秒后翻到下一条，标题跟着换
			ViewPager banner = (ViewPager) home.findViewById(R.id.home_extension_view_pager);
			// The pager shows one dot per banner, so two banners give two dots.
			assertEquals(2, ((LinearLayout) home.findViewById(R.id.home_extend_bar_sliding_pot_layout)).getChildCount());
			String[] titles = {"春季招聘", "安全考试"};
			// The start position is read rather than assumed to be 0, and `page % 2` maps a pager
			// position onto the two titles. For example, position 4 maps to `titles[0]`.
			int page = banner.getCurrentItem();
			assertEquals(titles[page % 2], text(home, R.id.home_extension_text));
			// Advancing the main looper by five seconds lets the auto-flip run once, so the
			// position becomes `page + 1` and the caption follows it.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
			assertEquals(page + 1, banner.getCurrentItem());
			assertEquals(titles[(page + 1) % 2], text(home, R.id.home_extension_text));

			// 应用：28个应用每页8个共4页
			ViewPager apps = (ViewPager) home.findViewById(R.id.home_applist_view_pager);
			// Four dots means four pages: 28 apps at 8 per page is 3.5, rounded up to 4.
			assertEquals(4, ((LinearLayout) home.findViewById(R.id.home_app_gv_sliding_pot_layout)).getChildCount());
			// `AppDriver.find` takes the first `AdapterView` under page 0, and its count is the
			// 4×2 cells of that page.
			assertEquals(8, ((AdapterView<?>) AppDriver.find(apps.getChildAt(0), AdapterView.class)).getCount());
			cell(apps, "我的考试").performClick();
			assertEquals(EmsIndexActivity.class.getName(), AppDriver.nextStarted(home).getComponent().getClassName());

			// 今日任务：16条，先显示10条，每次加载更多多5条，到底后去掉加载更多
			ListView taskList = (ListView) home.findViewById(R.id.home_today_task_listview);
			// `getCount` includes the "load more" footer, so footers are subtracted to get the
			// task rows.
			assertEquals(10, taskList.getCount() - taskList.getFooterViewsCount());
			View more = home.findViewById(R.id.home_today_task_footer_layout);
			more.performClick();
			assertEquals(15, taskList.getCount() - taskList.getFooterViewsCount());
			more.performClick();
			// 10 + 5 + 5 would be 20, but only 16 tasks exist, so the list stops at 16. With the
			// footer removed, `getCount` equals the task count.
			assertEquals(16, taskList.getCount());
			assertEquals(0, taskList.getFooterViewsCount());

			// 我的课程：最近学习的几门（不足10门）在前的是最近学的，不显示“更多”
			JsonObject last = null;
			// Counts u001's course rows that have a `lastStudyTime` and keeps the one with the
			// largest time, which must head the list.
			int studied = 0;
			for (JsonObject uc : db.table("els_user_course"))
				if ("u001".equals(uc.get("userId").getAsString()) && uc.has("lastStudyTime")) {
					studied++;
					if (last == null || uc.get("lastStudyTime").getAsLong() > last.get("lastStudyTime").getAsLong()) last = uc;
				}
			AdapterView<?> courses = (AdapterView<?>) home.findViewById(R.id.home_my_courses_list_view);
			assertEquals(studied, courses.getAdapter().getCount());
			// The expected title is looked up in `els_course` by the newest row's `courseId`.
			assertEquals(db.find("els_course", "id", last.get("courseId").getAsString()).get("courseTitle").getAsString(), courseTitle(courses, 0));
			assertEquals(View.GONE, home.findViewById(R.id.home_my_courses_scan_more_layout).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.home_empty_view_layout).getVisibility());

			// 又学了10门时只取最近的10门，显示“更多”，进入课程列表
			JsonObject lastCourse = db.find("els_course", "id", last.get("courseId").getAsString());
			// Adds ten copies of the newest course, `elsx3` to `elsx12`, with times `last + 3` to
			// `last + 12`. All ten outrank every older row, and `elsx12` is the newest, so a list
			// capped at ten holds exactly these.
			for (int i = 3; i <= 12; i++) {
				JsonObject c = lastCourse.deepCopy();
				c.addProperty("id", "elsx" + i);
				c.addProperty("courseTitle", "课程" + i);
				db.table("els_course").add(c);
				JsonObject uc = last.deepCopy();
				uc.addProperty("courseId", "elsx" + i);
				uc.addProperty("lastStudyTime", last.get("lastStudyTime").getAsLong() + i);
				db.table("els_user_course").add(uc);
			}
			// Reopening the home tab reloads the courses from the server.
			home = (HomeActivity) AppDriver.tab(index, null);
			AppDriver.idle();
			courses = (AdapterView<?>) home.findViewById(R.id.home_my_courses_list_view);
			assertEquals(10, courses.getAdapter().getCount());
			assertEquals("课程12", courseTitle(courses, 0));
			View coursesMore = home.findViewById(R.id.home_my_courses_scan_more_layout);
			assertEquals(View.VISIBLE, coursesMore.getVisibility());
			coursesMore.performClick();
			assertEquals(ElsIndexActivity.class.getName(), AppDriver.nextStarted(home).getComponent().getClassName());
		} finally {
			// Restores the seed: an empty banner list, the task list cut back to its old size, and
			// the `elsx` rows removed by their id prefix.
			setting.add("popularizeList", new JsonArray());
			tasks.subList(seeded, tasks.size()).clear();
			db.table("els_course").removeIf(c -> c.get("id").getAsString().startsWith("elsx"));
			db.table("els_user_course").removeIf(c -> c.get("courseId").getAsString().startsWith("elsx"));
		}
	}

	@Test
	public void tapsOpenTheirScreens() throws Exception {
		Data db = StandinServer.data(AppDriver.startServer());
		JsonObject setting = db.find("corp", "corpCode", "demo").getAsJsonObject("cloudSetting");
		// The first user-course row's id is used for the COURSE banner, so the detail screen has a
		// real course behind it.
		String course = db.table("els_user_course").get(0).get("courseId").getAsString();
		// Each route is {sourceType, resourceId, expected Activity}. Some add an extra's key and a
		// substring that the extra's value must contain.
		String[][] routes = {
				{"LINK", "", TamWebViewActivity.class.getName(), "web_url", "http://127.0.0.1/news/spring.html"},
				{"COURSE", course, ElsDetailActivity.class.getName()},
				{"ACTIVITY", "act001", TamActivityDetailActivity.class.getName(), "activityId", "act001"},
				{"MICRO_COURSE", "mat001", TamWebViewActivity.class.getName(), "web_url", "#/tiny_course/mat001/"},
				{"MICRO_WEBSITE", "mat002", TamWebViewActivity.class.getName(), "web_url", "#/website/micro_website/mat002/"},
				{"SUBJECT", "topic001", ElsCourseTopicPopularizeActivity.class.getName(), "elscoursetopicid", "topic001"},
				{"SURVEY", "survey001", QsmPrepareActivity.class.getName()},
				{"EXAM", "exam001", EmsExamPrepareActivity.class.getName()}};
		JsonArray banners = new JsonArray();
		for (String[] r : routes) {
			JsonObject p = new JsonObject();
			p.addProperty("sourceType", r[0]);
			p.addProperty("resourceId", r[1]);
			// The title is set to the source type so failing asserts name the banner.
			p.addProperty("linkTitle", r[0]);
			p.addProperty("linkUrl", "http://127.0.0.1/news/spring.html");
			banners.add(p);
		}
		setting.add("popularizeList", banners);
		try {
			Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
			HomeActivity home = (HomeActivity) AppDriver.tab(index, null);
			AppDriver.idle();
			ViewPager banner = (ViewPager) home.findViewById(R.id.home_extension_view_pager);
			for (int i = 0; i < routes.length; i++) {
				((View) banner.getAdapter().instantiateItem(banner, i)).performClick();
				// `started` is used because some taps open their screen only after a background
				// call returns.
				Intent next = started(home);
				assertEquals(routes[i][0], routes[i][2], next.getComponent().getClassName());
				// `contains` is used rather than equality, since the route part, such as
				// `#/tiny_course/mat001/`, sits inside a longer URL.
				if (routes[i].length > 3) assertTrue(routes[i][0], next.getStringExtra(routes[i][3]).contains(routes[i][4]));
			}

			// 今日任务：考试、问卷、微课各自打开
			ListView taskList = (ListView) home.findViewById(R.id.home_today_task_listview);
			// A null entry accepts any Activity whose class name starts with the `Tmc` view prefix
			// for the third task.
			String[] taskScreens = {EmsExamPrepareActivity.class.getName(), QsmPrepareActivity.class.getName(), null};
			for (int i = 0; i < 3; i++) {
				// A row view is built from the adapter and passed with position and id both set to
				// i.
				taskList.performItemClick(taskList.getAdapter().getView(i, null, taskList), i, i);
				Intent next = started(home);
				if (taskScreens[i] != null) assertEquals(taskScreens[i], next.getComponent().getClassName());
				else assertTrue(next.getComponent().getClassName().startsWith("com.galmetra.android.defaults.tmc.view.Tmc"));
			}

			// 我的课程：打开课程详情；扫一扫：打开扫描页
			AdapterView<?> courses = (AdapterView<?>) home.findViewById(R.id.home_my_courses_list_view);
			courses.performItemClick(courses.getAdapter().getView(0, null, (ViewGroup) courses), 0, 0);
			assertEquals(ElsDetailActivity.class.getName(), started(home).getComponent().getClassName());
			home.findViewById(R.id.home_scan_btn).performClick();
			assertEquals(QrcodeMainActivity.class.getName(), started(home).getComponent().getClassName());
		} finally {
			setting.add("popularizeList", new JsonArray());
		}
	}

	/** 应用提醒数：还能参加的考试（同考试列表的“还有4场”）与问卷，上次打开微博、问答后别人发的；打开后归零，别人再发一条又是1。 */
	@Test
	public void appBadgesCountWhatIsOpenAndNew() throws Exception {
		// Signs in first, then builds `HomeActivity` on its own instead of through the tab host.
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		AppDriver.idle();
		View apps = home.get().findViewById(R.id.home_applist_view_pager);
		// `notify` returns the badge text, or null when the badge is hidden.
		assertEquals("4", notify(apps, "我的考试"));
		assertEquals("3", notify(apps, "问卷调查"));
		assertEquals("4", notify(apps, "微博"));
		assertEquals("2", notify(apps, "问答"));
		assertNull(notify(apps, "知识库"));

		// Opening the blog and Q&A apps resets their counts to zero.
		cell(apps, "微博").performClick();
		cell(apps, "问答").performClick();
		AppDriver.idle();
		// A copy of `wb1` with a new id and the current time stands for a post made after the apps
		// were opened.
		JsonObject blog = db.find("wb_blog", "blogId", "wb1").deepCopy();
		blog.addProperty("blogId", "wb-new");
		blog.addProperty("createTime", System.currentTimeMillis());
		db.table("wb_blog").add(blog);
		try {
			// Pausing and resuming makes the screen recount: one new blog post, and no Q&A badge.
			home.pause().resume();
			AppDriver.idle();
			assertEquals("1", notify(apps, "微博"));
			assertNull(notify(apps, "问答"));
		} finally {
			// Removes the same object that was added, so the seed is left unchanged.
			db.table("wb_blog").remove(blog);
		}
	}

	/** 等后台调用返回后，下一个启动的页面 */
	private static Intent started(Activity a) {
		Intent next = AppDriver.nextStarted(a);
		// Idles up to ten more times while nothing has started yet. If still nothing has started,
		// the test fails at the assert that follows.
		for (int i = 0; next == null && i < 10; i++) {
			AppDriver.idle();
			next = AppDriver.nextStarted(a);
		}
		assertNotNull(next);
		return next;
	}

	@Test
	public void emptyHomeLinksToCourseCentreAndCourses() throws Exception {
		// 李四没有今日任务，也没学过课程
		Activity index = AppDriver.signIn("demo", "lisi", "lisi2024");
		HomeActivity home = (HomeActivity) AppDriver.tab(index, null);
		AppDriver.idle();
		// With no tasks and no courses, only the empty layout shows and both list sections are
		// gone.
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_empty_view_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_today_task_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_my_courses_layout).getVisibility());
		home.findViewById(R.id.home_empty_add_task_layout).performClick();
		assertEquals(TmcMainActivity.class.getName(), AppDriver.nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.home_empty_add_course_layout).performClick();
		Intent courses = AppDriver.nextStarted(home);
		assertEquals(ElsIndexActivity.class.getName(), courses.getComponent().getClassName());
		// The `checkedId` extra picks `radio_button1`. The default of 0 is returned when the extra
		// is missing, and it would fail this check.
		assertEquals(R.id.radio_button1, courses.getIntExtra("checkedId", 0));
	}

	private static String courseTitle(AdapterView<?> courses, int i) {
		// Builds a fresh row view from the adapter, so the row need not be on screen.
		View item = courses.getAdapter().getView(i, null, (ViewGroup) courses);
		return ((TextView) item.findViewById(R.id.home_my_course_item_name)).getText().toString();
	}

	/** 九宫格里名为 name 的应用格 */
	public static View cell(View root, String name) {
		// Depth-first search: a name label matching the text returns its parent, the whole cell.
		if (root instanceof TextView && root.getId() == R.id.app_pager_grid_view_item_name && name.equals(((TextView) root).getText().toString()))
			return (View) root.getParent();
		// `AdapterView` is checked before `ViewGroup` because it is one. Its rows are built
		// through the adapter, since a grid that has not been laid out may have no children.
		// Returns null when no cell matches.
		if (root instanceof AdapterView) {
			AdapterView<?> grid = (AdapterView<?>) root;
			for (int i = 0; i < grid.getCount(); i++) {
				View found = cell(grid.getAdapter().getView(i, null, grid), name);
				if (found != null) return found;
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = cell(((ViewGroup) root).getChildAt(i), name);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** 应用格的提醒数，不显示时为 null */
	public static String notify(View root, String name) {
		View c = cell(root, name);
		// Fails with the app's name when no cell with that label exists.
		assertNotNull(name, c);
		TextView n = (TextView) c.findViewById(R.id.app_pager_grid_view_item_notify);
		// A badge that is not `VISIBLE` counts as no badge, whatever its text.
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : null;
	}
}
