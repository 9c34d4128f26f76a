/*
 * Takes a course through its pretest, evaluation and final exam: it selects the course step, opens
 * that step's row in the detail tab and answers through the on-screen views. Each test then checks
 * the result screen, the answers stored on the test server, and the current step or finish flag.
 * Those flags are checked both in the server record and in the local course DAO. The option and
 * fill helpers find views anywhere in the window by their visible text through the recursive find.
 * texts gathers the visible text for assertion messages.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.AppDriver.text;
import static com.galmetra.android.defaults.els.ElsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.view.detail.ElsDetailScoActivity;
import com.galmetra.android.defaults.els.view.evaluate.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.view.exam.ElsLastExamActivity;
import com.galmetra.android.defaults.els.view.exam.ElsLastExamResultActivty;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.els.view.test.ElsPreTestActivity;
import com.galmetra.android.defaults.els.view.test.ElsPreTestResultActivty;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 课前测试、课程评估、课后考试：作答、提交、结果页、步骤前进、查看答案；考试的计时、补考与问答题。 */
@RunWith(RobolectricTestRunner.class)
public class ElsPaperTest {

	/** 课前测试：有未答的题不能提交；提交后服务端判分、步骤进入课程学习，结果页显示得分；查看答案时逐题显示对错。 */
	@Test
	public void thePretestIsAnsweredSubmittedAndReviewed() throws Exception {
		signIn();
		select("k001", "COURSE_PRETEST");
		ElsDetailScoActivity study = tab(openDetail(start(AllCoursesActivity.class), "k001"), ElsDetailScoActivity.class);
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "课前测试");
		Activity pretest = next(study);
		assertTrue(pretest instanceof ElsPreTestActivity);
		option(pretest, "立即报警").performClick();
		// The paper has two questions, so after one next press the same button reads as submit.
		click(pretest, R.id.els_pre_test_next_btn);
		assertEquals("提交", text(pretest, R.id.els_pre_test_next_btn));
		// The first submit, made with the second question blank, is refused by a dialog that
		// counts one unanswered question. After confirming it, the test answers that question and
		// submits again.
		click(pretest, R.id.els_pre_test_next_btn);
		assertEquals("你有1道题尚未作答,请做完后再提交", dialogMessage());
		confirm();
		option(pretest, "对").performClick();
		click(pretest, R.id.els_pre_test_next_btn);

		Activity result = next(pretest);
		assertTrue(result instanceof ElsPreTestResultActivty);
		// The score of 50.0 agrees with the review below: the first answer is right and the second
		// is wrong.
		assertEquals("你获得了50.0分", text(result, R.id.els_pre_test_result_description));
		// The step advance is checked on both sides, in the server's study record and in the local
		// course info.
		assertEquals("COURSE_COURSE_STUDY", record("u001", "k001").get("currentStep").getAsString());
		assertEquals("COURSE_COURSE_STUDY", new ElsMobileCourseInfoDao().getElsMobileCourseInfoById("k001").getCurrentStep());

