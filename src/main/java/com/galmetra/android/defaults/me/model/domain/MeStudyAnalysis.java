/*
 * Holds one user's study figures for a month, split into self-study ("own") and department-course
 * ("dep") credit, score and time as plain float fields behind getters and setters; it is
 * Serializable and is the element type of the list MePortService returns.
 */
package com.galmetra.android.defaults.me.model.domain;

import java.io.Serializable;

/**
 * 我的学习分析
 */
public class MeStudyAnalysis implements Serializable {

	/**
	 * Identifies whose figures these are; nothing here checks it, and every float stays 0 until
	 * its setter is called.
	 */
	private String userId;
	private float ownCredit; // 个人自修完成的学分
	private float depCredit; // 个人在部门课程学习完成的学分
	private float ownScore; 	// 个人自修学习成绩
	private float depScore; 	// 个人部门学习成绩
	private float ownTimeRange;	// 个人自修学习耗时
	private float depTimeRange;	// 个人部门学习课程学习耗时
	/**
	 * Kept as a free-form string; no month format is enforced here.
	 */
	private String month; //当前的月份

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public float getOwnCredit() {
		return ownCredit;
	}

	public void setOwnCredit(float ownCredit) {
		this.ownCredit = ownCredit;
	}

	public float getDepCredit() {
		return depCredit;
	}

	public void setDepCredit(float depCredit) {
		this.depCredit = depCredit;
	}

	public float getOwnScore() {
		return ownScore;
	}

	public void setOwnScore(float ownScore) {
		this.ownScore = ownScore;
	}

	public float getDepScore() {
		return depScore;
	}

	public void setDepScore(float depScore) {
		this.depScore = depScore;
	}

	public float getOwnTimeRange() {
		return ownTimeRange;
	}

	public void setOwnTimeRange(float ownTimeRange) {
		this.ownTimeRange = ownTimeRange;
	}

	public float getDepTimeRange() {
		return depTimeRange;
	}

	public void setDepTimeRange(float depTimeRange) {
		this.depTimeRange = depTimeRange;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
