/*
 * Per-user study progress for one chapter of a course: position and total length in milliseconds
 * as Integer, a completion flag, and a rate from 0 to 100. The course, user and rate have setters
 * only.
 */
package com.galmetra.android.defaults.els.model.domain.course;

/**
 * 移动端课程下资源学习记录
 */
public class ElsMobileCourseScoStudyRecord {
	protected String scoId;
	protected String courseId;
	protected String userId;
	/** 当前学习位置（毫秒） */
	protected Integer currentPosition;
	/** 资源总时长（毫秒） */
	protected Integer totalTime;
	/** 是否学习完成 */
	protected Boolean studyComplete;
	/** 学习进度（0-100） */
	protected Float studyRate;

	public String getScoId() {
		return scoId;
	}
	public void setScoId(String scoId) {
		this.scoId = scoId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Integer getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(Integer currentPosition) {
		this.currentPosition = currentPosition;
	}
	public Integer getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(Integer totalTime) {
		this.totalTime = totalTime;
	}
	public Boolean getStudyComplete() {
		return studyComplete;
	}
	public void setStudyComplete(Boolean studyComplete) {
		this.studyComplete = studyComplete;
	}
	/**
	 * Stored as given; the 0 to 100 range is not enforced here.
	 */
	public void setStudyRate(Float studyRate) {
		this.studyRate = studyRate;
	}
}
