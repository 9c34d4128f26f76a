/*
 * Per-user, per-course record of whether a named step may be skipped. skipAble is a Boolean, so it
 * can be null as well as true or false.
 */
package com.galmetra.android.defaults.els.model.domain;

/**
 * 课程步骤能否跳到下一步（本地表els_step_info）
 */
public class ElsStepInfo {
	protected String stepInfoId;
	protected String userId;
	protected String courseId;
	protected String stepName;
	protected Boolean skipAble;

	public void setStepInfoId(String stepInfoId) {
		this.stepInfoId = stepInfoId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getStepName() {
		return stepName;
	}
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
	public Boolean getSkipAble() {
		return skipAble;
	}
	public void setSkipAble(Boolean skipAble) {
		this.skipAble = skipAble;
	}
}
