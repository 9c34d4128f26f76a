/*
 * One answer option of a survey question, linked by questionId and surveyId. It carries text, an
 * optional image url, a display order and whether text input is allowed.
 */
package com.galmetra.android.defaults.qsm.model.domain;

/**
 * 问题选项，存于表qsm_option
 */
public class QsmOption{

	private String optionId;
	private String questionId;
	/** 所属调查，保存前由QsmDao设置 */
	private String surveyId;
	private String content;
	/** 附件图片地址 */
	private String fileUrl;
	/** 是否可填写文字（只看最后一个选项） */
	private Boolean allowInput = false;
	/** 展示顺序 */
	private Integer showOrder;

	public String getOptionId() {
		return optionId;
	}
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	/**
	 * Defaults to false, but the setter accepts null, so check for null before unboxing.
	 */
	public Boolean getAllowInput() {
		return allowInput;
	}
	public void setAllowInput(Boolean allowInput) {
		this.allowInput = allowInput;
	}
	/**
	 * Boxed and may be null; any sort on it must decide where nulls go.
	 */
	public Integer getShowOrder() {
		return showOrder;
	}
	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}
}
