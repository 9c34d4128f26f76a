/*
 * One answer option of a question, linked by questionId. The flags are Boolean objects, so each
 * can be null as well as true or false. Only selected and identifier can be changed through this
 * class.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 题目选项
 */
public class CourseQuestionItem {
	private String itemId;
	private String questionId;
	private String content;
	/** 是否被选中 */
	private Boolean selected;
	/** 是否正确答案 */
	private Boolean rightAnswer;
	/** 是否允许填写内容 */
	private Boolean allowInput;
	/** 填写的内容 */
	private String inputAnswer;
	/** 选项标号（A、B、C...） */
	private String identifier;

	public String getItemId() {
		return itemId;
	}
	public String getQuestionId() {
		return questionId;
	}
	public String getContent() {
		return content;
	}
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public Boolean getRightAnswer() {
		return rightAnswer;
	}
	public Boolean getAllowInput() {
		return allowInput;
	}
	public String getInputAnswer() {
		return inputAnswer;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
