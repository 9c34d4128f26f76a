/*
 * Reads and writes the device-local course tables through the MDL singleton: course info rows,
 * course study records, and lookups that cross into the sco info table. Deleting courses cascades
 * by course id into the study record, sco info, sco study record and download DAOs before the
 * course rows themselves go. getMobileCourseStudyRecordList reads course records and their sco
 * records on one database handle inside a transaction, so both levels come from the same
 * connection. The by-id lookups return whatever getEntitie yields for the first match, and two of
 * them select only a single column besides id.
 */
package com.galmetra.android.defaults.els.model.dao;

import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mdl.core.ConnectionDB;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ELS课程信息dao
 */
public class ElsMobileCourseInfoDao {

	/**
	 * 获取移动端课程列表
	 * @return List<ElsMobileCourseInfo>
	 */
	public List<ElsMobileCourseInfo> getMobileCourseList() {

		String sql = "SELECT  * FROM  els_mobile_course_info ";
		// Fetches every course row with no filter and no ORDER BY, so the list order is whatever
		// the database returns.
		return MDL.getMDL().getEntities(sql, null, ElsMobileCourseInfo.class);
	}

	/**
	 * 课程信息新增保存到手机数据库
	 * 
	 * @param insertCourses 新增的课程列表
	 * @return 添加是否成功
	 */
	public boolean insertCourses(List<ElsMobileCourseInfo> insertCourses) {
		// Having nothing to write counts as success, so true comes back without any call into MDL.
		if (ListUtil.isEmptyList(insertCourses)){
			return true;
		}
		return MDL.getMDL().saveOrUpdate(insertCourses);
	}

    /**
     * 课程信息更新保存到手机数据库
     *
     * @param updateCourses 更新的课程列表
     * @return 更新是否成功
     */
    public boolean updateCourses(List<ElsMobileCourseInfo> updateCourses) {
        if (ListUtil.isEmptyList(updateCourses)){
            return true;
        }
        return MDL.getMDL().replace(updateCourses);
    }

	/**
	 * 删除课程
	 *
	 * @param deleteCourses 删除的课程列表
	 * @return 删除是否成功 true 成功 false 失败
	 */
	public boolean deleteCourses(List<ElsMobileCourseInfo> deleteCourses) {

		//删除课程时需要把资源、学习记录、下载信息都删掉
		if(ListUtil.isEmptyList(deleteCourses)){
			return true;
		}
		// Dependent rows are removed per course id before the course rows. The four helper DAOs
		// are created once and reused for every course in the loop.
		ElsMobileCourseStudyRecordDao courseStudyRecordDao = new ElsMobileCourseStudyRecordDao();
		ElsMobileCourseScoInfoDao scoInfoDao=new ElsMobileCourseScoInfoDao();
		ElsMobileCourseScoStudyRecordDao scoStudyRecordDao=new ElsMobileCourseScoStudyRecordDao();
		ElsDownloadDao elsDownloadDao = new ElsDownloadDao();

		for(int i=0;i<deleteCourses.size();i++){
			ElsMobileCourseInfo elsMobileCourseInfo = deleteCourses.get(i);
			String courseId = elsMobileCourseInfo.getId();
			// These four deletes return nothing, so the method's boolean comes only from the final
			// MDL.delete below.
			courseStudyRecordDao.deleteSingleCourseStudyRecordByCourseId(courseId);
			scoInfoDao.deleteScoInfosByCourseId(courseId);
			scoStudyRecordDao.deleteScoInfosByCourseId(courseId);
			elsDownloadDao.deleteDownloadCourse(courseId);
		}
		return MDL.getMDL().delete(deleteCourses);
	}

	/**
	 * 课程信息更新到本地
	 * @param courseInfo 更新的课程信息
	 * @return true表示更新成功 false表示更新失败
	 */
	public boolean saveOrReplaceCourseInfo(ElsMobileCourseInfo courseInfo) {

		return MDL.getMDL().saveOrReplace(courseInfo);
	}

