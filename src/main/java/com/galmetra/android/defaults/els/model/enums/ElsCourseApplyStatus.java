package com.galmetra.android.defaults.els.model.enums;

/**
 * 课程申请状态
 */
public enum ElsCourseApplyStatus {
	/** 未申请 */
	NOT_APPLIED,
	/** 申请成功 */
	PASSED,
	/** 被驳回 */
	BE_REJECTED,
}
