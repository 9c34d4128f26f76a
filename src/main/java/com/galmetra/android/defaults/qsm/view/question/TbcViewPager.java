/*
 * A pager that lets the user turn a page only when the current question is answered, and submits
 * the survey after the last page. Both navigation methods get the current question view from the
 * adapter's map, keyed by page index. They take the selection or the free text, depending on the
 * question type, and block with a short message if it is empty or the "NOT_INPUT_HINT" marker. On
 * the last page the answer is stored through QsmDao, then a confirm dialog starts a background
 * upload. Only setCurrentPager changes currentPager (saveUserAnswer calls it); setCurrentItem does
 * not, so callers must keep it in step with the shown page.
 */
package com.galmetra.android.defaults.qsm.view.question;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.qsm.ctrl.QsmOnlineCtrl;
import com.galmetra.android.defaults.qsm.ctrl.QsmQuestionAdapter;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.domain.QsmUserAnswer;
import com.galmetra.android.defaults.qsm.util.QsmOpenActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Map;

/**
 * 
 * @Description: 分页控件
 */
public class TbcViewPager extends ViewPager {

	/**
	 * 提示文字信息
	 */
	private String notRespondence = ResourcesUtils.getString(R.string.qsm_user_not_respondence);
	/**
	 * Both messages are resolved once, when the view is constructed.
	 */
	private String notInputHint = ResourcesUtils.getString(R.string.qsm_user_not_input_hint);

	/**
	 * 当前页
	 */
	private int currentPager = 0;

	/**
	 * 总页数
	 */
	private int pagerCount = 0;

	/**
	 * 当前所属问卷
	 */
	private QsmSurvey survey = null;

	private Activity activity;

	QsmDao qsmDao;

	public TbcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public void init(Context context) {
		// The context must be an Activity or this cast throws; it hosts the dialog and the upload
		// task.
		this.activity = (Activity) context;
		qsmDao = new QsmDao();
	}

	/**
	 * 
	 * @Title: showPrePager
	 * @Description: 浏览上一页
	 */
	public void showPrePager() {
		// Nothing happens on the first page. Going back also requires the current page to be
		// answered.
		if (currentPager > 0) {
			if (fillCorrectly()) {
				setCurrentItem(currentPager - 1);
			}
		}
	}

	/**
	 * 
	 * @Title: showNextPager
	 * @Description: 浏览下一页，如果是最后一页就提交
	 */
	public void showNextPager() {
		// 此页是最后一页就提交问卷
		if (currentPager >= (pagerCount - 1)) {
			// With pagerCount 5, page index 4 takes this branch; a pagerCount of 0 makes every
			// page count as the last.
			if (saveUserAnswer(currentPager)) {
				showConfirmSubmitDialog();
			}
		} else {
			if (fillCorrectly()) {
				setCurrentItem(currentPager + 1);
			}
		}
	}

	/**
	 * Same checks as saveUserAnswer, but nothing is stored.
	 */
	private boolean fillCorrectly() {
		boolean result = true;
		QsmUserAnswer userAnswer = getUserSelectedAnswer();
		String userFill = getUserFillContent(userAnswer);
		if (StringUtils.isEmpty(userFill)) {
			ActivityUtils.showShortMessage(notRespondence);
			result = false;
		} else if ("NOT_INPUT_HINT".equals(userFill)) {
			ActivityUtils.showShortMessage(notInputHint);
			result = false;
		}
		return result;
	}

	public boolean saveUserAnswer(int currentPager) {
		QsmUserAnswer userAnswer = getUserSelectedAnswer();
		String userFill = getUserFillContent(userAnswer);
		boolean result;
		if (StringUtils.isEmpty(userFill)) {
			ActivityUtils.showShortMessage(notRespondence);
			// Uses the field, not the parameter, to snap back to the page currently tracked.
			setCurrentItem(this.currentPager);
			result = false;
		} else if ("NOT_INPUT_HINT".equals(userFill)) {
			ActivityUtils.showShortMessage(notInputHint);
			setCurrentItem(this.currentPager);
			result = false;
		} else {
			// Only a valid answer is stored, and only then is the parameter adopted as the current
			// page.
			qsmDao.saveOrUpdateUserAnswer(userAnswer);
			setCurrentPager(currentPager);
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * @description: 取当前页题目组件的getUserAnswer()结果
	 * @return
	 */
	private QsmUserAnswer getUserSelectedAnswer() {

		QsmQuestionAdapter adapter = (QsmQuestionAdapter) getAdapter();
		Map<String, QuestionView> map = adapter.getItemViews();
		// Views are keyed by the page index as a string, e.g. page 2 is "2", so an entry must
		// exist for the current page.
		QuestionView question = map.get(String.valueOf(currentPager));
		return question.getUserAnswer();
	}

	private String getUserFillContent(QsmUserAnswer userAnswer) {
		String userFill;
		String questionType = userAnswer.getQuestionType();
		// Select-type questions are judged by their selection; every other type by its typed
		// input.
		if ("SINGLE_SELECT".equalsIgnoreCase(questionType)
				|| "MUTIPLE_SELECT".equalsIgnoreCase(questionType)) {
			userFill = userAnswer.getUserSelect();
		} else {
			userFill = userAnswer.getUserInput();
		}
		return userFill;
	}

	private void showConfirmSubmitDialog() {
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {
			@Override
			public void negative() {}

			@Override
			public void positive() {
				submitQsmQuestionnaire();
			}
		}, ResourcesUtils.getString(R.string.qsm_submit_dialog_title), ResourcesUtils.getString(R.string.qsm_submit_dialog_message));
	}

	private void submitQsmQuestionnaire() {
		String message = ResourcesUtils.getString(R.string.qsm_submitting_survey_message);
		new ProgressAsyncTask<Object, Object, Boolean>(activity, message) {

			@Override
			protected Boolean doInBackground(Object... params) {
				QsmOnlineCtrl qsmOnlineCtrl = new QsmOnlineCtrl();
				// Runs off the UI thread and uploads the whole survey object set through
				// setQuestionnaire.
				return qsmOnlineCtrl.submitSurveys(survey);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// The survey is flagged as joined and saved locally before the submit screen
					// opens.
					survey.setJoined(true);
					qsmDao.saveOrReplaceSurvey(survey);
					QsmOpenActivity.openQsmSubmitActivity(activity, survey);
				} else {
					ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.qsm_submit_survey_fail));
				}
			}
		}.execute();
	}

	public int getCurrentPager() {
		return currentPager;
	}

	/**
	 * Sets the field only and does not move the pager.
	 */
	public void setCurrentPager(int currentPager) {
		this.currentPager = currentPager;
	}

	public int getPagerCount() {
		return pagerCount;
	}

	public void setPagerCount(int pagerCount) {
		this.pagerCount = pagerCount;
	}

	public QsmSurvey getQuestionnaire() {
		return survey;
	}

	public void setQuestionnaire(QsmSurvey survey) {
		this.survey = survey;
	}

}
