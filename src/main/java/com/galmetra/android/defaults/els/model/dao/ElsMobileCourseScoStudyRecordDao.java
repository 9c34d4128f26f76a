/*
 * Reads and writes per-sco study records in els_mobile_course_sco_study_record through MDL.
 * Records can be fetched one at a time by sco id, or as a list by course id. The by-course query
 * has a second overload that runs on a caller-supplied SQLiteDatabase so it can take part in an
 * open transaction. ElsMobileCourseStudyRecordDao uses the by-sco lookup when it merges local
 * total time into incoming records.
 */
package com.galmetra.android.defaults.els.model.dao;

import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * ELS课程下资源学习记录表
 */
public class ElsMobileCourseScoStudyRecordDao {
	
	 /**
     * 资源学习记录保存到本地
     * @param scoStudyRecord
     * @return
     */
    public boolean saveOrUpdateScoStudyRecord(ElsMobileCourseScoStudyRecord scoStudyRecord){
       return MDL.getMDL().saveOrReplace(scoStudyRecord);
    }
    
    /**
     * 获取单个资源的学习记录
     * @param scoId
     * @return
     */
    public ElsMobileCourseScoStudyRecord getElsMobileCourseScoStudyRecordByScoId(String scoId){
    	String sql = "select * from els_mobile_course_sco_study_record where sco_id = ?";
    	ElsMobileCourseScoStudyRecord result = MDL.getMDL().getEntitie(sql, new String[]{scoId}, ElsMobileCourseScoStudyRecord.class);
    	return result;
		
    }
    
    /**
     * 获取课程下的资源学习记录
     * @param courseId
     * @return
     */
    public List<ElsMobileCourseScoStudyRecord> getElsMobileCourseScoStudyRecordByCourseId(String courseId){
    	String sql = "select * from els_mobile_course_sco_study_record where course_id = ?";
    	return MDL.getMDL().getEntities(sql, new String[]{courseId}, ElsMobileCourseScoStudyRecord.class);
    }
    
    public List<ElsMobileCourseScoStudyRecord> getElsMobileCourseScoStudyRecordByCourseId(SQLiteDatabase database,String courseId){
    	String sql = "select * from els_mobile_course_sco_study_record where course_id = ?";
    	// Passing the database keeps the query on the caller's connection. The caller owns opening
    	// it, the transaction and closing it.
    	return MDL.getMDL().getEntities(sql, new String[]{courseId}, ElsMobileCourseScoStudyRecord.class,database);
    }

    public void deleteScoInfosByCourseId(String courseId){
        // Clears this table's rows for the course; ElsMobileCourseInfoDao.deleteCourses calls it
        // during its cascade.
        String sql = "delete  from els_mobile_course_sco_study_record where course_id =?";
        MDL.getMDL().execSql(sql, new String[]{courseId});
    }
}
