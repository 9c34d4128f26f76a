/*
 * Kinds of course steps; TmcUtil maps their name() strings to labels, icons and links.
 */
package com.galmetra.android.defaults.tmc.model.enums;

public enum TmcActionType {
    MICRO_COURSE, //单个课程
    QUESTIONNAIRE, //问卷
    EVALUATION, //评估
    EXAM,   //考试
    MICRO_WEBSITE,   //微站点
    MOOC,
    COURSE_EVALUATE ,  //课程点评
    summary //课程总结
}
