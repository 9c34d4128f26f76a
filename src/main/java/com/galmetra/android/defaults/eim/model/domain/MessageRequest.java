/*
 * Outgoing send payload built from an EimMessage. It copies the fields sent to the server and
 * leaves out the server id, load state, notice group and local picture path.
 */
package com.galmetra.android.defaults.eim.model.domain;

import java.util.Date;

/**
 * 发送消息请求（cmd 5的body）
 */
public class MessageRequest {
	private String clientId; //客户端消息Id，服务端回执(cmd 6)原样带回
	private String sessionId; //会话Id
	private String fromUserId; //发送人
	private String toUserId; //接收人或群
	private String toUserType; //接收类型
	private String msgType; //消息类型
	private String msgContent; //消息内容
	private Date sendTime; //发送时间

	public MessageRequest(EimMessage msg){
		this.clientId = msg.getClientId();
		this.sessionId = msg.getSessionId();
		this.fromUserId = msg.getFromUserId();
		this.toUserId = msg.getToUserId();
		this.toUserType = msg.getToUserType();
		this.msgType = msg.getMsgType();
		this.msgContent = msg.getMsgContent();
		this.sendTime = msg.getSendTime();
	}
}
