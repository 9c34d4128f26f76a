/*
 * Grades a finished paper on the device, updates the exam's status, score, attempt count and
 * credit, and stores both; it later uploads the locally submitted papers. A paper's submit state
 * moves from UNSUBMIT (saved mid-exam) to SUBMIT_LOCAL (graded locally) to SUBMIT (sent). The
 * upload runs in a ProgressAsyncTask; on success it opens the result screen, and otherwise it
 * shows a dialog chosen by the result code. Grading needs setShowResult to run before the exam's
 * showResult flag is read.
 */
package com.galmetra.android.defaults.ems.ctrl;

import android.app.Activity;
import android.util.Pair;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsExamSubmitResult;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.ems.util.EmsOpenActivity;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Date;
import java.util.List;

public class EmsPaperCtrl {
	EmsDao emsDao = new EmsDao();
	EmsOnlineCtrl onlineCtrl = new EmsOnlineCtrl();
	Activity activity;

	public EmsPaperCtrl(Activity activity) {
		this.activity = activity;
	}

	public Pair<EmsPaper, EmsExam> submitToLocal(EmsPaper paper) {
		EmsExam exam = emsDao.getExam(paper.getExamId());
		// The pair's first value is the user's summed score, and its second is the summed full
		// marks of all stored answers for this result.
		Pair<Float, Float> score = getUserTotalScore(paper.getExamResultId(),
				exam);
		boolean passed = isPassed(exam.getPassRate(), score);
		exam.setTotalScore(score.second);
		paper.setScore(score.first);
		paper.setSubmitTime(new Date().getTime());
		paper.setSubmitState("SUBMIT_LOCAL");
		paper.setPassed(passed);
		// An attempt is used up only when the exam is not in the "unjoined" state, has a positive
		// take limit and has attempts left; for example, 2 remaining becomes 1, and 0 stays 0.
		if (!"unjoined".equals(exam.getStatus())) {
			int remainJoinCount = exam.getRemainJoinCount();
			Integer takeLimit = exam.getTakeLimit();
			if (null != takeLimit && takeLimit > 0 && remainJoinCount > 0) {
				exam.setRemainJoinCount(remainJoinCount - 1);
			}
		}
		setShowResult(exam, paper);
		// When results are hidden, the exam is marked unjudged, and neither credit nor the user's
		// score is recorded on the exam.
		if (exam.getShowResult()) {
			if (passed) {
				paper.setCredit(exam.getCredit());
				exam.setStatus("passed");
			} else {
				paper.setCredit(0f);
				exam.setStatus("unpassed");
			}
			exam.setUserExamScore(score.first);
		} else {
			exam.setStatus("unjudged");
		}
		emsDao.saveOrReplacePaper(paper);
		emsDao.saveOrReplaceExam(exam);
		return new Pair<EmsPaper, EmsExam>(paper, exam);
	}

	private Pair<Float, Float> getUserTotalScore(String examResultId,
			EmsExam exam) {
		Float userTotalScore = 0f;
		Float totalScore = 0f;
		List<EmsUserAnswer> emsUserAnswers = emsDao
				.getUserAnswers(examResultId);
		for (EmsUserAnswer emsUserAnswer : emsUserAnswers) {
			userTotalScore = userTotalScore + emsUserAnswer.getUserScore();
			totalScore = totalScore + emsUserAnswer.getScore();
		}
		return new Pair<Float, Float>(userTotalScore, totalScore);
	}

	private boolean isPassed(Float passRate, Pair<Float, Float> score) {
		// The score is compared as a percentage with the pass rate: 45 of 60 is 75, which passes a
		// rate of 60 and fails a rate of 80.
		return (100f * score.first / score.second >= passRate);
	}

	public void submitToServer(EmsExam exam) {
		List<EmsPaper> papers = emsDao.getPapersBySubmitState(
				exam.getExamId(), "SUBMIT_LOCAL");
		for (final EmsPaper paper : papers) {
			List<EmsQuestion> questions = emsDao.getQuestions(paper
					.getExamResultId());
			paper.setQuestions(questions);
			// SUBMIT is set only in memory here; the paper is written back to the database only
			// after the server answers success.
			paper.setSubmitState("SUBMIT");
		}
		submitPapers(papers, exam);
	}

	private void submitPapers(final List<EmsPaper> papers,
			final EmsExam exam) {
		String message = ResourcesUtils
				.getString(R.string.ems_result_submit_content);
		new ProgressAsyncTask<Object, Object, List<EmsExamSubmitResult>>(
				activity, message) {
			@Override
			protected List<EmsExamSubmitResult> doInBackground(Object... params) {
				// 发起提交
				return onlineCtrl.submitPapers(papers);
			}

			@Override
			protected void onPostExecute(List<EmsExamSubmitResult> results) {
				super.onPostExecute(results);
				if (!ListUtil.isEmptyList(results)) {

					// Only the first result and the first paper are checked, and only when their
					// result ids match; any other results are ignored.
					EmsExamSubmitResult result = results.get(0);
					EmsPaper paper = papers.get(0);
					String message = "";
					// 只处理与所提交答卷对应的结果
					if (paper.getExamResultId().equals(result.getExamResultId())) {
						String resultCode = result.getResultCode();
						if ("success"
								.equalsIgnoreCase(resultCode)) {
							emsDao.saveOrReplacePaper(paper);
							EmsOpenActivity.openResultActivity(activity, paper,
									exam);
						} else if ("duplicate"
								.equalsIgnoreCase(resultCode)) {
							message = ResourcesUtils
									.getString(R.string.ems_result_submit_duplicate);
							com.galmetra.android.defaults.util.Utils
									.showTbcMessageDialog(activity, message);
						} else if ("expire"
								.equalsIgnoreCase(resultCode)) {
							message = ResourcesUtils
									.getString(R.string.ems_result_submit_expire);
							com.galmetra.android.defaults.util.Utils
									.showTbcMessageDialog(activity, message);
						} else if ("error"
								.equalsIgnoreCase(resultCode)) {
							message = ResourcesUtils
									.getString(R.string.ems_result_submit_error);
							com.galmetra.android.defaults.util.Utils
									.showTbcMessageDialog(activity, message);
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * The paper is kept in UNSUBMIT, so submitToServer, which loads only SUBMIT_LOCAL papers,
	 * leaves it alone.
	 */
	public void saveUnsbumitExam(EmsExam exam, EmsPaper paper) {
		exam.setStatus("join_unsubmit");
		paper.setSubmitState("UNSUBMIT");
		emsDao.saveOrReplaceExam(exam);
		emsDao.saveOrReplacePaper(paper);
	}
	
	private void setShowResult(EmsExam exam, EmsPaper paper) {
		// Results show automatically when no type is set or the type is AUTO.
		boolean showResultAuto = false;
		// 判断是否自动显示结果
		if (exam.getShowResultType() != null && !"AUTO".equals(exam.getShowResultType())) {
			showResultAuto = false;
		} else {
			showResultAuto = true;
		}
		// With automatic showing, an exam that is not auto-judged shows results only if the paper
		// has no subjective items, and an auto-judged exam always shows them; without automatic
		// showing, results are hidden.
		if (!exam.getAutoJudge() && showResultAuto) {
			if (EmsUtil.isHasSubjectiveItem(paper.getQuestions())) {
				exam.setShowResult(false);
			} else {
				exam.setShowResult(true);
			}
		} else {
			if (exam.getAutoJudge() && showResultAuto) {
				exam.setShowResult(true);
			} else {
				exam.setShowResult(false);
			}
		}
		
	}

}
