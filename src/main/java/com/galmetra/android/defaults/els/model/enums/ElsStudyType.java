package com.galmetra.android.defaults.els.model.enums;

/**
 * 学习类型
 */
public enum ElsStudyType {
    /** 选修 */
    SELECTIVE,
    /** 必修 */
    MUST,
    /** 自定义课程 */
    SELF;
}
