/*
 * Keeps one static map from attribute keys to resource ids and visibility flags, which the screens
 * use to draw an exam's status. Each setter writes one status's image, text and colour ids and its
 * score visibility into that shared map. getInstance returns the same map object every time, so a
 * setter must run before it is read, and a later setter changes what every earlier reader holds.
 */
package com.galmetra.android.defaults.ems.util;

import android.view.View;

import com.galmetra.android.defaults.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 考试状态Map实体类
 * 
 *
 */
public class EmsExamStatusMap {
  /**
   * These keys are public and non-final, so any code can reassign them.
   */
  public static String STATUS_TEXT_ID = "status_text_id";
  public static String STATUS_IMAGE_ID = "status_image_id";
  public static String STATUS_COLOR_ID = "status_color_id";
  public static String STATUS_SCORE_VISIBLE = "status_score_visible";
  public static String STATUS_SCORE_COLOR_ID = "status_score_color_id";
  private static final Map<String, Integer> STATUS_MAP = new HashMap<String, Integer>();

  private EmsExamStatusMap() {

  }

  /**
   * 获得Map实例化
   */
  public static Map<String, Integer> getInstance() {
    // Returns the live map, not a copy. It stays empty until a setter has run.
    return STATUS_MAP;
  }

  /**
   * 设置等待状态Map对象
   */
  public static void setWaitMap() {
    // Only the setters that make the score visible write STATUS_SCORE_COLOR_ID. After setPassedMap
    // then setWaitMap, for example, the map still holds the pass colour for the score, but with
    // STATUS_SCORE_VISIBLE set to GONE.
    STATUS_MAP.put(STATUS_IMAGE_ID, R.drawable.ems_exam_state_wait);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_wait);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_judge);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.GONE);
  }

  /**
   * 设置及格状态Map对象
   */
  public static void setPassedMap() {
    // An image id of -1 marks a status that has no drawable. Here the score is shown in the status
    // colour.
    STATUS_MAP.put(STATUS_IMAGE_ID, -1);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_pass);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_pass);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.VISIBLE);
    STATUS_MAP.put(STATUS_SCORE_COLOR_ID, R.color.ems_exam_state_pass);
  }

  /**
   * 设置不及格状态Map对象
   */
  public static void setUnpassedMap() {
    STATUS_MAP.put(STATUS_IMAGE_ID, -1);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_unpass);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_unpass);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.VISIBLE);
    STATUS_MAP.put(STATUS_SCORE_COLOR_ID, R.color.ems_exam_state_unpass);
  }

  /**
   * 设置未评分状态Map对象
   */
  public static void setUnjudgedMap() {
    STATUS_MAP.put(STATUS_IMAGE_ID, R.drawable.ems_exam_state_judge);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_judge);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_judge);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.GONE);
  }

  /**
   * 设置未提交状态Map对象
   */
  public static void setJoinUnsubmitMap() {
    STATUS_MAP.put(STATUS_IMAGE_ID, R.drawable.ems_exam_state_unsubmit);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_unsubmit);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_unsubmit);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.GONE);
  }

  /**
   * 设置可补考状态Map对象
   */
  public static void setReJoinedMap() {
    // The rejoinable status shows the previous score, like the passed and unpassed states.
    STATUS_MAP.put(STATUS_IMAGE_ID, -1);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_rejoin);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_rejoin);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.VISIBLE);
    STATUS_MAP.put(STATUS_SCORE_COLOR_ID, R.color.ems_exam_state_rejoin);
  }

  /**
   * 设置未参加状态Map对象
   */
  public static void setJoinMap() {
    // Uses the join resources, and the score stays hidden.
    STATUS_MAP.put(STATUS_IMAGE_ID, R.drawable.ems_exam_state_join);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_join);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_join);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.GONE);
  }

  /**
   * 设置缺考状态Map对象
   */
  public static void setMissedMap() {
    // The missed status also hides the score.
    STATUS_MAP.put(STATUS_IMAGE_ID, R.drawable.ems_exam_state_missed);
    STATUS_MAP.put(STATUS_TEXT_ID, R.string.ems_exam_state_missed);
    STATUS_MAP.put(STATUS_COLOR_ID, R.color.ems_exam_state_missed);
    STATUS_MAP.put(STATUS_SCORE_VISIBLE, View.GONE);
  }
}
