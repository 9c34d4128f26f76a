/*
 * Answer-viewing policies whose names match the VIEW_ANSWER_* string values exactly, so name()
 * yields those strings.
 */
package com.galmetra.android.defaults.ems.model.enums;

/**
 * 
 * 试卷查看策略
 * 
 *
 */
public enum ViewAnswerType {
  allowAll, allowSome, showRight, noRight, no
}
