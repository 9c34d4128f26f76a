/*
 * Plain bean for one recorded answer. The exam result, paper, question and user ids place the
 * answer, and score and userScore hold the full marks and the marks earned. answer, localAnswer
 * and userAnswer hold the correct answer as stored, the correct answer as shown locally, and the
 * answer that was given. Every numeric and flag field is boxed, so any of them may be null until
 * it is set.
 */
package com.galmetra.android.defaults.ems.model.domian;

/**
 * 用户答案，存于表ems_user_answer，每场考试(examResultId)每题一条.
 */
public class EmsUserAnswer {

	/** 考试结果ID. */
	protected String examResultId;
	/**
	 * Together with examResultId, these ids tie the row to one sitting of one paper by one user.
	 */
	protected String paperId;
	protected String questionId;
	protected String userId;
	/** 问题类型. */
	protected String type;
	/** 展示顺序. */
	protected Integer showOrder;
	/** 题目分数. */
	protected Float score;
	/** 用户得分. */
	protected Float userScore;
	/** 正确答案. */
	protected String answer;
	/** 本地显示的正确答案(字母等). */
	protected String localAnswer;
	/** 用户答案,多选以``分隔. */
	protected String userAnswer;
	/** 是否答对. */
	protected Boolean passed;

	public String getExamResultId() {
		return examResultId;
	}

	public void setExamResultId(String examResultId) {
		this.examResultId = examResultId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	/**
	 * score is the question's full marks and userScore is what this answer earned; for example,
	 * 1.5 out of 3.0 is half marks.
	 */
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

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getLocalAnswer() {
		return localAnswer;
	}

	public void setLocalAnswer(String localAnswer) {
		this.localAnswer = localAnswer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/**
	 * passed may be null, and unboxing it then throws, so compare it with Boolean.TRUE to treat an
	 * unset value as not passed.
	 */
	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}
}
