/*
 * Holds one paper of an exam, linked by examId and by the examResultId of the current attempt. It
 * holds its question list and a submit state that EmsDao compares with "SUBMIT" and "UNSUBMIT".
 * EmsDao.saveOrReplacePaperAndAnswer reads questions, examResultId, paperId and submitState to
 * rebuild question and answer rows. Times, flags and scores start at 0 or false, so unset values
 * read as zero rather than null.
 */
package com.galmetra.android.defaults.ems.model.domian;

import java.util.List;

public class EmsPaper {

	protected String paperId;
	protected String examId;
	protected String code;
	protected String name;
	protected Long generateTime;
	/**
	 * Starts at 0, so a paper never joined reads as 0 rather than null.
	 */
	protected Long firstJoinTime = 0L;
	protected Boolean forceSubmitted = false;
	protected Long submitTime = 0L;

	/* 当前考试resultId */
	protected String examResultId;
	protected Float credit = 0f;
	protected Float score = 0f;
	protected Boolean passed = false;
	protected Boolean showResult = false;

	/** 题目. */
	protected List<EmsQuestion> questions;

	/**
	 * Must be non-null before saveOrReplacePaperAndAnswer, which calls equals on it. Stored values
	 * "SUBMIT" and "UNSUBMIT" select papers in EmsDao.
	 */
	protected String submitState;

	/**
	 * 扩展字段.
	 */
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getGenerateTime() {
		return generateTime;
	}

	public void setGenerateTime(Long generateTime) {
		this.generateTime = generateTime;
	}

	public Long getFirstJoinTime() {
		return firstJoinTime;
	}

	public void setFirstJoinTime(Long firstJoinTime) {
		this.firstJoinTime = firstJoinTime;
	}

	public Boolean getForceSubmitted() {
		return forceSubmitted;
	}

	public void setForceSubmitted(Boolean forceSubmitted) {
		this.forceSubmitted = forceSubmitted;
	}

	public Long getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Long submitTime) {
		this.submitTime = submitTime;
	}

	public String getExamResultId() {
		return examResultId;
	}

	public void setExamResultId(String examResultId) {
		// EmsDao copies this id onto every question before building answer rows, so it should be
		// set before saving.
		this.examResultId = examResultId;
	}

	public Float getCredit() {
		return credit;
	}

	public void setCredit(Float credit) {
		this.credit = credit;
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

	public Boolean getShowResult() {
		return showResult;
	}

	public void setShowResult(Boolean showResult) {
		this.showResult = showResult;
	}

	public List<EmsQuestion> getQuestions() {
		// Returns the list itself, so changes EmsDao makes to its elements, such as setting
		// examResultId, show on the paper.
		return questions;
	}

	public void setQuestions(List<EmsQuestion> questions) {
		this.questions = questions;
	}

	public String getSubmitState() {
		return submitState;
	}

	public void setSubmitState(String submitState) {
		this.submitState = submitState;
	}

	public String getBackupAttribute1() {
		return backupAttribute1;
	}

	public void setBackupAttribute1(String backupAttribute1) {
		this.backupAttribute1 = backupAttribute1;
	}

	public String getBackupAttribute2() {
		return backupAttribute2;
	}

	public void setBackupAttribute2(String backupAttribute2) {
		this.backupAttribute2 = backupAttribute2;
	}

	public String getBackupAttribute3() {
		return backupAttribute3;
	}

	public void setBackupAttribute3(String backupAttribute3) {
		this.backupAttribute3 = backupAttribute3;
	}

}
