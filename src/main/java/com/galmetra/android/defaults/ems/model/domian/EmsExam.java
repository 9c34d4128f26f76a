/*
 * Holds one exam as stored and read back by EmsDao: identity, schedule in epoch milliseconds,
 * scoring settings, status, retake counters and display flags, plus an attached EmsPaper. EmsDao
 * filters exam rows on user, exam id, start and end times, status and retake columns. Most getters
 * return their field as is. getAutoJudge and getAllowViewOldAnswer put a default in place of null.
 * Several score and count fields start at 0 instead of null, so a freshly built exam reads as zero
 * rather than empty.
 */
package com.galmetra.android.defaults.ems.model.domian;

public class EmsExam {

	/**
	 * Matched together with userId in EmsDao.getExam, so the pair identifies a stored exam.
	 */
	protected String examId;
	/**
	 * Compared in EmsDao queries with ApplicationContext.getUserId() to keep one user's exams
	 * apart.
	 */
	protected String userId;
	/** 考试名称. */
	protected String examName;

	/** 说明.. */
	protected String comments = "";
	/** 主办方. */
	protected String sponsor;
	/** 考试学分. */
	protected Float credit;
	/** 开始时间（Unix时间戳 毫秒）. */
	protected Long startTime;
	/** 结束时间（Unix时间戳 毫秒）. */
	protected Long endTime;
	// 最大考试时间，以分钟为单位
	protected Integer maxCostTime;
	/** 及格分数. */
	protected Float score = 0F;
	/** 考试状态. */
	protected String status;
	/** 是否自动判分. */
	protected Boolean autoJudge;
	/** 是否自动重考. */
	protected Boolean autoRejoin;
	/** 剩余考试次数. */
	protected Integer remainJoinCount;
	/** 是否使用原始分数. */
	protected Boolean useRawScore;
	/** 考试通过率. */
	protected Float passRate;
	/** 考试总分. */
	protected Float totalScore = 0F;
	/** 考试成绩. */
	protected Float userExamScore = 0F;
	/** 考试中断的最长时间（分钟）. */
	protected Integer maxIdleTime = 0;
	/** 考试是否允许查看以前的答案. */
	protected String allowViewOldAnswer;

	/** 试卷对象. */
	protected EmsPaper paper;
	/** 参与次数限制. */
	protected Integer takeLimit;

	/** 可参与次数. */
	protected Integer examCount = 0;

	/**
	 * 扩展字段.
	 */
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;

	/** 成绩展示类型. */
	protected String showResultType;
	/** 考试后是否展示结果. */
	protected Boolean showResult;
	/** 是否允许使用手机做最新版. */
	protected Boolean allowUsePhone;
	/** 开考时是否需要用户拍照验证.*/
	protected Boolean needValidate;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public Float getCredit() {
		return credit;
	}

	public void setCredit(Float credit) {
		this.credit = credit;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Integer getMaxCostTime() {
		return maxCostTime;
	}

	public void setMaxCostTime(Integer maxCostTime) {
		this.maxCostTime = maxCostTime;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Boolean getAutoJudge() {
		// Null reads as false, so unboxing the result cannot throw even when the field was never
		// set.
		return autoJudge == null ? false : autoJudge;
	}

	public void setAutoJudge(Boolean autoJudge) {
		this.autoJudge = autoJudge;
	}

	public Boolean getAutoRejoin() {
		// Unlike getAutoJudge, null is returned as is, and unboxing it throws.
		return autoRejoin;
	}

	public void setAutoRejoin(Boolean autoRejoin) {
		this.autoRejoin = autoRejoin;
	}

	public Integer getRemainJoinCount() {
		// Can be null, since the field has no initial value.
		return remainJoinCount;
	}

	public void setRemainJoinCount(Integer remainJoinCount) {
		this.remainJoinCount = remainJoinCount;
	}

	public Boolean getUseRawScore() {
		return useRawScore;
	}

	public void setUseRawScore(Boolean useRawScore) {
		this.useRawScore = useRawScore;
	}

	public Float getPassRate() {
		return passRate;
	}

	public void setPassRate(Float passRate) {
		this.passRate = passRate;
	}

	public Float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Float totalScore) {
		this.totalScore = totalScore;
	}

	public Float getUserExamScore() {
		return userExamScore;
	}

	public void setUserExamScore(Float userExamScore) {
		this.userExamScore = userExamScore;
	}

	public Integer getMaxIdleTime() {
		// Starts at 0 rather than null.
		return maxIdleTime;
	}

	public void setMaxIdleTime(Integer maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}

	public String getAllowViewOldAnswer() {
		// Null reads as "no", so callers comparing strings never meet null.
		return allowViewOldAnswer == null ? "no" : allowViewOldAnswer;
	}

	public void setAllowViewOldAnswer(String allowViewOldAnswer) {
		this.allowViewOldAnswer = allowViewOldAnswer;
	}

	public EmsPaper getPaper() {
		// May be null, since nothing here fills it.
		return paper;
	}

	public void setPaper(EmsPaper paper) {
		this.paper = paper;
	}

	public Integer getTakeLimit() {
		return takeLimit;
	}

	public void setTakeLimit(Integer takeLimit) {
		this.takeLimit = takeLimit;
	}

	public Integer getExamCount() {
		// Starts at 0 rather than null, unlike takeLimit, which starts null.
		return examCount;
	}

	public void setExamCount(Integer examCount) {
		this.examCount = examCount;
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

	public String getShowResultType() {
		return showResultType;
	}

	public void setShowResultType(String showResultType) {
		this.showResultType = showResultType;
	}

	public Boolean getShowResult() {
		// Returned as is, so it may be null, unlike getAutoJudge.
		return showResult;
	}

	public void setShowResult(Boolean showResult) {
		this.showResult = showResult;
	}

	public Boolean getAllowUsePhone() {
		return allowUsePhone;
	}
	
	public void setAllowUsePhone(Boolean allowUsePhone) {
		this.allowUsePhone = allowUsePhone;
	}

	public Boolean getNeedValidate() {
		return needValidate;
	}

	public void setNeedValidate(Boolean needValidate) {
		this.needValidate = needValidate;
	}

}
