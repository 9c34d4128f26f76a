/*
 * Lists the states an exam can be in for a user, from waiting through missed.
 */
package com.galmetra.android.defaults.ems.model.enums;

/**
 * 
 * 考试状态
 * 
 *
 */
public enum EmsExamStatus {
  PASSED, UNPASSED, UNJUDGED, JOIN_UNSUBMIT, UNJOINED, WAITING, REJOINABLE, MISSED
}
