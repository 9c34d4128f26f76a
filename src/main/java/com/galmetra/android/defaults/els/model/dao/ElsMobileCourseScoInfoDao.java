/*
 * Queries and deletes rows of els_mobile_course_sco_info by course id. The delete is one of the
 * cascade steps run by ElsMobileCourseInfoDao.deleteCourses.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * ELS课程下资源表dao处理
 */
public class ElsMobileCourseScoInfoDao {
	
    public List<ElsMobileCourseScoInfo> getScoInfosByCourseId(String courseId){
		String sql = "select * from els_mobile_course_sco_info where course_id =?";
		List<ElsMobileCourseScoInfo> result = MDL.getMDL().getEntities(sql, new String[]{courseId}, ElsMobileCourseScoInfo.class);
		return result;
    }
	
    public void deleteScoInfosByCourseId(String courseId){
    	String sql = "delete  from els_mobile_course_sco_info where course_id =?";
    	MDL.getMDL().execSql(sql, new String[]{courseId});
    }
}
