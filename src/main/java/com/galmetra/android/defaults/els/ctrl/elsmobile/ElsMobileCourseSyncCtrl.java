/*
 * Keeps local course data and study records in step with the backend service obtained from
 * ServiceManager. syncAllCourseInfo sends every locally stored course and applies the returned
 * add, update and delete lists to the local course table, while syncAllCourseStudyRecord and
 * syncSingleCourseStudyRecord upload local records and save whatever the service returns.
 * getSingleCourseStudyRecord only fetches records without saving them. getFinalScoList either
 * builds one section from the course itself or asks the service for the section list. Failures
 * inside the try blocks are logged and turned into false, null or an empty list rather than
 * thrown.
 */
package com.galmetra.android.defaults.els.ctrl.elsmobile;

import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseSyncResult;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Description: 移动平台课程同步的controller<br>
 * </p>
 */

public class ElsMobileCourseSyncCtrl {
	/**
	 * If the lookup in the constructor throws, this stays null and the calls that use it fail
	 * inside their try blocks, returning false, null or an empty list.
	 */
	private ElsService elsService;
	ElsMobileCourseInfoDao dao;
	ElsMobileCourseStudyRecordDao mElsMobileCourseStudyRecordDao;

	public ElsMobileCourseSyncCtrl() {
		try {
			elsService = ServiceManager.getService(ElsService.class);
		} catch (Exception e) {
			System.out.println("--------->" + e);
			LoggerUtils.error(e);
		}
		dao = new ElsMobileCourseInfoDao();
		mElsMobileCourseStudyRecordDao = new ElsMobileCourseStudyRecordDao();
	}

	/**
	 * 
	 * <p>
	 * Description: 同步课程信息、上传学习记录<br>
	 * </p>
	 * 
	 * @return
	 */

	public boolean syncAllCourseInfoAndStudyRecord() {
		// Both syncs always run, course info first and then study records, because each result is
		// stored before they are combined.
		boolean syncAllCourseInfoResult = syncAllCourseInfo();
		boolean syncAllCourseStudyRecordResult = syncAllCourseStudyRecord();

		// 只有都成功才成功
		System.out.println("--------->" + syncAllCourseInfoResult + syncAllCourseStudyRecordResult);

		// True only when both parts succeed, e.g. true and false gives false.
		return syncAllCourseInfoResult && syncAllCourseStudyRecordResult;
	}

	/**
	 * 
	 * <p>
	 * Description:全量获取课程信息,并更新到本地<br>
	 * </p>
	 * 
	 * @return boolean
	 */

	public boolean syncAllCourseInfo() {
		boolean result = false;
		// The flags start true, so a null syncResult with no exception counts as success even
		// though nothing was applied.
		boolean insertRes = true;
		boolean updateRes = true;
		boolean deleteRes = true;

		try {
			// 1.从本地获取全部课程数据
			List<ElsMobileCourseInfo> elsCourseInfos = dao.getMobileCourseList();

			// 2.将移动平台需要同步的课程列表调用接口并从后台拿取课程信息
			ElsMobileCourseSyncResult syncResult = elsService.syncCourseV2(elsCourseInfos);
			if (null != syncResult) {
				// 3.更新本地课程表
				insertRes = dao.insertCourses(syncResult.getAddList());
				updateRes = dao.updateCourses(syncResult.getUpdateList());
				deleteRes = dao.deleteCourses(syncResult.getDeleteList());
			}

			if (insertRes && updateRes && deleteRes) {
				result = true;
			}

		} catch (Exception e) {
			System.out.println("--------->" + e);
			LoggerUtils.error("执行同步课程信息接口syncCourseV2出错:", e);
		}

		return result;
	}

	/**
	 * 
	 * <p>
	 * Description: 全量同步课程的学习记录（并更新本地）<br>
	 * </p>
	 * 
	 * @return
	 */
	public boolean syncAllCourseStudyRecord() {
		boolean result = false;
		try {
			// 1.从本地获取全部课程学习记录数据
			List<ElsMobileCourseStudyRecord> localRecord = dao.getMobileCourseStudyRecordList();

			// 2.将移动平台需要同步的课程学习记录数据调用接口并从后台拿取新学习记录
			
			List<ElsMobileCourseStudyRecord> resultRecord = elsService.syncForApp(localRecord, false, true, true);
			// 3.将后台返回的学习记录更新到本地
			result = mElsMobileCourseStudyRecordDao.saveOrReplaceCourseStudyRecords(resultRecord);
		} catch (Exception e) {
			System.out.println("------------>" + e);
			LoggerUtils.error("执行同步课程学习记录接口syncForApp出错:", e);
		}
		return result;
	}

