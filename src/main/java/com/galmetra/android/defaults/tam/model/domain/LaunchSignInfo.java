/*
 * Serializable record of a launched sign-in for an activity, carrying its time window, photo
 * requirement, duration, score and the users' sign-ins.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 发起的签到
 */
public class LaunchSignInfo implements Serializable {
	/**
	 * The fixed version ID keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String signId;
	private String activityId;
	private String activityName;
	private String status; // ActivitySignState 的名称
	private Date startTime;
	private Date endTime;
	private Date createTime;
	/**
	 * Boxed, so it can be null and must be checked before unboxing.
	 */
	private Boolean enablePic; // 是否需要拍照
	/**
	 * For example, 10 keeps the sign-in valid for ten minutes; like score, it is write-only here.
	 */
	private Integer effectiveTime; // 有效时长（分钟）
	private Integer score; // 签到积分
	/**
	 * Java serialization of a LaunchSignInfo needs UserSignInfo to be Serializable too.
	 */
	private List<UserSignInfo> userSignList;

	public String getSignId() { return signId; }
	public void setSignId(String signId) { this.signId = signId; }
	public String getActivityId() { return activityId; }
	public void setActivityId(String activityId) { this.activityId = activityId; }
	public String getActivityName() { return activityName; }
	public String getStatus() { return status; }
	public Date getStartTime() { return startTime; }
	public void setStartTime(Date startTime) { this.startTime = startTime; }
	public Date getEndTime() { return endTime; }
	public void setEndTime(Date endTime) { this.endTime = endTime; }
	public Date getCreateTime() { return createTime; }
	public Boolean getEnablePic() { return enablePic; }
	public void setEnablePic(Boolean enablePic) { this.enablePic = enablePic; }
	public void setEffectiveTime(Integer effectiveTime) { this.effectiveTime = effectiveTime; }
	public void setScore(Integer score) { this.score = score; }
	public List<UserSignInfo> getUserSignList() { return userSignList; }
}
