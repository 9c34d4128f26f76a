/*
 * One chat message as stored and shown. A new message gets a fresh random id without dashes. The
 * copy constructor keeps every field, that id included. Two further constructors prepare local
 * notice messages, one for a recent chat and one for a group from a GroupRequest. Server id, send
 * time and state are filled in later, as handleSendBackMsg does when a receipt arrives.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.util.ApplicationContext;

import java.util.Date;
import java.util.UUID;

/**
 * 聊天消息，存于表eim_message（主键client_id）；sessionId为会话Id：单聊为对方userId，群聊为群Id
 */
public class EimMessage {
	private String clientId; //客户端消息Id，新建时生成
	private String serverId; //服务端消息Id
	private String sessionId; //会话Id
	private String fromUserId; //发送人
	private String fromGroupId; //通知消息所属群
	private String toUserId; //接收人或群
	private String toUserType; //接收类型 user/group/tmp_group
	private String msgType; //消息类型 MsgType
	private String msgContent; //消息内容
	private Date sendTime; //发送时间
	private Integer loadState; //发送状态
	private String picLocalPath; //图片本地路径

	public EimMessage(){
		// A random UUID with its dashes removed gives a 32-character hex id. Every constructor
		// except the copy calls this one, so each new message starts with its own id.
		this.clientId = UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Field-by-field copy that keeps the same clientId, so the copy and the original stand for the
	 * same stored row. Date fields point to the same objects.
	 */
	public EimMessage(EimMessage msg){
		this.clientId = msg.clientId;
		this.serverId = msg.serverId;
		this.sessionId = msg.sessionId;
		this.fromUserId = msg.fromUserId;
		this.fromGroupId = msg.fromGroupId;
		this.toUserId = msg.toUserId;
		this.toUserType = msg.toUserType;
		this.msgType = msg.msgType;
		this.msgContent = msg.msgContent;
		this.sendTime = msg.sendTime;
		this.loadState = msg.loadState;
		this.picLocalPath = msg.picLocalPath;
	}

	/** 会话内的本地通知消息 */
	public EimMessage(EimRecentChatInfo recentInfo){
		this();
		this.sessionId = recentInfo.getEntityId();
		this.toUserId = recentInfo.getEntityId();
		// All three ids are set to the entity id, so the notice belongs to that conversation
		// whether it is a user or a group. fromUserId, msgType, content and sendTime stay null for
		// the caller to set.
		this.fromGroupId = recentInfo.getEntityId();
		this.toUserType = recentInfo.getEntityType();
		// Starts in the success state, unlike a message from the plain constructor, whose
		// loadState is null.
		this.loadState = EimConstants.MSG_STATE_SUCCESS;
	}

	/** 建群、拉人后的本地通知消息 */
	public EimMessage(GroupRequest request){
		this();
		this.sessionId = request.getGroupId();
		this.toUserId = request.getGroupId();
		this.fromGroupId = request.getGroupId();
		this.toUserType = request.getGroupType();
		// The sender defaults to the current user and the time to the local clock. handleNotifyMsg
		// then replaces the sender with the operator.
		this.fromUserId = ApplicationContext.getUserId();
		this.sendTime = new Date();
		this.loadState = EimConstants.MSG_STATE_SUCCESS;
	}

	public String getClientId() {
		return clientId;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getFromUserId() {
		return fromUserId;
	}
	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}
	public String getFromGroupId() {
		return fromGroupId;
	}
	public void setFromGroupId(String fromGroupId) {
		this.fromGroupId = fromGroupId;
	}
	public String getToUserId() {
		return toUserId;
	}
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public String getToUserType() {
		return toUserType;
	}
	public void setToUserType(String toUserType) {
		this.toUserType = toUserType;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public Integer getLoadState() {
		return loadState;
	}
	public void setLoadState(Integer loadState) {
		this.loadState = loadState;
	}
	public String getPicLocalPath() {
		return picLocalPath;
	}
	public void setPicLocalPath(String picLocalPath) {
		this.picLocalPath = picLocalPath;
	}
}
