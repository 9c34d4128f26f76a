/*
 * Shows a survey's landing page before the user opens it. The survey arrives as JSON in the
 * QSM_QUESTIONNAIRE intent extra; initData parses it and derives a state string from the joined
 * flag and the start and end times. initWidget then fills a list of locally stored replays under a
 * header of survey details, and sets up the join button. When the survey is running and asks for a
 * permission check, the button is set up only after GetUserPermission has fetched the joinable
 * flag in the background; otherwise it is set up at once. Page starts, resumes and pauses are
 * reported to Umeng analytics.
 */
package com.galmetra.android.defaults.qsm.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.qsm.ctrl.QsmReplayAdapter;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmReplay;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.service.QsmService;
import com.galmetra.android.defaults.qsm.util.QsmOpenActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class QsmPrepareActivity extends BaseActivity {
	private String surveyId;
	private Context mContext = this;
	private String mPageName = getClass().getName();
	QsmSurvey survey = null;
	String state;
	
	/**
	 * Null or false makes the join button show a no-permission message instead of opening the
	 * survey; it stays true unless GetUserPermission overwrites it.
	 */
	Boolean joinable = true;
	
	@Override
	public void onResume() { 
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext); 
	} 
	
	@Override
	public void onPause() { 
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext); 
	} 
	
	@Override
	public void init() {
		setContentView(R.layout.qsm_prepare);
		initData();
		initWidget();
	}
	
	private void initData() {
		String json = getIntent().getStringExtra("QSM_QUESTIONNAIRE");
		survey = JsonUtil.toObject(json, QsmSurvey.class);
		surveyId = survey.getSurveyId();
		initState();
	}
	
	/**
	 * Joined wins over the dates, so a finished survey is never shown as missed. Bounds are
	 * strict: with start 1000 and end 2000, a clock of 2000 still gives in_process and 2001 gives
	 * missed.
	 */
	private void initState () {
		if(survey.getJoined()) {
			state = "finished";
		} else {
			long current = System.currentTimeMillis();
			if(current > survey.getEndTime()) {
				state = "missed";
			} else if (current < survey.getStartTime()) {
				state = "not_start";
			} else {
				state = "in_process";
			}
		}
	}
	
	public void initWidget(){
		initFinishBtn(R.id.qsm_back_btn);
		initBodyList();
		// Only a running survey that asks for a check waits on the server; the other three states
		// disable the button anyway, so no call is made for them.
		if (isNeedCheckPermission()){
			new GetUserPermission(this).execute();
		}else{
			initComeInBtn();
		}
	}
	
	public void initBodyList(){
		// Replays come from the local QsmDao store keyed by surveyId, which initData must have set
		// first.
		List<QsmReplay> replays = new QsmDao().getQsmReplay(surveyId);
		ListView prepareList = (ListView) findViewById(R.id.qsm_prepare_content_list);
		// The header is added before setAdapter because ListView on older Android releases throws
		// if a header is added after an adapter is set.
		prepareList.addHeaderView(initBodyListHeader());
		QsmReplayAdapter adapter = new QsmReplayAdapter(this, replays);
		prepareList.setAdapter(adapter);
	}
	
	public LinearLayout initBodyListHeader(){
		LinearLayout bodyListHeaderView  = (LinearLayout) getLayoutInflater().inflate(R.layout.qsm_prepare_header, null);
		
		TextView titleText = (TextView) bodyListHeaderView.findViewById(R.id.qsm_prepare_header_title);
		titleText.setText(survey.getSurveyName());
		
		TextView timeText = (TextView) bodyListHeaderView.findViewById(R.id.qsm_prepare_header_time);
		String startTime = DateUtil.formatDate(new Date(survey.getStartTime()), "yyyy-MM-dd");
		String endTime = DateUtil.formatDate(new Date(survey.getEndTime()), "yyyy-MM-dd");
		timeText.setText(startTime + "~" + endTime);
		
		TextView modelAndSponsorText = (TextView) bodyListHeaderView.findViewById(R.id.qsm_prepare_header_model_sponsor_text);
		String mode = survey.getSurveyMode();
		String modeName = ResourcesUtils.getString(R.string.qsm_questionnaire_mode_anony);
		// Any mode other than admin (compared ignoring case), including a blank or null one, is
		// labelled anonymous.
		if(StringUtils.isNotBlank(mode) && mode.equalsIgnoreCase("admin")){
			modeName = ResourcesUtils.getString(R.string.qsm_questionnaire_mode_administrator);
		}
		String modelAndSponsor = ResourcesUtils.getString(R.string.qsm_prepare_header_model_sponsor, modeName, survey.getSponsor());
		modelAndSponsorText.setText(modelAndSponsor);
		
		TextView description = (TextView) bodyListHeaderView.findViewById(R.id.qsm_prepare_description);
		String comments = survey.getComments();
		System.out.println("comments:" + comments);
		if(StringUtils.isBlank(comments)) {
			description.setVisibility(View.GONE);
		} else {
			description.setText(survey.getComments());
		}
		
		
		return bodyListHeaderView;
	}
	
	
	
	/**
	 * in_process falls through all three branches, so the button keeps its layout look and stays
	 * enabled, and the click handler then decides by joinable.
	 */
	public void initComeInBtn(){
		TbcButton btn = (TbcButton)findViewById(R.id.qsm_prepare_join_btn);
		
		if("finished".equals(state)) {
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.qsm_prepare_complete_bg);
			btn.setText(R.string.qsm_prepare_completed);
		} else if("missed".equals(state)){
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.qsm_prepare_expire_bg);
			btn.setText(R.string.qsm_prepare_missed);
		} else if ("not_start".equals(state)){
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.qsm_prepare_complete_bg);
			btn.setText(R.string.qsm_prepare_not_start);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(joinable !=null && joinable){
					QsmOpenActivity.openPaperActivity(QsmPrepareActivity.this, survey);
				}else{
					ActivityUtils.showShortMessage(R.string.qsm_no_permission);
				}
					
			}
		});
	}
	private boolean isNeedCheckPermission(){
		return survey != null && survey.isNeedCheckPermission() && "in_process".equals(state);
	}
	
	private class GetUserPermission extends ProgressAsyncTask<Void,Void,Boolean> {
		public GetUserPermission(Activity activity) {
			super(activity);
		}

		@Override
		protected Boolean doInBackground(Void... params){
			// Cleared before the call so that an exception from the service leaves the user
			// blocked rather than allowed.
			joinable = false;
			try {
				QsmService service = ServiceManager.getService(QsmService.class);
				joinable = service.loadPermission(surveyId);
			} catch (Exception e) {
				LoggerUtils.error("根据当前用户是否在问卷调查范围内出错，接口为loadPermission：", e);
			}
		
			// The permission outcome travels through the joinable field, not through this return
			// value.
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Runs on the UI thread once the background call ends, so the button is wired only
			// after joinable holds the server's answer.
			initComeInBtn();
		}
	}

}
