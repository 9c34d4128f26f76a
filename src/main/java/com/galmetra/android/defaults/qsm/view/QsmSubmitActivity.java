/*
 * Shows the confirmation page after a survey is submitted: it parses the survey from the
 * QSM_QUESTIONNAIRE extra, raises QsmOpenActivity's refresh flag, and fills the title, date range,
 * mode and sponsor, and closing message.
 */
package com.galmetra.android.defaults.qsm.view;

import android.content.Context;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.util.QsmOpenActivity;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class QsmSubmitActivity extends BaseActivity {
	
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private QsmSurvey questionnaire = null;
	
	public void onResume() { 
		super.onResume();
		
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext); 
	} 
	
	public void onPause() { 
		super.onPause();
		
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	} 
	
	@Override
	public void init() {
		setContentView(R.layout.qsm_submit);
		initData();
		initWidget();
	}
	
	private void initData() {
		String json = getIntent().getStringExtra("QSM_QUESTIONNAIRE");
		questionnaire = JsonUtil.toObject(json, QsmSurvey.class);
		// Raised as soon as the survey is parsed, each time this page is created, before any view
		// is filled.
		QsmOpenActivity.setRefreshFlag(true);
	}
	
	private void initWidget(){
		initFinishBtn(R.id.qsm_submit_back_btn);
		fillPrepareHeader();
	}
	
	private void fillPrepareHeader() {
		TextView titleView = (TextView)findViewById(R.id.qsm_questionnaire_title);
		titleView.setText(questionnaire.getSurveyName());
		
		TextView questionnaireDuration = (TextView)findViewById(R.id.qsm_questionnaire_time);
		Date start = new Date(questionnaire.getStartTime());
		Date end = new Date(questionnaire.getEndTime());
		// Unlike the prepare page, which joins two yyyy-MM-dd dates with a tilde, the range text
		// here comes from DateUtil.formatDurationYMD.
		String duration = DateUtil.formatDurationYMD(start, end);
		questionnaireDuration.setText(duration);
		
		TextView sponsorView = (TextView)findViewById(R.id.qsm_questionnaire_model_sponor);
		// QsmUtil maps the raw mode to its label here, where the prepare page does the admin test
		// inline.
		String surveyMode = QsmUtil.getSurveyMode(questionnaire.getSurveyMode());
		String modelAndSponsor = ResourcesUtils.getString(R.string.qsm_prepare_header_model_sponsor,
				surveyMode, questionnaire.getSponsor());
		sponsorView.setText(modelAndSponsor);
		
		TextView commitMessageView = (TextView)findViewById(R.id.qsm_commit_message);
		String commitMessage = questionnaire.getCommitMessage();
		// A null or whitespace-only message from the survey falls back to the default string
		// resource.
		if(commitMessage != null && commitMessage.trim().length() > 0) {
			commitMessageView.setText(commitMessage);
		} else {
			commitMessageView.setText(ResourcesUtils.getString(R.string.qsm_commit_message));
		}
		
	}
}
