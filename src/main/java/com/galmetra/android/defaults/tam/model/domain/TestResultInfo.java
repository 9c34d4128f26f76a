/*
 * Carries one user's entry in a test ranking: who the user is, the number of correct answers out
 * of the question total, the start and end times, the rank and the points already added. Only the
 * avatar address has a setter, so it is the one value callers can replace after the rest has been
 * filled in.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.util.Date;

/**
 * 测试排名中一个用户的成绩
 */
public class TestResultInfo {
	private String userId;
	private String userName;
	private String faceUrl;
	private Integer countCorrect;
	private Integer questionSum;
	private Date startTime;
	private Date endTime;
	private Integer userRank;
	private Integer plusScore; // 已加的积分，null 为未加

	public String getUserId() { return userId; }
	public String getUserName() { return userName; }
	public String getFaceUrl() { return faceUrl; }
	public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
	public Integer getCountCorrect() { return countCorrect; }
	public Integer getQuestionSum() { return questionSum; }
	public Date getStartTime() { return startTime; }
	public Date getEndTime() { return endTime; }
	public Integer getUserRank() { return userRank; }
	public Integer getPlusScore() { return plusScore; }
}
