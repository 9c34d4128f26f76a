/*
 * Holds shared constants for the exam module: config numbers, status strings, question and
 * attachment types, answer separators, option letters, submit results and intent extra keys. The
 * Activity launcher reads EMS_EXAM, EMS_PAPER and EXAM_PAPER_MODEL as the keys for what it passes.
 */
package com.galmetra.android.defaults.ems.util;

/**
 * 
 * 存储考试模块中使用的一些常量
 * 
 *
 */
public interface EmsConstants {
  /** config常量 */
  long lastUpdateTime = 1000000000000L;
  int PAPER_NUM_COULUMNS = 5;
  /** 核心参数常量 */
  int oneHundred = 100;

  /** 用户考试主表常量 */
  String DB_ERROR_PAPER = "DB_ERROR_PAPER";
  /** 考试状态 */
  String EXAM_STATUS_PASSED = "passed";
  /**
   * These status strings are lower case, while the EmsExamStatus names are upper case, so matching
   * one against the other needs a case conversion.
   */
  String EXAM_STATUS_UNPASSED = "unpassed";
  String EXAM_STATUS_UNJUDGEED = "unjudged";
  String EXAM_STATUS_JOIN_UNSUBMIT = "join_unsubmit";
  String EXAM_STATUS_UNJOINED = "unjoined";
  /** 是否显示考试结果常量 */
  String EXAM_SHOW_RESULT_AUTO = "AUTO";
  String EXAM_SHOW_RESULT_MANUAL = "MANUAL";
  /** 试题类型常量 */
  String SINGLE = "SINGLE";
  String MULTIPLE = "MULTIPLE";
  String JUDGMENT = "JUDGMENT";
  String FILL = "FILL";
  String QUESTIONS = "QUESTIONS";
  /** 考试提交状态常量 */
  int excellentScore = 85;
  /**
   * The first two values equal the ExamSubmitStatus names, while SUBMIT_LOCAL has no enum
   * counterpart.
   */
  String SUBMIT_STATUS_NOT = "UNSUBMIT";
  String SUBMIT_STATUS_SERVER = "SUBMIT";
  String SUBMIT_STATUS_LOCAL = "SUBMIT_LOCAL";
  /** 试卷查看策略常量 */
  String VIEW_ANSWER_AllowAll = "allowAll";
  String VIEW_ANSWER_AllowSome = "allowSome";
  String VIEW_ANSWER_ShowRight = "showRight";
  String VIEW_ANSWER_NoRight = "noRight";
  String VIEW_ANSWER_NO = "no";
  /** 答案分割常量 */
  String ANSWER_SEPERATOR = "``";
  /**
   * Both separators are the same two-character string, so a user answer and a stored answer split
   * the same way.
   */
  String USER_ANSWER_SEPERATOR = "``";
  /** 附件类型 */
  String ATTACHMENT_TYPE_ITEM = "ITEM";
  String ATTACHMENT_TYPE_OPTION = "OPTION";
  String ATTACHMENT_TYPE_ANALYZE = "ANALYZE";

  /** 选项编号 */
  String[] ALPHAS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
      "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
  /**
   * Intent extra key for the boolean view-mode flag passed to the paper screen.
   */
  String EXAM_PAPER_MODEL = "view_model";
  String SUBMIT_RESULT_SUCCESS = "success";
  String SUBMIT_RESULT_DUPLICATE = "duplicate";
  String SUBMIT_RESULT_EXPIRE = "expire";
  String SUBMIT_RESULT_ERROR = "error";
  String LAST_OPTION_KEY = "LAST_OPTION_KEY";
  String ASCERTAIN = "ASCERTAIN";
  /** 跳转部分 */
  String EMS_EXAM = "ems_exam";
  String EMS_PAPER = "ems_paper";
}
