/*
 * Member entry holding a user id and a join time. It has no setters and no constructor arguments,
 * so its fields are only filled directly.
 */
package com.galmetra.android.defaults.eim.model.domain;

import java.util.Date;

/**
 * 群成员，只在群信息(cmd 28)的JSON中出现
 */
public class EimGroupMember {
	private String userId; //成员Id
	private Date createTime; //入群时间

	public String getUserId() {
		return userId;
	}
	public Date getCreateTime() {
		return createTime;
	}
}
