/*
 * Plain bean for one reply or notice on a survey, tied to it by surveyId and holding the title,
 * author name, content and send time; createTime is a boxed Long in epoch milliseconds, so it
 * reads null until set.
 */
package com.galmetra.android.defaults.qsm.model.domain;

/**
 * 调查的回复（公告），存于表qsm_replay
 */
public class QsmReplay{

	private String surveyId;
	private String title;
	/** 回复人 */
	private String userName;
	private String content;
	/** 回复时间（毫秒） */
	private Long createTime;

	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
