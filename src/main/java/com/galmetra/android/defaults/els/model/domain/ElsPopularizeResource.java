/*
 * Holds one promoted entry that points at a course by courseId and courseName, with a display
 * order, a description, four cover image strings of different sizes and three spare attributes.
 * Every accessor simply stores or returns its field, with no defaults or validation.
 */
package com.galmetra.android.defaults.els.model.domain;

public class ElsPopularizeResource {
	private String popularizeId;
	private String courseId;
	private String courseName;
	/**
	 * A Double, so fractional orders such as 1.5 can be stored; it is null until set, and this
	 * class does no sorting by it.
	 */
	private Double showOrder;
	private String description;
	/**
	 * The four cover fields are independent strings; none falls back to another when null, so a
	 * caller needing a fallback must choose one itself.
	 */
	private String coverImgBig;
	private String coverImgMiddle;
	private String coverImgSmall;
	private String coverImgLeast;
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;
	
	public String getPopularizeId() {
		return popularizeId;
	}
	public void setPopularizeId(String popularizeId) {
		this.popularizeId = popularizeId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public Double getShowOrder() {
		return showOrder;
	}
	public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCoverImgBig() {
		return coverImgBig;
	}
	public void setCoverImgBig(String coverImgBig) {
		this.coverImgBig = coverImgBig;
	}
	public String getCoverImgMiddle() {
		return coverImgMiddle;
	}
	public void setCoverImgMiddle(String coverImgMiddle) {
		this.coverImgMiddle = coverImgMiddle;
	}
	public String getCoverImgSmall() {
		return coverImgSmall;
	}
	public void setCoverImgSmall(String coverImgSmall) {
		this.coverImgSmall = coverImgSmall;
	}
	public String getCoverImgLeast() {
		return coverImgLeast;
	}
	public void setCoverImgLeast(String coverImgLeast) {
		this.coverImgLeast = coverImgLeast;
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
