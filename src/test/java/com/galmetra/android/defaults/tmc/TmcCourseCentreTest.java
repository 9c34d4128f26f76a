/*
 * Runs the micro-course screens end to end under Robolectric: course lists, synopsis and
 * enrolment, course items and their pages, action review, assessment, search and the task web
 * page. Each test signs in through AppDriver, then start() builds an activity from an Intent and
 * gives it window focus. AppDriver.nextStarted reads the Intent that a screen launched. idle()
 * waits for the work a click sets off, while quick() only runs messages already queued on the main
 * looper. The row helpers unwrap header adapters and build rows through the adapter. texts()
 * collects visible text depth-first. TmcConstants.ENTRANCE_TYPE is a mutable static shared by
 * screens and tests, so its value depends on which steps ran before.
 */
package com.galmetra.android.defaults.tmc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.view.TmcActionReviewActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseAssessAndStatisticsActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseMultitaskAndDetailsActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseSearchActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseSynopsisActivity;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.tmc.view.TmcWebviewActivity;
import com.galmetra.android.defaults.util.comp.TmcCourseSynopsisDialog;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 微课中心：选课/在学列表、课程简介与选课、打开课程、课程内容与内容页、行动回顾（解锁、按类型打开、删除）、
 * 评估统计、搜索（热门标签、搜索历史、结果、关键字长度）、任务网页、首页今日任务。
 */
@RunWith(RobolectricTestRunner.class)
public class TmcCourseCentreTest {

	/** T1 + T3: 选课页列出企业的微课（标签、周期、推荐），点开是简介；在学页按状态显示，点开进行中的课程进内容，已完成的进回顾。 */
	@Test
	public void courseCentreListsOptionalAndLearningCourses() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity main = start(new Intent(app(), TmcMainActivity.class));
		ListView optional = (ListView) main.findViewById(R.id.tmc_main_optional_fragment_listview);
		// The fixture holds eight optional courses for this user's enterprise.
		assertEquals(8, count(optional));
		String first = texts(row(optional, 0)).toString();
		// The first row's visible texts are joined into one string, so each expected tag, period,
		// learner count and the recommend mark only has to appear somewhere in it.
		for (String s : new String[]{"新员工入职培训", "入职", "制度", "安全", "周期:3天", "36人在学", "推荐"})
			assertTrue(first, first.contains(s));
		// Only visible TextViews are collected, so this holds whether the tag is missing or
		// hidden.
		assertFalse(first, first.contains("企业文化"));
		// Adapter index 2 is the fixture course tmc003, which is not yet chosen, so a click opens
		// its synopsis.
		click(optional, 2);
		Intent synopsis = AppDriver.nextStarted(main);
		assertEquals(TmcCourseSynopsisActivity.class.getName(), synopsis.getComponent().getClassName());
		assertEquals("tmc003", synopsis.getStringExtra("courseId"));

		// 从回顾页回到课程中心时带着入口类型，打开在学页
		Intent back = new Intent(app(), TmcMainActivity.class).putExtra(TmcConstants.ENTRANCE_TYPE, "course_centre");
		Activity learning = start(back);
		ListView mine = (ListView) learning.findViewById(R.id.tmc_main_learning_fragment_listview);
		assertEquals(2, count(mine));
		assertTrue(texts(row(mine, 0)).contains("第1天：认识公司"));
		assertTrue(texts(row(mine, 1)).contains("已完成"));
		click(mine, 0);
		// Opening a course in progress waits on the service, so idle() is needed before the
		// started Intent exists.
		AppDriver.idle();
		Intent course = AppDriver.nextStarted(learning);
		assertEquals(TmcCourseMultitaskAndDetailsActivity.class.getName(), course.getComponent().getClassName());
		// The whole course travels as a Parcelable; tmc003 has three items.
		TimeMicroCourse tmc = course.getParcelableExtra(TmcConstants.TIMEMICROCOURSE);
		assertEquals(3, tmc.getCourseItems().size());
		// The completed course, tmc005, goes to its review instead of its content.
		click(mine, 1);
		AppDriver.idle();
		Intent review = AppDriver.nextStarted(learning);
		assertEquals(TmcActionReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("tmc005", review.getStringExtra("courseId"));
	}

