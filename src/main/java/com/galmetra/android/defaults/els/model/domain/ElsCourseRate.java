/*
 * Holds a course rate figure for one corpCode value, with three spare string attributes; every
 * accessor simply stores or returns its field.
 */
package com.galmetra.android.defaults.els.model.domain;

public class ElsCourseRate {
	protected String corpCode;
	/**
	 * A boxed Float, so it is null until setCourseRate is called, and callers that unbox it must
	 * handle that case.
	 */
	protected Float  courseRate;
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;
	
	public String getCorpCode() {
		return corpCode;
	}
	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}
	public Float getCourseRate() {
		return courseRate;
	}
	public void setCourseRate(Float courseRate) {
		this.courseRate = courseRate;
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
