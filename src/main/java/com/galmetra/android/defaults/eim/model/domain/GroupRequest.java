/*
 * Payload for group operations sent to the server and for the group notices it sends back. The
 * constructors cover creating a discussion group from chosen user ids, pointing at an existing
 * group through a recent chat entry, or naming a group by id alone. All other fields are set as
 * each operation needs them.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Date;
import java.util.List;

/**
 * 群操作请求（cmd 9/11/15/19/23/27/33的body），服务端的群通知(14/18/22/26/35)也用此格式
 */
public class GroupRequest {
	private String groupId; //群Id
	private String groupName; //群名称
	private String groupType; //群类型
	private String ownerId; //群主
	private String operatorId; //操作人
	private List<String> userIds; //相关成员
	private Date operateTime; //操作时间
	private Float actScore; //活动积分
	private String msgItem; //加分原因

	public GroupRequest(){}

	/** 新建讨论组，创建人为自己，以创建人命名（各成员看到同一名称） */
	public GroupRequest(List<String> userIds){
		this.userIds = userIds;
		// The name is formatted from the creator's user name, so every member sees the same name.
		// This needs a logged-in user, because getUser() is dereferenced.
		this.groupName = ResourcesUtils.getString(R.string.group_name, ApplicationContext.getUser().getUserName());
		// No groupId is set here, so it stays null until setGroupId supplies one.
		this.groupType = ChatType.tmp_group.toString();
		this.ownerId = ApplicationContext.getUserId();
		this.operateTime = new Date();
	}

	/**
	 * Carries only the id, name and type of the group behind the recent entry. Owner, operator,
	 * members and time stay null.
	 */
	public GroupRequest(EimRecentChatInfo recentInfo){
		this.groupId = recentInfo.getEntityId();
		this.groupName = recentInfo.getName();
		this.groupType = recentInfo.getEntityType();
	}

	public GroupRequest(String groupId){
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupType() {
		return groupType;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
	public List<String> getUserIds() {
		return userIds;
	}
	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}
	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}
	public Float getActScore() {
		return actScore;
	}
	/**
	 * Boxes the primitive into the nullable Float field, so getActScore returns null until this is
	 * called.
	 */
	public void setActScore(float actScore) {
		this.actScore = actScore;
	}
	public String getMsgItem() {
		return msgItem;
	}
	public void setMsgItem(String msgItem) {
		this.msgItem = msgItem;
	}
}
