/*
 * Prepares the course shown on the detail screen and keeps it, with its study record, in static
 * fields that other classes read directly, such as the download adapter. initCourse asks the sync
 * controller whether the user already has a study record for the course. If not, it builds a blank
 * record holding only the final SCO list and returns without saving anything. If so, it fills in a
 * missing SCO list and missing per-SCO study records, copies progress and the locally synced
 * finish flag onto the course, then saves both. initCourseInfoAndStudyRecord instead loads
 * everything from local DAOs by course id.
 */
package com.galmetra.android.defaults.els.ctrl.detail;

import com.galmetra.android.defaults.els.ctrl.elsmobile.ElsMobileCourseSyncCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;

import java.util.ArrayList;
import java.util.List;

public class ElsDetailCtrl {
	/**
	 * Static and shared by every instance; each call to initCourse or initCourseInfoAndStudyRecord
	 * overwrites it.
	 */
	public static ElsMobileCourseInfo courseInfo;
	public static ElsMobileCourseStudyRecord courseStudyRecord;
	/**
	 * Set true only when getSingleCourseStudyRecord returns at least one record; the download
	 * adapter also sets it after a course selection.
	 */
	public static boolean isCourseSelected = false;
	public void initCourse(ElsMobileCourseInfo courseInfo){
		ElsDetailCtrl.courseInfo = courseInfo;
		List<ElsMobileCourseStudyRecord> studyList = new ElsMobileCourseSyncCtrl().getSingleCourseStudyRecord(courseInfo.getId());
		// When several records come back, only the first is used.
		if(null != studyList && studyList.size()>=1){
			isCourseSelected = true;
			ElsDetailCtrl.courseStudyRecord = studyList.get(0);
		}else{
			isCourseSelected = false;
			// For an unselected course the blank record exists only to carry the SCO list, and the
			// early return skips both saves at the end.
			List<ElsMobileCourseScoInfo> scoInfoList = new ElsMobileCourseSyncCtrl().getFinalScoList(courseInfo);			
			ElsDetailCtrl.courseStudyRecord = new ElsMobileCourseStudyRecord();						
			courseStudyRecord.setOpenElsCourseScoList(scoInfoList);
			return;
		}
		if(null != ElsDetailCtrl.courseStudyRecord){
			// The SCO list is fetched only when the stored record has none, so an existing
			// non-empty list is kept as it is.
			if(null == courseStudyRecord.getOpenElsCourseScoList()||courseStudyRecord.getOpenElsCourseScoList().size()<1){
				List<ElsMobileCourseScoInfo> scoInfoList = new ElsMobileCourseSyncCtrl().getFinalScoList(courseInfo);			
				courseStudyRecord.setOpenElsCourseScoList(scoInfoList);
			}		
			if(null == courseStudyRecord.getScoStudyRecordList()||courseStudyRecord.getScoStudyRecordList().size()<1){				
				List<ElsMobileCourseScoStudyRecord> scoStudyRecordList = new ElsMobileCourseScoStudyRecordDao().getElsMobileCourseScoStudyRecordByCourseId(courseStudyRecord.getCourseId());
				// With no SCO records stored locally, one not-started record is made per SCO in
				// SCO-list order; for example, three SCOs give three records, each at position 0
				// and not complete.
				if(null==scoStudyRecordList|| scoStudyRecordList.size()<1){
					scoStudyRecordList=new ArrayList<ElsMobileCourseScoStudyRecord>();
					List<ElsMobileCourseScoInfo> scoInfoList = courseStudyRecord.getOpenElsCourseScoList();
					for (int i = 0; i < scoInfoList.size(); i++) {
						ElsMobileCourseScoInfo scoInfo = scoInfoList.get(i);
						ElsMobileCourseScoStudyRecord scoStudyRecord=new ElsMobileCourseScoStudyRecord();
						scoStudyRecord.setCourseId(courseStudyRecord.getCourseId());
						scoStudyRecord.setScoId(scoInfo.getScoId());
						scoStudyRecord.setStudyComplete(false);
						scoStudyRecord.setCurrentPosition(0);
						scoStudyRecordList.add(scoStudyRecord);
					}
				}				
				courseStudyRecord.setScoStudyRecordList(scoStudyRecordList);
			}
			courseInfo.setCurrentStep(courseStudyRecord.getCurrentStep());
			courseInfo.setCurrentStepRate(String.valueOf(courseStudyRecord.getStudyRate()));
			// 详情的课程信息（来自getCourseById）没有完成标识，沿用本地同步来的值（新选的课程为未完成），否则保存后课程从我的课程中消失
			ElsMobileCourseInfo synced = new ElsMobileCourseInfoDao().getElsMobileCourseInfoById(courseInfo.getId());
			courseInfo.setUserFinish(synced != null && Boolean.TRUE.equals(synced.getUserFinish()));
		}
		// Here studyList is non-null and non-empty, because the empty case returned earlier, and
		// its first element is the same object as courseStudyRecord, so the changes made above are
		// in the list that is saved.
		new ElsMobileCourseInfoDao().saveOrReplaceCourseInfo(courseInfo);
		new ElsMobileCourseStudyRecordDao().saveOrReplaceCourseStudyRecords(studyList);
	}
	
	

	/**
	 * Uses local storage only, with no sync call; a study record must already be stored for
	 * courseId, because its setters are called without a null check.
	 */
	public void initCourseInfoAndStudyRecord(String courseId) {
		ElsDetailCtrl.courseInfo = new ElsMobileCourseInfoDao().getElsMobileCourseInfoById(courseId);
		ElsDetailCtrl.courseStudyRecord = new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById(courseId);
		
		List<ElsMobileCourseScoInfo> scoInfoList = new ElsMobileCourseScoInfoDao().getScoInfosByCourseId(courseId);
		courseStudyRecord.setOpenElsCourseScoList(scoInfoList);
		
		List<ElsMobileCourseScoStudyRecord> scoStudyRecordList = new ElsMobileCourseScoStudyRecordDao().getElsMobileCourseScoStudyRecordByCourseId(courseId);
		courseStudyRecord.setScoStudyRecordList(scoStudyRecordList);
	}
	
}