	/**
	 * 获取手机课程学习记录
	 * @return
	 */
	public List<ElsMobileCourseStudyRecord> getMobileCourseStudyRecordList() {
		// clientRecords starts as an empty list, so an exception thrown before
		// getCourseStudyRecords returns still yields a non-null result.
		ElsMobileCourseScoStudyRecordDao dao=new ElsMobileCourseScoStudyRecordDao();
		List<ElsMobileCourseStudyRecord> clientRecords = new ArrayList<ElsMobileCourseStudyRecord>();
		// The same handle is passed to both queries and is closed through ConnectionDB in the
		// finally block, so nothing opened here outlives the call.
		SQLiteDatabase database = ConnectionDB.getConnectionDB().getDatabase();
		try{
			database.beginTransaction();
			//课程记录
			clientRecords = getCourseStudyRecords(database);
			//资源学习记录
			for(ElsMobileCourseStudyRecord courseRecord:clientRecords){
				// Uses the overload that takes the open database, so each per-course sco query
				// runs on the connection holding the transaction. It issues one query per course
				// record.
				List<ElsMobileCourseScoStudyRecord> scoRecords = dao.getElsMobileCourseScoStudyRecordByCourseId(database, courseRecord.getCourseId());
				courseRecord.setScoStudyRecordList(scoRecords);
			}
			// endTransaction always runs in finally; if a query throws, the catch logs the
			// error and whatever records were read so far are returned.
			database.setTransactionSuccessful();
		}catch(Exception e){
			LoggerUtils.error("从数据库查询本地课程记录出错：",e);
		}finally{
			// The guard keeps endTransaction from running when beginTransaction itself was the
			// call that failed.
			if(database.inTransaction()){
				database.endTransaction();
			}
			ConnectionDB.getConnectionDB().closeDatabase(database);
		}
		return clientRecords;
	}
	/**
	 * 获取手机课程学习记录
	 * @param database
	 * @return
	 */
	private List<ElsMobileCourseStudyRecord> getCourseStudyRecords(SQLiteDatabase database) {
		String courseSql = "SELECT  * FROM  els_mobile_course_study_record ";
		return MDL.getMDL().getEntities(courseSql, null, ElsMobileCourseStudyRecord.class,database);
	}
	/**
	 * 获取手机课程学习记录
	 * @param database
	 * @return
	 */
	private List<ElsMobileCourseStudyRecord> getScoStudyRecords(SQLiteDatabase database) {
		// Same query and result type as getCourseStudyRecords; it reads course-level rows from
		// els_mobile_course_study_record.
		String courseSql = "SELECT  * FROM  els_mobile_course_study_record ";
		return MDL.getMDL().getEntities(courseSql, null, ElsMobileCourseStudyRecord.class,database);
	}

	/**
	 * 获取显示的课程列表
	 * @param complete 是否已完成
	 * @return List<ElsMobileCourseInfo> 课程列表
	 */
	public List<ElsMobileCourseInfo> getDisplayCourseList(int complete) {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT  *  FROM  ");
		sql.append("els_mobile_course_info");
		sql.append("  where");
		// Only 1 selects finished courses; any other value, such as 0 or 2, selects user_finish =
		// 0. In both cases the newest last_modify_time comes first.
		if (complete == 1) {
			sql.append(" user_finish = 1 ");
		}else{
			sql.append(" user_finish = 0 ");
		}
		sql.append("ORDER BY last_modify_time DESC ");
		return MDL.getMDL().getEntities(sql.toString(), null, ElsMobileCourseInfo.class);
	}

	/**
	 * 更新最近学习日期
	 * @param courseId 课程ID
	 */
	public void updateLastModifyTime(String courseId) {
		// The current time is taken as epoch milliseconds and bound as a decimal string. The SQL
		// CAST turns it back into a number, so the DESC ordering in getDisplayCourseList compares
		// numbers.
		Date date = new Date();
		long time = date.getTime();
		String currentTime = String.valueOf(time);
		String sql = "UPDATE els_mobile_course_info SET last_modify_time = CAST( ? as long) WHERE id= ?  ";
		MDL.getMDL().execSql(sql, new String[]{currentTime,courseId});
	}
	
