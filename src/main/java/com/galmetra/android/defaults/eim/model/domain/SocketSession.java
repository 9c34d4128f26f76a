/*
 * Holds the user id and session id of an IM login as two plain mutable strings, with no checks.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * IM登录信息：用户和SDK登录的sessionId
 */
public class SocketSession {
	private String userId;
	private String sessionId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
