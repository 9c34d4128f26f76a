package com.galmetra.android.defaults.els.util;

/**
 * @ClassName: ElsCourseTopicPopularizeConstants
 * @Description: 课程推广类常量
 */
public class ElsCourseTopicPopularizeConstants {
	/**
	 * 课程ID.
	 */
	public static final String ELSCOURSETOPICID = "elscoursetopicid";
	/**
	 * 课程名称.
	 */
	public static final String ELSCOURSETOPICNAME = "elscoursetopicname";
}
