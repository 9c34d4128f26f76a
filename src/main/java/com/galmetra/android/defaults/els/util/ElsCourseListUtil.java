/*
 * Turns a course's current step into label text on a TextView, preferring the locally stored study
 * rate over the course's own rate. Only the course study step shows the rounded rate with a
 * percent sign, and KUAIKE courses drop it; an unknown step name leaves the view unchanged.
 */
package com.galmetra.android.defaults.els.util;

import android.widget.TextView;

import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.mc.num.RoundTool;

/**
 * 课程列表工具类
 */
public class ElsCourseListUtil {

    /**
     * 设置当前课程学习的步骤文字说明
     * @param currentStepView 当前考试步骤view
     * @param displayCourse 课程对象
     */
    public static void setElsCurrentStep(TextView currentStepView, ElsMobileCourseInfo displayCourse) {

        // 使用本地学习记录中的学习进度
        ElsMobileCourseStudyRecordDao dao = new ElsMobileCourseStudyRecordDao();
        // The DAO is queried on every call; with no local record, the course keeps its existing
        // currentStepRate.
        ElsMobileCourseStudyRecord studyRecord = dao.getCourseStudyRecordById(displayCourse.getId());
        if (studyRecord != null) {
            // This writes to the caller's course object, so the caller sees the local rate
            // afterwards.
            displayCourse.setCurrentStepRate(String.valueOf(studyRecord.getStudyRate()));
        }

        // A non-numeric rate string throws NumberFormatException, and a null one throws
        // NullPointerException.
        float studyRate = Float.valueOf(displayCourse.getCurrentStepRate());
        String percentProgress = String.valueOf(RoundTool.roundFloat(studyRate, 2, 1))
                + ElsConstants.PERCENT_SIGN;
        String elsStepName = displayCourse.getCurrentStep();
        // The enum constant is the receiver of equals, so a null standard simply fails the check.
        if (ElsCourseStandard.KUAIKE.equals(displayCourse.getCourseStandard())) {
            percentProgress = "";
        }
        // Steps match enum names case-insensitively, so "course_exam" and "COURSE_EXAM" get the
        // same label; a null step matches no branch.
        if (ElsStep.STUDY_VALUE.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("学习价值");
        } else if (ElsStep.COURSE_PRETEST.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("课前测试");
        } else if (ElsStep.BEHAVIOR_CHECK.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("行为盘点");
        } else if (ElsStep.COURSE_COURSE_STUDY.name().equalsIgnoreCase(elsStepName)) {
            // Only this branch shows progress; if rounding gives 50.0, the text reads 课程学习50.0%.
            currentStepView.setText("课程学习" + percentProgress);
        } else if (ElsStep.COURSE_EVALUATE.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("课程评估");// 课程评估
        } else if (ElsStep.COURSE_EXAM.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("课后测试");
        } else if (ElsStep.BEHAVIOR_CONVERT.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("行为转化");
        } else if (ElsStep.BEHAVIOR_EVALUATE.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("行为评估");
        } else if (ElsStep.STUDY_REPORT.name().equalsIgnoreCase(elsStepName)) {
            currentStepView.setText("学习报告");
        }
    }
}
