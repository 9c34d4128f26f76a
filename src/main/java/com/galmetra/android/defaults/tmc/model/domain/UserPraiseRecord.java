/*
 * Tracks one course's useful/useless evaluation: the user's status and both counts. The counts
 * start at 0 rather than null, so unboxing them before any update gives 0. The setters still
 * accept null.
 */
package com.galmetra.android.defaults.tmc.model.domain;

/**
 * 微课评估（有用/无用）记录
 * <p>
 * status为USEFUL、USELESS，未评估时为空
 */
public class UserPraiseRecord {

	private String courseId;
	private String status;
	/** 有用数 */
	private Integer praiseCount = 0;
	/** 无用数 */
	private Integer unPraiseCount = 0;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Integer getUnPraiseCount() {
		return unPraiseCount;
	}

	public void setUnPraiseCount(Integer unPraiseCount) {
		this.unPraiseCount = unPraiseCount;
	}
}
