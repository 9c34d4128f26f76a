/*
 * Exercises the survey module against a server started through AppDriver: data sync from settings,
 * the survey list, opening a survey by id, answering page by page, submitting, and the web
 * screens. Tests follow the app by building each next activity from the Intent the previous one
 * started (open from EmsExamTest). They confirm dialogs with ok and idle the main looper between
 * steps. The answering test changes the server's qsm_answer data and restores it in a finally
 * block. The static helpers at the end find list rows by survey name through the adapter items and
 * reach question pages through the pager adapter's view map.
 */
package com.galmetra.android.defaults.qsm;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.home.HomeActivityTest;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.qsm.ctrl.QsmQuestionAdapter;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.defaults.qsm.view.QsmIndexActivity;
import com.galmetra.android.defaults.qsm.view.QsmMainWebActivity;
import com.galmetra.android.defaults.qsm.view.QsmPaperActivity;
import com.galmetra.android.defaults.qsm.view.question.QuestionView;
import com.galmetra.android.defaults.qsm.view.question.TbcViewPager;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.paas.sdk.util.SdkContext;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.Data;
import standin.StandinServer;

import static com.galmetra.android.defaults.ems.EmsExamTest.keep;
import static com.galmetra.android.defaults.ems.EmsExamTest.ok;
import static com.galmetra.android.defaults.ems.EmsExamTest.open;
import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 问卷（qsm）：设置里同步、问卷列表、按ID打开准备页与权限、逐题作答提交、问卷网页，对着服务端替身。
 */
@RunWith(RobolectricTestRunner.class)
public class QsmSurveyTest {

	/** 设置里同步考试与问卷；问卷列表的状态与回复；含跳题的被拒，其余进入准备页（说明与回复）。 */
	@Test
	public void settingsSyncAndSurveyList() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity settings = AppDriver.launch(MeSettingAcitvity.class);
		settings.findViewById(R.id.home_setting_data_layout).performClick();
		AppDriver.idle();
		// One sync click fills both local stores: 7 exams and 5 surveys.
		assertEquals(7, new EmsDao().getExams().size());
		assertEquals(5, new QsmDao().getSurveyList().size());

		Activity list = AppDriver.launch(QsmIndexActivity.class);
		AppDriver.idle();
		ListView lv = (ListView) list.findViewById(R.id.qsm_questionnaire_list);
		assertEquals("进入", button(lv, "培训满意度调查"));
		assertEquals("已完成", button(lv, "食堂满意度调查"));
		assertEquals("已错过", button(lv, "年度体检意向调查"));
		assertEquals("未开始", button(lv, "明年培训计划调查"));
		// Only the completed survey's row is checked for a visible reply view.
		assertEquals(android.view.View.VISIBLE, row(lv, "食堂满意度调查").findViewById(R.id.qsm_index_item_replay).getVisibility());

