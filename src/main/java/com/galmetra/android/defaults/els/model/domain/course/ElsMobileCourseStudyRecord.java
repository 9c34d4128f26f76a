/*
 * A user's study record for a whole course. It holds the current step, a 0 to 100 rate, time
 * studied and minimum time in milliseconds, score and last study time. It also holds the chapter
 * study records and chapter list saved with it. The lists are held by reference, so changes a
 * caller makes to a list passed in or read out show up in this record.
 */
package com.galmetra.android.defaults.els.model.domain.course;

import java.util.Date;
import java.util.List;

/**
 * 移动端课程学习记录
 */
public class ElsMobileCourseStudyRecord {
	protected String courseId;
	protected String userId;
	/** 当前步骤 */
	protected String currentStep;
	/** 学习进度（0-100） */
	protected Float studyRate;
	/** 已学习时长（毫秒） */
	protected Long studyTime;
	/** 最小学习时长（毫秒） */
	protected Long minStudyTime;
	protected Double score;
	protected Date lastStudyTime;
	/** 资源学习记录（关联保存） */
	protected List<ElsMobileCourseScoStudyRecord> scoStudyRecordList;
	/** 课程资源列表（关联保存） */
	protected List<ElsMobileCourseScoInfo> openElsCourseScoList;

	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCurrentStep() {
		return currentStep;
	}
	public void setCurrentStep(String currentStep) {
		this.currentStep = currentStep;
	}
	public Float getStudyRate() {
		return studyRate;
	}
	public void setStudyRate(Float studyRate) {
		this.studyRate = studyRate;
	}
	/**
	 * Both times are Long milliseconds: 1800000 is 30 minutes and 1200000 is 20 minutes.
	 */
	public Long getStudyTime() {
		return studyTime;
	}
	public void setStudyTime(Long studyTime) {
		this.studyTime = studyTime;
	}
	/**
	 * Read-only here, unlike studyTime.
	 */
	public Long getMinStudyTime() {
		return minStudyTime;
	}
	public Double getScore() {
		return score;
	}
	public void setScore(Double score) {
		this.score = score;
	}
	public void setLastStudyTime(Date lastStudyTime) {
		this.lastStudyTime = lastStudyTime;
	}
	public List<ElsMobileCourseScoStudyRecord> getScoStudyRecordList() {
		return scoStudyRecordList;
	}
	public void setScoStudyRecordList(List<ElsMobileCourseScoStudyRecord> scoStudyRecordList) {
		this.scoStudyRecordList = scoStudyRecordList;
	}
	public List<ElsMobileCourseScoInfo> getOpenElsCourseScoList() {
		return openElsCourseScoList;
	}
	public void setOpenElsCourseScoList(List<ElsMobileCourseScoInfo> openElsCourseScoList) {
		this.openElsCourseScoList = openElsCourseScoList;
	}
}