	/**
	 * 更新最近步骤
	 * @param courseId 课程ID
	 */
	public void updateCurrentStep(String courseId){
		// Always writes the COURSE_EVALUATE enum name, whatever step the course was on; the
		// courseId only picks the row.
		String sql = "UPDATE els_mobile_course_info SET current_step = ?  WHERE id= ? ";
		MDL.getMDL().execSql(sql, new String[]{ElsStep.COURSE_EVALUATE.name(),courseId});
		
	}
	/**
	 * 根据courseId 获取 课程信息
	 * @param courseId
	 * @return
	 */
	public ElsMobileCourseInfo getElsMobileCourseInfoById(String courseId){
		String sql = "select * from els_mobile_course_info  where id = ? ";
		return MDL.getMDL().getEntitie(sql, new String[]{courseId}, ElsMobileCourseInfo.class);
		
	}
	
	public String getCourseIdByScoId(String scoId){
		// Returns an empty string when no sco row matches. Only course_id is selected, which is
		// all that getCourseId reads here.
		String result = "";
		String sql = "select course_id from els_mobile_course_sco_info where sco_id =?";
		ElsMobileCourseScoInfo sco = MDL.getMDL().getEntitie(sql, new String[]{scoId}, ElsMobileCourseScoInfo.class);
        if(sco != null){
               result = sco.getCourseId();
         }
		return result;
	}
	
	public ElsMobileCourseInfo getElsMobileCourseInfoByScoId(String scoId){
		// Makes two lookups: sco id to course id, then course id to course info. For an unknown
		// sco, the second lookup runs with the empty string from getCourseIdByScoId.
		return getElsMobileCourseInfoById(this.getCourseIdByScoId(scoId));
	}
	
	/**
	 * 根据courseId获取课程学习记录
	 * @param courseId
	 * @return
	 */
	public ElsMobileCourseStudyRecord getElsMobileCourseStudyRecordByCourseId(String courseId){
		String sql = "select * from els_mobile_course_study_record where course_id =?";
		ElsMobileCourseStudyRecord result = MDL.getMDL().getEntitie(sql, new String[]{courseId}, ElsMobileCourseStudyRecord.class);
		// The sco records are queried whether or not the course record exists. They are attached
		// only when it does, so a null course record drops them.
		List<ElsMobileCourseScoStudyRecord> list = new ElsMobileCourseScoStudyRecordDao().getElsMobileCourseScoStudyRecordByCourseId(courseId);
		 if(result != null){
                result.setScoStudyRecordList(list);
            }
		return result;
	}
	
	
	/**
	 * 删除课程
	 * @param courseId
	 */
	public void deleteSingleCourseInfoByCourseId(String courseId){
		// Removes only the course info row. Unlike deleteCourses, it leaves study records, sco
		// rows and downloads in place.
		String sql = "delete  from els_mobile_course_info where id = ? ";
		MDL.getMDL().execSql(sql, new String[]{courseId});
	}
	
	public String getSqlAllsteps(String courseId){
		String allSteps = null;
		// A blank id skips the query and returns null; a missing row also gives null.
		if(StringUtils.isNotBlank(courseId)){
			String sql = "SELECT id , all_steps FROM  els_mobile_course_info  WHERE id= ? ";
			ElsMobileCourseInfo courseInfo = MDL.getMDL().getEntitie(sql, new String[]{courseId}, ElsMobileCourseInfo.class);
			if(courseInfo != null){
				allSteps = courseInfo.getAllSteps();
			}
		}
		return allSteps;
	}

    public String getCourseModifyType(String courseId){
        String courseModifyType = null;
        // Same contract as getSqlAllsteps: null for a blank id or when no row matches.
        if(StringUtils.isNotBlank(courseId)){
            // Only id and course_modify_type are selected.
            String sql = "SELECT id , course_modify_type FROM  els_mobile_course_info  WHERE id= ? ";
            ElsMobileCourseInfo courseInfo = MDL.getMDL().getEntitie(sql, new String[]{courseId}, ElsMobileCourseInfo.class);
            if(courseInfo != null){
                courseModifyType = courseInfo.getCourseModifyType();
            }
        }
        return courseModifyType;
    }

    
}
