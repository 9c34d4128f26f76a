/*
 * Serializable contact card shared by the directory, follow, recent and my-card tables, whose
 * subclasses add only their own key fields. userId, faceUrl and userName feed the SortModel list
 * rows, firstSpell drives the pinyin index letter, and userStatistics nests extra figures. Java
 * serialization of a card also needs ShpUserStatistics to be Serializable.
 */
package com.galmetra.android.defaults.shp.model.domain;

import java.io.Serializable;

/**
 * 通讯录用户（名片）。ShpAllUser/ShpFollowUser/ShpMyCard/ShpRecentUser继承它，
 * 各Util以JSON互转，所以属性名须一致。
 */
public class ShpUser implements Serializable {
	private String userId;
	private String userName;
	private String faceUrl;
	/**
	 * Only its first character counts for indexing: ShpUtil.getFirstLetter maps a blank value or a
	 * non-letter start to #.
	 */
	private String firstSpell;
	private String sex;
	private String organizeName;
	private String positionName;
	private String mobile;
	private String email;
	private String qq;
	private String wechat;
	private String remark;
	private ShpUserStatistics userStatistics;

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
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public String getFirstSpell() {
		return firstSpell;
	}
	public void setFirstSpell(String firstSpell) {
		this.firstSpell = firstSpell;
	}
	/**
	 * sex, organizeName and positionName have getters only; they are filled through the JSON
	 * conversion the class note describes, which is why field names must match across subclasses.
	 */
	public String getSex() {
		return sex;
	}
	public String getOrganizeName() {
		return organizeName;
	}
	public String getPositionName() {
		return positionName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public ShpUserStatistics getUserStatistics() {
		return userStatistics;
	}
	public void setUserStatistics(ShpUserStatistics userStatistics) {
		this.userStatistics = userStatistics;
	}
}
