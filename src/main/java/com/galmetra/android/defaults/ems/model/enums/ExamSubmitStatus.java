/*
 * Two submission states, spelled exactly like the SUBMIT_STATUS_NOT and SUBMIT_STATUS_SERVER
 * string constants.
 */
package com.galmetra.android.defaults.ems.model.enums;

/**
 * 
 * 考试提交状态
 * 
 *
 */
public enum ExamSubmitStatus {
  SUBMIT, UNSUBMIT
}
