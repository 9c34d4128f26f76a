/*
 * One stage of an activity design: its name and the micro-activities it holds, both read-only.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.util.List;

/**
 * 活动设计的阶段
 */
public class ActStage {
	private String stageName;
	private List<ActMatRel> actMatRelList;

	public String getStageName() { return stageName; }
	public List<ActMatRel> getActMatRelList() { return actMatRelList; }
}
