/*
 * Runs a survey as a series of question pages. The survey arrives as JSON in the
 * "QSM_QUESTIONNAIRE" intent extra and becomes a QsmSurvey, which gives the title and the
 * QsmQuestionAdapter behind the TbcViewPager. The previous and next buttons ask the pager to move,
 * and each page change saves an answer before the "current of total" progress and button states
 * are redrawn. Leaving through the back button or the system Back key always asks for confirmation
 * first.
 */
package com.galmetra.android.defaults.qsm.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.qsm.ctrl.QsmQuestionAdapter;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.view.question.TbcViewPager;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

public class QsmPaperActivity extends BaseActivity implements View.OnClickListener {

	private TbcViewPager viewPager;
	private Resources res;

	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	/**
	 * The number of question pages, taken from the adapter. It is both the progress total and the
	 * page number that changes the next button to submit.
	 */
	private int pagerCount = 0;

	private QsmSurvey questionnaire = null;

	@Override
	public void init() {
		this.setContentView(R.layout.qsm_paper);

		// Must run first, because the title and the pager both read the parsed questionnaire.
		this.initData();
		this.initComponent();
		// Runs after initComponent, once viewPager is assigned, to show the starting progress and
		// button states.
		this.updateProgressStatus();
	}

	public void initData() {
		this.res = this.getResources();

		String json = this.getIntent().getStringExtra("QSM_QUESTIONNAIRE");
		// A missing or unparsable extra leaves questionnaire in whatever state JsonUtil returns,
		// and initTitle reads it right away.
		this.questionnaire = JsonUtil.toObject(json, QsmSurvey.class);
	}

	public void initComponent() {
		this.initBackBtn();
		this.initTitle(); 
		this.initViewPager();
		this.initBottomBtn();
	}

	private void initBackBtn() {
		TextView backBtn = (TextView) this.findViewById(R.id.qsm_paper_back_btn);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QsmPaperActivity.this.quitQsmPaper();
			}
		});
	}

	/**
	 * 初始化问卷标题。<br>
	 * 
	 * 只使用了问卷的标题。
	 */
	public void initTitle() {
		TextView title = (TextView) this.findViewById(R.id.qsm_paper_title);
		title.setText(this.questionnaire.getSurveyName());
	}

	
	/**
	 * 根据问卷初始化ViewPager组件的显示内容：
	 * 1、使用问卷创建QuestionAdapter。<br>
	 * 2、使用Adapter的页数作为题目的个数。<br>
	 */
	public void initViewPager() {
		QsmQuestionAdapter adapter = new QsmQuestionAdapter(this, this.questionnaire);

		this.pagerCount = adapter.getCount();

		this.viewPager = (TbcViewPager) this.findViewById(R.id.qsm_paper_question_container);
		// The pager gets the page count and the survey as well as the adapter.
		this.viewPager.setPagerCount(this.pagerCount);
		this.viewPager.setQuestionnaire(this.questionnaire);
		this.viewPager.setAdapter(adapter);
		this.viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 初始化问卷底部按钮（上一题、下一题）。
	 */
	public void initBottomBtn() {
		Button btnPre = (Button) this.findViewById(R.id.qsm_paper_pre_btn);
		btnPre.setOnClickListener(this);

		Button btnNext = (Button) this.findViewById(R.id.qsm_paper_next_btn);
		btnNext.setOnClickListener(this);
	}

	/**
	 * 更新答题进度显示。<br>
	 * 页面下方中央的答题完成状态。
	 */
	private void updateProgressStatus() {
		// The pager's index starts at zero, so it becomes a 1-based page number; index 0 of 5
		// questions shows page 1 of 5.
		int currentPager = this.viewPager.getCurrentPager() + 1;

		TextView progress = (TextView) this.findViewById(R.id.qsm_paper_answer_progress);
		String progressValue = this.res.getString(R.string.qsm_paper_answer_progress, currentPager, this.pagerCount);
		progress.setText(progressValue);

		this.setBottomBtnState(currentPager);
	}

	private void setBottomBtnState(int currentPager) {
		Button preBtn = (Button) this.findViewById(R.id.qsm_paper_pre_btn);
		// Previous is disabled only on page 1.
		if (1 == currentPager) {
			preBtn.setEnabled(false);
		} else {
			preBtn.setEnabled(true);
		}

		Button nextBtn = (Button) this.findViewById(R.id.qsm_paper_next_btn);
		// The next button stays enabled on every page and only its label changes. For example,
		// page 5 of 5 says submit and pages 1 to 4 say next question. With a single question, page
		// 1 is both first and last.
		if (currentPager == this.pagerCount) {
			nextBtn.setEnabled(true);
			nextBtn.setText(ResourcesUtils.getString(R.string.qsm_paper_submit));
		} else {
			nextBtn.setEnabled(true);
			nextBtn.setText(ResourcesUtils.getString(R.string.qsm_next_question));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.qsm_paper_pre_btn) {
			this.viewPager.showPrePager(); 
		} else if (id == R.id.qsm_paper_next_btn) {
			// The same call is made on the last page, where the button is labelled submit.
			this.viewPager.showNextPager(); 
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default Back behaviour, so the screen never closes without the confirm
		// dialog.
		this.quitQsmPaper();
	}

	private void quitQsmPaper() {
		String title = ResourcesUtils.getString(R.string.prompt);
		String content =  ResourcesUtils.getString(R.string.qsm_quit_questionnaire_hint);

		DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
			@Override
			public void positive() {
				// Only a positive answer closes the screen; a negative one leaves the user on the
				// current question.
				QsmPaperActivity.this.finish();
			}

			@Override
			public void negative() { 
			}
			
		}, title, content);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(this.mPageName);
		MobclickAgent.onResume(this.mContext);
	}

	@Override
	public void onPause() { 
		super.onPause();

		MobclickAgent.onPageEnd(this.mPageName);
		MobclickAgent.onPause(this.mContext);
	}
	
	@SuppressWarnings("unused")
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The pager gets the newly selected position to save an answer. Progress is then
			// redrawn from the pager's own current page, not from position.
			QsmPaperActivity.this.viewPager.saveUserAnswer(position);

			// 更新答题进度显示
			QsmPaperActivity.this.updateProgressStatus();
		}
	}
}
