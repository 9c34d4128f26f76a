package com.galmetra.android.defaults.els.model.service;

import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CoursePaper;
import com.galmetra.android.defaults.els.model.domain.CoursePaperSubmitResult;

import java.util.List;

/**
 * Loads and submits pretest, exam and evaluation papers; the three share CoursePaper and
 * CoursePaperSubmitResult.
 */
public interface ElsQuestionService {

    /**
     * 根据试卷ID获取试卷信息.
     * @param paperId
     * @return
     * 
     */
    CoursePaper loadPretestPaper(String paperId);

    /**
     * 提交前测题目答案信息并获取提交结果.
     * @param paperId
     * @param answers
     * @return
     * 
     */
    CoursePaperSubmitResult submitPretest(String paperId, List<CourseAnswerItem> answers);

    /**
     * 根据试卷ID获取试卷信息.
     * @param paperId 考试试卷ID
     * @return CoursePaper 考试试卷
     */
    CoursePaper loadExamPaper(String paperId);
    
    /**
     * 根据试卷ID和试卷类型获取试卷信息.
     * @param paperId 考试试卷ID
     * @return CoursePaper 考试试卷
     */
    CoursePaper loadExamPaperNew(String paperId, String paperType);

    /**
     * 提交考试答案.
     * @param courseId
     * @param examId
     * @param answer
     * @return CoursePaperSubmitResult
     */
    CoursePaperSubmitResult submitExam(String courseId, String examId, List<CourseAnswerItem> answer);

    /**
     * 根据试卷ID获取试卷信息.
     * @param paperId
     * @return
     * 
     */
    CoursePaper loadEvaluatePaper(String paperId);

    /**
     * 提交课程评估答案信息并获取提交结果
     * @param paperId
     * @param answers
     * @return
     * 
     */
    CoursePaperSubmitResult submitEvaluate(String paperId, Float avgPoint, List<CourseAnswerItem> answers);
    
}
