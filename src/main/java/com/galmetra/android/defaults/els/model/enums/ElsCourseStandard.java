package com.galmetra.android.defaults.els.model.enums;

/**
 * 课程标准
 */
public enum ElsCourseStandard {
    /** SCORM1.2 标准 */
    SCORM12,
    /** SCORM1.4 标准 */
    SCORM14,
    /** 双屏课件 */
    TWOSCREEN,
    /** 三屏课件 */
    THREESCREEN,
    /** 下载到本地课程 */
    DOWNLOAD,
    /** 单资源课程 */
    ONESCREEN,
    /** 内置url资源课程 */
    ONLINEPACKAGE,
    /** 内置文档资源课程 */
    ONLINEDOC,
    /** 外部url资源课程 */
    OLINEURL,
    /** 酷课资源课程 */
    KUAIKE,
    /** 微课 */
    MICROCOURSE,
    /**
     * Fallback value for a course with no known standard; no shown code checks for it.
     */
    NULL_STANDARD;
}
