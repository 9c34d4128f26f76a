package com.galmetra.android.defaults.els.model.enums;

/**
 * 试题类型
 */
public enum CourseQuestionType {
    /** 单选题 */
    SINGLE,
    /** 多选题 */
    MULTIPLE,
    /** 判断 */
    TRUE_FALSE,
    /** 问答题 */
    QUESTION_ANSWER;
}
