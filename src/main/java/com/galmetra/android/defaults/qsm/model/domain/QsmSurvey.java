/*
 * Plain data holder for one survey: its identity, timing, mode, questions, the user's answers,
 * replies and a permission-check flag. Equality and hash code use only surveyId, so two instances
 * with the same surveyId are equal whatever their other fields hold. Sets and maps therefore treat
 * surveys with the same id as one entry. QsmOpenActivity serializes instances to JSON to pass them
 * between screens.
 */
package com.galmetra.android.defaults.qsm.model.domain;

import java.util.Date;
import java.util.List;

public class QsmSurvey{
	
	/**
	 * Starts as an empty string rather than null, unlike the other string fields, so reading it
	 * before any set gives "".
	 */
	private String commitMessage = "";
	private String comments;
	private String questionnaireId;
	/**
	 * Boxed Boolean, so it is null until set; callers must handle null as well as true and false.
	 */
	private Boolean joined;
	private String sponsor;
	private Long startTime;
	private Long endTime;
	private String surveyId;
	private String surveyMode;
	private String surveyName;
	private String userId;
	private List<QsmQuestion> questions;
	private List<QsmUserAnswer> userAnswers;
	private Date publishTime;
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;
	private List<QsmReplay> replyList;
	/**
	 * Primitive, so it defaults to false; QsmUtil sets it to true after loading a survey by id,
	 * just before opening the prepare screen.
	 */
	private boolean needCheckPermission;
	
	/** 用户ID，用来识别当前用户是谁 */
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getSponsor() {
		return sponsor;
	}
	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}
	public Long getStartTime() {
		return startTime;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public Boolean getJoined() {
		return joined;
	}
	public void setJoined(Boolean joined) {
		this.joined = joined;
	}
	/** 调查问卷ID */
	public String getQuestionnaireId() {
		return questionnaireId;
	}
	public void setQuestionnaireId(String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}
	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	public String getCommitMessage() {
		return commitMessage;
	}
	public void setCommitMessage(String commitMessage) {
		this.commitMessage = commitMessage;
	}
	
	public String getSurveyMode() {
		return surveyMode;
	}
	public void setSurveyMode(String surveyMode) {
		this.surveyMode = surveyMode;
	}
	public String getSurveyName() {
		return surveyName;
	}
	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}
	public List<QsmQuestion> getQuestions() {
		return questions;
	}
	public void setQuestions(List<QsmQuestion> questions) {
		this.questions = questions;
	}
	
	public List<QsmReplay> getReplyList() {
		return replyList;
	}
	public void setReplyList(List<QsmReplay> replyList) {
		this.replyList = replyList;
	}
	public List<QsmUserAnswer> getUserAnswers() {
		return userAnswers;
	}
	public void setUserAnswers(List<QsmUserAnswer> userAnswers) {
		this.userAnswers = userAnswers;
	}
	public Date getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
	public String getBackupAttribute1() {
		return backupAttribute1;
	}
	public void setBackupAttribute1(String backupAttribute1) {
		this.backupAttribute1 = backupAttribute1;
	}
	public String getBackupAttribute2() {
		return backupAttribute2;
	}
	public void setBackupAttribute2(String backupAttribute2) {
		this.backupAttribute2 = backupAttribute2;
	}
	public String getBackupAttribute3() {
		return backupAttribute3;
	}
	public void setBackupAttribute3(String backupAttribute3) {
		this.backupAttribute3 = backupAttribute3;
	}
	public boolean isNeedCheckPermission() {
		return needCheckPermission;
	}
	public void setNeedCheckPermission(boolean needCheckPermission) {
		this.needCheckPermission = needCheckPermission;
	}
	@Override
	public int hashCode() {
		// The hash depends only on surveyId, which keeps it consistent with equals: 31 * 1 +
		// surveyId.hashCode(), or just 31 when surveyId is null.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((surveyId == null) ? 0 : surveyId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass is never equal to a QsmSurvey,
		// even when both have the same surveyId.
		if (getClass() != obj.getClass())
			return false;
		QsmSurvey other = (QsmSurvey) obj;
		// Two surveys that both have a null surveyId compare as equal.
		if (surveyId == null) {
			if (other.surveyId != null)
				return false;
		} else if (!surveyId.equals(other.surveyId))
			return false;
		return true;
	}
}
