/*
 * Bean for one micro-activity, linking an activity to a material by actMatId. Enum-like values
 * travel as constant names in strings, e.g. status holds a MicroActivityState name. levelType is
 * the only settable field, and materialInfo nests the full material.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.util.Date;

/**
 * 活动与素材的关系，即一个微活动
 */
public class ActMatRel {
	private String actMatId;
	private String activityId;
	private String materialId;
	private String materialTitle;
	private String sourceType; // MicroActivityType 的名称
	private String attendStatusStr; // UserAttendState 的名称
	private String levelType; // IMPORTANT 或 null
	private String remark;
	private String status; // MicroActivityState 的名称
	private Date publishTime; // null 表示未发布
	/**
	 * Primitive boolean, so a missing value reads as false, that is, not yet scored.
	 */
	private boolean plusScore; // 是否已加分
	private MaterialInfo materialInfo;

	public String getActMatId() { return actMatId; }
	public String getActivityId() { return activityId; }
	public String getMaterialId() { return materialId; }
	public String getMaterialTitle() { return materialTitle; }
	public String getSourceType() { return sourceType; }
	public String getAttendStatusStr() { return attendStatusStr; }
	public String getLevelType() { return levelType; }
	public void setLevelType(String levelType) { this.levelType = levelType; }
	public String getRemark() { return remark; }
	public String getStatus() { return status; }
	public Date getPublishTime() { return publishTime; }
	public boolean getPlusScore() { return plusScore; }
	public MaterialInfo getMaterialInfo() { return materialInfo; }
}
