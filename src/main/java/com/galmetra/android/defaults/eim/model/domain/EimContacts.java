/*
 * Address-book contact with id, display name, avatar and pinyin for sorting, plus two UI flags for
 * group membership and selection. It can be built empty, from a UserInfo, or from a one-to-one
 * recent chat entry.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.uc.model.domain.UserInfo;

/**
 * 通讯录联系人，存于表eim_contacts（主键user_id）
 */
public class EimContacts {
	private String userId; //用户Id
	private String userName; //用户名称
	private String pinyin; //拼音，首字母用于分组排序
	private String faceUrl; //头像
	private boolean joinedGroup; //是否已在群中
	private boolean selected; //是否被选中

	public EimContacts(){}

	/**
	 * Copies only id, name and avatar. Pinyin stays null and both flags stay false, so anything
	 * that sorts by pinyin has to fill it in afterwards.
	 */
	public EimContacts(UserInfo userInfo){
		this.userId = userInfo.getUserId();
		this.userName = userInfo.getUserName();
		this.faceUrl = userInfo.getFaceUrl();
	}

	/** 单聊的对方 */
	public EimContacts(EimRecentChatInfo recentInfo){
		// For a one-to-one recent entry the entity id is the peer's user id, so it becomes this
		// contact's id.
		this.userId = recentInfo.getEntityId();
		this.userName = recentInfo.getName();
		this.faceUrl = recentInfo.getFaceUrl();
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public boolean getJoinedGroup() {
		return joinedGroup;
	}
	public void setJoinedGroup(boolean joinedGroup) {
		this.joinedGroup = joinedGroup;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
