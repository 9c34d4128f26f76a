/*
 * Decides from exam settings whether a retake or viewing old answers is allowed, and loads either
 * the newest or the last taken paper in a background task with a progress indicator. Both loads
 * pass their result to workedResult on the UI thread. workedResult reports error codes or empty
 * papers, fills in missing scores on the exam given to the constructor, and opens the paper
 * screen. On the last-paper path, a one-button dialog may come first and decide whether the screen
 * opens.
 */
package com.galmetra.android.defaults.ems.ctrl;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.util.EmsOpenActivity;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

public class EmsPrepareCtrl {
	
	private Activity activity;
	private EmsExam exam;
	
	public EmsPrepareCtrl(Activity activity, EmsExam exam) {
		this.activity = activity;
		this.exam = exam;
	}


	/**
	 * @Description: 当进行考试时,或者查看上次考试结果时，是否允许重新参加考试
	 */
	public boolean isRejoinForUnsbumit(EmsExam exam) {
		// A null autoRejoin counts as false.
		Boolean autoRejoin = exam.getAutoRejoin();
		int remainJoinCount = exam.getRemainJoinCount();
		// A count of -1 allows a retake by itself; otherwise autoRejoin must be true and the count
		// above zero. For example, autoRejoin true with count 0 gives false, and autoRejoin false
		// with count -1 gives true.
		if (remainJoinCount == -1 || (autoRejoin != null && autoRejoin)) {
			if (remainJoinCount > 0 || remainJoinCount == -1) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * 允许查看包含两个条件<br>
	 * 允许查看旧答案：是否显示正确答案为yes<br>
	 * 显示答案：是否显示正确答案为true<br>
	 * 同时具备上面2个条件允许查看旧答案按钮显示；反之只要有一个不满足就不允许查看答案
	 */
	public boolean isAllowViewOldAnswer(EmsExam exam) {
		String allowViewOldAnswer = exam.getAllowViewOldAnswer();
		// Both must hold: showResult is true, and allowViewOldAnswer is present and not "no" in
		// any letter case. So "NO" or null gives false, while "yes" gives true.
		boolean one = (exam.getShowResult() != null && exam.getShowResult()) ? true
				: false;
		boolean two = (allowViewOldAnswer != null && !"no"
				.equalsIgnoreCase(allowViewOldAnswer)) ? true : false;
		return one && two ? true : false;
	}
	/**
	 * @Description: 最新考试
	 */
	public void loadPaper() {

		new ProgressAsyncTask<Object, Object, Pair<String, EmsPaper>>(this.activity) {
			@Override
			protected Pair<String, EmsPaper> doInBackground(Object... params) {
				// Runs off the UI thread; the pair carries an error code first and the paper
				// second.
				EmsOnlineCtrl onlineCtrl = new EmsOnlineCtrl();
				return onlineCtrl.loadPaper(exam);
			}

			@Override
			protected void onPostExecute(Pair<String, EmsPaper> pair) {
				super.onPostExecute(pair);
				workedResult(pair,true);
			}
		}.execute();
	}
	
	/**
	 * @Description: 已考试 
	 */
	public void loadLastPaper() {

		new ProgressAsyncTask<Object, Object, Pair<String, EmsPaper>>(this.activity) {
			@Override
			protected Pair<String, EmsPaper> doInBackground(Object... params) {
				EmsOnlineCtrl onlineCtrl = new EmsOnlineCtrl();
				return onlineCtrl.loadLastPaper(exam);
			}

			@Override
			protected void onPostExecute(Pair<String, EmsPaper> pair) {
				super.onPostExecute(pair);
				// false marks the last taken paper: it picks the last-paper empty message and
				// allows the result dialog.
				workedResult(pair,false);
			}
		}.execute();

	}
	/**
	 * 处理pair结果
	 */
	private void workedResult(Pair<String, EmsPaper> pair,boolean viewModel) {
		String result = pair.first;
		final EmsPaper paper = pair.second;
		// An empty code means success; "DB_ERROR_PAPER" gets its own message and any other text is
		// shown as a submit error.
		if (!result.equals("")) {
			if("DB_ERROR_PAPER".equals(result)){
				ActivityUtils.showLongMessage(R.string.ems_cannot_load_last_paper);
			}else{
				ActivityUtils.showLongMessage(R.string.ems_result_submit_error);
			}	
		} else if (paper == null || ListUtil.isEmptyList(paper.getQuestions())) {
			if (viewModel) {
				ActivityUtils.showLongMessage(R.string.ems_paper_is_empty);
			} else {
				ActivityUtils.showLongMessage(R.string.ems_last_paper_is_empty);
			}
		} else {
			// Only a missing or non-positive score is filled in, by summing the questions and
			// skipping null entries; user scores 2, null and 3 give 5.
			if(exam.getUserExamScore()==null||exam.getUserExamScore()<=0){
				float userExamScore = 0;
				if(paper != null && paper.getQuestions() != null){
					List<EmsQuestion> questionList = paper.getQuestions();
					for(int i=0;i<questionList.size();i++){
						EmsQuestion question=questionList.get(i);
						if(question != null && question.getUserScore() != null){
							userExamScore +=  question.getUserScore();
						}
					}
				}
				exam.setUserExamScore(userExamScore);
			}
			// The same backfill for the total, using each question's getScore.
			if (exam.getTotalScore() == null || exam.getTotalScore() <=0) {
				float totalScore = 0;
				if (paper != null && paper.getQuestions() != null) {
					List<EmsQuestion> questionList = paper.getQuestions();
					for(int i=0;i<questionList.size();i++){
						EmsQuestion question=questionList.get(i);
						if(question != null && question.getScore() != null){
							totalScore +=  question.getScore();
						}
					}
				}
				exam.setTotalScore(totalScore);	
			}
			if (!viewModel && EmsUtil.isnoRightAndshowRight(exam)) {
				showExamTypeDialog(paper, viewModel);
			} else {
				EmsOpenActivity.openPaperActivity(activity,exam, paper, viewModel);
			}
		}
	}

	private void showExamTypeDialog(final EmsPaper paper,final boolean viewModel) {
		EmsDao emsDao = new EmsDao();
		// Questions are read again from the DAO by result and paper ids. This runs on the UI
		// thread because it is reached from onPostExecute.
		final  List<EmsQuestion> questions= emsDao.getQuestions(paper
				.getExamResultId(), paper.getPaperId());
		// When getQuestionsSize returns true, the all-right message shows and confirming only
		// closes the dialog. Otherwise the has-wrong message shows and confirming opens the paper.
		final boolean isEnter= EmsUtil.getQuestionsSize(questions);
		int message = R.string.ems_paper_answer_have_wrong;		
		if (isEnter) {
			message = R.string.ems_paper_answer_all_right;
		}
		final FlatDialog dialog = new FlatDialog(activity);
		dialog.setTitle(ResourcesUtils.getString(R.string.prompt));
		dialog.setMessage(ResourcesUtils.getString(message));
		dialog.setOneBtn(true);
		dialog.setPositiveButton(ResourcesUtils.getString(R.string.ems_prompt_confirm),
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (!isEnter) {
							EmsOpenActivity.openPaperActivity(activity, exam, paper, viewModel);
						}
					}
				});
		dialog.show();
	}
	
}
