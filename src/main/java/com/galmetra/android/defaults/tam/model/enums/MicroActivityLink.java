/*
 * Holds path fragments for micro activity kinds: for most kinds a base path, a _RESULT path and a
 * _MANAGE path, plus two mobile page prefixes with a session query key. All are compile-time
 * String constants, so code that uses them copies the values in when it is built and must be
 * rebuilt if one changes.
 */
package com.galmetra.android.defaults.tam.model.enums;

public class MicroActivityLink {

    public static final String ACTIVITY_DETAIL = "/activity_detail";
    /**
     * Ends with the query key and an equals sign, so a caller appends the session id value
     * directly to complete the address.
     */
    public static final String BODY = "/mobile/html/mobile/trainActivity.index.do?eln_session_id=";
    public static final String COURSEBODY = "/mobile/html/mobile/tmCourse.index.do?eln_session_id=";
    public static final String PUBLIC_NOTICE = "/notice";
    public static final String MICRO_SITE_SET = "/website/micro_site_set";
    public static final String MICRO_WEBSITE = "/website/micro_website";
    
    public static final String MICRO_WEBSITE_RESULT = "website/micro_website";
    
    public static final String MICRO_WEBSITE_MANAGE = "";
    public static final String QUESTIONNAIRE = "/tiny_survey";
    
    /**
     * These result paths join "/tiny_material_result" with the kind's base path, e.g.
     * "/tiny_material_result" + "/tiny_survey", and the manage paths do the same with
     * "/tiny_material_list".
     */
    public static final String QUESTIONNAIRE_RESULT = "/tiny_material_result/tiny_survey";
    public static final String QUESTIONNAIRE_MANAGE = "/tiny_material_list/tiny_survey";
    public static final String MICRO_COURSE = "/tiny_course";
    
    public static final String MICRO_COURSE_RESULT = "/tiny_course";
    public static final String MICRO_COURSE_MANAGE = "";
    public static final String EVALUATION = "/tiny_evaluate";
    
    public static final String EVALUATION_RESULT = "/tiny_material_result/tiny_evaluate";
    public static final String EVALUATION_MANAGE = "/tiny_material_list/tiny_evaluate";
    public static final String EXAM = "/tiny_exam";
    
    public static final String EXAM_RESULT = "/tiny_material_result/tiny_exam";
    public static final String EXAM_MANAGE = "/tiny_material_list/tiny_exam";
    public static final String QUICK_VOTE = "/quick_vote";
    
    public static final String QUICK_VOTE_RESULT = "/tiny_material_result/quick_vote";
    public static final String QUICK_VOTE_MANAGE = "/quick_vote_list";
}
