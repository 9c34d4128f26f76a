/*
 * Signs in and drives the exam module from the exam list, today's tasks and a lookup by ID. From
 * there it goes through the prepare screen, the optional confirmation code, the question pager,
 * and the result and review screens. Navigation runs through open, which builds the activity named
 * in the intent the current screen started, so each step returns the next screen. Tests that
 * submit papers snapshot the server's ems_exam and ems_result tables with keep, and restoreExams
 * puts them back after the test. Assertions read server rows, the local EmsDao and the visible
 * texts of adapter-built rows.
 */
package com.galmetra.android.defaults.ems;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.ems.ctrl.EmsQuestionAdapter;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.service.EmsService;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.ems.view.EmsIndexActivity;
import com.galmetra.android.defaults.ems.view.question.EmsQuestionView;
import com.galmetra.android.defaults.ems.view.question.EmsViewPager;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.shp.view.ShpMyCardActivity;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Data;
import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 考试（ems）：列表同步、考试准备、身份验证、答题交卷、成绩与查看答卷，对着服务端替身。
 */
@RunWith(RobolectricTestRunner.class)
public class EmsExamTest {

	/** 考试列表：同步来的状态与分数、剩余场数与角标；不许用手机的被拒；已通过的考试：排名、按钮，查看答卷只给答错的题（showRight）。 */
	@Test
	public void examListShowsSyncedExamsAndReviewsWrongAnswers() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity list = AppDriver.launch(EmsIndexActivity.class);
		AppDriver.idle();
		ListView lv = (ListView) list.findViewById(R.id.ems_exam_list);
		assertTrue(row(lv, "安全生产知识考试").contains("可参加"));
		// row joins visible texts with a newline and two spaces, so the score and status texts
		// must sit next to each other in the row.
		assertTrue(row(lv, "消防知识考试").contains("66.67\n  已通过"));
		assertTrue(row(lv, "岗位技能考试").contains("未开始"));
		assertTrue(row(lv, "质量管理考试").contains("已错过"));
		// Four pending exams show in three places: the footer, the static reminder count and the
		// ems_my_exam news count.
		assertEquals("还有4场考试待参加", text(list, R.id.ems_index_footer_text));
		assertEquals(4, ReminderOnlineCtrl.EMS_REMINDER);
		assertEquals(4, (int) AppDao.getNewsCount("ems_my_exam"));

		click(lv, "信息安全考试");
		assertEquals(list.getString(R.string.not_allow_phone), AppDriver.lastToast());
		// The refusal is a toast alone; no screen is started.
		assertNull(AppDriver.nextStarted(list));

