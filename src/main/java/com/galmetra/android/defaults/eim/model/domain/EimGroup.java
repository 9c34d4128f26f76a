/*
 * Chat group record with three ways to build it: from a GroupRequest for a group just created,
 * from an ActivityInfo for an activity group, or from only an id and name for an activity group
 * not yet stored. Only the group name and pinyin have setters. Every other value comes from a
 * constructor or from filling the fields directly.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;

import java.util.Date;
import java.util.List;

/**
 * 群组，存于表eim_group（主键group_id）；groupMembers只在JSON中，不存库
 */
public class EimGroup {
	private String groupId; //群Id
	private String groupName; //群名称
	private String groupType; //群类型 group/tmp_group
	private String sourceType; //来源，活动群为tam
	private String ownerId; //创建人
	private String pinYin; //群名称拼音
	private Date createTime; //创建时间
	private List<EimGroupMember> groupMembers; //群成员

	public EimGroup(){}

	/** 刚创建的讨论组 */
	public EimGroup(GroupRequest request){
		this.groupId = request.getGroupId();
		this.groupName = request.getGroupName();
		this.groupType = request.getGroupType();
		this.ownerId = request.getOwnerId();
		// Creation time is the local clock at construction. sourceType and pinyin stay null.
		this.createTime = new Date();
	}

	/** 活动群 */
	public EimGroup(ActivityInfo activityInfo){
		this(activityInfo.getGroupId(), activityInfo.getActivityName());
	}

	/** 活动群（本地尚未保存时） */
	public EimGroup(String groupId, String groupName){
		this.groupId = groupId;
		this.groupName = groupName;
		// Activity groups always get the ordinary group type and the source tam. ownerId and
		// createTime stay null.
		this.groupType = ChatType.group.toString();
		this.sourceType = "tam";
	}

	public String getGroupId() {
		return groupId;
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
	public String getSourceType() {
		return sourceType;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public String getPinYin() {
		return pinYin;
	}
	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public List<EimGroupMember> getGroupMembers() {
		return groupMembers;
	}
}
