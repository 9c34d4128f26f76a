/*
 * Describes one point-adding entry: when it happened, how many points as a Float, and its remark
 * text.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.util.Date;

/**
 * 一条加分记录
 */
public class UserScoreItem {
	private Date scoreTime;
	private Float score;
	private String remark;

	public Date getScoreTime() { return scoreTime; }
	public Float getScore() { return score; }
	public String getRemark() { return remark; }
}
