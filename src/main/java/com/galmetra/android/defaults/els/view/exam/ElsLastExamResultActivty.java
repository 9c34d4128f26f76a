/*
 * Shows the score and pass or fail outcome of the latest exam, parsed from JSON intent extras; a
 * "question_paper" extra (CoursePaper) takes precedence over "paper_submit_result"
 * (CoursePaperSubmitResult). init() inflates the layout and then wires the return button, the
 * view-answer button and the result text. When the exam failed and retakes remain, a retake line
 * is appended with part of it styled, and tapping the text reloads the exam paper through
 * ElsLastExamUtil. The answer button loads the answer view the same way, and both paths set flags
 * on ElsTestVariable and finish this activity once loading reports completion. Page visibility is
 * reported to Umeng analytics in onResume and onPause.
 */
package com.galmetra.android.defaults.els.view.exam;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CoursePaper;
import com.galmetra.android.defaults.els.model.domain.CoursePaperSubmitResult;
import com.galmetra.android.defaults.els.model.enums.ElsExaminePaperType;
import com.galmetra.android.defaults.els.util.ElsLastExamUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.num.RoundTool;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * els.考试上一次成绩View
 */
public class ElsLastExamResultActivty extends BaseActivity{
    
    private Context mContext = ElsLastExamResultActivty.this;
    private String mPageName = getClass().getName();
    private Float score;
    private Boolean passed;
    /**
     * Set to true only when the result comes from a CoursePaper. It then forces the retake text on
     * failure, and setShowMakeupText shows leftMakeupCount without subtracting one.
     */
    private boolean isShowMakeupText = false;//是否显示补考文本提示
    
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.els_last_exam_result);
        initComponent();
    }
    
    /**
     * 初始化组件
     */
    private void initComponent(){
        initFinishBtn(R.id.return_btn);
        initAnswerBtn();
        initResult();
    }
    
    /**
     * 初始化本次成绩
     */
    private void initResult(){
        //获取上一次测试的成绩图片标识
        ImageView resultFaceView = (ImageView) findViewById(R.id.els_last_exam_result_face);
        //获取上一次测试成绩的提示信息view
        TextView resultDescriptionView = (TextView) findViewById(R.id.els_last_exam_result_description);
        Intent intent = getIntent();
        String resultJson = intent.getStringExtra("paper_submit_result");
        String questionPaperJson = intent.getStringExtra("question_paper");
        // The paper extra wins. Only this branch overwrites ElsTestVariable.leftMakeupCount; the
        // submit-result branch keeps whatever count the shared variable already held.
        if(StringUtils.isNotEmpty(questionPaperJson)){
            CoursePaper result = JsonUtil.toObject(questionPaperJson, CoursePaper.class);
            score = result.getScore();
            passed = result.getPassed();
            ElsTestVariable.leftMakeupCount = result.getLeftMakeupCount();
            isShowMakeupText = true;
        } else {
            CoursePaperSubmitResult result = JsonUtil.toObject(resultJson, CoursePaperSubmitResult.class);
            score = result.getScore();
            passed = result.getPassed();
        }
        float formatedScore = RoundTool.roundFloat(score, 2, 4);
        StringBuffer msg = new StringBuffer();
        msg.append("你获得了"+formatedScore+"分");
        // When passed is null, the description view gets no text and the face image is left as the
        // layout defines it.
        if(passed!=null){
            if (passed) {
                msg.append(",测试通过");
                resultFaceView.setBackgroundResource(R.drawable.ems_result_face_excellent);
            } else {
                if(isShowMakeupText) {
                    setShowMakeupText(msg, resultDescriptionView);
                } else {
                    // A count of 1000 never shows the retake text. Otherwise the submit path still
                    // counts the attempt just made, so at least 2 is needed: 2 gives 2-1=1>0 and
                    // shows one retake, while 1 gives 0 and falls through to the plain failure
                    // text.
                    if (ElsTestVariable.leftMakeupCount != 1000
                            && ElsTestVariable.leftMakeupCount - 1 > 0){
                        setShowMakeupText(msg, resultDescriptionView);
                    } else{
                        msg.append(",测试未通过");
                    }
                }
                resultFaceView.setBackgroundResource(R.drawable.ems_result_face_unpass);
            }
            
            String myMsg;
            myMsg = msg.toString();
            // This repeats the condition that chose setShowMakeupText, so the highlight is applied
            // exactly when the retake text was appended. If the two conditions diverged, indexOf
            // would return -1 and setSpan would receive a negative start.
            if(((ElsTestVariable.leftMakeupCount != 1000
                             && ElsTestVariable.leftMakeupCount - 1 > 0) || isShowMakeupText) && !passed){
                // The phrase is found inside the "点击进入补考吧" text appended by setShowMakeupText; the
                // span covers its 4 characters.
                int fstart = myMsg.indexOf("进入补考");
                int fend = fstart + ("进入补考".length());
                SpannableString style = new SpannableString(myMsg);
                style.setSpan(new TextAppearanceSpan(this, R.style.tbc_els_text_style), fstart, fend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultDescriptionView.setText(style);
            }else {
                resultDescriptionView.setText(myMsg);
            }
        }
    }
    
    /**
     * 追加补考提示文本，并设置点击进入补考
     * @param msg 提示信息
     * @param resultDescriptionView 提示信息view
     * @return StringBuffer
     */
    private StringBuffer setShowMakeupText(StringBuffer msg, TextView resultDescriptionView){
        // On the submit path the stored count still includes the attempt just made, so one is
        // subtracted: 3 is shown as "还有2次". On the paper path the stored value is shown unchanged.
        int leftMakeupCount = ElsTestVariable.leftMakeupCount;
        if(!isShowMakeupText){
            leftMakeupCount--;
        }
        String text = "\n您还有" + leftMakeupCount
                        + "次补考机会，点击进入补考吧！";
        msg.append(text);
        // The whole description view becomes clickable. The flag is set before loading, and the
        // activity finishes only after the load reports completion. The returned buffer is the
        // same object that was passed in.
        resultDescriptionView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ElsTestVariable.isShowLastExamResult = true;
                ElsLastExamUtil.loadLastExam(ElsLastExamResultActivty.this, ElsExaminePaperType.EXMINE_PAPER, new ElsLastExamUtil.LoadEndListener() {
                    
                    @Override
                    public void refreshComplete() {
                        ElsLastExamResultActivty.this.finish();
                    }
                });
            }
        });
        return msg;
    }
    
    /**
     * 初始化查看答案按钮
     */
    private void initAnswerBtn(){
        TbcButton answerBtn = (TbcButton) findViewById(R.id.els_last_exam_result_view_answer_btn);
        answerBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Unlike the retake click, this path also sets lookRespondents and asks for the
                // answer view (EXMINE_ANSWER) instead of the paper.
                ElsTestVariable.isShowLastExamResult = true;
                ElsTestVariable.lookRespondents = true;
                ElsLastExamUtil.loadLastExam(ElsLastExamResultActivty.this, ElsExaminePaperType.EXMINE_ANSWER, new ElsLastExamUtil.LoadEndListener() {
                    
                    @Override
                    public void refreshComplete() {
                        ElsLastExamResultActivty.this.finish();
                    }
                });
            }
        });
    }
    
    /**
     * 在Umeng中进行打点设置
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, so each visible period of this page is
        // reported once.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }
    
    /**
     * 在Umeng中进行打点设置
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

}
