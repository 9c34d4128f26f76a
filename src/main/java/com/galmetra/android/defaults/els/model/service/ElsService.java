package com.galmetra.android.defaults.els.model.service;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsPopularizeResource;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsSyncDetail;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseSyncResult;
import com.galmetra.android.defaults.uc.model.domain.AppClientInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ElsService {

	/**
	 * 根据用户获取推广平台课程资源
	 * @return
	 */
	List<ElsPopularizeResource> loadPopularizeCourse();

	/**
	 * 选课.
	 * 
	 * @param courseId 课程ID
	 * @return
	 * 
	 */
	ElsCourseStudyRecord selectCourse(String courseId, Date activityStartTime, Date activityEndTime);

	/**
	 * 取消已选课程信息.
	 * 
	 * @param courseId 课程ID
	 * 
	 */
	Boolean removeSelectedCourse(String courseId);

	/**
	 * 获取课程所有sco信息.
	 * 
	 * @param courseId 课程ID
	 */
	List<ElsScoInfo> getCourseScoList(String courseId);

	/**
	 * 获取课程所有sco信息.
	 * 
	 * @param courseId 课程ID
	 */
	List<ElsMobileCourseScoInfo> getElsScoList(String courseId);

	/**
	 * 同步ELS多条学习记录.
	 * @param studyRecords
	 * @return List<ElsCourseStudyRecord> 课程学习信息
	 */
	List<ElsCourseStudyRecord> sync(List<ElsCourseStudyRecord> studyRecords);

	/**
	 * 同步ELS单条条学习记录.
	 * 
	 * @param studyRecords
	 * @return ElsCourseStudyRecord 课程学习信息
	 */
	ElsCourseStudyRecord singleSync(ElsCourseStudyRecord studyRecords);

	/**
	 * 判断当前课程是否已经存在权限组.
	 * 
	 * @param courseId 课程ID
	 * @return
	 */
	Boolean hasPurview(String courseId);

	/**
	 * @param courseIds 课程IDS
	 * @return
	 */
	Map<String, ElsCourseInfo> getCourseInfoByCourseIds(List<String> courseIds);

	/**
	 * @param courseId 课程ID
	 * @return
	 */
	ElsCourseInfo getCourseById(String courseId);
	/**
	 * 课程同步并获取结果.
	 * @param courses 课程信息
	 * @return ElsSyncDetail 课程信息
	 */
	ElsSyncDetail<ElsCourseInfo> syncCourse(List<ElsCourseInfo> courses);

	/**
	 * 获取课程信息.
	 * @param courseId 课程ID
	 * @return ElsCourse 课程信息
	 */
	ElsCourse getCourseInfoById(String courseId);

	/**
	 * 课程同步并获取结果V2.
	 * @param courses 课程信息
	 * @return ElsMobileCourseSyncResult 课程同步结果
	 */
	ElsMobileCourseSyncResult syncCourseV2(List<ElsMobileCourseInfo> courses);

	/**
	 * 查询学员学习记录并获取同步结果V2.
	 * @param studyRecords
	 * @return List<ElsCourseStudyRecord> 课程学习信息
	 */
	List<ElsCourseStudyRecord> syncV2(List<ElsCourseStudyRecord> studyRecords, AppClientInfo appClientInfo);

	/**
	 * 同步ELS单条条学习记录V2.
	 * 
	 * @param studyRecords
	 * @return ElsCourseStudyRecord 课程学习信息
	 */
	ElsCourseStudyRecord singleSyncV2(ElsCourseStudyRecord studyRecords, AppClientInfo appClientInfo);

	/**
	 * 获取最近学习过的课程.
	 * @param num
	 * @return
	 */
	List<ElsMobileCourseInfo> getLastStudyCourses(int num);

	/**
	 * Returns a course rate value as a Float; the shown code does not say which course it applies
	 * to or what it measures.
	 */
	Float getCourseRate();

	/**
	 * @param string
	 * @return
	 */
	Boolean compleCourse(String string);

    /**
     * Syncs app-side study records; the three flags control the rate check, sco sync and min
     * order.
     */
    List<ElsMobileCourseStudyRecord> syncForApp(
        List<ElsMobileCourseStudyRecord> forAppRecords, Boolean checkStudyRate, Boolean needSyncSco,Boolean isMinOrder);
}
