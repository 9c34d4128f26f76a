/*
 * Read-only bean for a training activity as used by lists, push jumps and group chats, with status
 * stored as an ActivityState name.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.util.Date;
import java.util.Map;

/**
 * 培训活动（活动列表、推送跳转、活动群聊）
 */
public class ActivityInfo {
	private String activityId;
	private String activityName;
	private String activityAddr;
	private String status; // ActivityState 的名称
	private Date startTime;
	private Date endTime;
	/**
	 * Several IDs can be held, e.g. "u1,u2"; split on commas to test whether a user is in charge.
	 */
	private String chargePersonid; // 负责人用户 id，逗号分隔
	private String groupId;
	/**
	 * Boxed, so null stays distinct from false.
	 */
	private Boolean mircoSet; // 是否设置了微站
	private String materialId;
	private String actMatId;
	/**
	 * Values are plain Object, so callers must cast, e.g. the number under unAttendMicroTotal.
	 */
	private Map<String, Object> extMap; // 扩展信息，如 unAttendMicroTotal

	public String getActivityId() { return activityId; }
	public String getActivityName() { return activityName; }
	public String getActivityAddr() { return activityAddr; }
	public String getStatus() { return status; }
	public Date getStartTime() { return startTime; }
	public Date getEndTime() { return endTime; }
	public String getChargePersonid() { return chargePersonid; }
	public String getGroupId() { return groupId; }
	public Boolean getMircoSet() { return mircoSet; }
	public String getMaterialId() { return materialId; }
	public String getActMatId() { return actMatId; }
	public Map<String, Object> getExtMap() { return extMap; }
}
