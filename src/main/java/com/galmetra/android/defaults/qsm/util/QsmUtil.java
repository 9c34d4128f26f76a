/*
 * Helpers for the survey screens: they map question-type and survey-mode codes to localized text,
 * show an image attachment with tap-to-enlarge, and run background calls to QsmService.
 * openQsmPrepareById loads a survey by id off the main thread, saves it through QsmDao, then
 * checks it for skip questions. Only when that check does not report skip questions does it flag
 * the survey for a permission check and open the prepare screen. In every skip check,
 * OnCheckCompleted runs only in the no-skip case; otherwise a short message is shown and the
 * callback is never called.
 */
package com.galmetra.android.defaults.qsm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.service.QsmService;
import com.galmetra.android.defaults.qsm.view.QsmDetailWebActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class QsmUtil{
	
	/**
	 * 将问题类型显示为相应文字
	 * 
	 * @param questionType
	 * @return
	 */
	public static String getQuestionType(String questionType) {
		// Reads resources through ApplicationCache.context, so that context must already be set
		// when this is called.
		Resources resources = ApplicationCache.context.getResources();
		String quesTypeText = "";
		// Matching ignores case, and null or unknown codes fall to the last branch:
		// "single_select" gives the single-choice text, "ESSAY" gives the question-and-answer
		// text.
		if (QsmConstants.SINGLE_SELECT.equalsIgnoreCase(questionType)) {
			quesTypeText = resources.getString(R.string.ques_type_single);
		} else if (QsmConstants.MUTIPLE_SELECT.equalsIgnoreCase(questionType)) {
			quesTypeText = resources.getString(R.string.ques_type_mutil);
		} else if (QsmConstants.GAP_FILLING.equalsIgnoreCase(questionType)) {
			quesTypeText = resources.getString(R.string.ques_type_fill);
		} else {
			quesTypeText = resources.getString(R.string.ques_type_qa);
		}
		return quesTypeText;
	}
	
	/** 根据问卷类型显示提示语 */
	public static String getSurveyMode(String surveyMode){
		String surveyModeName = "";
		// Exact-case match, so "admin" in lower case gets the anonymous text.
		if(QsmConstants.ADMIN.equals(surveyMode)){
			surveyModeName = ResourcesUtils.getString(R.string.qsm_questionnaire_mode_administrator);
		}else{
			surveyModeName = ResourcesUtils.getString(R.string.qsm_questionnaire_mode_anony);
		}
		return surveyModeName;
	}

	/**
	 * 加载图片附件
	 * 
	 * @param url
	 */
	public static void loadAttachment(final Context context,
			final String url, View parent,int img) {
		// img is a view id looked up inside parent. A blank URL hides the view with GONE, so the
		// empty image slot takes no layout space.
		ImageView iv = (ImageView) parent.findViewById(img);
		if(StringUtils.isBlank(url)){
			iv.setVisibility(View.GONE);
		}else{
			iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, iv);
			// 添加点击在新界面显示大图监听
	        iv.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v){
	                QsmOpenActivity.openBigImageActivity(context, url);
	            }
	        });
		}

	}

	/**
	 * Called from onPostExecute on the main thread, and only when the check did not return true.
	 */
	public interface OnCheckCompleted {
		/**
		 * 没有跳题的情况下
		 */
		void onNoSkipQuestion();
	}

	public void checkHasSkipQuestion(Activity activity, String questionaireId,
			OnCheckCompleted onCheckCompleted, boolean showProgressDialog) {
		// The progress variant needs the activity to show its dialog; the plain variant ignores
		// the activity entirely.
		if (showProgressDialog) {
			new CheckHasSkipQuestionProgressAsyncTask(activity,
					onCheckCompleted).execute(questionaireId);
		} else {
			new CheckHasSkipQuestionAsyncTask(onCheckCompleted)
					.execute(questionaireId);
		}
	}

	private class CheckHasSkipQuestionProgressAsyncTask extends
			ProgressAsyncTask<String, Void, Boolean> {
		
		private OnCheckCompleted onCheckCompleted;

		public CheckHasSkipQuestionProgressAsyncTask(Activity activity,
				OnCheckCompleted onCheckCompleted) {
			super(activity);
			this.onCheckCompleted = onCheckCompleted;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays null if the service lookup or the call throws; the error is logged and not
			// rethrown.
			Boolean hasSkipQuestion = null;
			final String methodName = "checkHasSkipQuestionByQuestionnaireId";
			try {
				QsmService qsmService = ServiceManager
						.getService(QsmService.class);
				hasSkipQuestion = qsmService
						.checkHasSkipQuestionByQuestionnaireId(params[0]);
			} catch (Exception e) {
				LoggerUtils.error("调查问卷判断是含有跳题失败，接口为：" + methodName, e);
			}
			return hasSkipQuestion;
		}

		@Override
		protected void onPostExecute(Boolean hasSkipQuestion) {
			super.onPostExecute(hasSkipQuestion);
			// A null result from a failed call takes the else branch just like false, so the
			// callback still runs and the flow continues.
			if (hasSkipQuestion != null && hasSkipQuestion) {
				ActivityUtils.showShortMessage(ResourcesUtils
						.getString(R.string.qsm_skip_question_not_supported_tip));
			} else {
				onCheckCompleted.onNoSkipQuestion();
			}
		}
	}

	/**
	 * Same check and outcome handling as the progress variant, without a dialog.
	 */
	private class CheckHasSkipQuestionAsyncTask extends
			AsyncTask<String, Void, Boolean> {

		private OnCheckCompleted onCheckCompleted;

		public CheckHasSkipQuestionAsyncTask(OnCheckCompleted onCheckCompleted) {
			super();
			this.onCheckCompleted = onCheckCompleted;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean hasSkipQuestion = null;
			final String methodName = "checkHasSkipQuestionByQuestionnaireId";
			try {
				QsmService qsmService = ServiceManager
						.getService(QsmService.class);
				hasSkipQuestion = qsmService
						.checkHasSkipQuestionByQuestionnaireId(params[0]);
			} catch (Exception e) {
				LoggerUtils.error("调查问卷判断是含有跳题失败，接口为：" + methodName, e);
			}
			return hasSkipQuestion;
		}

		@Override
		protected void onPostExecute(Boolean hasSkipQuestion) {
			super.onPostExecute(hasSkipQuestion);
			if (hasSkipQuestion != null && hasSkipQuestion) {
				ActivityUtils.showShortMessage(ResourcesUtils
						.getString(R.string.qsm_skip_question_not_supported_tip));
			} else {
				onCheckCompleted.onNoSkipQuestion();
			}
		}

	}

	public void openDetailWebActivity(Activity activity, String surveyId) {
		Intent intent = new Intent(activity, QsmDetailWebActivity.class);
		// The detail URL is built from the qsm_user app code and the survey id, then passed to the
		// web screen under the QSM_URL extra.
		String qsmModeueUrl = HomeUtil.getModelDetailLink(AppCode.qsm_user
				.name(), surveyId);
		intent.putExtra("QSM_URL", qsmModeueUrl);
		activity.startActivity(intent);
	}
	public void openQsmPrepareById(Activity activity,String qsmId){
		new OpenQsmPrepareById(activity).execute(qsmId);
	}
	private class OpenQsmPrepareById extends
	ProgressAsyncTask<String, Void, QsmSurvey> {
	
	private Activity activity;
	
	public OpenQsmPrepareById(Activity activity){
		super(activity);
		this.activity = activity;
	}
	
	@Override
	protected QsmSurvey doInBackground(String... params){
		// Stays null when loading fails; onPostExecute then does nothing, so no screen opens and
		// no message is shown.
		QsmSurvey result = null;
		final String methodName = "loadSurveyById";
		try {
			QsmService qsmService = ServiceManager
					.getService(QsmService.class);
			result = qsmService.loadSurveyById(params[0]);
		} catch (Exception e) {
			LoggerUtils.error("根据ID取得调查问卷信息接口"+methodName+"出错：", e);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(final QsmSurvey qsmSurvey) {
		super.onPostExecute(qsmSurvey);
		if (qsmSurvey != null) {
			// The survey is saved locally before the skip check, so it is stored even when skip
			// questions stop the prepare screen from opening.
			QsmDao dao = new QsmDao();
			dao.deepSaveOrReplaceSurvey(qsmSurvey);
			QsmUtil qsmHelper = new QsmUtil();
			// Passing false runs the check as a plain AsyncTask, so no second progress dialog
			// appears after this task's own dialog.
			qsmHelper.checkHasSkipQuestion(activity, qsmSurvey.getQuestionnaireId(),
					new OnCheckCompleted() {

						@Override
						public void onNoSkipQuestion() {
							// 标记需要检查权限，再打开问卷准备界面
							qsmSurvey.setNeedCheckPermission(true);
							// The flag is set before openQsmPrepareActivity serializes the survey,
							// so it travels inside the JSON extra to the prepare screen.
							QsmOpenActivity.openQsmPrepareActivity(activity,qsmSurvey);
						}
					}, false);
		}
	}
}
}
