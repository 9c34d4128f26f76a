/*
 * Question bean with getters only. correct is a Boolean, so it can be null as well as true or
 * false. The answer options are in questionItems.
 */
package com.galmetra.android.defaults.els.model.domain;

import java.util.List;

/**
 * 试卷题目
 */
public class CourseQuestion {
	private String questionId;
	/** 题型：SINGLE、MULTIPLE、TRUE_FALSE、QUESTION_ANSWER */
	private String itemType;
	private String content;
	/** 是否答对 */
	private Boolean correct;
	/** 用户答案 */
	private String userAnswer;
	private List<CourseQuestionItem> questionItems;

	public String getQuestionId() {
		return questionId;
	}
	public String getItemType() {
		return itemType;
	}
	public String getContent() {
		return content;
	}
	public Boolean getCorrect() {
		return correct;
	}
	public String getUserAnswer() {
		return userAnswer;
	}
	public List<CourseQuestionItem> getQuestionItems() {
		return questionItems;
	}
}