		click(lv, "岗位需求调研");
		assertEquals(list.getString(R.string.qsm_skip_question_not_supported_tip), AppDriver.lastToast());
		// A survey with skip questions only shows a toast. A null result from nextStarted shows
		// that no screen was started.
		assertNull(AppDriver.nextStarted(list));
		click(lv, "培训满意度调查");
		Activity prepare = open(list).get();
		// The two header parts are separated by a full-width space.
		assertEquals("实名调查　发起人：培训部", text(prepare, R.id.qsm_prepare_header_model_sponsor_text));
		assertEquals("请根据本季度培训的实际感受作答。", text(prepare, R.id.qsm_prepare_description));
		ListView replies = (ListView) prepare.findViewById(R.id.qsm_prepare_content_list);
		assertEquals(2, replies.getCount());
		assertTrue(prepare.findViewById(R.id.qsm_prepare_join_btn).isEnabled());
	}

	/** 逐题作答：单选带“其他”输入、多选、填空、问答；每页答完才能翻；提交后是提交页，列表里变为已完成、角标减一；首页的提醒数也减一，今日任务里不再有它。 */
	@Test
	public void answerSurveyPageByPageAndSubmit() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		// restore runs in the finally block, so it also runs when an assertion fails.
		Runnable restore = keep(db, "qsm_answer");
		try {
			// Home and the list are kept as controllers so that pause().resume() can later rerun
			// their lifecycle after the submit.
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
			ActivityController<QsmIndexActivity> list = Robolectric.buildActivity(QsmIndexActivity.class).setup();
			AppDriver.idle();
			ListView lv = (ListView) list.get().findViewById(R.id.qsm_questionnaire_list);
			click(lv, "培训满意度调查");
			Activity prepare = open(list.get()).get();
			prepare.findViewById(R.id.qsm_prepare_join_btn).performClick();
			Activity paper = open(prepare).get();

			next(paper);
			// Validation on the first page happens in order: with nothing chosen, with the option
			// that needs text chosen but empty, and only after the text is filled does the page
			// advance.
			assertEquals("请先回答本题", AppDriver.lastToast());
			page(paper, 0).findViewWithTag("o13").performClick();
			next(paper);
			assertEquals("请填写选项后的内容", AppDriver.lastToast());
			((TextView) page(paper, 0).findViewById(R.id.qsm_question_input)).setText("线上直播");
			next(paper);
			// Progress reads "2/4" once the first of the four questions is answered.
			assertEquals("2/4", text(paper, R.id.qsm_paper_answer_progress));
			page(paper, 1).findViewWithTag("o14").performClick();
			// Two options are clicked on the multiple-choice page, and both are sent together in
			// the submission.
			page(paper, 1).findViewWithTag("o16").performClick();
			next(paper);
			((TextView) page(paper, 2).findViewById(R.id.qsm_question_input)).setText("5");
			next(paper);
			// On the last page the next button reads "提交" (Submit). Pressing it with no answer
			// gives the same answer-first toast.
			assertEquals("提交", text(paper, R.id.qsm_paper_next_btn));
			next(paper);
			assertEquals("请先回答本题", AppDriver.lastToast());
			((TextView) page(paper, 3).findViewById(R.id.qsm_question_input)).setText("多安排实操");
			next(paper);
			// ok confirms the open dialog and returns its message, which must be the submit
			// confirmation.
			assertEquals("确定要提交问卷吗？", ok());
			AppDriver.idle();

			Activity done = open(paper).get();
			assertEquals("培训满意度调查", text(done, R.id.qsm_questionnaire_title));
			assertEquals("感谢您的参与！", text(done, R.id.qsm_commit_message));
			JsonObject sent = db.find("qsm_answer", "surveyId", "survey001", "userId", "u001");
			// The expected JSON shows the submitted form: multiple-choice ids are joined by
			// commas, and unused fields are sent as empty strings.
			assertEquals("[{\"questionId\":\"qs11\",\"questionType\":\"SINGLE_SELECT\",\"userSelect\":\"o13\",\"userInput\":\"线上直播\"},"
					+ "{\"questionId\":\"qs12\",\"questionType\":\"MUTIPLE_SELECT\",\"userSelect\":\"o14,o16\",\"userInput\":\"\"},"
					+ "{\"questionId\":\"qs13\",\"questionType\":\"GAP_FILLING\",\"userSelect\":\"\",\"userInput\":\"5\"},"
					+ "{\"questionId\":\"qs14\",\"questionType\":\"QUESTION\",\"userSelect\":\"\",\"userInput\":\"多安排实操\"}]",
					sent.get("userAnswers").toString());

			// Pause and resume rerun the list's lifecycle so the row shows the new status.
			list.pause().resume();
			assertEquals("已完成", button(lv, "培训满意度调查"));
			assertEquals(2, ReminderOnlineCtrl.QSM_REMINDER);
			// The reminder counter and the stored news count for qsm_user must both read 2.
			assertEquals(2, (int) AppDao.getNewsCount("qsm_user"));

			home.pause().resume();
			AppDriver.idle();
			// The home page's notification count for the survey app must also read 2.
			assertEquals("2", HomeActivityTest.notify(home.get().findViewById(R.id.home_applist_view_pager), "问卷调查"));
			ListView tasks = (ListView) home.get().findViewById(R.id.home_today_task_listview);
			// Footers are excluded from the count. Each of the two remaining task rows is checked
			// not to be the submitted survey.
			assertEquals(2, tasks.getCount() - tasks.getFooterViewsCount());
			for (int p = 0; p < 2; p++) assertFalse("培训满意度调查".equals(text(tasks.getAdapter().getView(p, null, tasks), R.id.home_micro_action_name)));
		} finally {
			restore.run();
		}
	}

	/** 今日任务里的问卷按ID打开（查权限后可参加）；不在调查范围内的不能参加；问卷网页带会话打开。 */
	@Test
	public void todayTaskOpensSurveyByIdAndWebScreensCarrySession() throws Exception {
		Activity home = AppDriver.tab(AppDriver.signIn("demo", "zhangsan", "123456"), null);
		AppDriver.idle();
		ListView tasks = (ListView) home.findViewById(R.id.home_today_task_listview);
		List<StudyTask> shown = ApplicationContext.todayTaskList;
		for (int p = 0; p < Math.min(tasks.getCount(), shown.size()); p++)
			if ("QUES".equals(shown.get(p).getType())) tasks.performItemClick(tasks.getAdapter().getView(p, null, tasks), p, p);
		AppDriver.idle();
		Activity prepare = open(home).get();
		assertEquals("培训满意度调查", text(prepare, R.id.qsm_prepare_header_title));
		assertEquals(2, ((ListView) prepare.findViewById(R.id.qsm_prepare_content_list)).getCount());
		prepare.findViewById(R.id.qsm_prepare_join_btn).performClick();
		assertEquals(QsmPaperActivity.class.getName(), AppDriver.nextStarted(prepare).getComponent().getClassName());

		new QsmUtil().openQsmPrepareById(home, "survey006");
		AppDriver.idle();
		prepare = open(home).get();
		prepare.findViewById(R.id.qsm_prepare_join_btn).performClick();
		// Opening by id goes through the same prepare screen. This survey's join button is refused
		// with the no-permission toast and starts nothing.
		assertEquals(prepare.getString(R.string.qsm_no_permission), AppDriver.lastToast());
		assertNull(AppDriver.nextStarted(prepare));

		// The session parameter that both web URLs must contain.
		String session = "eln_session_id=" + SdkContext.attributes.get("session_");
		new QsmUtil().openDetailWebActivity(home, "survey001");
		String detail = loaded(open(home).get(), R.id.qsm_detail_web_webview);
		assertTrue(detail, detail.contains("/survey/myQuestionPaper.do?surveyId=survey001") && detail.contains(session));
		String main = loaded(AppDriver.launch(QsmMainWebActivity.class), R.id.qsm_main_web_webview);
		assertTrue(main, main.contains("#/myQuestionnaire") && main.contains(session));
		// The main URL must not contain "null", which would mean an unset value was concatenated
		// into it.
		assertFalse(main.contains("null"));
	}

	static String loaded(Activity a, int webView) {
		// Reads the URL the WebView last loaded, through its Robolectric shadow.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	static void next(Activity paper) {
		paper.findViewById(R.id.qsm_paper_next_btn).performClick();
	}

	static QuestionView page(Activity paper, int i) {
		TbcViewPager pager = (TbcViewPager) paper.findViewById(R.id.qsm_paper_question_container);
		// Pages are looked up by their position as a string key, for example "2" for the third
		// question.
		return ((QsmQuestionAdapter) pager.getAdapter()).getItemViews().get(String.valueOf(i));
	}

	static String button(ListView lv, String name) {
		return ((TextView) row(lv, name).findViewById(R.id.qsm_index_item_right_btn)).getText().toString();
	}

	static android.view.View row(ListView lv, String name) {
		return lv.getAdapter().getView(position(lv, name), null, lv);
	}

	static void click(ListView lv, String name) {
		int p = position(lv, name);
		lv.performItemClick(row(lv, name), p, p);
		AppDriver.idle();
	}

	private static int position(ListView lv, String name) {
		// Scans every adapter position, headers included, and matches on the QsmSurvey item's name
		// instead of the row's text. Items that are not surveys are skipped. A name that is not
		// found fails the test with an AssertionError.
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			Object item = lv.getItemAtPosition(p);
			if (item instanceof QsmSurvey && name.equals(((QsmSurvey) item).getSurveyName())) return p;
		}
		throw new AssertionError("no row " + name);
	}
}
