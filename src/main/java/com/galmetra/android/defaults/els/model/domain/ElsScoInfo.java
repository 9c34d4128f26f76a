/*
 * Locally kept chapter row of a course: ids, name, video URL, an order held as a String, and a
 * chapter-title flag. Only courseId and scoName can be read back here.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 课程章节信息（本地表els_sco_info）
 */
public class ElsScoInfo {
	protected String scoId;
	protected String courseId;
	protected String scoName;
	protected String videoUrl;
	/** 显示顺序 */
	protected String showOrder;
	/** 是否章节标题 */
	protected Boolean isChapter;

	public void setScoId(String scoId) {
		this.scoId = scoId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getScoName() {
		return scoName;
	}
	public void setScoName(String scoName) {
		this.scoName = scoName;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	/**
	 * The order is text, so any sort on it compares characters, and "10" comes before "2".
	 */
	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}
	public void setIsChapter(Boolean isChapter) {
		this.isChapter = isChapter;
	}
}
