package com.galmetra.android.defaults.els.model.enums;

/**
 * 课程获得方式
 */
public enum ElsObtainedWay {
	/**  按计划学习的课程 */
	PLAN,
	/**  按选课学习的课程 */
	CURRICULUM,
	/**  按自主学习的课程 */
	SELF;
}
