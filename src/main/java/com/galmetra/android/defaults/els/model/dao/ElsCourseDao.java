/*
 * Reads and writes local course and SCO data through MDL: shared course and SCO info tables, plus
 * per-user study records and download rows. Most queries bind the current user id, so study
 * progress and purview are kept separately for each user. SCO lists come from a left join, so SCOs
 * without a study record are still listed. The purview flag is stored on the course study record
 * and read back as a boolean.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;

public class ElsCourseDao {
	public ElsCourse getElsCourse(String id){
		// Because record.user_id is tested in WHERE, a course with no study record for this user
		// yields no row, even though the join is written as a left join.
		String sql = "select record.*, info.* from els_course_info info left join els_course_study_record record on info.id = record.course_id where info.id = ? and record.user_id = ? ";
		return MDL.getMDL().getEntitie(sql, new String[]{id,ApplicationContext.getUser().getUserId()}, ElsCourse.class);
	}

	public ElsCourseInfo getCourseInfo(String courseId) {
		String sql = "SELECT * FROM  els_course_info WHERE id = ?";
		String[] bindArgs={courseId};
		return MDL.getMDL().getEntitie(sql, bindArgs, ElsCourseInfo.class);
	}
	
	public ElsCourseStudyRecord getElsCourseStudyRecord(String id){
		String sql = "select * from els_course_study_record where course_id = ? and user_id = ?";
		return MDL.getMDL().getEntitie(sql, new String[]{id,ApplicationContext.getUserId()}, ElsCourseStudyRecord.class);
	}

	public List<ElsScoDownload> getDownloadedSco(String courseId) {
		// Returns only rows for this course and user whose state is DONE.
		String sql = "select * from els_sco_download where course_id=? and download_state = ? and user_id = ?";
		String[] bindArgs = { courseId, DownloadState.DONE.toString(),ApplicationContext.getUserId() };
		return MDL.getMDL().getEntities(sql, bindArgs, ElsScoDownload.class);
	}

	public int getScoCount(String courseId){
		// Counts every SCO of the course, whatever the user has studied or downloaded.
		String sql = "select count(*) from els_sco_info where course_id = ?";
		return MDL.getMDL().getCount(sql, new String[]{courseId});
	}

	public List<ElsSco> getElsScoList(String courseId) {
		List<ElsSco> elsScoList = new ArrayList<ElsSco>();
		// 读缓存模式
		String sql = "SELECT record.* , info.*" +
				"FROM " +
				"(" +
				" SELECT * FROM els_sco_info " +
				"WHERE course_id = ? ) " +
				"info " +
				"LEFT JOIN " +
				"(" +
				" SELECT * FROM els_sco_study_record " +
				" WHERE user_id = ? AND course_id = ? ) " +
				"record ON info.sco_id = record.sco_id";
		// The bind order follows the placeholders: courseId for the info subquery, then the user
		// id and courseId for the record subquery. The left join keeps every SCO of the course,
		// and its record columns are null when the user has none.
		String[] bindArgs={courseId,ApplicationContext.getUserId(),courseId};
		elsScoList = MDL.getMDL().getEntities(sql, bindArgs,
				ElsSco.class);
		return elsScoList;
	}
	
	public int getElsCourseCount(){
		// The user_id filter on the joined record side means only courses with a study record for
		// the current user are counted.
		String sql = "SELECT count(*)  FROM  els_course_info AS eci LEFT JOIN els_course_study_record AS ecsr on eci.id=ecsr.course_id WHERE user_id= ? ";
		String[] selectionArgs = {ApplicationContext.getUserId()};
		return MDL.getMDL().getCount(sql, selectionArgs);
	}
	
	public String getCourseIdByScoId(String scoId) {
		// Returns an empty string, not null, when no SCO info row has this sco id.
		String result = "";
		String sql = "select * from els_sco_info where sco_id =?";
		ElsScoInfo sco = MDL.getMDL().getEntitie(sql, new String[] {scoId}, ElsScoInfo.class);
		if (sco != null) {
			result = sco.getCourseId();
		}
		return result;
	}
	/**
	 * 修改当前用户对这个课程的权限.
	 * @param courseId 课程Id
	 * @param hasPurview  对应的权限
	 */
    public void updateCoursePurview(String courseId, Boolean hasPurview){
        // Only an existing study record is changed; if the user has no record for the course, no
        // row is updated and none is created.
        String sql = "UPDATE els_course_study_record SET has_purview = ? WHERE  course_id = ?  and user_id = ?";
        Object[] objects = { hasPurview, courseId, ApplicationContext.getUserId() };
        MDL.getMDL().execSql(sql, objects);
    }

    /**
     * 获取当前用户,对这个课程的权限.
     * @param courseId 课程Id
     * @return 当前用户对这个课程的权限
     */
    public boolean getCoursePurview(String courseId){
        String sql = "select has_purview from els_course_study_record WHERE  course_id = ?  and user_id = ?";
        String[] objects = { courseId, ApplicationContext.getUserId() };
        // No purview is reported when no record exists for this user and course.
        Boolean hasPurview = MDL.getMDL().getEntitie(sql,objects,Boolean.class);
        return hasPurview != null && hasPurview;
    }
    
    public void replaceElsScoStudyRecord(ElsScoStudyRecord elsScoStudyRecord){
    	MDL.getMDL().replace(elsScoStudyRecord);
    }
    
    public void saveOrReplaceElsScoStudyRecord(ElsScoStudyRecord elsScoStudyRecord){
    	MDL.getMDL().saveOrReplace(elsScoStudyRecord);
    }

    public void replaceElsCourseStudyRecord(ElsCourseStudyRecord elsCourseStudyRecord){
    	MDL.getMDL().replace(elsCourseStudyRecord);
    }
}