	/**
	 * 同步单个课程的学习记录到本地数据库
	 * 
	 * @param courseId
	 * @return
	 */
	public boolean syncSingleCourseStudyRecord(String courseId) {
		boolean result = false;
		try {
			// 1.从本地获取此课程学习记录数据；
			ElsMobileCourseStudyRecord mobileCourseStudyRecord = dao.getElsMobileCourseStudyRecordByCourseId(courseId);
			// 2.从本地获取此课程每节课学习记录
			ElsMobileCourseScoStudyRecordDao mElsMobileCourseScoStudyRecordDao = new ElsMobileCourseScoStudyRecordDao();
			List<ElsMobileCourseScoStudyRecord> scoStudyRecordList = mElsMobileCourseScoStudyRecordDao
					.getElsMobileCourseScoStudyRecordByCourseId(courseId);
			// The course's per-section records are attached to it before the upload, so the
			// service receives both levels.
			mobileCourseStudyRecord.setScoStudyRecordList(scoStudyRecordList);
			List<ElsMobileCourseStudyRecord> localStudyRecordList = new ArrayList<>();
			localStudyRecordList.add(mobileCourseStudyRecord);

			// 3.上传单个课程学习记录
			List<ElsMobileCourseStudyRecord> resultRecord = elsService.syncForApp(localStudyRecordList, true, true,
					false);

			// 4.将后台返回的课程学习记录更新到本地
			result = mElsMobileCourseStudyRecordDao.saveOrReplaceCourseStudyRecords(resultRecord);
		} catch (Exception e) {
			LoggerUtils.error("执行同步课程学习记录接口syncForApp出错:", e);
		}
		return result;
	}

	/**
	 * 从后台获取单个课程的学习记录
	 * 
	 * @param courseId
	 * @return
	 */
	public List<ElsMobileCourseStudyRecord> getSingleCourseStudyRecord(String courseId) {
		List<ElsMobileCourseStudyRecord> resultRecord = null;
		try {
			// 1.从本地获取此课程学习记录数据；
			ElsMobileCourseStudyRecord mobileCourseStudyRecord = dao.getElsMobileCourseStudyRecordByCourseId(courseId);
			// With no local record, a blank one for the current user with zero rate and time is
			// sent so the service still receives the course id.
			if (mobileCourseStudyRecord == null) {
				mobileCourseStudyRecord = new ElsMobileCourseStudyRecord();
				mobileCourseStudyRecord.setCourseId(courseId);
				mobileCourseStudyRecord.setUserId(ApplicationContext.getUserId());
				mobileCourseStudyRecord.setScoStudyRecordList(null);
				mobileCourseStudyRecord.setStudyRate(0f);
				mobileCourseStudyRecord.setStudyTime(0l);
			}
			List<ElsMobileCourseStudyRecord> localStudyRecordList = new ArrayList<>();
			localStudyRecordList.add(mobileCourseStudyRecord);
			// 2.获取单个课程学习记录
			resultRecord = elsService.syncForApp(localStudyRecordList, true, true, false);
		} catch (Exception e) {
			LoggerUtils.error("执行同步课程学习记录接口syncForApp出错:", e);
		}
		return resultRecord;
	}

	/**
	 * 
	 * <p>
	 * Description:获取课程小节列表<br>
	 * </p>
	 * 
	 * @param courseInfo
	 * @return
	 */
	public List<ElsMobileCourseScoInfo> getFinalScoList(ElsMobileCourseInfo courseInfo) {

		// A null courseInfo yields this empty list.
		List<ElsMobileCourseScoInfo> result = new ArrayList<ElsMobileCourseScoInfo>();

		if (null != courseInfo) {
			final String courseId = courseInfo.getId();
			// For such courses one section is made from the course itself, reusing the course id
			// as section id, with show order "1.0", the course video URL and no chapter flag.
			if (ElsUtils.isNeedMakeSco(courseInfo)) {
				ElsMobileCourseScoInfo elsScoInfo = new ElsMobileCourseScoInfo();
				elsScoInfo.setCourseId(courseId);
				elsScoInfo.setScoId(courseId);
				elsScoInfo.setScoName(courseInfo.getCourseTitle());
				elsScoInfo.setShowOrder("1.0");
				elsScoInfo.setVideoUrl(courseInfo.getVideoUrl());
				elsScoInfo.setIsChapter(false);
				result.add(elsScoInfo);
			} else {
				try {
					// If the service call throws, the empty list assigned above is returned.
					result = elsService.getElsScoList(courseId);
				} catch (Exception e) {
					LoggerUtils.error("获取课程的章节信息失败,接口为：getCourseScoList", e);
				}
			}
		}
		return result;
	}
}
