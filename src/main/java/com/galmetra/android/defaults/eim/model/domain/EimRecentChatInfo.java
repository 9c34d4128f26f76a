/*
 * Holds one row of a recent-chat list: the entity chatted with, its display name and face URL, a
 * preview of the latest message and its time, the unread count, and the top and notify flags. Each
 * constructor fills only the fields its source provides, and the setters fill the rest. The object
 * is Serializable, so it can be passed whole.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.util.ChatUtil;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;

import java.io.Serializable;
import java.util.Date;

public class EimRecentChatInfo implements Serializable {
	private String entityId;  //实体Id
	private String entityType; //实体类型
	private String name; //群组名称，用户名称
	private String faceUrl; //用户头像
	private String entitySource; //类型 
	private String msgType;	//最近一条消息类型
	private String lastContent;	//最近一条消息内容
	private Date lastTime;  //最近聊天时间
	/**
	 * Starts at 0 instead of null, so getUnReadCount returns non-null unless setUnReadCount(null)
	 * is called.
	 */
	private Integer unReadCount = 0;	//未读消息数
	/**
	 * isTop and isNotify stay null until set. The getters report null as FALSE, but getStrValue
	 * skips null, so "unset" and "false" differ there.
	 */
	private Boolean isTop; //是否置顶
	private Boolean isNotify; //是否消息提醒
	private Date topTime; //置顶时间
	
	public EimRecentChatInfo(){}
	
	/**
	 * Builds a one-to-one entry: entityType is ChatType.user's name, "user". Message fields stay
	 * null and unReadCount keeps its default 0.
	 */
	public EimRecentChatInfo(EimContacts contacts){
		this.entityId = contacts.getUserId();
		this.entityType = ChatType.user.toString();
		this.name = contacts.getUserName();
		this.faceUrl = contacts.getFaceUrl();
	}
	public EimRecentChatInfo(UserInfo userInfo){
		this.entityId = userInfo.getUserId();
		this.entityType = ChatType.user.toString();
		this.name = userInfo.getUserName();
		this.faceUrl = userInfo.getFaceUrl();
	}
	
	/**
	 * entityType is copied from the group's type string as is, not mapped through ChatType.
	 * faceUrl stays null.
	 */
	public EimRecentChatInfo(EimGroup group){
		this.entityId = group.getGroupId();
		this.entityType = group.getGroupType();
		this.entitySource = group.getSourceType();
		this.name = group.getGroupName();
		this.unReadCount = 0;
	}
	
	/**
	 * The session id becomes entityId, and the recipient type becomes entityType. name and faceUrl
	 * stay null here.
	 */
	public EimRecentChatInfo(EimMessage imMsg){
		this.entityId = imMsg.getSessionId();
		this.msgType = imMsg.getMsgType();
		this.lastContent = ChatUtil.formatLastContent(imMsg);
		this.lastTime = imMsg.getSendTime();
		this.entityType = imMsg.getToUserType();
		this.unReadCount = 0;
	}
	
	/**
	 * Concatenates type, name, isTop and isNotify with no separators, skipping nulls. For example,
	 * type "group", name "Team", isTop true and isNotify unset give "groupTeamtrue". Id, message
	 * fields, times and unread count are not included.
	 */
	public String getStrValue(){
		String value = "";
		if(this.entityType != null){
			value += this.entityType;
		}
		if(this.name != null){
			value += this.name;
		}
		if(this.isTop != null){
			value += this.isTop;
		}
		if(this.isNotify != null){
			value += this.isNotify;
		}
		return value;
	}
	
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getLastContent() {
		return lastContent;
	}
	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	public Date getLastTime() {
		return lastTime;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	public Integer getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(Integer unReadCount) {
		this.unReadCount = unReadCount;
	}
	/**
	 * Maps null to FALSE, so callers always get a non-null Boolean.
	 */
	public Boolean getIsTop() {
		return this.isTop == null ? Boolean.FALSE : this.isTop;
	}
	public void setIsTop(Boolean isTop) {
		this.isTop = isTop;
	}
	public Boolean getIsNotify() {
		return this.isNotify == null ? Boolean.FALSE : this.isNotify;
	}
	public void setIsNotify(Boolean isNotify) {
		this.isNotify = isNotify;
	}
	public Date getTopTime() {
		return this.topTime;
	}
	public void setTopTime(Date topTime) {
		this.topTime = topTime;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public String getEntityType() {
		return entityType;
	}
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	public String getEntitySource() {
		return entitySource;
	}
	public void setEntitySource(String entitySource) {
		this.entitySource = entitySource;
	}
	
}
