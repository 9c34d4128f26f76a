/*
 * Holds one user's study record for a course: progress figures, score, current step, plan dates, a
 * purview flag and a list of ElsScoStudyRecord entries for its units. Every accessor stores or
 * returns its field unchanged with no null fallback. As a result, every field except
 * courseStudyType reads as null until set.
 */
package com.galmetra.android.defaults.els.model.domain;

import java.util.Date;
import java.util.List;

public class ElsCourseStudyRecord {
	
	protected String id;
	protected String courseId;
	protected String courseName;
	/**
	 * The only field with a default: it starts as an empty string, so getCourseStudyType returns
	 * "" rather than null until a value is set.
	 */
	protected String courseStudyType = "";
	protected Float studyRate;
	protected String userId;
	/**
	 * Held as a Float here, whereas ElsCourse keeps its score as a Double, so copying between the
	 * two needs an explicit conversion.
	 */
	protected Float score;
	protected String obtainedWay;
	
	/**
	 * No default here, unlike the 0 that ElsCourse gives its lastStudyTime, so unboxing this value
	 * before it is set throws NullPointerException.
	 */
	protected Long lastStudyTime;
	protected Float minStudyTime;
	protected Long studyTime;
	protected String currentStep;
	protected Date lastModifyTime;
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;

	/**
	 * A boxed Boolean that can be null as well as true or false; test it with Boolean.TRUE.equals
	 * rather than unboxing it.
	 */
	protected Boolean hasPurview;

	/**
	 * Stored and returned by reference, so changing the returned list changes this record's list.
	 */
	protected List<ElsScoStudyRecord> scoStudyRecordList;

	private Date planStartTime;

	private Date planEndTime;

	public Boolean getHasPurview() {
		return hasPurview;
	}

	public void setHasPurview(Boolean hasPurview) {
		this.hasPurview = hasPurview;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public String getCourseStudyType() {
		return courseStudyType;
	}
	public void setCourseStudyType(String courseStudyType) {
		this.courseStudyType = courseStudyType;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public Float getStudyRate() {
		return studyRate;
	}
	public void setStudyRate(Float studyRate) {
		this.studyRate = studyRate;
	}
	public Float getScore() {
		return score;
	}
	public void setScore(Float score) {
		this.score = score;
	}
	public Long getLastStudyTime() {
		return lastStudyTime;
	}
	public void setLastStudyTime(Long lastStudyTime) {
		this.lastStudyTime = lastStudyTime;
	}
	public Float getMinStudyTime() {
		return minStudyTime;
	}
	public void setMinStudyTime(Float minStudyTime) {
		this.minStudyTime = minStudyTime;
	}
	public Long getStudyTime() {
		return studyTime;
	}
	public void setStudyTime(Long studyTime) {
		this.studyTime = studyTime;
	}
	public List<ElsScoStudyRecord> getScoStudyRecordList() {
		return scoStudyRecordList;
	}
	public void setScoStudyRecordList(List<ElsScoStudyRecord> scoStudyRecordList) {
		this.scoStudyRecordList = scoStudyRecordList;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getObtainedWay() {
		return obtainedWay;
	}
	public void setObtainedWay(String obtainedWay) {
		this.obtainedWay = obtainedWay;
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
	public String getCurrentStep() {
		return currentStep;
	}
	public void setCurrentStep(String currentStep) {
		this.currentStep = currentStep;
	}
	public Date getPlanEndTime() {
		return planEndTime;
	}

	public void setPlanEndTime(Date planEndTime) {
		this.planEndTime = planEndTime;
	}

	public Date getPlanStartTime() {
		return planStartTime;
	}

	public void setPlanStartTime(Date planStartTime) {
		this.planStartTime = planStartTime;
	}



}