	/** T2: 简介页是带会话的课程页；页面调 enterTinyCourseTask 选课并打开课程；不属本企业的课程选课被拒，弹出提示框。 */
	@Test
	public void synopsisPageEnrolsInTheCourse() throws Exception {
		AppDriver.signIn("demo", "lisi", "lisi2024");
		TmcCourseSynopsisActivity page = start(new Intent(app(), TmcCourseSynopsisActivity.class)
				.putExtra("courseName", "时间管理").putExtra("courseId", "tmc003"));
		WebView web = (WebView) page.findViewById(R.id.tmc_course_synopsis_detail_words_web);
		// The synopsis URL is built from the open server name and the session attribute, with the
		// course id in the fragment path.
		assertEquals("http://" + SdkContext.openServerName + "/mobile/html/mobile/tmCourse.index.do?eln_session_id="
				+ SdkContext.attributes.get("session_") + "#/sgwk/viewDetails/tmc003", shadowOf(web).getLastLoadedUrl());
		// The activity registers itself as the "mobile_android" JavaScript interface, so page
		// script calls its methods directly.
		assertTrue(shadowOf(web).getJavascriptInterface("mobile_android") == page);
		// enterTinyCourseTask is called off the main thread, as page script would call it.
		fromPage(page);
		Intent course = AppDriver.nextStarted(page);
		assertEquals(TmcCourseMultitaskAndDetailsActivity.class.getName(), course.getComponent().getClassName());
		TimeMicroCourse tmc = course.getParcelableExtra(TmcConstants.TIMEMICROCOURSE);
		assertEquals("tmc003-p1", tmc.getCurrentItemId());
		assertEquals("四象限法", tmc.getCourseItems().get(0).getMaterialInfo().getMaterialTitle());
		// The synopsis closes itself once the course is open.
		assertTrue(page.isFinishing());
		assertEquals("course_centre", TmcConstants.ENTRANCE_TYPE);

		// tmc901 does not belong to this enterprise, so enrolment is refused.
		TmcCourseSynopsisActivity other = start(new Intent(app(), TmcCourseSynopsisActivity.class)
				.putExtra("courseName", "旧企业微课").putExtra("courseId", "tmc901"));
		fromPage(other);
		assertTrue(ShadowDialog.getLatestDialog() instanceof TmcCourseSynopsisDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// No activity starts; the refusal shows only in the dialog.
		assertEquals(null, AppDriver.nextStarted(other));
	}

	/** 9 + T3 + T4: 首页今日任务来自 listMyTodayTasks；点微课任务进课程内容（完成的打勾），点内容按类型打开其网页，返回回到内容列表。 */
	@Test
	public void todayTaskOpensCourseItemsAndItemPages() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// 主界面“首页”标签的内容
		Activity home = start(new Intent(app(), HomeActivity.class));
		ListView tasks = (ListView) home.findViewById(R.id.home_today_task_listview);
		String all = texts(tasks).toString();
		for (String s : new String[]{"安全生产知识考试", "培训满意度调查", "新员工入职培训"}) assertTrue(all, all.contains(s));
		// Clicks position 2 with no row view, which reaches the micro-course task in the today
		// list.
		tasks.performItemClick(null, 2, 2);
		AppDriver.idle();
		// The home screen records that the course was opened from today's tasks.
		assertEquals("today_task", TmcConstants.ENTRANCE_TYPE);
		Intent intent = AppDriver.nextStarted(home);
		assertEquals(TmcCourseMultitaskAndDetailsActivity.class.getName(), intent.getComponent().getClassName());

		// The launched Intent is started for real so its item list can be driven.
		TmcCourseMultitaskAndDetailsActivity course = start(intent);
		ListView items = (ListView) course.findViewById(R.id.tmc_multitask_course_listview);
		assertEquals(3, items.getAdapter().getCount());
		// The first item is completed, so its check mark shows.
		assertEquals(View.VISIBLE, row(items, 0).findViewById(R.id.tmc_multitask_is_complete).getVisibility());
		// The second item has no cover image.
		assertEquals(View.GONE, row(items, 1).findViewById(R.id.tmc_multitask_course_item_is_cover_image).getVisibility());
		String base = "http://" + SdkContext.openServerName + "/mobile/html/mobile/tmCourse.index.do?eln_session_id="
				+ SdkContext.attributes.get("session_") + "#";
		// Each pair is a row index and the URL fragment its page must load. Row 1 is a micro
		// website, row 2 a survey and row 0 the course itself.
		String[][] pages = {{"1", "/sgwk/website/micro_website/tmc001/tmc001-p1/tmc001-s12/m0112"},
				{"2", "/sgwk/index/tiny_survey/tmc001/tmc001-p1/tmc001-s13/m0113"},
				{"0", "/tiny_course/tmc001/tmc001-p1/tmc001-s11/m0111"}};
		for (String[] p : pages) {
			int i = Integer.parseInt(p[0]);
			// The detail page opens inside the same activity, so quick() is enough and no new
			// Intent is launched.
			items.performItemClick(row(items, i), i, i);
			quick();
			WebView web = (WebView) course.findViewById(R.id.tmc_detail_webview);
			assertEquals(base + p[1], shadowOf(web).getLastLoadedUrl());
			// Back removes the detail web view and shows the list again without finishing the
			// activity.
			course.onBackPressed();
			AppDriver.idle();
			assertTrue(course.findViewById(R.id.tmc_detail_webview) == null);
			assertFalse(course.isFinishing());
			// The list is looked up again after going back, so the next click goes to the one now
			// on screen.
			items = (ListView) course.findViewById(R.id.tmc_multitask_course_listview);
		}
		course.findViewById(R.id.tmc_action_review_textview).performClick();
		Intent review = AppDriver.nextStarted(course);
		assertEquals(TmcActionReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("tmc001", review.getStringExtra("courseId"));
	}

	/** T5: 回顾按父任务列出；锁住的只显示第一项；当前任务未完成不能解锁；课程总结、微站、评估按类型打开；全部完成的课程不能删除。 */
	@Test
	public void reviewListsItemsByParentAndOpensThemByType() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		TmcConstants.ENTRANCE_TYPE = TmcConstants.COURSE_CENTRE; // 从课程中心打开的课程
		// tmc001 is opened as if from the course centre, because ENTRANCE_TYPE was just set.
		TmcActionReviewActivity review = review("tmc001", "新员工入职培训");
		ListView list = (ListView) review.findViewById(R.id.tmc_review_listview);
		// 简介 1 + 第1天 3 + 锁住的第2天、第3天各 1
		assertEquals(6, count(list));
		// Row 4 is the single row of a locked day.
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.tmc_review_item_child_lock_img).getVisibility());
		assertTrue(texts(row(list, 1)).contains("今天"));
		// The current day is unfinished, so unlocking is refused with the "uncompleted" dialog
		// background.
		tap(list, 4);
		// The dialog is told apart by the drawable resource its image was created from.
		assertEquals(R.drawable.tmc_unavailable_lock_uncompleted_dialog_bg, shadowOf(((android.widget.ImageView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tmc_review_unlock_unavailable_dialog_bg_iv)).getDrawable()).getCreatedFromResId());
		tap(list, 0);
		Intent summary = AppDriver.nextStarted(review);
		assertEquals(TmcCourseSynopsisActivity.class.getName(), summary.getComponent().getClassName());
		assertEquals("tmc001", summary.getStringExtra("courseId"));
		// A micro website opens in the task web page with no title extra.
		tap(list, 2);
		Intent site = AppDriver.nextStarted(review);
		assertEquals(TmcWebviewActivity.class.getName(), site.getComponent().getClassName());
		assertTrue(site.getStringExtra("web_url").endsWith("#/sgwk/website/micro_website/tmc001/tmc001-p1/tmc001-s12/m0112"));
		assertEquals(null, site.getStringExtra("web_title"));
		// A survey opens with the course name as its title.
		tap(list, 3);
		Intent survey = AppDriver.nextStarted(review);
		assertTrue(survey.getStringExtra("web_url").endsWith("#/sgwk/index/tiny_survey/tmc001/tmc001-p1/tmc001-s13/m0113"));
		assertEquals("新员工入职培训", survey.getStringExtra("web_title"));
		assertTrue(review.findViewById(R.id.tmc_review_delete_btn).isEnabled());
		// 打开过内容后返回：从课程中心进来的回到课程中心的在学页
		review.findViewById(R.id.tmc_action_review_return_btn).performClick();
		Intent centre = AppDriver.nextStarted(review);
		assertEquals(TmcMainActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals("course_centre", centre.getStringExtra(TmcConstants.ENTRANCE_TYPE));
		assertTrue(review.isFinishing());

		// tmc005 is fully completed, so it has no locked rows and cannot be deleted.
		TmcActionReviewActivity done = review("tmc005", "安全生产月");
		ListView doneList = (ListView) done.findViewById(R.id.tmc_review_listview);
		assertEquals(4, count(doneList));
		assertFalse(done.findViewById(R.id.tmc_review_delete_btn).isEnabled());
		// Its last row is the assessment, which opens the assess and statistics page with name and
		// id.
		tap(doneList, 3);
		Intent assess = AppDriver.nextStarted(done);
		assertEquals(TmcCourseAssessAndStatisticsActivity.class.getName(), assess.getComponent().getClassName());
		assertEquals("安全生产月", assess.getStringExtra("courseName"));
		assertEquals("tmc005", assess.getStringExtra("courseId"));
	}

	/** T5: 用积分解锁：未设积分的不能解锁，积分不足失败，足够则成功并刷新、扣积分，已解锁的无需解锁；之后删除课程回到课程中心。 */
	@Test
	public void reviewUnlocksWithCreditAndDeletesTheCourse() throws Exception {
		AppDriver.signIn("demo", "lisi", "lisi2024");
		TmcActionReviewActivity review = review("tmc002", "高效沟通技巧");
		ListView list = (ListView) review.findViewById(R.id.tmc_review_listview);
		assertEquals(6, count(list));
		// Row 5 has no credit set for unlocking, so the "system" dialog background is shown.
		tap(list, 5);
		assertEquals(R.drawable.tmc_unavailable_lock_sys_dialog_bg, shadowOf(((android.widget.ImageView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tmc_review_unlock_unavailable_dialog_bg_iv)).getDrawable()).getCreatedFromResId());
		// Row 4 can be unlocked with credit, and the dialog loads the user's current credit first,
		// hence idle().
		tap(list, 4);
		AppDriver.idle();
		Dialog unlock = ShadowDialog.getLatestDialog();
		// 50 held against 100 needed, so confirming fails with a toast.
		assertEquals("50", text(unlock.getWindow().getDecorView(), R.id.tmc_unlock_dialog_current_score));
		assertEquals("100", text(unlock.getWindow().getDecorView(), R.id.tmc_unlock_dialog_unlock_score));
		unlock.findViewById(R.id.tmc_unlock_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("积分不足，解锁失败", AppDriver.lastToast());

		// Two unlock dialogs are opened for the same row before either one is confirmed.
		tap(list, 3);
		Dialog first = ShadowDialog.getLatestDialog();
		tap(list, 3);
		Dialog second = ShadowDialog.getLatestDialog();
		// This row costs 20 credits.
		assertEquals("20", text(first.getWindow().getDecorView(), R.id.tmc_unlock_dialog_unlock_score));
		first.findViewById(R.id.tmc_unlock_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("解锁成功", AppDriver.lastToast());
		// The unlocked day now lists its items, so the list grows from 6 rows to 7.
		assertEquals(7, count(list));
		// The second dialog's row is already unlocked, so nothing more is charged.
		second.findViewById(R.id.tmc_unlock_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("该任务无需解锁", AppDriver.lastToast());
		// 50 − 20 = 30 credits remain after the single successful unlock.
		assertEquals(Integer.valueOf(30), ServiceManager.getService(TmcService.class).loadUserCurrentIntegral());
		// Rows have shifted after the refresh; row 5 is now a locked day whose previous day is
		// unfinished.
		tap(list, 5);
		assertEquals(R.drawable.tmc_unavailable_lock_uncompleted_dialog_bg, shadowOf(((android.widget.ImageView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tmc_review_unlock_unavailable_dialog_bg_iv)).getDrawable()).getCreatedFromResId());
		tap(list, 1);
		Intent web = AppDriver.nextStarted(review);
		assertTrue(web.getStringExtra("web_url").endsWith("#/tiny_course/tmc002/tmc002-p1/tmc002-s11/m0211"));

		// Delete asks for confirmation; after the service call the page toasts, returns to the
		// course centre and finishes.
		review.findViewById(R.id.tmc_review_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tmc_delete_course_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("微课已删除", AppDriver.lastToast());
		Intent main = AppDriver.nextStarted(review);
		assertEquals(TmcMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(review.isFinishing());
		// The deleted course no longer appears in the user's full course list.
		for (TimeMicroCourse c : ServiceManager.getService(TmcService.class).listAllMyTmCourse(new Page<TimeMicroCourse>()).getRows())
			assertFalse("tmc002".equals(c.getId()));
	}

	/** T6: 未评估时显示评估表；选“有用”后显示统计（含自己的一票）；再进来直接是统计。 */
	@Test
	public void assessVotesThenShowsStatistics() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Intent intent = new Intent(app(), TmcCourseAssessAndStatisticsActivity.class)
				.putExtra("courseName", "安全生产月").putExtra("courseId", "tmc005").putExtra("coverImgUrl", (String) null);
		Activity assess = start(intent);
		assertEquals(View.VISIBLE, assess.findViewById(R.id.tam_course_assess_layout).getVisibility());
		assertEquals("安全生产月", text(assess, R.id.tmc_course_assess_title));
		// Choosing "useful" sends the vote at once; no separate submit is needed.
		assess.findViewById(R.id.tmc_assess_radiobutton_usable).performClick();
		AppDriver.idle();
		assertEquals("评估成功", AppDriver.lastToast());
		assertStatistics(assess);
		// A fresh page for the same course goes straight to statistics, because the vote is
		// already stored.
		assertStatistics(start(intent));
	}

	/** T7: 热门标签每次十个，换一批翻页；搜索历史按用户保存、新的在前、最多十个、可清除；结果按选课状态打开；关键字最多十个字。 */
	@Test
	public void searchShowsHotTagsHistoryAndResults() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		TmcCourseSearchActivity search = searchPage();
		ViewGroup tags = (ViewGroup) search.findViewById(R.id.tmc_tags_tab);
		// Each tag page shows ten tags; the first is "安全".
		List<String> page1 = texts(tags);
		assertEquals(page1.toString(), 10, page1.size());
		assertEquals("安全", page1.get(0));
		search.findViewById(R.id.tmc_refresh_textview).performClick();
		List<String> page2 = texts(tags);
		assertEquals(page2.toString(), 10, page2.size());
		assertTrue(page2.contains("时间管理") && page2.contains("产品"));
		// The third page holds one tag, so the fixture has 10 + 10 + 1 = 21.
		search.findViewById(R.id.tmc_refresh_textview).performClick();
		assertEquals("[创新]", texts(tags).toString());
		// Refreshing past the last page wraps back to the first.
		search.findViewById(R.id.tmc_refresh_textview).performClick();
		assertEquals(page1, texts(tags));

		EditText edit = (EditText) search.findViewById(R.id.tmc_search_edit);
		searchFor(edit, "沟通");
		ListView results = (ListView) search.findViewById(R.id.tmc_search_result_listview);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(2, count(results));
		assertTrue(texts(row(results, 0)).contains("高效沟通技巧"));
		click(results, 0);
		Intent synopsis = AppDriver.nextStarted(search);
		assertEquals(TmcCourseSynopsisActivity.class.getName(), synopsis.getComponent().getClassName());
		assertEquals("tmc002", synopsis.getStringExtra("courseId"));
		((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
		AppDriver.idle();
		assertEquals("安全", edit.getText().toString());
		assertEquals(2, count(results));
		click(results, 0);
		AppDriver.idle();
		Intent course = AppDriver.nextStarted(search);
		// Choosing a course already in progress opens its content instead of the synopsis and
		// marks the course centre as the entry.
		assertEquals(TmcCourseMultitaskAndDetailsActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("course_centre", TmcConstants.ENTRANCE_TYPE);
		ViewGroup history = (ViewGroup) search.findViewById(R.id.tmc_history_tab);
		// History puts the newest keyword first.
		assertEquals("[安全, 沟通]", texts(history).toString());

		// Nine more searches make eleven keywords; only ten are kept.
		for (int i = 1; i <= 9; i++) {
			edit.setText("词" + i);
			edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		// quick() only runs the queued updates to the history views; it does not wait for the
		// search results.
		quick();
		List<String> kept = texts(history);
		assertEquals(10, kept.size());
		// The newest is first and "沟通", the oldest, is dropped, so "安全" is last.
		assertEquals("词9", kept.get(0));
		assertEquals("安全", kept.get(9));
		// A new page shows the same history, so it is stored per user, not held by the activity.
		TmcCourseSearchActivity again = searchPage();
		assertEquals(kept, texts(again.findViewById(R.id.tmc_history_tab)));
		again.findViewById(R.id.tmc_delete_history_tab).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.tmc_delete_history_layout).getVisibility());
		// Clearing lasts for pages opened later.
		assertEquals(View.GONE, searchPage().findViewById(R.id.tmc_delete_history_layout).getVisibility());

		// 像用户那样逐字输入，超过十个字的部分不保留
		EditText field = (EditText) again.findViewById(R.id.tmc_search_edit);
		// Characters go in one at a time at the cursor, so the length limit runs on each edit.
		for (char ch : "时间管理方法与效率提升训练".toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(ch));
		// The 13-character input is cut to its first ten characters.
		assertEquals("时间管理方法与效率提", field.getText().toString());
	}

	/** T8: 任务网页打开给定地址；离开起始页后网页标题替换标题（标题固定时不替换）；返回先退网页历史，没有历史时关闭。 */
	@Test
	public void taskWebPageTitleAndBackThroughHistory() throws Exception {
		String url = "http://127.0.0.1/mobile/html/mobile/tmCourse.index.do?eln_session_id=s1#/tiny_course/tmc001/tmc001-p1/tmc001-s11/m0111";
		Intent intent = new Intent(app(), TmcWebviewActivity.class).putExtra("web_url", url).putExtra("web_title", "新员工入职培训");
		// The checks run twice, first with a title that may change, then with a fixed title.
		for (boolean fixed : new boolean[]{false, true}) {
			Activity page = start(new Intent(intent).putExtra(TmcConstants.IS_TITLE_FIXED, fixed));
			WebView web = (WebView) page.findViewById(R.id.tmc_webview);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			// A title received while still on the start URL never replaces the given title.
			shadowOf(web).getWebChromeClient().onReceivedTitle(web, "公司发展历程");
			assertEquals("新员工入职培训", text(page, R.id.tmc_webview_title));
			// 网页里点链接到下一页，WebView 记下历史
			web.loadUrl(url + "/chapter2");
			// The shadow WebView keeps no history by itself, so entries are pushed to make goBack
			// possible.
			shadowOf(web).pushEntryToHistory(url);
			shadowOf(web).pushEntryToHistory(url + "/chapter2");
			shadowOf(web).getWebChromeClient().onReceivedTitle(web, "第二章");
			assertEquals(fixed ? "新员工入职培训" : "第二章", text(page, R.id.tmc_webview_title));
			// With history present, back calls goBack and keeps the page open.
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(1, shadowOf(web).getGoBackInvocations());
			assertFalse(page.isFinishing());
			// The second back finishes the page.
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(page.isFinishing());
		}
	}

	/** 如在设备上：取热门标签时进度框（TbcProgressBar）占着焦点，标签取回、进度框关掉后页面才获得焦点并排出标签 */
	private static TmcCourseSearchActivity searchPage() {
		org.robolectric.android.controller.ActivityController<TmcCourseSearchActivity> c = Robolectric.buildActivity(TmcCourseSearchActivity.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog stays until the tags arrive; idle() runs up to 20 rounds to let it
		// close.
		for (int i = 0; i < 20 && progress.isShowing(); i++) AppDriver.idle();
		// Focus is given only after the dialog closes, because the tags are laid out when the page
		// gains focus.
		return c.windowFocusChanged(true).get();
	}

	private static void searchFor(EditText edit, String keyword) {
		edit.setText(keyword);
		// The search IME action starts the search; idle() waits for the results.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.idle();
	}

	private void assertStatistics(Activity a) {
		assertEquals(View.VISIBLE, a.findViewById(R.id.tam_assess_statistics_layout).getVisibility());
		assertEquals("评估统计", text(a, R.id.tmc_course_assess_title));
		// Two "useful" votes out of three give 2/3 ≈ 67% and 1/3 ≈ 33%.
		assertEquals("67%", text(a, R.id.tmc_assess_statistics_usable_num));
		assertEquals("33%", text(a, R.id.tmc_assess_statistics_useless_num));
		assertEquals("您和另外1人认为这门微课有用", text(a, R.id.tmc_assess_statistics_usable_prompt));
		ProgressBar useful = (ProgressBar) a.findViewById(R.id.tmc_assess_statistics_usable_seekbar);
		// The bar climbs step by step, so idle() runs up to 20 rounds until it reaches 67.
		for (int i = 0; i < 20 && useful.getProgress() < 67; i++) AppDriver.idle();
		assertEquals(67, useful.getProgress());
		assertEquals(33, ((ProgressBar) a.findViewById(R.id.tmc_assess_statistics_useless_seekbar)).getProgress());
	}

	private static void fromPage(final TmcCourseSynopsisActivity page) throws Exception {
		// 页面的 JS 在 WebView 的 JavaBridge 线程上调用接口方法
		HandlerThread bridge = new HandlerThread("JavaBridge");
		// The thread must run before it can be posted to.
		bridge.start();
		new Handler(bridge.getLooper()).post(new Runnable() {
			public void run() {
				page.enterTinyCourseTask();
			}
		});
		// quitSafely lets the posted call run before the loop ends, and join waits for it. The
		// later idle() runs the main-thread work that the call queued.
		bridge.quitSafely();
		bridge.join();
		AppDriver.idle();
	}

	private static TmcActionReviewActivity review(String courseId, String name) {
		TmcActionReviewActivity review = start(new Intent(app(), TmcActionReviewActivity.class)
				.putExtra("courseId", courseId).putExtra("courseName", name));
		return review;
	}

	/** 点回顾列表的第 i 行 */
	private static void tap(ListView list, int i) {
		// Review rows react to clicks on their inner layout, not through the list's item click.
		row(list, i).findViewById(R.id.tmc_review_item_layout).performClick();
		quick();
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@SuppressWarnings("unchecked")
	private static <A extends Activity> A start(Intent intent) {
		try {
			// 与设备上一样，窗口显示后获得焦点
			A a = (A) Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().windowFocusChanged(true).get();
			AppDriver.idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ListAdapter items(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Header views are unwrapped so that indexes count only adapter items.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView lv) {
		return items(lv).getCount();
	}

	private static View row(ListView lv, int i) {
		// A new row is built with no view to reuse; it is not the one on screen, but its listeners
		// are the adapter's.
		return items(lv).getView(i, null, lv);
	}

	private static void click(ListView lv, int i) {
		// performItemClick takes a list position that counts headers, while the id passed is the
		// adapter index.
		lv.performItemClick(row(lv, i), lv.getHeaderViewsCount() + i, i);
		quick();
	}

	/** 只处理主线程上已排好的消息（不等服务端） */
	private static void quick() {
		// Only messages already queued on the main looper run; background and delayed work does
		// not.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		texts(v, out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		// A hidden view is skipped along with its whole subtree, and empty text is never
		// collected.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
