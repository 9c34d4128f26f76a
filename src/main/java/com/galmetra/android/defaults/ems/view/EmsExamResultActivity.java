/*
 * Shows the outcome of a finished exam, taking the exam and paper as the JSON extras "ems_exam"
 * and "ems_paper". When the exam allows results to be shown, the paper's pass flag picks a face
 * image and colored score text built by EmsUtil. Otherwise a waiting-for-judging message is shown.
 * The view-answer button calls EmsPrepareCtrl.loadLastPaper, which is built around the same exam.
 */
package com.galmetra.android.defaults.ems.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.ctrl.EmsPrepareCtrl;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

public class EmsExamResultActivity extends BaseActivity {
	private Context mContext = this;
	private String mPageName = getClass().getName();

	EmsPrepareCtrl emsPrepareCtrl;
	EmsExam exam;
	EmsPaper paper;
	ImageView face;
	TextView resultDesTop;
	TextView resultDesBottom;

	@Override
	public void init() {
		setContentView(R.layout.ems_exam_result);
		initData();
		initComponent();
	}

	private void initData() {
		Intent intent = getIntent();
		String examJson = intent.getStringExtra("ems_exam");
		exam = JsonUtil.toObject(examJson, EmsExam.class);

		String paperJson = intent.getStringExtra("ems_paper");
		paper = JsonUtil.toObject(paperJson, EmsPaper.class);
		// The controller is used only by the view-answer button.
		emsPrepareCtrl = new EmsPrepareCtrl(this, exam);
	}

	private void initComponent() {
		initTitle();
		initFinishBtn(R.id.ems_exam_result_return_btn);
		isShowResult();
		initViewAnswerBtn();
		
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.ems_exam_result_title);
		title.setText(exam.getExamName());
	}

	private void isShowResult() {
		face = (ImageView) findViewById(R.id.ems_result_face);
		resultDesTop = (TextView) findViewById(R.id.ems_result_description_top);
		resultDesBottom = (TextView) findViewById(R.id.ems_result_description_bottom);

		// When showResult is false the paper is never read, so its pass flag is ignored.
		if (exam.getShowResult()) {
			showResult(face, resultDesTop, resultDesBottom);
		} else {
			face.setBackgroundResource(R.drawable.ems_result_face_normal);
			resultDesTop
					.setText(ResourcesUtils.getString(R.string.ems_result_wait_judge_top));
			resultDesBottom
					.setText(ResourcesUtils.getString(R.string.ems_result_wait_judge_bottom));
		}
	}

	private void showResult(ImageView face, TextView resultDesTop,
			TextView resultDesBottom) {
		// The score comes from the exam through EmsUtil; the paper supplies only the pass flag.
		float displayScore = EmsUtil.getDisplayScore(exam);
		if (paper.getPassed()) {
			String passedStartStr = ResourcesUtils
					.getString(R.string.ems_result_excellent_start);
			String passedEndStr = ResourcesUtils
					.getString(R.string.ems_result_score_text);
			int scoreColor = ResourcesUtils
					.getColor(R.color.ems_exam_state_pass);
			// Combines the start text, the score in the pass color and the end text into one
			// spannable.
			SpannableStringBuilder builder = EmsUtil.getSpannableBuilder(
					displayScore, passedStartStr, passedEndStr, scoreColor);
			// Passing scores below 85 get the normal face and 85 or above get the excellent one;
			// for example, 84.5 shows normal and 85.0 shows excellent.
			if(displayScore < 85f){
				face.setBackgroundResource(R.drawable.ems_result_face_normal);
			}else{
				face.setBackgroundResource(R.drawable.ems_result_face_excellent);
			}
			resultDesTop.setText(builder);
			resultDesBottom.setText(ResourcesUtils
					.getString(R.string.ems_result_passed_description));
		} else {
			String failedStartStr = ResourcesUtils
					.getString(R.string.ems_result_unpassed_start);
			String failedEndStr = ResourcesUtils
					.getString(R.string.ems_result_score_text);
			int scoreColor = ResourcesUtils
					.getColor(R.color.ems_exam_state_unpass);
			SpannableStringBuilder builder = EmsUtil.getSpannableBuilder(
					displayScore, failedStartStr, failedEndStr, scoreColor);
			// A failed paper always gets the unpass face, whatever the score.
			face.setBackgroundResource(R.drawable.ems_result_face_unpass);
			resultDesTop.setText(builder);
			resultDesBottom.setText(ResourcesUtils
					.getString(R.string.ems_result_unpassed_description));
		}
	}
	
	private void initViewAnswerBtn() {
		TextView viewAnswerBtn = (TextView) findViewById(R.id.ems_result_view_answer_btn);
		// The button is disabled when old answers are set to "no" or when results are hidden. The
		// listener is attached anyway, but a disabled view does not deliver clicks.
		if(exam.getAllowViewOldAnswer().equals("no")){
			viewAnswerBtn.setEnabled(false);
		}else if (!exam.getShowResult()){
			viewAnswerBtn.setEnabled(false);
		}
		viewAnswerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emsPrepareCtrl.loadLastPaper();
			}
		});
	}
	
	@Override
	public void onBackPressed() { 
		finish();
	}
	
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
}
