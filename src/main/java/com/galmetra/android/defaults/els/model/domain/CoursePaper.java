/*
 * Holds an exam paper for a course along with the flags around it: whether the user may sit the
 * exam, see results or see answers, plus the score, pass state, exam time, exam record id,
 * remaining makeup count and question list. It only stores values through getters and setters. The
 * two primitive flags default to false, while the boxed fields stay null until set, so callers
 * must check them before unboxing.
 */
package com.galmetra.android.defaults.els.model.domain;

import java.util.List;

public class CoursePaper{
	/**
	 * Primitive, so an unset value reads as false rather than null.
	 */
	private boolean canJoinExam; //能否参加考试
	private boolean completeCourse;//是否看完所有课程
	private Boolean lookExamResult;//是否可以看考试结果
	private Boolean standardAnswer;//是否可以看标准答案
	
	/**
	 * Nullable; unboxing it before a score is set throws NullPointerException.
	 */
	private Float score;//试卷分数
    private Boolean passed;//试卷得分是否超过及格分数
	private Boolean hasAnswers;
	private Boolean showRightAnswer;
	private Integer examTime;//考试时间
	private String examUserId;//考试记录id
	private Integer leftMakeupCount;//补考次数
	
	/**
	 * The list reference is stored and returned as given, so changes made by callers show through
	 * this object.
	 */
	private List<CourseQuestion> questions;

	/**
	 * Uses the get prefix even though the field is a primitive boolean.
	 */
	public boolean getCanJoinExam() {
		return canJoinExam;
	}

	public void setCanJoinExam(boolean canJoinExam) {
		this.canJoinExam = canJoinExam;
	}

	public boolean getCompleteCourse() {
		return completeCourse;
	}

	public void setCompleteCourse(boolean completeCourse) {
		this.completeCourse = completeCourse;
	}

	
	public Boolean getLookExamResult() {
		return lookExamResult;
	}

	public void setLookExamResult(Boolean lookExamResult) {
		this.lookExamResult = lookExamResult;
	}

	public Boolean getStandardAnswer() {
		return standardAnswer;
	}

	public void setStandardAnswer(Boolean standardAnswer) {
		this.standardAnswer = standardAnswer;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public Boolean getHasAnswers() {
		return hasAnswers;
	}

	public void setHasAnswers(Boolean hasAnswers) {
		this.hasAnswers = hasAnswers;
	}
	
	public Boolean getShowRightAnswer() {
		return showRightAnswer;
	}

	public void setShowRightAnswer(Boolean showRightAnswer) {
		this.showRightAnswer = showRightAnswer;
	}

	public Integer getExamTime() {
		return examTime;
	}

	public void setExamTime(Integer examTime) {
		this.examTime = examTime;
	}
	

	public String getExamUserId() {
		return examUserId;
	}

	public void setExamUserId(String examUserId) {
		this.examUserId = examUserId;
	}

	public Integer getLeftMakeupCount() {
		return leftMakeupCount;
	}

	public void setLeftMakeupCount(Integer leftMakeupCount) {
		this.leftMakeupCount = leftMakeupCount;
	}

	
	public List<CourseQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<CourseQuestion> questions) {
		this.questions = questions;
	}
	
}
