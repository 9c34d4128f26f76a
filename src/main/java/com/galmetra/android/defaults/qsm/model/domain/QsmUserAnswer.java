/*
 * Carries one user's answer to one survey question as plain strings: userSelect holds the chosen
 * option IDs joined by commas, e.g. "o1,o3" for two picks, and userInput holds free text.
 */
package com.galmetra.android.defaults.qsm.model.domain;

/**
 * 用户答案，存于表qsm_user_answer，每用户每题一条
 */
public class QsmUserAnswer{

	/**
	 * userId, surveyId and questionId together identify a record, since the table keeps one answer
	 * per user per question.
	 */
	private String userId;
	private String surveyId;
	private String questionId;
	private String questionType;
	/** 选中的选项ID，多选以逗号分隔 */
	private String userSelect;
	/** 填写的文字 */
	private String userInput;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public String getUserSelect() {
		return userSelect;
	}
	public void setUserSelect(String userSelect) {
		this.userSelect = userSelect;
	}
	public String getUserInput() {
		return userInput;
	}
	public void setUserInput(String userInput) {
		this.userInput = userInput;
	}
}
