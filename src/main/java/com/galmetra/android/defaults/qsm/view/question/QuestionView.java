/*
 * Builds the view for one survey question: a template with type label, title, optional description
 * and attachment, and an answer area chosen by question type. init must run first, through the
 * three-argument constructor or directly. It loads any saved answer for the question from QsmDao,
 * so the options view opens with earlier choices and text. getUserAnswer later reads the live
 * widgets into a fresh QsmUserAnswer.
 */
package com.galmetra.android.defaults.qsm.view.question;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmQuestion;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.domain.QsmUserAnswer;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.CommonContexts;

public class QuestionView extends LinearLayout {
	private Activity activity;
	private QsmQuestion question;
	private QsmSurvey survey;
	QsmDao qsmDao;
	private QsmUserAnswer userAnswer;
	private View questionTempletView;
	private LayoutInflater inflater;
	private Resources resources;
	private BaseQuestionOptions optionsView = null;

	/**
	 * Leaves every field unset; init must be called before any other method.
	 */
	public QuestionView(Context context){
		super(context);
	}
	
	public QuestionView(Context context, QsmQuestion question,
			QsmSurvey survey) {
		super(context);
		init(context, question, survey);
	}

	public void init(Context context, QsmQuestion question,QsmSurvey survey) {
		// The context must be an Activity, since this cast and the options views both need one.
		this.activity = (Activity) context;
		this.question = question;
		this.survey = survey;
		this.resources = context.getResources();
		this.inflater = activity.getLayoutInflater();
		setAttribute();
		getUserAnswerFromDB();
		initQuestionTemplet();
	}

	public void setAttribute() {
		LayoutParams LP_MM = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void getUserAnswerFromDB() {
		qsmDao = new QsmDao();
		userAnswer = qsmDao.getUserAnswer(survey.getSurveyId(),question);
		// A question with no stored answer gets an empty QsmUserAnswer so the options views always
		// receive an object.
		if (userAnswer == null){
			userAnswer = new QsmUserAnswer();
		}
	}

	public void initQuestionTemplet() {
		questionTempletView = inflater.inflate(R.layout.qsm_question_templet,
				null);
		addView(questionTempletView);
		initQuestionType();
		initQuestionTitle();
		addQuestionOptions();
	}

	public void initQuestionType() {
		TextView type = (TextView) questionTempletView.findViewById(R.id.question_type);
		type.setText(QsmUtil.getQuestionType(question.getQuestionType()));
	}

	public void initQuestionTitle() {
		TextView title = (TextView) questionTempletView.findViewById(R.id.question_title);
		title.setText(question.getContent());
		
		initQuestionDescription();

		QsmUtil.loadAttachment(activity, question.getFileUrl(), questionTempletView, R.id.question_attachment);
	}

	public void initQuestionDescription(){
		String description = question.getDescription();
		TextView desView = (TextView)questionTempletView.findViewById(R.id.question_description);
		if (StringUtils.isBlank(description ) ){
			desView.setVisibility(View.GONE);
		}else{
			desView.setVisibility(View.VISIBLE);
			desView.setText(description);
		}
	}
	public void addQuestionOptions() {
		String questionType = question.getQuestionType();
		LinearLayout llOptions = (LinearLayout) questionTempletView.findViewById(R.id.question_options_layout);
		// Type names are matched ignoring case; gap-filling and any unknown type get the base
		// view, which shows only the text field.
		if ("SINGLE_SELECT".equalsIgnoreCase(questionType)) {
			optionsView = new SingleSelectionOptions(activity,question.getItems(), userAnswer);
		} else if ("MUTIPLE_SELECT".equalsIgnoreCase(questionType)) {
			optionsView = new MultipleSelectionOptions(activity, question.getItems(),userAnswer);
		} else if ("GAP_FILLING".equalsIgnoreCase(questionType)) {
			optionsView = new BaseQuestionOptions(activity, question.getItems(),userAnswer);
		} else {
			optionsView = new BaseQuestionOptions(activity, question.getItems(),userAnswer);
		}
		
		if (optionsView != null) {
			llOptions.addView(optionsView);
		}
	}

	/**
	 * Builds a new answer from what is on screen now, not the one loaded from the database, tagged
	 * with the current user, survey and question.
	 */
	public QsmUserAnswer getUserAnswer(){
		QsmUserAnswer userAnswer = new QsmUserAnswer();
		userAnswer.setUserId(CommonContexts.getUserId());
		userAnswer.setSurveyId(survey.getSurveyId());
		userAnswer.setQuestionId(question.getQuestionId());
		userAnswer.setQuestionType(question.getQuestionType());
		if(optionsView != null){
			// Reads the text field directly, so a hidden or locked field still contributes
			// whatever text it holds, usually empty.
			userAnswer.setUserInput(optionsView.input.getText().toString());
			String questionType = question.getQuestionType();
			if ("SINGLE_SELECT".equalsIgnoreCase(questionType) 
					|| "MUTIPLE_SELECT".equalsIgnoreCase(questionType)) {
				// For multiple choice this may be the NOT_INPUT_HINT sentinel rather than ids when
				// the required text is missing.
				userAnswer.setUserSelect(optionsView.getUserAnswer());
			}else{
				userAnswer.setUserSelect("");
			}
		}else{
			userAnswer.setUserInput("");
			userAnswer.setUserSelect("");
		}
		return userAnswer;
	}
	
	/**
	 * getDimension returns pixels as a float; the cast drops the fraction, so 10.7 becomes 10.
	 */
	public int getDimen(int resId) {
		return (int) resources.getDimension(resId);
	}

	public QsmQuestion getQuestion() {
		return question;
	}

	public void setQuestion(QsmQuestion question) {
		this.question = question;
	}

}
