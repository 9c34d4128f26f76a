/*
 * Represents a user's sign-in record for an activity: user, avatar, photo file id, text content,
 * creation time, sign rank, score and a success flag. Because it implements Serializable, the
 * whole record, including every non-transient field, can travel through Java serialization.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的签到记录
 */
public class UserSignInfo implements Serializable {
	/**
	 * Kept fixed so that instances already serialized stay readable after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String signId;
	private String userId;
	private String userName;
	private String faceUrl;
	private String activityId;
	private String picStorefileid;
	private String content;
	private Date createTime;
	private Integer userSignRank; // 签到名次，大于 0 为成功
	private Integer score;
	/**
	 * Set separately from userSignRank, so success is whatever a caller last passed to
	 * setSignSuccess. As a primitive it reads false until then.
	 */
	private boolean signSuccess;

	/**
	 * signId and content have setters but no getters here, so this class stores them without ever
	 * reading them back.
	 */
	public void setSignId(String signId) { this.signId = signId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getFaceUrl() { return faceUrl; }
	public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
	public String getActivityId() { return activityId; }
	public void setActivityId(String activityId) { this.activityId = activityId; }
	public String getPicStorefileid() { return picStorefileid; }
	public void setPicStorefileid(String picStorefileid) { this.picStorefileid = picStorefileid; }
	public void setContent(String content) { this.content = content; }
	public Date getCreateTime() { return createTime; }
	public Integer getUserSignRank() { return userSignRank; }
	public Integer getScore() { return score; }
	public boolean getSignSuccess() { return signSuccess; }
	public void setSignSuccess(boolean signSuccess) { this.signSuccess = signSuccess; }
}
