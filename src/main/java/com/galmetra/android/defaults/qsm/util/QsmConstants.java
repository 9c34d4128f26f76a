/*
 * String keys and codes shared across the survey module: survey status values, intent extra keys,
 * question-type codes matched by QsmUtil, survey-mode codes, and an initial sync time value.
 */
package com.galmetra.android.defaults.qsm.util;

public interface QsmConstants {
	//问卷状态相关
	public static final String FINISHED = "finished";
	public static final String IN_PROCESS = "in_process";
	public static final String NOT_START = "not_start";
	public static final String MISSED = "missed";
	
	public static final String QSM_QUESTIONNAIRE = "QSM_QUESTIONNAIRE";
	public static final String BIG_IMAGE_URL = "BIG_IMAGE_URL";
	
	public static final String NOT_INPUT_HINT = "NOT_INPUT_HINT";
	public static final Long INITIAL_SYNC_TIME = 1000000000000L;
	
	/**
	 * QsmUtil.getQuestionType matches these three ignoring case; any other value, including
	 * QUESTION, is shown as the question-and-answer type.
	 */
	public static final String SINGLE_SELECT = "SINGLE_SELECT";
	public static final String MUTIPLE_SELECT = "MUTIPLE_SELECT";
	public static final String GAP_FILLING = "GAP_FILLING";
	public static final String QUESTION = "QUESTION";
	/**
	 * QsmUtil.getSurveyMode compares against ADMIN with exact case; every other value, ANONYMOUS
	 * and null included, gets the anonymous text.
	 */
	public static final String ADMIN = "ADMIN";
	public static final String ANONYMOUS = "ANONYMOUS";
}
