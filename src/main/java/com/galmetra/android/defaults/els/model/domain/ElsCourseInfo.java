/*
 * Course detail bean whose fields are protected and mostly boxed, so any of them may be null. Only
 * the id, descriptive texts, steps, modify type, changed flag and step map have setters.
 * getCourseStandard turns the stored enum name back into an ElsCourseStandard.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;

import java.util.Date;
import java.util.Map;

/**
 * 课程详细信息（服务器getCourseById返回，本地表els_course_info）
 */
public class ElsCourseInfo {
	protected String id;
	protected String courseTitle;
	protected String courseType;
	protected String categoryName;
	protected String coverPath;
	protected String accessUrl;
	protected String teacher;
	protected Double score;
	protected Double coursePeriod;
	protected Float avgPoint;
	/**
	 * Held as a Double, unlike the Long minStudyTime of ElsMobileCourseScoInfo and
	 * ElsMobileCourseStudyRecord, so moving a value between them needs a conversion.
	 */
	protected Double minStudyTime;
	/** 课程标准，保存枚举名称 */
	protected String courseStandard;
	protected String stepToGetScore;
	protected Boolean openDsc;
	protected String videoUrl;
	protected String applyStatus;
	protected Boolean needApproval;
	protected String templateId;
	protected String pageType;
	protected String allSteps;
	protected String courseModifyType;
	protected Boolean courseChanged;
	/**
	 * Both dates are read-only here but are mutable java.util.Date objects, and the getters hand
	 * out the same instances.
	 */
	protected Date lastModifyTime;
	protected Date lastUploadTime;
	/** 课程目标 */
	protected String objectives;
	/** 课程概述 */
	protected String outline;
	/** 面向对象 */
	protected String orientObj;
	/** 讲师简介 */
	protected String teacherIntroduction;
	protected String meaning;
	/** 各步骤是否可跳到下一步（不入库） */
	protected Map<String, Boolean> stepToNextMap;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public String getCourseType() {
		return courseType;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public String getAccessUrl() {
		return accessUrl;
	}
	public String getTeacher() {
		return teacher;
	}
	public Double getScore() {
		return score;
	}
	public Double getCoursePeriod() {
		return coursePeriod;
	}
	public Float getAvgPoint() {
		return avgPoint;
	}
	public Double getMinStudyTime() {
		return minStudyTime;
	}
	/**
	 * 未知或为空的课程标准返回NULL_STANDARD
	 */
	public ElsCourseStandard getCourseStandard() {
		// Matching uses the exact, case-sensitive enum name, and equals with null is false. So
		// null, empty and unknown values all fall through to NULL_STANDARD; for example, "x" when
		// the constant is named "X" gives NULL_STANDARD.
		for (ElsCourseStandard standard : ElsCourseStandard.values()) {
			if (standard.name().equals(courseStandard)) {
				return standard;
			}
		}
		return ElsCourseStandard.NULL_STANDARD;
	}
	public String getStepToGetScore() {
		return stepToGetScore;
	}
	public Boolean getOpenDsc() {
		return openDsc;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public String getApplyStatus() {
		return applyStatus;
	}
	public Boolean getNeedApproval() {
		return needApproval;
	}
	public String getTemplateId() {
		return templateId;
	}
	public String getPageType() {
		return pageType;
	}
	public String getAllSteps() {
		return allSteps;
	}
	public void setAllSteps(String allSteps) {
		this.allSteps = allSteps;
	}
	public String getCourseModifyType() {
		return courseModifyType;
	}
	public void setCourseModifyType(String courseModifyType) {
		this.courseModifyType = courseModifyType;
	}
	/**
	 * The only access to courseChanged in this class; there is no getter.
	 */
	public void setCourseChanged(Boolean courseChanged) {
		this.courseChanged = courseChanged;
	}
	public Date getLastModifyTime() {
		return lastModifyTime;
	}
	public Date getLastUploadTime() {
		return lastUploadTime;
	}
	public String getObjectives() {
		return objectives;
	}
	public void setObjectives(String objectives) {
		this.objectives = objectives;
	}
	public String getOutline() {
		return outline;
	}
	public void setOutline(String outline) {
		this.outline = outline;
	}
	public String getOrientObj() {
		return orientObj;
	}
	public void setOrientObj(String orientObj) {
		this.orientObj = orientObj;
	}
	public String getTeacherIntroduction() {
		return teacherIntroduction;
	}
	public void setTeacherIntroduction(String teacherIntroduction) {
		this.teacherIntroduction = teacherIntroduction;
	}
	public String getMeaning() {
		return meaning;
	}
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
	/**
	 * Returns the stored map itself, not a copy, so changes a caller makes show up in this object.
	 */
	public Map<String, Boolean> getStepToNextMap() {
		return stepToNextMap;
	}
	public void setStepToNextMap(Map<String, Boolean> stepToNextMap) {
		this.stepToNextMap = stepToNextMap;
	}
}
