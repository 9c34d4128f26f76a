/*
 * Stores course study records locally. The batch save merges each incoming sco record with the
 * local record of the same sco id, keeping the local total time. It then writes the whole list
 * through MDLDeep rather than MDL. Single-record save, lookup and delete by course id go through
 * MDL.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.mdl.core.MDLDeep;

import java.util.List;

/**
 * ELS课程学习记录
 */
public class ElsMobileCourseStudyRecordDao {

	/**
	 * 课程学习记录保存到本地
	 * @param courseStudyRecord
	 * @return true 成功，false 失败
	 */
	public boolean saveOrReplaceCourseStudyRecord(ElsMobileCourseStudyRecord courseStudyRecord) {

		return MDL.getMDL().saveOrReplace(courseStudyRecord);
	}

	/**
	 * 课程学习记录保存到本地
	 * @return
	 */
	public boolean saveOrReplaceCourseStudyRecords(List<ElsMobileCourseStudyRecord> courseStudyRecords) {
		//本地缓存
		for (int i=0;i<courseStudyRecords.size();i++) {
			ElsMobileCourseStudyRecord elsMobileCourseStudyRecord = courseStudyRecords.get(i);
			List<ElsMobileCourseScoStudyRecord> list = elsMobileCourseStudyRecord.getScoStudyRecordList();
			for(int j=0;j<list.size();j++) {
				ElsMobileCourseScoStudyRecord serveElsMobileCourseScoStudyRecord = list.get(j);
				//保留本地记录的学习总时长
				ElsMobileCourseScoStudyRecord localElsMobileCourseScoStudyRecord = new ElsMobileCourseScoStudyRecordDao()
						.getElsMobileCourseScoStudyRecordByScoId(serveElsMobileCourseScoStudyRecord.getScoId());
				// Merge rule: a local record with a non-null totalTime wins. For example, server
				// 120 and local 300 saves 300. With no local record, or a null local time, the
				// server value is kept.
				if (localElsMobileCourseScoStudyRecord!=null){
					Integer totalTime = localElsMobileCourseScoStudyRecord.getTotalTime();
					if (totalTime!=null){
						serveElsMobileCourseScoStudyRecord.setTotalTime(totalTime);
					}
				}

			}
		}
		// The sco records changed above are reachable only through their course records, so they
		// reach storage through this one call.
		return MDLDeep.getMDLDeep().saveOrReplace(courseStudyRecords);
	}

	/**
	 * 功能：根据courseId获取课程学习记录
	 * @param courseId
	 * @return
	 */
	public ElsMobileCourseStudyRecord getCourseStudyRecordById(String courseId) {
		String sql = "select * from els_mobile_course_study_record  where course_id = ? ";
		return MDL.getMDL().getEntitie(sql, new String[]{courseId}, ElsMobileCourseStudyRecord.class);
	}
	
	/**
	 * 删除单个课程学习记录
	 * @param courseId 课程id
	 */
	public void deleteSingleCourseStudyRecordByCourseId(String courseId){
		String sql = "delete  from els_mobile_course_study_record where course_id = ? ";
		MDL.getMDL().execSql(sql, new String[]{courseId});
	}

    



}
