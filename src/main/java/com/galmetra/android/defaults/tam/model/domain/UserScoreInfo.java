/*
 * Holds a user's total score and ranking in an activity. Both are boxed types, a Double and an
 * Integer, so either can be null when there is no value.
 */
package com.galmetra.android.defaults.tam.model.domain;

/**
 * 用户在活动中的总积分与排名
 */
public class UserScoreInfo {
	private String userId;
	private String userName;
	private Double totalScore;
	private Integer ranking;

	public String getUserId() { return userId; }
	public String getUserName() { return userName; }
	public Double getTotalScore() { return totalScore; }
	public Integer getRanking() { return ranking; }
}