		click(result, R.id.els_pre_test_result_view_answer_btn);
		Activity review = next(result);
		assertEquals("回答正确", text(review, R.id.els_pre_test_remaining_time_text));
		// In review mode the options no longer take clicks.
		assertFalse(option(review, "继续工作").isClickable());
		click(review, R.id.els_pre_test_next_btn);
		assertEquals("回答错误", text(review, R.id.els_pre_test_remaining_time_text));
		// On the last review page the next button is gone, so the review ends there.
		assertEquals(View.GONE, review.findViewById(R.id.els_pre_test_next_btn).getVisibility());
	}

	/** 课程评估：选项、问答题的文字与评分一起提交；服务端记下答案、课程平均分计入本次评分，步骤进入课后考试。 */
	@Test
	public void theEvaluationIsAnsweredWithTextAndRating() throws Exception {
		signIn();
		select("k001", "COURSE_EVALUATE");
		ElsDetailScoActivity study = tab(openDetail(start(AllCoursesActivity.class), "k001"), ElsDetailScoActivity.class);
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "课程评估");
		Activity evaluate = next(study);
		assertTrue(evaluate instanceof ElsEvaluateActivity);
		option(evaluate, "很实用").performClick();
		click(evaluate, R.id.els_evaluate_next_btn);
		EditText suggestion = fill(evaluate, "您对课程的建议");
		suggestion.setText("多一些现场案例");
		// The suggestion is read through the field's focus-change listener, so after setText the
		// test fires the focus loss itself.
		suggestion.getOnFocusChangeListener().onFocusChange(suggestion, false);
		((RatingBar) evaluate.findViewById(R.id.els_evaluate_ratingbar)).setRating(4);
		click(evaluate, R.id.els_evaluate_next_btn);
		confirm();
		assertEquals("提交成功", AppDriver.lastToast());

		JsonObject answer = server().find("els_answer", "userId", "u001", "courseId", "k001", "type", "evaluate");
		assertTrue(answer.get("answers").toString(), answer.get("answers").toString().contains("多一些现场案例"));
		assertTrue(answer.get("answers").toString().contains("v1a"));
		// The server folds this rating of 4 into the course's avgPoint, which is compared with
		// 4.33 to within 0.01.
		assertEquals(4.33f, server().find("els_course", "id", "k001").get("avgPoint").getAsFloat(), 0.01f);
		assertEquals("COURSE_EXAM", record("u001", "k001").get("currentStep").getAsString());
		assertEquals("COURSE_EXAM", new ElsMobileCourseInfoDao().getElsMobileCourseInfoById("k001").getCurrentStep());
	}

	/** 课后考试：计时开始；答题卡分出已答与未答；问答题可作答；未通过时结果页提供补考，补考通过后课程得分、完成；查看答案显示参考答案。 */
	@Test
	public void theExamIsTakenFailedMadeUpAndReviewed() throws Exception {
		signIn();
		select("k001", "COURSE_EXAM");
		ElsDetailScoActivity study = tab(openDetail(start(AllCoursesActivity.class), "k001"), ElsDetailScoActivity.class);
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "课后测试");
		Activity exam = next(study);
		assertTrue(exam instanceof ElsLastExamActivity);
		// The timer text is captured before a looper drain and must differ after it, which shows
		// the countdown is ticking.
		String time = text(exam, R.id.els_last_exam_remaining_time_text);
		AppDriver.idle();
		assertFalse(time.equals(text(exam, R.id.els_last_exam_remaining_time_text)));
		// 答题卡：答过的题显示为已答，没答的为未答
		option(exam, "红区").performClick();
		click(exam, R.id.els_last_exam_nav_btn);
		GridView grid = (GridView) exam.findViewById(R.id.els_last_exam_question_nav_grid);
		assertEquals(R.drawable.ems_paper_nav_finsh_bg, shadowOf(grid.getAdapter().getView(0, null, grid).findViewById(R.id.ems_question_index).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ems_paper_nav_unfinsh_bg, shadowOf(grid.getAdapter().getView(1, null, grid).findViewById(R.id.ems_question_index).getBackground()).getCreatedFromResId());
		click(exam, R.id.els_last_exam_nav_btn);
		// The sheet is closed again, then all three pages are answered from the first, and the
		// essay text appears in the stored exam answers.
		answer(exam, "红区", new String[]{"安全帽"}, "离岗前关闭电源");

		Activity result = next(exam);
		assertTrue(result instanceof ElsLastExamResultActivty);
		String failed = text(result, R.id.els_last_exam_result_description);
		// The first attempt falls short, so the description reports the score together with the
		// one makeup left.
		assertTrue(failed, failed.startsWith("你获得了33.3分") && failed.contains("您还有1次补考机会"));
		JsonObject first = server().find("els_answer", "userId", "u001", "courseId", "k001", "type", "exam");
		assertTrue(first.get("answers").toString(), first.get("answers").toString().contains("离岗前关闭电源"));

		// The description view itself starts the makeup exam, which opens as a new exam screen.
		click(result, R.id.els_last_exam_result_description);
		Activity makeup = next(result);
		assertTrue(makeup instanceof ElsLastExamActivity);
		assertEquals("这是您最后一次补考了，加油！", text(makeup, R.id.els_last_exam_makeup_count));
		answer(makeup, "绿区", new String[]{"安全帽", "防护手套"}, "检查设备并关闭电源");
		result = next(makeup);
		assertTrue(text(result, R.id.els_last_exam_result_description).contains("测试通过"));
		// Passing the makeup sets the record's score and finish flag, and the local DAO shows the
		// finish as well.
		assertEquals(2.0, record("u001", "k001").get("score").getAsDouble(), 0.001);
		assertTrue(record("u001", "k001").get("userFinish").getAsBoolean());
		assertTrue(new ElsMobileCourseInfoDao().getElsMobileCourseInfoById("k001").getUserFinish());

		click(result, R.id.els_last_exam_result_view_answer_btn);
		Activity review = next(result);
		assertTrue(texts(review).toString(), texts(review).contains("参考答案:A"));
	}

	/** 在考试页按顺序答三题（单选、多选、问答）并提交。 */
	static void answer(Activity exam, String single, String[] multiple, String text) {
		// Expects the exam to be on its first question. It picks the single option, then each
		// multiple option in turn, then types the essay answer found by its title. The third next
		// press comes last and is followed by the result screen.
		option(exam, single).performClick();
		click(exam, R.id.els_last_exam_next_btn);
		for (String m : multiple) option(exam, m).performClick();
		click(exam, R.id.els_last_exam_next_btn);
		fill(exam, "简述离开岗位前的安全检查。").setText(text);
		click(exam, R.id.els_last_exam_next_btn);
	}

	/** 页面中文字为 text 的选项（单选或多选按钮，翻页容器里各题的都在）。 */
	static CompoundButton option(Activity a, String text) {
		// Returns the first matching button in depth-first order among the visible views. When
		// several pages hold the same label, the earliest one in the tree wins. On failure the
		// message lists every visible text.
		CompoundButton b = find(a.getWindow().getDecorView(), CompoundButton.class, text);
		if (b == null) throw new AssertionError("no option " + text + " in " + texts(a));
		return b;
	}

	/** 题目为 title 的那一页上的输入框。 */
	static EditText fill(Activity a, String title) {
		// Climbs from the title up through its parents until one holds an EditText, so the nearest
		// enclosing page supplies the field. A missing title leaves t null, the loop is skipped
		// and an AssertionError follows.
		View t = find(a.getWindow().getDecorView(), TextView.class, title);
		for (View page = t; page != null; page = (View) page.getParent()) {
			EditText e = page instanceof ViewGroup ? find(page, EditText.class, null) : null;
			if (e != null) return e;
		}
		throw new AssertionError("no input for " + title + " in " + texts(a));
	}

	static <V extends TextView> V find(View v, Class<V> type, String text) {
		// Pre-order, depth-first search in which a view that is not VISIBLE hides its whole
		// subtree. A null text matches any view of the type; otherwise getText() must equal it
		// exactly.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) return found;
			}
		return null;
	}

	static List<String> texts(Activity a) {
		// A fresh list per call, filled by ElsScreens.texts from the window's root view.
		List<String> out = new java.util.ArrayList<String>();
		ElsScreens.texts(a.getWindow().getDecorView(), out);
		return out;
	}
}
