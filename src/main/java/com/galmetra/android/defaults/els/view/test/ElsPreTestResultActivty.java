/*
 * Shows the score of a submitted pre-test, read from the JSON the test screen passes under
 * "paper_submit_result". A face image marks the result as below or at least 60 points. The
 * view-answers button opens a new ElsPreTestActivity, which reloads the paper from the server, and
 * closes this screen.
 */
package com.galmetra.android.defaults.els.view.test;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CoursePaperSubmitResult;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.num.RoundTool;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

public class ElsPreTestResultActivty extends BaseActivity {
	private Context mContext = ElsPreTestResultActivty.this;
	private String mPageName = getClass().getName();

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_pre_test_result);
		initComponent();
	}

	private void initComponent() {
		this.initFinishBtn(R.id.return_btn);
		this.initAnswerBtn();
		this.initResult();
	}

	private void initResult() {
		ImageView resultFaceView = (ImageView) findViewById(R.id.els_pre_test_result_face);
		TextView resultDescriptionView = (TextView) findViewById(R.id.els_pre_test_result_description);
		String resultJson = this.getIntent().getStringExtra("paper_submit_result");
		// Expects the extra to be present and to parse; the score is used without a null check.
		CoursePaperSubmitResult result = JsonUtil.toObject(resultJson, CoursePaperSubmitResult.class);
		//设置考试分数和结果
		float formatedScore = RoundTool.roundFloat(result.getScore(), 2, 4);
		resultDescriptionView.setText("你获得了" + formatedScore + "分");
		// The threshold is applied to the rounded score. For example, 59.5 shows the unpass face
		// and 60.0 shows the excellent face.
		if (formatedScore < 60) {
			resultFaceView.setBackgroundResource(R.drawable.ems_result_face_unpass);
		} else {
			resultFaceView.setBackgroundResource(R.drawable.ems_result_face_excellent);
		}

	}

	private void initAnswerBtn() {
		TbcButton answerBtn = (TbcButton) findViewById(R.id.els_pre_test_result_view_answer_btn);
		answerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whether the new test screen opens in review mode depends on the hasAnswers flag
				// returned with the reloaded paper.
				Intent intent = new Intent(ElsPreTestResultActivty.this,ElsPreTestActivity.class);
				startActivity(intent);
				ElsPreTestResultActivty.this.finish();
			}
		});
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the calls in onPause.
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
