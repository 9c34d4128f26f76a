/*
 * Holds one question of a paper: its text, type, full score, correct answer, the user's answer and
 * score, display order, option items and attachments. EmsDao reads questions by result and paper
 * ids, and also builds them from answer rows. It turns each question into an answer row after
 * stamping examResultId. userScore, passed, answer, userAnswer and analyze start at zero, false or
 * empty string. Score and showOrder start null. toString lists every field in a fixed order.
 */
package com.galmetra.android.defaults.ems.model.domian;

import java.util.List;

public class EmsQuestion {
	/**
	 * Key used by EmsDao to pair old and new answers during the merge, so it must be non-null
	 * there.
	 */
	protected String questionId;
	protected String paperId;
	/** 问题类型. */
	protected String type;
	/** 内容. */
	protected String content;
	/** 分数. */
	protected Float score;
	/** 用户分数. */
	protected Float userScore = 0F;
	/** 是否通过. */
	protected Boolean passed = false;
	/** 答案. */
	protected String answer = "";

	/** 用户答案,写到每小题的用户服务器答案. */
	protected String userAnswer = "";
	/** 解析. */
	protected String analyze = "";
	/** 展示顺序. */
	protected Integer showOrder;

	/** 问题选项. */
	protected List<EmsQuestionItem> items;

	/** 附加对象 文件. */
	protected List<EmsAttachment> attachments;

	/**
	 * Not set by the constructor. EmsDao assigns it from the paper before copying it into the
	 * answer row.
	 */
	protected String examResultId;

	/**
	 * 扩展字段.
	 */
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Float getUserScore() {
		return userScore;
	}

	public void setUserScore(Float userScore) {
		this.userScore = userScore;
	}

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getUserAnswer() {
		// Empty string until set, not null.
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getAnalyze() {
		return analyze;
	}

	public void setAnalyze(String analyze) {
		this.analyze = analyze;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public List<EmsQuestionItem> getItems() {
		return items;
	}

	public void setItems(List<EmsQuestionItem> items) {
		this.items = items;
	}

	public List<EmsAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EmsAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getExamResultId() {
		return examResultId;
	}

	public void setExamResultId(String examResultId) {
		this.examResultId = examResultId;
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

	/**
	 * Joins all fields with "; " in declaration order. Null fields print as "null", and item and
	 * attachment lists use their own toString.
	 */
	@Override
	public String toString() {

		return new StringBuffer().append(getQuestionId()).append("; " + getPaperId()).append("; " + getType())
				.append("; " + getContent()).append("; " + getScore()).append("; " + getUserScore())
				.append("; " + getPassed()).append("; " + getAnswer()).append("; " + getUserAnswer())
				.append("; " + getAnalyze()).append("; " + getShowOrder()).append("; " + getItems())
				.append("; " + getAttachments()).append("; " + getExamResultId())
				.append("; " + getBackupAttribute1()).append("; " + getBackupAttribute2())
				.append("; " + getBackupAttribute3()).toString();
	}
}
