/*
 * Shows one exam question inside a vertical layout and saves the user's answer to it. The Activity
 * constructor loads the question's items and the stored user answer through EmsDao. addTemplet
 * then inflates the template and fills in the type label, the title with its "ITEM" attachments,
 * an options view picked by question type, and the answer/analysis section. In review mode
 * (viewModel false), the ViewAnswerType and the pass state decide whether options and analysis
 * appear. saveUserAnswer reads the options view back, scores objective questions and writes the
 * record through EmsDao.
 */
package com.galmetra.android.defaults.ems.view.question;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsAttachment;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestionItem;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.ems.model.enums.ViewAnswerType;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.List;

/*
 * <p>Title: EmsQuestionView.java</p>
 */
public class EmsQuestionView extends LinearLayout {
	private LayoutInflater inflater;
	/**
	 * Set by addTemplet; every init and load helper looks up its widgets here, so none of them may
	 * run before addTemplet.
	 */
	private View templetView;
	private Activity activity;
	/**
	 * Stays null until initQuestionOptions finds a known question type; saveUserAnswer does
	 * nothing while it is null.
	 */
	EmsBaseQuestionOptions optionsView;
	EmsQuestion question;
	
	List<EmsQuestionItem> items;
	EmsUserAnswer emsUserAnswer;
	EmsDao emsDao;
	
	/**
	 * Loads no data and sets no layout attributes, so the members that read activity, question or
	 * emsDao need the Activity constructor instead.
	 */
	public EmsQuestionView(Context context) {
		super(context);
	}

	public EmsQuestionView(Activity activity,EmsQuestion question){
		super(activity);
		this.activity = activity;
		this.question = question;
		init();
	}

	private void init() {
		initData();
		setAttribute();
	}
	
	/**
	 * Runs once at construction; question must be non-null, and the loaded items and answer are
	 * shared by the options view and saveUserAnswer.
	 */
	private void initData(){
		inflater = activity.getLayoutInflater();
		emsDao = new EmsDao();
		items = emsDao.getQuestionItems(question.getQuestionId());
		emsUserAnswer = emsDao.getUserAnswer(question.getExamResultId(),question.getQuestionId());
	}
	
