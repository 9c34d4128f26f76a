/*
 * One survey question, linked to its survey by surveyId, with its options in items. items may be
 * null when no options are set. The list is stored as given, not copied, so callers share it.
 */
package com.galmetra.android.defaults.qsm.model.domain;

import java.util.List;

/**
 * 调查问题，存于表qsm_question；items为问题的选项
 */
public class QsmQuestion{

	private String questionId;
	/** 所属调查，保存前由QsmDao设置 */
	private String surveyId;
	/** 问题类型：SINGLE_SELECT、MUTIPLE_SELECT、GAP_FILLING、QUESTION */
	private String questionType;
	/** 题目 */
	private String content;
	/** 说明 */
	private String description;
	/** 附件图片地址 */
	private String fileUrl;
	/** 选项 */
	private List<QsmOption> items;

	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	/**
	 * A plain string compared against names such as SINGLE_SELECT; the class does no checking, so
	 * any value is kept.
	 */
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public List<QsmOption> getItems() {
		return items;
	}
	/**
	 * Stores the list by reference; later changes by the caller show through getItems.
	 */
	public void setItems(List<QsmOption> items) {
		this.items = items;
	}
}
