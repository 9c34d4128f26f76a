package com.galmetra.android.defaults.els.model.enums;

/**
 * 考试试卷类型
 */
public class ElsExaminePaperType {
    /**  试卷 */
    public static String EXMINE_PAPER = "examine_paper";
    /**  答案 */
    public static String EXMINE_ANSWER = "examine_answer";
}
