/*
 * Data holder for a blog user. Id, nickname, avatar URL and fan count are read-only, and only the
 * follow flag can be set, so it can be flipped after a follow or unfollow.
 */
package com.galmetra.android.defaults.wb.model.domain;

/**
 * 微博用户（广场搜索、粉丝、关注列表）
 */
public class OpenBlogUser {
	private String userId;
	private String nickName;
	private String faceUrl;
	private Long fansCnt;
	/** 当前用户是否已关注他 */
	private Boolean concerned;

	public String getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public Long getFansCnt() {
		return fansCnt;
	}
	public Boolean isConcerned() {
		return concerned;
	}
	public void setConcerned(Boolean concerned) {
		this.concerned = concerned;
	}
}
