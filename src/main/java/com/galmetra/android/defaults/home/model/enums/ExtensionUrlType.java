/*
 * String constants for extension URL kinds and link types, kept as plain strings rather than an
 * enum, so values compare with equals and any other string can still be passed where these are
 * expected.
 */
package com.galmetra.android.defaults.home.model.enums;

public class ExtensionUrlType {
	
	/**
	 * 微网站
	 */
	public static final String MICRO_WEBSITE = "MICRO_WEBSITE";
	
	/**
	 * 微课程
	 */
	public static final String MICRO_COURSE = "MICRO_COURSE"; 
	
	/**
	 * 活动类型
	 */
	public static final String LINK_TYPE_ALL = "ALL";
	public static final String LINK_TYPE_COURSE = "COURSE";
	public static final String LINK_TYPE_SUBJECT = "SUBJECT";
	public static final String LINK_TYPE_MATERIAL = "MATERIAL";
	public static final String LINK_TYPE_ACTIVITY = "ACTIVITY";
	public static final String LINK_TYPE_SURVEY = "SURVEY";
	public static final String LINK_TYPE_EXAM = "EXAM";
	public static final String LINK_TYPE_LINK = "LINK";
}
