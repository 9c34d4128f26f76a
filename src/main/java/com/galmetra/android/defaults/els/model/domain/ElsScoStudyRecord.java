/*
 * Holds one user's study progress on one SCO within a course as a mutable bean: identifiers,
 * current position, accumulated time, a completion flag, the last study time and three spare
 * strings. Every accessor reads or writes its field directly with no checks, so any field may be
 * null until it is set.
 */
package com.galmetra.android.defaults.els.model.domain;

import java.util.Date;

public class ElsScoStudyRecord {

	
	protected String scoId;
	
	protected String courseId;
	
	protected String userId;

	/** 
     * 当前学习位置
     */
    protected Integer currentPosition;
    
    /** 
     * 课程是否学习完成
     */
    protected Boolean studyComplete;
    
    /** 
     * 学习时间
     */
    protected Integer totalTime;

    
    /** 
     * 最后学习时间
     */
    protected Date lastStudyTime;

    /** 
     * 备用字段一
     */
    private String backupAttribute1;

    /** 
     * 备用字段二
     */
    private String backupAttribute2;

    /** 
     * 备用字段三
     */
    private String backupAttribute3;

	public String getScoId() {
		return scoId;
	}

	public void setScoId(String scoId) {
		this.scoId = scoId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Null-safe view of the completion flag: an unset (null) flag reads as false, so callers get a
	 * primitive without risking an unboxing NullPointerException.
	 */
	public boolean isStudyComplete() {
		return studyComplete != null && studyComplete;
	}

	public Date getLastStudyTime() {
		return lastStudyTime;
	}

	public void setLastStudyTime(Date lastStudyTime) {
		this.lastStudyTime = lastStudyTime;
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

	/**
	 * May return null; unboxing it straight into an int without a check would throw.
	 */
	public Integer getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Returns the raw flag, which is null when it was never set; use this instead of
	 * isStudyComplete when unset must be told apart from false.
	 */
	public Boolean getStudyComplete() {
		return studyComplete;
	}

	public void setStudyComplete(Boolean studyComplete) {
		this.studyComplete = studyComplete;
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

}
