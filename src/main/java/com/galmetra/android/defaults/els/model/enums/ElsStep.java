package com.galmetra.android.defaults.els.model.enums;

/**
 * ELS步骤
 */
public enum ElsStep {
    /**
     * First step; ElsCourseListUtil shows it as 学习价值 and matches step names to these constants
     * ignoring case.
     */
    STUDY_VALUE,
    /** 课前测试 */
    COURSE_PRETEST,
    /** 行为盘点 */
    BEHAVIOR_CHECK,
    /** 课程学习 */
    COURSE_COURSE_STUDY,
    /** 课程评估 */
    COURSE_EVALUATE,
    /** 课后考试 */
    COURSE_EXAM,
    /** 行为转化 */
    BEHAVIOR_CONVERT,
    /** 行为评估 */
    BEHAVIOR_EVALUATE,
    /** 学习报告 */
    STUDY_REPORT;
}