		click(lv, "消防知识考试");
		Activity prepare = open(list).get();
		assertEquals("第2名", text(prepare, R.id.ems_exam_ranking));
		assertEquals("暂无说明", text(prepare, R.id.ems_exam_explain_detail));
		// The exam is already passed, so join is disabled but the review stays available behind a
		// confirmation.
		assertFalse(prepare.findViewById(R.id.ems_exam_join_btn).isEnabled());
		prepare.findViewById(R.id.ems_view_answer_btn).performClick();
		AppDriver.idle();
		// ok returns the dialog text and then presses OK, which starts the review screen.
		assertEquals("您有答错的题目，是否查看？", ok());
		Activity review = open(prepare).get();
		// 1/1 because the review holds only the wrongly answered question.
		assertEquals("1/1", text(review, R.id.ems_exam_answer_progress));
		EmsQuestionView q = page(review, 0);
		assertEquals("火灾逃生的正确做法有？", text(q, R.id.ems_question_title));
		assertEquals("AC", text(q, R.id.ems_question_answer));
		assertEquals("不能乘坐电梯。", text(q, R.id.ems_question_analysis));
		assertEquals(1, ((LinearLayout) q.findViewById(R.id.ems_answer_attachment_layout)).getChildCount());
		assertEquals("回答错误", text(review, R.id.ems_exam_remaining_time));
	}

	/** 今日任务里的考试按ID打开准备页：详情与按钮；不是本人的考试提示不能参加。 */
	@Test
	public void todayTaskOpensExamPrepareById() throws Exception {
		Activity home = AppDriver.tab(AppDriver.signIn("demo", "zhangsan", "123456"), null);
		AppDriver.idle();
		ListView tasks = (ListView) home.findViewById(R.id.home_today_task_listview);
		List<StudyTask> shown = ApplicationContext.todayTaskList;
		// Bounded by the shorter of the visible rows and the task list. Each EXAM task is clicked
		// with a freshly built row view, and the screen it started is opened below.
		for (int p = 0; p < Math.min(tasks.getCount(), shown.size()); p++)
			if ("EXAM".equals(shown.get(p).getType())) tasks.performItemClick(tasks.getAdapter().getView(p, null, tasks), p, p);
		AppDriver.idle();
		Activity prepare = open(home).get();
		assertEquals("安全生产知识考试", text(prepare, R.id.ems_exam_name));
		assertEquals("考试时长：30分钟", text(prepare, R.id.ems_exam_duration_time));
		assertEquals("及格线：60.0%", text(prepare, R.id.ems_exam_pass_line_score));
		assertEquals("主办方：培训部", text(prepare, R.id.ems_exam_sponsor));
		assertEquals("闭卷考试，请独立完成。", text(prepare, R.id.ems_exam_explain_detail));
		// A fresh exam shows no ranking: join is enabled and review is disabled.
		assertEquals(View.GONE, prepare.findViewById(R.id.ems_exam_ranking_layout).getVisibility());
		assertTrue(prepare.findViewById(R.id.ems_exam_join_btn).isEnabled());
		assertFalse(prepare.findViewById(R.id.ems_view_answer_btn).isEnabled());

		// exam008 is opened straight by ID and is refused as not this user's, so again nothing
		// starts.
		new EmsUtil().openExamPrepareById(home, "exam008");
		AppDriver.idle();
		assertEquals(home.getString(R.string.not_allow_user), AppDriver.lastToast());
		assertNull(AppDriver.nextStarted(home));
	}

	/** 需要验证的考试：无手机号引到名片；取码倒计时；错码、过期码被拒，正确的码打开试卷；含主观题交卷后等待评卷。 */
	@Test
	public void confirmCodeGuardsPaperAndSubjectivePaperWaitsForJudging() throws Exception {
		Data db = signInKeepingExams();
		Activity list = AppDriver.launch(EmsIndexActivity.class);
		AppDriver.idle();
		Activity code = join(prepare(list, "上岗资格考试")).get();
		TextView obtain = (TextView) code.findViewById(R.id.ems_identifying_code_obtain_btn);

		// With the mobile number cleared, obtaining a code sends the user to the card screen
		// instead. The number is put back so the later requests go through.
		UserInfo user = ApplicationContext.getUser();
		String mobile = user.getMobile();
		user.setMobile(null);
		obtain.performClick();
		ok();
		assertEquals(ShpMyCardActivity.class.getName(), AppDriver.nextStarted(code).getComponent().getClassName());
		user.setMobile(mobile);

		obtain.performClick();
		AppDriver.idle();
		AppDriver.idle();
		// After two drains the countdown reads 300 or 29x seconds, and the button stays disabled
		// while it runs.
		assertTrue(obtain.getText().toString(), obtain.getText().toString().matches("(300|29\\d)秒"));
		assertFalse(obtain.isEnabled());
		String sent = sentCode(db);
		// Enters a six-digit code that is sure to differ from the one sent: 111111 if 000000 was
		// sent, otherwise 000000.
		AppDriver.set(code, "ems_identifying_code_enter_edittext", sent.equals("000000") ? "111111" : "000000");
		code.findViewById(R.id.ems_identifying_code_next_step).performClick();
		assertEquals("验证失败，请重新输入", AppDriver.lastToast());
		// 300秒过去（计时器的剩余秒数归零）：码过期，重新获取
		ReflectionHelpers.setField(code, "runCount", 0);
		AppDriver.idle();
		AppDriver.idle();
		// Once the code has expired even the correct one is refused and the obtain button comes
		// back. A second code, read from the server table, then opens the paper.
		AppDriver.set(code, "ems_identifying_code_enter_edittext", sent);
		code.findViewById(R.id.ems_identifying_code_next_step).performClick();
		assertEquals("验证码已过期", AppDriver.lastToast());
		assertTrue(obtain.isEnabled());
		obtain.performClick();
		AppDriver.idle();
		AppDriver.set(code, "ems_identifying_code_enter_edittext", sentCode(db));
		code.findViewById(R.id.ems_identifying_code_next_step).performClick();
		AppDriver.idle();

		Activity paper = open(code).get();
		// Answers the choice question on page 0 and the essay on page 1. The next press on the
		// last page asks for confirmation before submitting.
		page(paper, 0).findViewWithTag("i61").performClick();
		next(paper);
		((TextView) page(paper, 1).findViewById(R.id.ems_question_input)).setText("高处作业坠落");
		next(paper);
		assertEquals("确定要交卷吗？", ok());
		AppDriver.idle();
		Activity result = open(paper).get();
		assertEquals("答卷已提交", text(result, R.id.ems_result_description_top));
		assertEquals("请等待评卷", text(result, R.id.ems_result_description_bottom));
		assertFalse(result.findViewById(R.id.ems_result_view_answer_btn).isEnabled());
		// The server row's unjudged status matches the result screen's waiting-for-judging text.
		assertEquals("unjudged", db.find("ems_exam", "userId", "u001", "examId", "exam006").get("status").getAsString());
	}

	/** 答题：每种题型作答，翻页保存，附件看大图，答题卡，倒计时；交卷本地判分、提交、成绩页；查看答卷给出全部题的答案与解析。 */
	@Test
	public void takeExamAnswersEveryTypeAndShowsResult() throws Exception {
		Data db = signInKeepingExams();
		Activity list = AppDriver.launch(EmsIndexActivity.class);
		AppDriver.idle();
		Activity paper = join(prepare(list, "安全生产知识考试")).get();
		assertEquals("1/6", text(paper, R.id.ems_exam_answer_progress));
		// For a 30-minute exam, the remaining time is under 30 minutes once setup is done.
		assertTrue(text(paper, R.id.ems_exam_remaining_time).matches("00:29:\\d\\d"));

		EmsQuestionView q = page(paper, 0);
		assertEquals("单选题", text(q, R.id.ems_question_type));
		((LinearLayout) q.findViewById(R.id.ems_question_attachment_layout)).getChildAt(0).performClick();
		Intent big = AppDriver.nextStarted(paper);
		assertEquals(CommonShowImageActivity.class.getName(), big.getComponent().getClassName());
		String url = big.getStringArrayListExtra("url").get(0);
		assertTrue(url, url.endsWith("/file/ems-pic.png"));
		InputStream in = new URL(url).openStream();
		assertTrue(in.read(new byte[64]) > 0);
		in.close();
		// Options carry tags: i-prefixed ids on choice options, and "true" or "false" on judge
		// questions.
		q.findViewWithTag("i12").performClick();
		next(paper);
		page(paper, 1).findViewWithTag("i14").performClick();
		page(paper, 1).findViewWithTag("i15").performClick();
		next(paper);
		page(paper, 2).findViewWithTag("true").performClick();
		next(paper);
		// The judge question on page 3 also takes a typed reason, in the qsm_question_input field.
		page(paper, 3).findViewWithTag("false").performClick();
		((TextView) page(paper, 3).findViewById(R.id.qsm_question_input)).setText("电梯可能断电");
		next(paper);
		((TextView) page(paper, 4).findViewById(R.id.ems_question_input)).setText("预防");
		next(paper);
		((TextView) page(paper, 5).findViewById(R.id.ems_question_input)).setText("先断电再施救");
		assertEquals("6/6", text(paper, R.id.ems_exam_answer_progress));

		paper.findViewById(R.id.ems_exam_paper_nav_btn).performClick();
		// The answer sheet reports all six answered. Its back button only closes the sheet
		// overlay; the paper stays open.
		assertEquals("共6题，剩余0题未答", text(paper, R.id.ems_exam_answer_status));
		paper.findViewById(R.id.ems_exam_paper_back_btn).performClick();
		assertEquals(View.GONE, paper.findViewById(R.id.ems_question_nav).getVisibility());
		assertEquals("交卷", text(paper, R.id.ems_exam_next_btn));
		next(paper);
		assertEquals("确定要交卷吗？", ok());
		AppDriver.idle();

		Activity result = open(paper).get();
		// The local score of 60.0 matches the server row, which is passed with a userExamScore of
		// 60, and the result shows the normal face.
		assertEquals("恭喜您通过了考试，得分60.0分。", text(result, R.id.ems_result_description_top));
		JsonObject exam = db.find("ems_exam", "userId", "u001", "examId", "exam001");
		assertEquals("passed", exam.get("status").getAsString());
		assertEquals(60, exam.get("userExamScore").getAsInt());
		assertEquals(R.drawable.ems_result_face_normal, shadowOf(result.findViewById(R.id.ems_result_face).getBackground()).getCreatedFromResId());
		EmsPaper submitted = new EmsDao().getLastPaper("exam001");
		assertEquals("预防", new EmsDao().getUserAnswer(submitted.getExamResultId(), "q15").getUserAnswer());
		// Multiple-choice answers are stored joined by "``": options i14 and i15 become
		// "i14``i15".
		assertEquals("i14``i15", new EmsDao().getUserAnswer(submitted.getExamResultId(), "q12").getUserAnswer());

		result.findViewById(R.id.ems_result_view_answer_btn).performClick();
		AppDriver.idle();
		Activity review = open(result).get();
		assertEquals("1/6", text(review, R.id.ems_exam_answer_progress));
		assertEquals("B", text(page(review, 0), R.id.ems_question_answer));
		assertEquals("二氧化碳不导电，适用于电器火灾。", text(page(review, 0), R.id.ems_question_analysis));
		// The review restores the user's own choice as checked, next to the correct answer and its
		// analysis.
		assertTrue(((CompoundButton) page(review, 0).findViewWithTag("i12")).isChecked());
		assertEquals("回答正确", text(review, R.id.ems_exam_remaining_time));
	}

	/** 转屏时答卷页不重建；中途退出：答卷留作未提交，再进同一份答卷答案仍在；时间到自动交卷，这份答卷已在别处交过时提示重复提交。 */
	@Test
	public void quitKeepsPaperAndTimeoutSubmitsIt() throws Exception {
		Data db = signInKeepingExams();
		ActivityController<EmsIndexActivity> list = Robolectric.buildActivity(EmsIndexActivity.class).setup();
		AppDriver.idle();
		ListView lv = (ListView) list.get().findViewById(R.id.ems_exam_list);
		ActivityController<Activity> paper = join(prepare(list.get(), "限时小测"));
		page(paper.get(), 0).findViewWithTag("false").performClick();
		// 转屏：答卷页不重建，已答的仍在
		Activity before = paper.get();
		Configuration landscape = new Configuration(before.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		paper.configurationChange(landscape);
		assertSame(before, paper.get());
		assertTrue(((CompoundButton) page(paper.get(), 0).findViewWithTag("false")).isChecked());
		// Back asks before quitting. After OK the activity is finishing, and its lifecycle is run
		// to destroy before the DAO is read.
		paper.get().findViewById(R.id.ems_exam_paper_back_btn).performClick();
		assertEquals("确定要退出考试吗？已答的题目会保存", ok());
		assertTrue(paper.get().isFinishing());
		paper.pause().stop().destroy();
		EmsDao dao = new EmsDao();
		assertEquals("join_unsubmit", dao.getExam("exam007").getStatus());
		EmsPaper kept = dao.getPaper("exam007");

		// Pausing and resuming the list refreshes it, so the kept paper shows as unsubmitted.
		list.pause().resume();
		assertTrue(row(lv, "限时小测").contains("未提交"));
		Activity again = join(prepare(list.get(), "限时小测")).get();
		assertTrue(((CompoundButton) page(again, 0).findViewWithTag("false")).isChecked());
		// The same examResultId shows that joining again resumes the kept paper rather than
		// starting a new one.
		assertEquals(kept.getExamResultId(), dao.getPaper("exam007").getExamResultId());

		// The kept paper is first submitted through EmsService, so the server already holds it.
		// Advancing the main looper by 61 seconds then runs this exam's countdown out. The
		// auto-submit toast appears and the duplicate-submit message follows.
		kept.setQuestions(dao.getQuestions(kept.getExamResultId()));
		ServiceManager.getService(EmsService.class).batchSubmit(Collections.singletonList(kept));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("考试时间到，已自动交卷", AppDriver.lastToast());
		AppDriver.idle();
		assertEquals(again.getString(R.string.ems_result_submit_duplicate), message());
	}

	/** 不限次数、可重考的考试（限时小测）没通过：列表里是可重考，仍是待参加的一场，准备页可再参加。 */
	@Test
	public void failedUnlimitedExamOffersRetake() throws Exception {
		signInKeepingExams();
		ActivityController<EmsIndexActivity> list = Robolectric.buildActivity(EmsIndexActivity.class).setup();
		AppDriver.idle();
		Activity paper = join(prepare(list.get(), "限时小测")).get();
		page(paper, 0).findViewWithTag("true").performClick();
		next(paper);
		page(paper, 1).findViewWithTag("i72").performClick();
		next(paper);
		assertEquals("确定要交卷吗？", ok());
		AppDriver.idle();
		open(paper);

		list.pause().resume();
		// The failed unlimited exam is listed as retakable and still counts among the four pending
		// exams.
		assertTrue(row((ListView) list.get().findViewById(R.id.ems_exam_list), "限时小测").contains("可重考"));
		assertEquals("还有4场考试待参加", text(list.get(), R.id.ems_index_footer_text));
		assertTrue(prepare(list.get(), "限时小测").findViewById(R.id.ems_exam_join_btn).isEnabled());
	}

	/**
	 * Set by signInKeepingExams. JUnit makes a new instance for each test, so in tests that never
	 * call it the field stays null and restoreExams does nothing.
	 */
	private Runnable restore;

	/** 以张三登录；替身的考试与答卷表在这个测试后复原。 */
	private Data signInKeepingExams() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		restore = keep(db, "ems_exam", "ems_result");
		return db;
	}

	@After
	public void restoreExams() {
		if (restore != null) restore.run();
	}

	/** 下一屏：from 启动的 Activity（已建好并 idle）。 */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> open(Activity from) throws Exception {
		// Builds the activity class named by the intent that nextStarted reports and passes that
		// intent along. It runs setup, drains the looper and prints the screen. If nothing was
		// started, next is null and a NullPointerException ends the test.
		Intent next = AppDriver.nextStarted(from);
		ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
		AppDriver.idle();
		AppDriver.print(c.get());
		return c;
	}

	/** 在考试列表里点 name，打开它的准备页。 */
	static Activity prepare(Activity list, String name) throws Exception {
		// Opens the prepare screen that the row click starts.
		click((ListView) list.findViewById(R.id.ems_exam_list), name);
		return open(list).get();
	}

	/** 准备页点参加考试，打开下一屏（验证码页或试卷）。 */
	static ActivityController<Activity> join(Activity prepare) throws Exception {
		// The looper is drained before open because the next screen is started only after the
		// click is handled.
		prepare.findViewById(R.id.ems_exam_join_btn).performClick();
		AppDriver.idle();
		return open(prepare);
	}

	/** 当前对话框的内容；点它的确定。 */
	public static String ok() {
		// The message is read before OK is pressed, while the dialog is still the latest one.
		String m = message();
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		return m;
	}

	public static String message() {
		// Reads flat_dialog_content from the latest dialog shown.
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.flat_dialog_content)).getText().toString();
	}

	static void next(Activity paper) {
		paper.findViewById(R.id.ems_exam_next_btn).performClick();
	}

	static EmsQuestionView page(Activity paper, int i) {
		EmsViewPager pager = (EmsViewPager) paper.findViewById(R.id.ems_exam_question_container);
		// Item views are keyed by position as a string, for example "0" for the first page. A page
		// the adapter has not built gives null.
		return ((EmsQuestionAdapter) pager.getAdapter()).getItemViews().get(String.valueOf(i));
	}

	/** 替身短信里发给张三的最后一个验证码。 */
	static String sentCode(Data db) {
		// Takes the table's last row, without filtering by user. With no code sent yet, it throws
		// IndexOutOfBoundsException.
		List<JsonObject> sms = db.table("ems_confirm_code");
		return sms.get(sms.size() - 1).get("code").getAsString();
	}

	/** 替身的数据在同一 JVM 的测试间共享：记下这些表，测试后复原。 */
	public static Runnable keep(final Data db, final String... tables) {
		// Deep copies are made at call time, so later edits to the server rows leave the snapshot
		// untouched.
		final Map<String, List<JsonObject>> copies = new HashMap<String, List<JsonObject>>();
		for (String t : tables) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : db.table(t)) rows.add(r.deepCopy());
			copies.put(t, rows);
		}
		// Clears each table's list and refills it in place, so the list objects the server holds
		// stay the same. A second run would re-add the same copy objects.
		return new Runnable() {
			public void run() {
				for (String t : tables) {
					db.table(t).clear();
					db.table(t).addAll(copies.get(t));
				}
			}
		};
	}

	/** 列表里名为 name 的一行的可见文字。 */
	static String row(ListView lv, String name) {
		// Builds a fresh view for the named row and gathers its visible texts; position throws if
		// the name is absent.
		StringBuilder sb = new StringBuilder();
		texts(lv.getAdapter().getView(position(lv, name), null, lv), sb);
		return sb.toString();
	}

	static void click(ListView lv, String name) {
		int p = position(lv, name);
		// The adapter position is passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	private static int position(ListView lv, String name) {
		// Items that are not EmsExam are skipped, and the first exam with an equal name wins.
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			Object item = lv.getItemAtPosition(p);
			if (item instanceof EmsExam && name.equals(((EmsExam) item).getExamName())) return p;
		}
		throw new AssertionError("no row " + name);
	}

	private static void texts(View v, StringBuilder sb) {
		// Invisible subtrees and empty TextViews are skipped. Each text is prefixed with "\n  ",
		// so "66.67" followed by "已通过" appends "\n  66.67\n  已通过".
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
