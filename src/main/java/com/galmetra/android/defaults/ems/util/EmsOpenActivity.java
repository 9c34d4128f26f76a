/*
 * Static helpers that open the exam screens: prepare, paper and result. Each one serializes the
 * exam, and for results the paper as well, to JSON under keys from EmsConstants. The paper and
 * result helpers finish the calling Activity after starting the next one. A paper in view mode is
 * passed through the static paperHold field instead of the intent.
 */
package com.galmetra.android.defaults.ems.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.view.EmsExamPaperActivity;
import com.galmetra.android.defaults.ems.view.EmsExamPrepareActivity;
import com.galmetra.android.defaults.ems.view.EmsExamResultActivity;
import com.galmetra.paas.sdk.util.JsonUtil;

/**
 * 
 *  考试模块 Activity 入口
 * 
 */
public class EmsOpenActivity{

  /**
   * A static hand-off slot read outside this class. It is set only for view-mode papers and is not
   * cleared here, so it keeps the last paper that was set.
   */
  public static EmsPaper paperHold = null;

  /**
   * 
   *  打开开始考试Activity
   * 
   *  @param context
   *  @param exam
   */
  public static void openPrepareActivity(Context context, EmsExam exam) {
    Intent intent = new Intent(context, EmsExamPrepareActivity.class);
    // The prepare screen gets only the exam, and the calling screen stays open.
    intent.putExtra(EmsConstants.EMS_EXAM, JsonUtil.toJson(exam));
    context.startActivity(intent);
  }

  /**
   * 
   *  打开考试界面
   * 
   *  @param activity
   *  @param exam
   *  @param viewModel
   *  @param paper
   */
  public static void openPaperActivity(Activity activity, EmsExam exam,
      EmsPaper paper, boolean viewModel) {
    Intent intent = new Intent(activity, EmsExamPaperActivity.class);
    intent.putExtra(EmsConstants.EMS_EXAM, JsonUtil.toJson(exam));
    intent.putExtra(EmsConstants.EXAM_PAPER_MODEL, viewModel);
    activity.startActivity(intent);
    // The paper never goes into the intent. In view mode it travels through paperHold. Otherwise
    // the paper argument is ignored.
    if (viewModel) {
      EmsOpenActivity.paperHold = paper;
    }
    // Finishing the caller removes it from the back stack, so Back does not return to it.
    activity.finish();
  }
  
  /**
   * 
   *  打开考试结果界面
   * 
   *  @param activity
   *  @param paper
   *  @param exam
   */
  public static void openResultActivity(Activity activity, 
      EmsPaper paper, EmsExam exam) {
    Intent intent = new Intent(activity, EmsExamResultActivity.class);
    intent.putExtra(EmsConstants.EMS_EXAM, JsonUtil.toJson(exam));
    // Unlike the paper screen, the result screen gets the paper in the intent as JSON.
    intent.putExtra(EmsConstants.EMS_PAPER, JsonUtil.toJson(paper));
    activity.startActivity(intent);
    activity.finish();
  }
  
}
