/*
 * Plain bean for one answer: the question id, answer and otherAnswer, all strings, stored with no
 * checks.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 题目答案：选项id或填写的内容
 */
public class CourseAnswerItem {
	private String questionId;
	private String answer;
	private String otherAnswer;

	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getOtherAnswer() {
		return otherAnswer;
	}
	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}
}
