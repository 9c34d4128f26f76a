/*
 * Path fragments that TmcUtil joins into micro course page URLs: BODY comes after the server name
 * and before the session id, and one type path comes after the '#'.
 */
package com.galmetra.android.defaults.tmc.model.enums;

public class TmcCourseLink {
    public static final String MICRO_COURSE = "/tiny_course";    //单个课程

    public static final String QUESTIONNAIRE = "/sgwk/index/tiny_survey";    //问卷链接

    public static final String EVALUATION = "/sgwk/index/tiny_evaluate"; //评估

    public static final String EXAM = "/sgwk/index/tiny_exam";  //考试

    public static final String MICRO_WEBSITE = "/sgwk/website/micro_website";  //微站点

    public static final String MICRO_INTRODUCE = "/sgwk/viewDetails";   //微课简介

    public static final String BODY = "/mobile/html/mobile/tmCourse.index.do?eln_session_id=";   //详情页面

}
