/*
 * Keeps per-user, per-course step skip flags in els_step_info. updateElsStepInfo replaces the
 * whole set for a user and course, and getElsStepInfos reads it back.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsStepInfo;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ELS各节点跳转关系管理dao处理
 *
 */
public class ElsStepDao{
	
	public void updateElsStepInfo(String userId, String courseId, Map<String,Boolean> stepToNextMap){
		
		// Each map entry becomes a row with a fresh UUID, the key as step name and the value as
		// skipAble.
		List<ElsStepInfo> stepInfos = new ArrayList<ElsStepInfo>();
		for (Map.Entry<String,Boolean> entry : stepToNextMap.entrySet()) {
			ElsStepInfo step = new ElsStepInfo();
			step.setStepInfoId(StringUtils.getUUID());
			step.setUserId(userId);
			step.setCourseId(courseId);
			step.setStepName(entry.getKey());
			step.setSkipAble(entry.getValue());
			stepInfos.add(step);
		}
		// Existing rows for this course and user are deleted before the save, so the table holds
		// only the steps in the map. An empty map leaves no rows.
		String sql = "delete from els_step_info where course_id = ? and user_id= ?";
		MDL.getMDL().execSql(sql, new String[] {courseId,userId});
		MDL.getMDL().saveOrReplace(stepInfos);
	}
	
	public List<ElsStepInfo> getElsStepInfos(String userId, String courseId){
		
		// The placeholders take the course id first and the user id second, the reverse of the
		// parameter order.
		String sql = "select * from els_step_info where course_id = ? and user_id= ?";
		return MDL.getMDL().getEntities(sql, new String[] {courseId,userId}, ElsStepInfo.class);
	}
}
