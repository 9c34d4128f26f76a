/*
 * Shows the details of one exam, passed in as JSON under "ems_exam", and decides which of two
 * buttons is enabled: join, or view old answer. init inflates the layout, parses the exam, builds
 * an EmsPrepareCtrl around it and starts a background fetch of the user's rank, then fills the
 * header, notes and buttons. When the rank thread returns it calls initHeader again on the UI
 * thread, so the header is drawn twice. Clicks go to EmsPrepareCtrl or, when the exam needs
 * validation, to EmsIdentifyingCodeActivity. On restart the button state is recomputed from the
 * locally stored copy of the exam.
 */
package com.galmetra.android.defaults.ems.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.ctrl.EmsPrepareCtrl;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.enums.EmsExamStatus;
import com.galmetra.android.defaults.ems.model.service.EmsService;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class EmsExamPrepareActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	private String mPageName = getClass().getName();
	
	EmsPrepareCtrl emsPrepareCtrl;
	EmsExam exam;
	TbcButton joinBtn;
	TbcButton viewBtn;
	/**
	 * Set by the rank thread; it stays null until that call succeeds, which keeps the ranking row
	 * hidden.
	 */
	Integer examRank;
	/**
	 * Used only on restart, to reload the exam by id.
	 */
	private EmsDao emsDao;
	
	@Override
	public void onResume() {
		super.onResume();
		//页面计数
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
		// The layout must be set first, since the rank thread may post initHeader, which looks up
		// views.
		setContentView(R.layout.ems_exam_prepare);
		// initData must run before initComponent because every view method reads exam and the
		// button logic reads emsPrepareCtrl.
		initData();
		initComponent();
	} 
	
	private void initData() {
		Intent intent = getIntent();
		String json = intent.getStringExtra("ems_exam");
		exam = JsonUtil.toObject(json, EmsExam.class);
		emsPrepareCtrl = new EmsPrepareCtrl(this, exam);
		emsDao = new EmsDao();
		// The fetch starts before the views are filled, so the first initHeader normally sees
		// examRank as null.
		getRanking();
	}
	
	private void getRanking(){
		// The network call runs off the UI thread; failures are only logged, which leaves the
		// ranking row hidden.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String examId = exam.getExamId();
					EmsService emsService = ServiceManager.getService(EmsService.class);
					examRank = emsService.getEmsUserRank(examId);
					// 排名取回后再显示（initHeader先于线程返回执行）
					runOnUiThread(new Runnable() { public void run() { initHeader(); } });
				} catch (Exception e) {
					LoggerUtils.error("获取排名出错getEmsUserRank:", e);
				} 
			}
		}).start();
	}
	
	private void initComponent() {
		initFinishBtn(R.id.ems_prepare_back_btn); 
		initHeader();
		initMiddle();
		initBottomBtn();
	}
	
	private void initHeader(){
		TextView title = (TextView)findViewById(R.id.ems_exam_name); 
		title.setText(exam.getExamName());
		
		TextView timeView = (TextView)findViewById(R.id.ems_exam_time); 
		Long startTime = exam.getStartTime();
		Long endTime = exam.getEndTime();
		// Start and end times are epoch milliseconds, wrapped in Date and formatted as the exam's
		// open window.
		String duration = DateUtil.formatDuration24H(new Date(startTime), new Date(endTime));
		timeView.setText(duration);
		
		TextView examDurationView = (TextView)findViewById(R.id.ems_exam_duration_time); 
		String examDurationTime = ResourcesUtils.getString(R.string.ems_exam_duration_time, exam.getMaxCostTime());
		examDurationView.setText(examDurationTime);
		
		TextView passLineView = (TextView)findViewById(R.id.ems_exam_pass_line_score); 
		// passRate and a literal "%" are passed as two separate format arguments to the string
		// resource.
		String passLine = ResourcesUtils.getString(R.string.ems_exam_pass_line_score, exam.getPassRate(),"%");
		passLineView.setText(passLine);
		
		TextView creditView = (TextView)findViewById(R.id.ems_exam_credit); 
		String credit = ResourcesUtils.getString(R.string.ems_exam_credit, exam.getCredit());
		creditView.setText(credit);
		
		TextView sponsorView = (TextView)findViewById(R.id.ems_exam_sponsor); 
		String sponsor = ResourcesUtils.getString(R.string.ems_exam_sponsor, exam.getSponsor());
		sponsorView.setText(sponsor);
		
		LinearLayout rankingLayout = (LinearLayout)findViewById(R.id.ems_exam_ranking_layout); 
		TextView rankView = (TextView)findViewById(R.id.ems_exam_ranking); 
		// A rank that is null (not fetched or failed) or 0 hides the row; for example, examRank 3
		// shows the row with 3 formatted into ems_exam_rank_value.
		if(examRank == null||examRank==0){
			rankingLayout.setVisibility(View.GONE);
		}else{
			rankingLayout.setVisibility(View.VISIBLE);
			String rankValue = ResourcesUtils.getString(R.string.ems_exam_rank_value, examRank);
			rankView.setText(rankValue);
		}
	}
	
	private void initMiddle(){
		TextView examNotes = (TextView)findViewById(R.id.ems_exam_notes);
		TextView examNotesDetail = (TextView)findViewById(R.id.ems_exam_notes_detail);
		Integer maxIdleTime = exam.getMaxIdleTime();
		// A zero or negative maximum idle time hides both notes views; a positive value such as 5
		// is formatted into the notes detail.
		if(maxIdleTime <= 0){
			examNotes.setVisibility(View.GONE);
			examNotesDetail.setVisibility(View.GONE);
		}else{
			examNotes.setVisibility(View.VISIBLE);
			examNotesDetail.setVisibility(View.VISIBLE);
			String notes = ResourcesUtils.getString(R.string.ems_exam_notes_detail, maxIdleTime);
			examNotesDetail.setText(notes);
		}
		
		TextView examPlain = (TextView)findViewById(R.id.ems_exam_explain_detail); 
		String comments = exam.getComments();
		// Blank comments fall back to the default text from resources.
		if(StringUtils.isBlank(comments)){
			comments = getResources().getString(R.string.ems_exam_default_comments);
		}
		examPlain.setText(comments);
	}
	
	private void initBottomBtn(){
		viewBtn = (TbcButton)findViewById(R.id.ems_view_answer_btn);
		joinBtn = (TbcButton)findViewById(R.id.ems_exam_join_btn);
		joinBtn.setOnClickListener(this);
		viewBtn.setOnClickListener(this);
		// The first pass uses the exam from the intent.
		setBottomBtnStatus(exam);
	}
	
	/**
	 * Maps the status from EmsUtil.getExamStatus onto the two buttons. The parameter shadows the
	 * field so that onRestart can pass a freshly loaded exam. Join is enabled only for UNJOINED,
	 * REJOINABLE and an unsubmitted attempt still before endTime. Viewing old answers defers to
	 * isAllowViewOldAnswer in PASSED, UNPASSED, REJOINABLE and an expired unsubmitted attempt.
	 */
	private void setBottomBtnStatus(EmsExam exam){
		EmsExamStatus examStatus = EmsUtil.getExamStatus(exam);
		long currentTime = System.currentTimeMillis();
		long endTime = exam.getEndTime();
		switch (examStatus) {
			case PASSED:
				joinBtn.setEnabled(false);
				viewBtn.setEnabled(emsPrepareCtrl.isAllowViewOldAnswer(exam));
				break;
			case UNPASSED:
				joinBtn.setEnabled(false);
				viewBtn.setEnabled(emsPrepareCtrl.isAllowViewOldAnswer(exam));
				break;
			case UNJUDGED:
				joinBtn.setEnabled(false);
				viewBtn.setEnabled(false);
				break;
			case JOIN_UNSUBMIT:
				// An unsubmitted attempt past endTime is treated like a finished exam; for
				// example, endTime 1000 with the current time 1001 disables join. Before the end,
				// isRejoinForUnsbumit decides.
				if(currentTime > endTime){
					joinBtn.setEnabled(false);
					viewBtn.setEnabled(emsPrepareCtrl.isAllowViewOldAnswer(exam));
				}else{
					joinBtn.setEnabled(emsPrepareCtrl.isRejoinForUnsbumit(exam));
					viewBtn.setEnabled(false);
				}
				break;
			case UNJOINED:
				joinBtn.setEnabled(true);
				viewBtn.setEnabled(false);
				break;
			case WAITING:
				joinBtn.setEnabled(false);
				viewBtn.setEnabled(false);
				break;
			case REJOINABLE:
				joinBtn.setEnabled(true);
				viewBtn.setEnabled(emsPrepareCtrl.isAllowViewOldAnswer(exam));
				break;
			case MISSED:
				joinBtn.setEnabled(false);
				viewBtn.setEnabled(false);
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ems_exam_join_btn:
				// Exams that need validation go through the code screen, which gets the same exam
				// JSON and loads the paper itself; otherwise the paper loads directly.
				if (needValidate()) {
					Intent intent = new Intent();
					intent.setClass(this, EmsIdentifyingCodeActivity.class);
					String examJson = JsonUtil.toJson(exam);
					intent.putExtra("ems_exam", examJson);
					startActivity(intent);
				} else {
					emsPrepareCtrl.loadPaper();
				}
				break;
			case R.id.ems_view_answer_btn:
				emsPrepareCtrl.loadLastPaper();
				break;
			default:
				break;
		}
	}
	
	private boolean needValidate() {
		// A null flag is treated as false.
		Boolean needValidate = exam.getNeedValidate();
		if (needValidate != null) {
			return needValidate;
		}
		return false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading by id makes the buttons reflect the stored exam rather than the intent's copy;
		// emsPrepareCtrl and the header still hold the original exam.
		EmsExam item = emsDao.getExam(exam.getExamId());
		setBottomBtnStatus(item);
	}
}
