/*
 * Send receipt from the server: the echoed client id plus the server id and time, which
 * handleSendBackMsg copies onto the pending message.
 */
package com.galmetra.android.defaults.eim.model.domain;

import java.util.Date;

/**
 * 发送消息回执（cmd 6的body）
 */
public class MessageResponse {
	private String clientId; //客户端消息Id
	private String serverId; //服务端消息Id
	private Date sendTime; //服务端时间

	public String getClientId() {
		return clientId;
	}
	public String getServerId() {
		return serverId;
	}
	public Date getSendTime() {
		return sendTime;
	}
}
