/*
 * Data holder for one answer to a question: the answer text, its author, the agreement count and
 * attached pictures and file. Only some fields have setters. questionId, operationType and
 * imgFileIdList are write-only here, while pictureList and the attachment fields are read-only.
 */
package com.galmetra.android.defaults.qa.model.domain;

import java.util.Date;
import java.util.List;

/**
 * 问题的回答
 */
public class OpenAnswer {

	// 回答ID
	private String answerId;
	// 问题ID
	private String questionId;
	// 回答人ID
	private String userId;
	// 回答内容
	private String content;
	// 操作类型（QaOperationType：ADD/MODIFY）
	private String operationType;
	// 回答时间
	private Date answerTime;
	// 赞同数
	private Long agreeCount;
	// 本人是否已赞同
	private boolean isAgree;
	// 回答人
	private OpenQuestionUser user;
	// 图片地址
	private List<String> pictureList;
	// 上传图片的文件ID
	private List<String> imgFileIdList;
	// 附件名称
	private String attachmentName;
	// 附件地址
	private String attachmentURL;

	public String getAnswerId() {
		return answerId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	public Date getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(Date answerTime) {
		this.answerTime = answerTime;
	}
	/**
	 * Boxed Long, so it may be null when no count was given; unboxing it without a check throws.
	 */
	public Long getAgreeCount() {
		return agreeCount;
	}
	public void setAgreeCount(Long agreeCount) {
		this.agreeCount = agreeCount;
	}
	/**
	 * Primitive, so it defaults to false when unset, unlike the boxed counts.
	 */
	public boolean getIsAgree() {
		return isAgree;
	}
	public void setIsAgree(boolean isAgree) {
		this.isAgree = isAgree;
	}
	public OpenQuestionUser getUser() {
		return user;
	}
	public List<String> getPictureList() {
		return pictureList;
	}
	public void setImgFileIdList(List<String> imgFileIdList) {
		this.imgFileIdList = imgFileIdList;
	}
	public String getAttachmentName() {
		return attachmentName;
	}
	public String getAttachmentURL() {
		return attachmentURL;
	}
}
