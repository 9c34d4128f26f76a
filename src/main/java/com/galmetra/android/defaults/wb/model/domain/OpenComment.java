/*
 * Read-only holder for a comment's author nickname, creation time and text.
 */
package com.galmetra.android.defaults.wb.model.domain;

import java.util.Date;

/**
 * 微博评论
 */
public class OpenComment {
	private String nickName;
	private Date createTime;
	private String content;

	public String getNickName() {
		return nickName;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public String getContent() {
		return content;
	}
}