	private void setAttribute(){
		LayoutParams LP_MM = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void addTemplet(boolean viewModel,ViewAnswerType viewAnswerType){
		// Each call inflates and adds another template, so a second call would show the question
		// twice.
		templetView = inflater.inflate(R.layout.ems_question_templet, null);
		addView(templetView);
		
		initQuestionType();
		initQuestionTitle();
		initQuestionOptions(viewModel,viewAnswerType);
		initAnalysis(viewModel,viewAnswerType);
	}
	
	private void initQuestionType(){
		TextView type = (TextView)templetView.findViewById(R.id.ems_question_type);
		type.setText(EmsUtil.getQuestionType(question.getType()));
	}
	
	private void initQuestionTitle(){
		TextView title = (TextView)templetView.findViewById(R.id.ems_question_title);
		title.setText(question.getContent());
		loadQuestionAttachment();
	}
	
	/**
	 * 是否显示答案与解析
	 * @param viewModel
	 * @param viewAnswerType
	 */
	private void initAnalysis(boolean viewModel,ViewAnswerType viewAnswerType){
		// In answering mode the section is not touched and keeps the visibility it has in the
		// inflated layout.
		if(viewModel){
			return;
		}
		LinearLayout answerAndAnalysisLayout = (LinearLayout)templetView.findViewById(R.id.ems_answer_and_analysis_layout);
		answerAndAnalysisLayout.setVisibility(View.VISIBLE);
		// For example, with showRight and a question that was passed, the whole section is hidden;
		// if it was failed, the answer and analysis are shown.
		if(ViewAnswerType.allowAll.equals(viewAnswerType)){
			setAnswerAndAnalysisStatus(View.VISIBLE);
		}else if(ViewAnswerType.showRight.equals(viewAnswerType)){
			if(isPassed(question)){
				answerAndAnalysisLayout.setVisibility(View.GONE);
			}else{
				setAnswerAndAnalysisStatus(View.VISIBLE);
			}
		}else{
			answerAndAnalysisLayout.setVisibility(View.GONE);
		}
	}
	
	private void setAnswerAndAnalysisStatus(int visibility){
		TextView answerView = (TextView)templetView.findViewById(R.id.ems_question_answer);
		// Shows the stored local answer rather than the text the user just picked.
		answerView.setText(emsUserAnswer.getLocalAnswer());
		answerView.setVisibility(visibility);
		
		LinearLayout analysisLayout = (LinearLayout)templetView.findViewById(R.id.ems_question_analysis_layout);
		analysisLayout.setVisibility(visibility);
		String analysis = question.getAnalyze();
		// An empty analysis hides its layout even when visibility is VISIBLE, and no "ANALYZE"
		// attachments are loaded.
		if(StringUtils.isEmpty(analysis)){
			analysisLayout.setVisibility(View.GONE);
		}else{
			TextView analysisView = (TextView)templetView.findViewById(R.id.ems_question_analysis);
			analysisView.setText(analysis);
			loadAnalysisAttachment();
		}
	}
	
	private void loadAnalysisAttachment(){
		LinearLayout attachmentLayout = (LinearLayout)templetView.findViewById(R.id.ems_answer_attachment_layout);
		List<EmsAttachment> attachments = emsDao.getAttachments(question.getQuestionId(),"ANALYZE");
		EmsUtil.loadAttachment(activity, attachments, attachmentLayout);
	}
	
	private void loadQuestionAttachment(){
		LinearLayout attachmentLayout = (LinearLayout)templetView.findViewById(R.id.ems_question_attachment_layout);
		List<EmsAttachment> attachments = emsDao.getAttachments(question.getQuestionId(),"ITEM");
		EmsUtil.loadAttachment(activity, attachments, attachmentLayout);
	}
	
	public void initQuestionOptions(boolean viewModel,ViewAnswerType viewAnswerType){
		// Options can only be skipped in review mode; answering mode always tries to build them.
		if(!viewModel){
			if(!isShowOptions(viewAnswerType)){
				return;
			}
		}
		// 判断是什么类型
		String questionType = question.getType();
		
		LinearLayout llOptions = (LinearLayout) templetView.findViewById(R.id.ems_question_options_layout);
		
		// Types are matched without regard to case; FILL and QUESTIONS share one view class, and
		// so do JUDGMENT and ASCERTAIN.
		if("SINGLE".equalsIgnoreCase(questionType)){
			optionsView = new EmsSingleSelectionOptions(activity,items,emsUserAnswer);
		}else if("MULTIPLE".equalsIgnoreCase(questionType)){
			optionsView = new EmsMultipleSelectionOptions(activity,items,emsUserAnswer);
		}else if("FILL".equalsIgnoreCase(questionType) || "QUESTIONS".equalsIgnoreCase(questionType)){
			optionsView = new EmsQuestionOption(activity,emsUserAnswer);
		}else if("JUDGMENT".equalsIgnoreCase(questionType) || "ASCERTAIN".equalsIgnoreCase(questionType)){
			optionsView = new EmsJudgmentOptions(activity,questionType,emsUserAnswer);
		}
		if( optionsView != null ){
			optionsView.addOption(viewModel);
			llOptions.addView(optionsView);
		}	
	}	
	/**
	 * 是否展示选项
	 * @param viewAnswerType
	 * @return
	 */
	private boolean isShowOptions(ViewAnswerType viewAnswerType){
		// Checks the pass state of the user answer, while initAnalysis checks the question's pass
		// state.
		if(ViewAnswerType.showRight.equals(viewAnswerType) || ViewAnswerType.noRight.equals(viewAnswerType)){
			if(isPassed()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 切换题目前保存答案
	 */
	public void saveUserAnswer(){		
		if(optionsView != null){
			emsUserAnswer.setUserAnswer(optionsView.getUserAnswer());
			
			// 是否为主观题
			if(!EmsUtil.isSubjectiveQuestion(emsUserAnswer.getType())){
				boolean isPassed = EmsUtil.isAnswerCorrect(emsUserAnswer);
				emsUserAnswer.setPassed(isPassed);				
				if(isPassed){
					emsUserAnswer.setUserScore(emsUserAnswer.getScore());
				}else{
					emsUserAnswer.setUserScore(0f);
				}			
			} else {				
				// Subjective answers are always marked not passed, and their user score is left as
				// it was.
				emsUserAnswer.setPassed(false);
			}
						
			// Runs on every save, whether the answer was scored or not.
			emsDao.saveOrReplaceUserAnswer(emsUserAnswer);
		}
	}
	
	public boolean isPassed(){
		return EmsUtil.isPassed(emsUserAnswer);
	}
	public boolean isPassed(EmsQuestion question){
		return EmsUtil.isPassed(question);
	}
}
