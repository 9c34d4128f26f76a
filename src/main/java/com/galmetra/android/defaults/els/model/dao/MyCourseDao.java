/*
 * Reads and writes the local course tables: course info, course study records, sco info and sco
 * study records. Apart from modifyScore, every query on study records is limited to the user id
 * from ApplicationContext, so these calls expect a user to be set. Course info is stored through
 * MDL save, insert and replace calls, while study records are stored through MDLDeep. Reads map
 * rows to domain objects through MDL.getEntities and getEntitie. Deleting courses also passes
 * their ids to ElsDownloadDao so downloaded content is removed, and the two record loaders return
 * course records with their sco records attached.
 */
package com.galmetra.android.defaults.els.model.dao;

import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mdl.core.ConnectionDB;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.mdl.core.MDLDeep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCourseDao {

	/**
	 * Returns course info only for courses joined to a study record of the current user; the inner
	 * join drops courses that have no record.
	 */
	public List<ElsCourseInfo> getLocalCourses(){
		String sql = "SELECT eci.* FROM  els_course_info AS eci INNER JOIN els_course_study_record AS ecsr on eci.id=ecsr.course_id WHERE user_id= ? ";
		String[] paramsValue = new String[]{ApplicationContext.getUserId()};
		return MDL.getMDL().getEntities(sql, paramsValue, ElsCourseInfo.class);
	}
	public void saveOrReplaceCourses(List<ElsCourseInfo> courses){
		MDL.getMDL().saveOrReplace(courses);
	}
	public void saveOrReplaceCourse(ElsCourseInfo course){
		MDL.getMDL().saveOrReplace(course);
	}

	public boolean insertCourses(List<ElsCourseInfo> insertCourses){
		// An empty list, as ListUtil.isEmptyList judges it, returns true without touching the
		// database; otherwise the result of MDL saveOrUpdate is returned.
		if(ListUtil.isEmptyList(insertCourses)) return true;
		else return MDL.getMDL().saveOrUpdate(insertCourses);
	}

	public boolean updateCourses(List<ElsCourseInfo> updateCourses){
		if(ListUtil.isEmptyList(updateCourses)) return true;
		else{
			// Each course is flagged as changed on the caller's own objects before the replace, so
			// the flag is written with the rows and stays set on the passed instances afterwards.
			for (int i = 0; i < updateCourses.size(); i++) {
				updateCourses.get(i).setCourseChanged(true);
			}
			return MDL.getMDL().replace(updateCourses);
		}
	}


	/**
	 * 删除课程的学习记录及已下载的课程
	 * @param deleteCourses 本地数据库需要删除的课程
	 */
	public void deleteCourses(List<ElsCourseInfo> deleteCourses) {
		// With no courses, nothing is deleted: neither study records nor downloads.
		if (!ListUtil.isEmptyList(deleteCourses)) {
			List<String> courseIds = new ArrayList<String>();
			StringBuilder sql = new StringBuilder();
			// Only the user id is a bound parameter; the course ids are written into the IN list
			// as quoted literals.
			sql.append("DELETE FROM els_course_study_record WHERE user_id= ? AND course_id in (");
			int listSize = deleteCourses.size();
			for (int i = 0; i < listSize; i++) {
				String courseId = deleteCourses.get(i).getId();
				// 转义单引号，避免拼接SQL被注入
				sql.append("'").append(String.valueOf(courseId).replace("'", "''")).append("'");
				// A comma follows every id but the last, so a single course gives ('a').
				if (i != listSize - 1) sql.append(",");
				courseIds.add(courseId);

			}
			sql.append(")");
			String[] paramsValue = new String[]{ApplicationContext.getUserId()};
			// Study records are deleted first, then the same ids, in list order, go to
			// ElsDownloadDao to remove the downloaded courses.
			MDL.getMDL().execSql(sql.toString(), paramsValue);
			(new ElsDownloadDao()).deleteDownloadCourses(courseIds);
		}
	}

	public void insertScoInfoList(List<ElsScoInfo> scoInfoList){
		// Only a null list is skipped; an empty list is still passed to insert.
		if(scoInfoList!=null)
			MDL.getMDL().insert(scoInfoList);
	}

	public void saveOrUpdateScoInfoList(List<ElsScoInfo> scoInfoList){
		if(scoInfoList!=null)
			MDL.getMDL().saveOrUpdate(scoInfoList);
	}
	/**
	 * 更新课程的进度条
	 * @param courseId
	 * @param allsteps
	 */
	public void updateAllsteps(String courseId,String allsteps){
		// A blank value is ignored, so this method can never clear all_steps. The course id is not
		// checked.
		if(StringUtils.isNotBlank(allsteps)){
			String sql="UPDATE  els_course_info SET  all_steps = ? WHERE id= ? ";
			MDL.getMDL().execSql(sql, new String[]{allsteps,courseId});
		}
	}
	/**
	 * 获取课程的进度条
	 * @param courseId
	 * @return allsteps
	 */
	public String getSqlAllsteps(String courseId){
		String allsteps=null;
		// Returns null when courseId is blank or no row matches. Only id and all_steps are
		// selected, and the entity is read just for getAllSteps.
		if(StringUtils.isNotBlank(courseId)){
			String sql="SELECT id , all_steps FROM  els_course_info  WHERE id= ? ";
			ElsCourseInfo  coursesInfo=(ElsCourseInfo) MDL.getMDL().getEntitie(
					sql, new String[]{courseId}, ElsCourseInfo.class);
			if(coursesInfo!=null)
				allsteps=coursesInfo.getAllSteps();
		}
		return allsteps;
	}
	/**
	 * 更新课程修改的类型
	 * @param courseId
	 * @param courseModifyType
	 */
	public void updateCourseModifyType(String courseId,String courseModifyType){
		// As with updateAllsteps, a blank type leaves the column unchanged.
		if(StringUtils.isNotBlank(courseModifyType)){
			String sql="UPDATE  els_course_info SET  course_modify_type = ? WHERE id= ? ";
			MDL.getMDL().execSql(sql, new String[]{courseModifyType,courseId});
		}
	}
	/**
	 * 获取课程修改的类型
	 * @param courseId
	 * @return courseModifyType
	 */
	public String getCourseModifyType(String courseId){
		String courseModifyType=null;
		// Null comes back for a blank id or a missing row.
		if(StringUtils.isNotBlank(courseId)){
			String sql="SELECT id , course_modify_type FROM  els_course_info  WHERE id= ? ";
			ElsCourseInfo  coursesInfo=(ElsCourseInfo) MDL.getMDL().getEntitie(
					sql, new String[]{courseId}, ElsCourseInfo.class);
			if(coursesInfo!=null)
				courseModifyType=coursesInfo.getCourseModifyType();
		}
		return courseModifyType;
	}
	/**
	 * 获取页面显示的课程
	 * @param complete 1获取完成的  其他获取未完成的
	 *
	 */
	public List<ElsCourse> getDisplayCourses(int complete){
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ecsr.*,eci.*  FROM  els_course_info AS eci LEFT JOIN els_course_study_record AS ecsr on eci.id=ecsr.course_id WHERE user_id= ? " );

		// Only the value 1 selects courses that have a score; 0, 2 or any other value selects
		// courses whose score is NULL. modifyScore turns zero scores into NULL, which moves those
		// courses into the second group.
		if (complete == 1) {
			sql.append("AND ecsr.score NOTNULL ");
		} else {
			sql.append("AND ecsr.score ISNULL ");
		}
		// last_modify_time is set by updateLastModifyTime, so the most recently studied courses
		// come first.
		sql.append("ORDER BY last_modify_time DESC ");

		String[] paramsValue = new String[]{ApplicationContext.getUserId()};
		return MDL.getMDL().getEntities(sql.toString(), paramsValue, ElsCourse.class);
	}

	/**
	 * 是否有课程记录
	 *
	 * @return
	 */
	public boolean hasCourseRecord(){

		// count(ecsr.course_id) counts only rows with a joined study record, so the result is true
		// when the user has at least one record.
		String sql = "SELECT count(ecsr.course_id) FROM  els_course_info AS eci LEFT JOIN els_course_study_record AS ecsr on eci.id=ecsr.course_id WHERE user_id= ? ORDER BY ecsr.last_modify_time DESC ";

		String[] paramsValue=new String[]{ApplicationContext.getUserId()};

		int count = MDL.getMDL().getCount(sql, paramsValue);

		return (count > 0);
	}

	/**
	 * 从数据库获得本地课程学习记录
	 *
	 * @return
	 */
	public List<ElsCourseStudyRecord> getClientRecords(){
		// Starts as an empty list, so an exception before the first query still returns an empty
		// list rather than null.
		List<ElsCourseStudyRecord> courseStudyRecords = new ArrayList<ElsCourseStudyRecord>();
		SQLiteDatabase db = ConnectionDB.getConnectionDB().getDatabase();
		try{
			// The course query and each per-course sco query get this same db handle, so all reads
			// run inside one transaction.
			db.beginTransaction();
			// 获得用户课程学习记录
			courseStudyRecords = getCourseStudyRecords(db);
			for (ElsCourseStudyRecord courseRecord : courseStudyRecords) {
				List<ElsScoStudyRecord> scoStudyRecords = getScoStudyRecords(db, courseRecord.getCourseId());
				// 清空学习类型
				courseRecord.setCourseStudyType(null);
				courseRecord.setScoStudyRecordList(scoStudyRecords);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			// Errors are logged and not rethrown. The caller gets whatever was loaded, so records
			// after a failing sco query may lack their sco list.
			LoggerUtils.error("\u4ece\u6570\u636e\u5e93\u67e5\u8be2\u672c\u5730\u8bfe\u7a0b\u8bb0\u5f55\u51fa\u9519\uff1a", e);
		}finally{
			// The transaction is ended only if it is still open, and the database handle is closed
			// whether or not the reads succeeded.
			if(db.inTransaction()){
				db.endTransaction();
			}
			db.close();
		}
		return courseStudyRecords;
	} 
	/**
	 * 获得用户课程学习记录
	 *
	 * @param db
	 * @return
	 */
	private List<ElsCourseStudyRecord> getCourseStudyRecords(SQLiteDatabase db) {
		// The inner join keeps only records whose course still exists in els_course_info.
		String courseSql = "SELECT csr.* FROM els_course_study_record csr inner join els_course_info ci on csr.course_id = ci.id WHERE user_id= ?";
		String[] paramsValue = new String[]{ ApplicationContext.getUserId()};
		return MDL.getMDL().getEntities(courseSql, paramsValue, ElsCourseStudyRecord.class, db);
	}

	/**
	 * 获取用户课件的学习记录
	 *
	 * @param db
	 * @param courseId
	 * @return
	 */
	private List<ElsScoStudyRecord> getScoStudyRecords(SQLiteDatabase db, String courseId) {
		// This is the same query as the public overload, but it runs on the caller's db so it
		// takes part in the caller's transaction.
		String courseSql = "SELECT * FROM els_sco_study_record WHERE course_id= ? and user_id= ?";
		String[] paramsValue = new String[]{ courseId, ApplicationContext.getUserId()};
		List<ElsScoStudyRecord> list = MDL.getMDL().getEntities(courseSql, paramsValue, ElsScoStudyRecord.class, db);
		return list;
	}

	/**
	 * 获取本地sco记录
	 *
	 * @param courseId
	 * @return
	 */
	public List<ElsScoStudyRecord> getScoStudyRecords(String courseId) {
		// Runs on MDL's own connection, outside any transaction opened by getClientRecords.
		String courseSql = "SELECT * FROM els_sco_study_record WHERE course_id= ? and user_id= ?";
		String[] paramsValue = new String[]{ courseId, ApplicationContext.getUserId()};
		return MDL.getMDL().getEntities(courseSql, paramsValue, ElsScoStudyRecord.class);
	}

	/**
	 * 获取本地sco记录
	 *
	 * @param courseId
	 * @param scoId
	 * @return
	 */
	public ElsScoStudyRecord getScoStudyRecord(String courseId, String scoId) {
		// Narrows the sco query to one sco of one course for the current user; the result of
		// getEntitie is cast to ElsScoStudyRecord.
		String courseSql = "SELECT * FROM els_sco_study_record WHERE course_id= ? and user_id= ? and sco_id = ?";
		String[] paramsValue = new String[]{ courseId, ApplicationContext.getUserId(), scoId};
		ElsScoStudyRecord scoStudyRecord = (ElsScoStudyRecord) MDL.getMDL().getEntitie(courseSql, paramsValue, ElsScoStudyRecord.class);
		return scoStudyRecord;
	}

	/**
	 * 删除课程的学习记录
	 *
	 * @param courseId
	 */
	public void deleteCourseStudyRecord(String courseId) {
		String sql = "delete  from els_course_study_record where course_id = ? and user_id = ?";
		MDL.getMDL().execSql(sql, new String[] { courseId, ApplicationContext.getUserId() });
	}

	/**
	 * 删除各个课件的学习记录
	 *
	 * @param courseId
	 */
	public void deleteScoStudyRecord(String courseId) {
		// Removes the sco rows for one course and user; the course-level row is removed separately
		// by deleteCourseStudyRecord.
		String sql = "delete  from els_sco_study_record where course_id = ? and user_id = ?";
		MDL.getMDL().execSql(sql, new String[] { courseId, ApplicationContext.getUserId() });
	}
	
	/**
	 * 保存课程学习记录
	 *
	 * @param courseStudyRecord
	 */
	public void saveOrReplaceCourseStudyRecord(ElsCourseStudyRecord courseStudyRecord) {
		// Study records are saved through MDLDeep rather than MDL, unlike course info.
		MDLDeep.getMDLDeep().saveOrReplace(courseStudyRecord);
	}
	
	/**
	 * 保存课程学习记录
	 *
	 * @param courseStudyRecords
	 */
	public boolean saveOrReplaceCourseStudyRecords(List<ElsCourseStudyRecord> courseStudyRecords) {
		return MDLDeep.getMDLDeep().saveOrReplace(courseStudyRecords);
	}


	/**
	 * 保存课件信息
	 * 
	 * @param scoInfoList
	 */
	public void saveOrReplaceScoInfos(List<ElsScoInfo> scoInfoList){
		MDL.getMDL().saveOrReplace(scoInfoList);
	}

	/**
	 * 获取课程学习记录
	 *
	 * @param courseId
	 * @return
	 */
	public ElsCourseStudyRecord getCourseStudyRecord(String courseId) {
		String sql = "SELECT * FROM els_course_study_record WHERE course_id= ? AND user_id= ?";
		String[] paramsValue = new String[]{ courseId, ApplicationContext.getUserId()};
		return(ElsCourseStudyRecord) MDL.getMDL().getEntitie(sql, paramsValue, ElsCourseStudyRecord.class);
	}

	/**
	 * 返回未完成的课程数
	 *
	 * @return
	 */
	public Integer countUnfinishedCourses() {
		// Counts the user's records with study_rate below 100. Records whose study_rate is NULL
		// are not counted, because a comparison with NULL is not true in SQL.
		String sql = "SELECT count(*) FROM els_course_study_record WHERE user_id= ? AND study_rate < 100";
		String[] paramsValue = new String[]{ ApplicationContext.getUserId()};
		return MDL.getMDL().getCount(sql, paramsValue);
	}
	
	/**
	 * 实时更新课程最后修改时间
	 * 
	 * @param courseId
	 */
	public void updateLastModifyTime(String courseId) {
		// The current epoch-millisecond time is bound as text, because the parameters are strings.
		// CAST in the SQL turns it back into a number, so the ordering in getDisplayCourses is
		// numeric.
		Date nowDate = new Date();
		long lastModifyTime = nowDate.getTime();
		String currentTime = String.valueOf(lastModifyTime);
		String sql = "UPDATE els_course_study_record SET last_modify_time = CAST( ? as long) WHERE course_id= ? AND user_id= ? ";
		MDL.getMDL().execSql(sql, new String[] {currentTime, courseId, ApplicationContext.getUserId()});
	}
	
	/**
	 * 课程学习完成后更新当前所处的步骤
	 * 
	 * @param courseId
	 */
	public void updateCurrentStep(String courseId) {
		String sql = "UPDATE els_course_study_record SET current_step = ?  WHERE course_id= ? AND user_id= ? ";
		// The step is always set to ElsStep.COURSE_EVALUATE, whatever step the record held before.
		MDL.getMDL().execSql(sql, new String[] {ElsStep.COURSE_EVALUATE.name(), courseId, ApplicationContext.getUserId()});
	}
	/**
	 *  查询当前课程及课程学习记录（用户ID courseId）
	 * @param courseId 课程ID
	 * @return 返回当前课程及课程学习记录，获取不到数据返回Null
	 */
	public ElsCourseStudyRecord getSingleCourseStudyRecord(String courseId){
		// Builds one record the way getClientRecords builds each one, with study type cleared and
		// sco records attached, but with no shared transaction. Returns null when the course has
		// no record.
		ElsCourseStudyRecord studyRecord = getCourseStudyRecord(courseId);
		if(studyRecord != null){
			studyRecord.setCourseStudyType(null);	
			studyRecord.setScoStudyRecordList(getScoStudyRecords(courseId));
		}
		return studyRecord;
	}
	
	/**
	 * 修改课程分数字段
	 */
	public static void modifyScore() {
		// Applies to every user's rows. A score of 0 becomes NULL, so getDisplayCourses then lists
		// that course as not completed.
		String sql = "UPDATE els_course_study_record SET score = NULL WHERE score = 0";
		MDL.getMDL().execSql(sql);
	}

}
