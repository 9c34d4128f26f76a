/*
 * Holds the data for one course as a mutable bean: catalogue details, the learner's progress
 * figures, a list of ElsSco units, and plan, approval and step state. Nearly every accessor stores
 * or returns its field unchanged. A few getters substitute a fallback for null. The course
 * standard is kept as a raw string but exposed as an ElsCourseStandard constant, with
 * NULL_STANDARD standing for both a missing and an unrecognised value.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ElsCourse {
	protected String id;
	protected String courseTitle;
	protected String courseType;
	protected String categoryName;
	protected String coverPath;

	protected String accessUrl;
	protected String teacher;
	protected Double score;
	
	private String templateId;
	/**
	 * Raw text of the standard; read it through getCourseStandard, which checks it against the
	 * ElsCourseStandard constant names.
	 */
	protected String courseStandard;
	protected Double coursePeriod;
	
	protected Long studyTime;
	/**
	 * Starts as an empty string rather than null, so getComments returns "" until setComments is
	 * called; an explicit null passed to the setter is returned as is.
	 */
	protected String comments = "";
	protected Float avgPoint;
	protected String obtainedWay;

	//学习情况
	protected Float studyRate;
	/**
	 * Starts at 0 rather than null; the setter accepts null, and the getter then returns null.
	 */
	protected Long lastStudyTime = 0L;
	protected Float minStudyTime;
	
	/**
	 * Units of this course; the list passed to setScoList is kept by reference and is null until
	 * set.
	 */
	protected List<ElsSco> scoList;
	
	/**
	 * Starts false and is written only through setChooseCourse, which takes a primitive, so this
	 * class's own methods never store null here for isChooseCourse to unbox.
	 */
	protected Boolean isChooseCourse = false;
	
	protected String courseStudyType;
	protected String stepToGetScore;
	protected Boolean openDsc;
	private String videoUrl;
	protected String currentStep;

	private String applyStatus;
	private Boolean needApproval;
	/**
	 * The setter keeps the caller's map reference and the getter returns it, so changes made
	 * through getStepToNextMap affect this course.
	 */
	private Map<String, Boolean> stepToNextMap;
	private Date planStartTime;
	private Date planEndTime;
	private String pageType;
	protected Date lastModifyTime;

	private String courseModifyType;

	private Boolean courseChanged;
	private Date lastUploadTime;
	private String allSteps;


	public Date getPlanStartTime() {
		return planStartTime;
	}
	public void setPlanStartTime(Date planStartTime) {
		this.planStartTime = planStartTime;
	}
	public Date getPlanEndTime() {
		return planEndTime;
	}
	public void setPlanEndTime(Date planEndTime) {
		this.planEndTime = planEndTime;
	}
	public String getPageType() {
		return pageType;
	}
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	public Map<String, Boolean> getStepToNextMap() {
		return stepToNextMap;
	}
	public void setStepToNextMap(Map<String, Boolean> stepToNextMap) {
		this.stepToNextMap = stepToNextMap;
	}
	public Boolean getNeedApproval() {
		return needApproval;
	}
	public void setNeedApproval(Boolean needApproval) {
		this.needApproval = needApproval;
	}
	public String getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}
	public String getCurrentStep() {
		return currentStep;
	}
	public void setCurrentStep(String currentStep) {
		this.currentStep = currentStep;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getObtainedWay() {
		return obtainedWay;
	}
	public void setObtainedWay(String obtainedWay) {
		this.obtainedWay = obtainedWay;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public String getTeacher() {
		// Null becomes an empty string, so callers can display or concatenate the teacher without
		// a null check; the field itself stays null.
		return teacher == null ? "" : teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getAccessUrl() {
		return accessUrl;
	}
	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}
	public Double getCoursePeriod() {
		return coursePeriod;
	}
	public void setCoursePeriod(Double coursePeriod) {
		this.coursePeriod = coursePeriod;
	}
	public Double getScore() {
		return score;
	}
	public void setScore(Double score) {
		this.score = score;
	}
	public Float getStudyRate() {
		return studyRate;
	}
	public void setStudyRate(Float studyRate) {
		this.studyRate = studyRate;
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
	public List<ElsSco> getScoList() {
		return scoList;
	}
	public void setScoList(List<ElsSco> scoList) {
		this.scoList = scoList;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public boolean isChooseCourse() {
		return isChooseCourse;
	}
	public void setChooseCourse(boolean isChooseCourse) {
		this.isChooseCourse = isChooseCourse;
	}
	public Float getAvgPoint() {
		// Null is reported as 0 (autoboxed to 0.0f) without changing the field, so this getter
		// never returns null even while the field is null.
		return avgPoint == null ? 0 : avgPoint;
	}
	public void setAvgPoint(Float avgPoint) {
		this.avgPoint = avgPoint;
	}
	public ElsCourseStandard getCourseStandard() {
		// Scans every ElsCourseStandard constant for one whose name equals the stored string
		// exactly; the match is case-sensitive and a null string matches nothing, and only
		// globVaildEnum decides the result. For example, "TWOSCREEN" yields TWOSCREEN, while
		// "twoscreen", an unknown name or null yields NULL_STANDARD, so valueOf is reached only
		// for a name already known to exist and cannot throw.
		boolean vaildEnum = false;
		boolean globVaildEnum = false;
		ElsCourseStandard[] arrEnums = ElsCourseStandard.values();

		for (int i = 0; i < arrEnums.length; i++) {
			if (arrEnums[i].name().equals(courseStandard)) {
				vaildEnum = true;
				globVaildEnum = vaildEnum;
				break;
			} else {
				vaildEnum = false;
			}
		}
		if (globVaildEnum == false) {
			return ElsCourseStandard.NULL_STANDARD;
		} else {
			return ElsCourseStandard.valueOf(courseStandard);
		}
	}

	public void setCourseStandard(String courseStandard) {
		// The NULL_STANDARD name is stored as null, so both it and a missing value come back from
		// getCourseStandard as NULL_STANDARD.
		if (ElsCourseStandard.NULL_STANDARD.name().equals(courseStandard)) {
			this.courseStandard = null;
		} else {
			// A null argument is stored as null, which the getter maps to NULL_STANDARD.
			this.courseStandard = courseStandard;
		}
	}
	public Boolean getOpenDsc() {
		return openDsc;
	}
	public void setOpenDsc(Boolean openDsc) {
		this.openDsc = openDsc;
	}
	public String getCourseStudyType() {
		return courseStudyType;
	}
	public void setCourseStudyType(String courseStudyType) {
		this.courseStudyType = courseStudyType;
	}
	public String getStepToGetScore() {
		return stepToGetScore;
	}
	public void setStepToGetScore(String stepToGetScore) {
		this.stepToGetScore = stepToGetScore;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public Date getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public String getCourseModifyType() {
		return courseModifyType;
	}
	public void setCourseModifyType(String courseModifyType) {
		this.courseModifyType = courseModifyType;
	}

	public Date getLastUploadTime() {
		return lastUploadTime;
	}
	public void setLastUploadTime(Date lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}
	public String getAllSteps() {
		return allSteps;
	}
	public void setAllSteps(String allSteps) {
		this.allSteps = allSteps;
	}
	public Boolean getCourseChanged() {
		return courseChanged;
	}
	public void setCourseChanged(Boolean courseChanged) {
		this.courseChanged = courseChanged;
	}


}
