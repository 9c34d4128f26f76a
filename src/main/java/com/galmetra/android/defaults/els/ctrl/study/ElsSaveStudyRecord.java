/*
 * Saves a learner's progress when a video, lecture or web study screen hands over control. The
 * public entry points pick a private routine by comparing enum names with the course standard
 * string of the shared static ElsDetailCtrl.courseInfo. Sco-level routines turn a playhead
 * position or elapsed time into a 0 to 100 rate and update the in-memory sco record. On completion
 * they mark the matching entry in ElsDetailCtrl.courseStudyRecord and recompute the course rate.
 * Course-level routines add elapsed wall time to that shared record, cap the rate at 100, and can
 * move the course step on to evaluation or exam. The activity in use must already hold currentSco,
 * player and startStudyTime before a save is called.
 */
package com.galmetra.android.defaults.els.ctrl.study;

import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsMobileUtil;
import com.galmetra.android.defaults.els.view.study.ElsLectureActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.study.ElsWebActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.num.RoundTool;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ElsSaveStudyRecord {

	/**
	 * Writes per-sco rows; the three-screen, two-screen, lecture and online package video routines
	 * use it.
	 */
	ElsMobileCourseScoStudyRecordDao scoStudyRecordDao = new ElsMobileCourseScoStudyRecordDao();

	/**
	 * Writes course-level rows through saveOrReplaceCourseStudyRecord; every routine that reaches
	 * a save ends with it.
	 */
	ElsMobileCourseStudyRecordDao courseStudyRecordDao = new ElsMobileCourseStudyRecordDao();

	/**
	 * Read by every video routine for currentSco, player, durationPlayer and startStudyTime; only
	 * the three-argument constructor sets it.
	 */
	private ElsPlayerActivity playerActivity;

	/**
	 * Replaced on each saveLectureStudyRecord call before dispatch.
	 */
	private ElsLectureActivity lectureActivity;
	
	/**
	 * Replaced on each saveWebStudyRecord call before dispatch.
	 */
	private ElsWebActivity webActivity;
	
	/**
	 * Percentage scale: rates run from 0 to 100, and this value both scales fractions and caps
	 * results.
	 */
	private float studyRate100  = 100.0f;
	
	/**
	 * Leaves all three activities null; saveLectureStudyRecord, saveWebStudyRecord,
	 * saveKuaiKeWebStudyRecord and getScoStudyComplete still work because they set or need no
	 * player activity.
	 */
	public ElsSaveStudyRecord() {

	}

	/**
	 * An argument may be null if the save method that reads it is never called.
	 */
	public ElsSaveStudyRecord(ElsPlayerActivity playerActivity,ElsLectureActivity lectureActivity,ElsWebActivity webActivity) {
		this.playerActivity = playerActivity;
		this.lectureActivity = lectureActivity;
		this.webActivity = webActivity;
	}

	/**
	 * 保存学习记录
	 */
	public void saveVideoStudyRecord() {
		//3分屏
		if (ElsCourseStandard.THREESCREEN.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			// Each branch compares an enum name with the raw standard string. A standard that
			// matches none of them, such as KUAIKE, saves nothing from the video screen.
			saveThreenScreenStudyRecord();
		//2分屏
		} else if (ElsCourseStandard.TWOSCREEN.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveTwoScreenVideoStudyRecord();
		//一分屏
		} else if (ElsCourseStandard.ONESCREEN.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveOneScreenVideoStudyRecord();
		//在线课程包
		} else if (ElsCourseStandard.ONLINEPACKAGE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveOnlinePackageVideoStudyRecord();
		//在线URL
		} else if (ElsCourseStandard.OLINEURL.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			// The online URL and online document standards reuse the online package routine, which
			// tracks course-level time rather than sco position.
			saveOnlinePackageVideoStudyRecord();
		//在线文档
		} else if (ElsCourseStandard.ONLINEDOC.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveOnlinePackageVideoStudyRecord();
		//scorm1.2
		} else if (ElsCourseStandard.SCORM12.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			// SCORM 1.2 and 1.4 follow the two-screen rule, where progress is measured against the
			// sco's minimum study time.
			saveTwoScreenVideoStudyRecord();
		//scorm1.4
		} else if (ElsCourseStandard.SCORM14.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveTwoScreenVideoStudyRecord();
		}
	}

	/**
	 * 保存学习记录
	 */
	public void saveLectureStudyRecord(ElsLectureActivity lectureActivity) {
		// Stored before dispatch because the private lecture routines read the field, not a
		// parameter. ONESCREEN, THREESCREEN and KUAIKE save nothing here.
		this.lectureActivity = lectureActivity;
		if (ElsCourseStandard.TWOSCREEN.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveTwoScreenLectureStudyRecord();
		} else if (ElsCourseStandard.ONLINEPACKAGE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveOnlinePackageLectureStudyRecord();
		} else if (ElsCourseStandard.OLINEURL.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveOnlinePackageLectureStudyRecord();
		} else if (ElsCourseStandard.ONLINEDOC.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveOnlinePackageLectureStudyRecord();
		} else if (ElsCourseStandard.SCORM12.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveTwoScreenLectureStudyRecord();
		} else if (ElsCourseStandard.SCORM14.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveTwoScreenLectureStudyRecord();
		}
	}
	
	public void saveWebStudyRecord(ElsWebActivity webActivity) {
		// Stored first because saveOnlinePackageWebStudyRecord reads startStudyTime from this
		// field. ONLINEDOC and the screen-based standards save nothing from the web screen.
		this.webActivity = webActivity;
		if (ElsCourseStandard.ONLINEPACKAGE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())||ElsCourseStandard.OLINEURL.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveOnlinePackageWebStudyRecord();
		}else if (ElsCourseStandard.KUAIKE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			saveKuaiKeWebStudyRecord();
		}
	}

	/**
	 * 
	* Description: 3分屏课件保存学习记录
	 */
	private void saveThreenScreenStudyRecord() {
		// Progress is the share of the full video duration the playhead has reached. A sco
		// completes at ApplicationContext.studyCompleteRate, not at 100.
		String courseStandard = ElsDetailCtrl.courseInfo.getCourseStandard();
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord sco = playerActivity.currentSco;
		// A negative player position is clamped to 0 so the rate cannot go below zero.
		int videoCurrentPosition = playerActivity.player.getCurrentPosition();
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		// A new record holding only the fields set below goes to the DAO; the in-memory sco record
		// is updated separately.
		ElsMobileCourseScoStudyRecord scoStudyRecord = new ElsMobileCourseScoStudyRecord();
		scoStudyRecord.setScoId(sco.getScoInfo().getScoId());
		scoStudyRecord.setCourseId(sco.getScoInfo().getCourseId());
		scoStudyRecord.setTotalTime(sco.getScoStudyRecord().getTotalTime());
		// For a sco already complete, only the resume position is put on the record; rate and
		// completion stay unset.
		if (sco.getScoStudyRecord().getStudyComplete() != null && sco.getScoStudyRecord().getStudyComplete()) {
			//完成状态下更新scoStudyRecord的currentPosition为当前播放位置
			scoStudyRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			//没有播放前，退出播放界面无需处理
			if (playerActivity.durationPlayer <= 0) {
				// A duration of zero or less means playback never started. Returning here avoids
				// dividing by it and saves nothing.
				return;
			}
			//视频播放比例（0-100）
			float studyRate = RoundTool.roundFloat(videoCurrentPosition * studyRate100 / playerActivity.durationPlayer, 2, 4);

			// Example: position 45000 of duration 60000 gives 75. If the stored rate is already
			// 80, the method returns without saving, so seeking backwards never lowers progress.
			float currentScoStudyRate = ElsMobileUtil.getStudyRate(sco.getScoStudyRecord(), sco.getScoInfo(), courseStandard);
			if (studyRate < currentScoStudyRate) {
				return;
			}
			if (studyRate >= ApplicationContext.studyCompleteRate) {
				//完成学习
				sco.getScoStudyRecord().setStudyComplete(true);
				// The stored resume point goes back to 0, while the player is sought to the
				// position it already holds, so playback does not jump.
				sco.getScoStudyRecord().setCurrentPosition(0);
				sco.getScoStudyRecord().setStudyRate(studyRate100);
				playerActivity.player.seekTo(videoCurrentPosition);
				// Mirrors completion into the shared course list, matched by scoId, so
				// totalCourseStudyRate counts this sco.
				List<ElsMobileCourseScoStudyRecord> scoStudyRecords = ElsDetailCtrl.courseStudyRecord.getScoStudyRecordList();
				for (int i = 0; i < scoStudyRecords.size(); i++) {
					ElsMobileCourseScoStudyRecord elsMobileCourseScoStudyRecord = scoStudyRecords.get(i);
					if (sco.getScoInfo().getScoId().equals(elsMobileCourseScoStudyRecord.getScoId())) {
						elsMobileCourseScoStudyRecord.setStudyComplete(true);
					}
				}
				// Recomputes and saves the course rate before the sco row below is written.
				totalCourseStudyRate();
			} else {
				sco.getScoStudyRecord().setStudyComplete(false);
				sco.getScoStudyRecord().setCurrentPosition(videoCurrentPosition);
				sco.getScoStudyRecord().setStudyRate(studyRate);
			}
			// The row gets the raw studyRate even on completion, so a threshold pass at 96 is
			// saved as 96 while the in-memory record holds 100.
			scoStudyRecord.setCurrentPosition(sco.getScoStudyRecord().getCurrentPosition());
			scoStudyRecord.setStudyComplete(sco.getScoStudyRecord().getStudyComplete());
			scoStudyRecord.setStudyRate(studyRate);
		}
		scoStudyRecordDao.saveOrUpdateScoStudyRecord(scoStudyRecord);
	}

	/**
	 * 
	* Description: 2分屏视频保存学习记录
	 */
	private void saveTwoScreenVideoStudyRecord() {
		// Progress here is the playhead position against the sco's minimum study time, not the
		// video length, so a sco can finish before its video ends.
		String courseStandard = ElsDetailCtrl.courseInfo.getCourseStandard();
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord sco = playerActivity.currentSco;
		// 当前播放位置
		int videoCurrentPosition = playerActivity.player.getCurrentPosition();
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		// 更新本地存储的sco对象
		ElsMobileCourseScoStudyRecord scoRecord = new ElsMobileCourseScoStudyRecord();
		scoRecord.setScoId(sco.getScoInfo().getScoId());
		scoRecord.setCourseId(sco.getScoInfo().getCourseId());
		scoRecord.setTotalTime(sco.getScoStudyRecord().getTotalTime());
		// For a sco already complete, only the current position is saved.
		if (sco.getScoStudyRecord().getStudyComplete() != null && sco.getScoStudyRecord().getStudyComplete()) {
			// 完成状态下更新scoStudyRecord的currentPosition为当前播放位置
			scoRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			float studyRate;
			// 没有最小学习时长，设置完成度为100%
			if (sco.getScoInfo().getMinStudyTime() == null || sco.getScoInfo().getMinStudyTime() <= 0) {
				studyRate = 100F;
			} else {
				long studyTime = sco.getScoInfo().getMinStudyTime();
				// A positive recorded total time shorter than the minimum becomes the base. For
				// example, minimum 600, total 300 and position 150 give 50. Without a usable total
				// time, the minimum is the base.
				if (sco.getScoStudyRecord().getTotalTime() != null && sco.getScoStudyRecord().getTotalTime().intValue() > 0) {
					// 如果总时间小于课时的最小时间，就以课程总时间为基数
					if (sco.getScoInfo().getMinStudyTime() > sco.getScoStudyRecord().getTotalTime().intValue()) {
						studyTime = sco.getScoStudyRecord().getTotalTime().intValue();
					}else{
						studyTime = sco.getScoInfo().getMinStudyTime();
					}
				}
				// 进度百分比
				if (studyTime == 0) {
					studyRate = 100F;
				} else {
					studyRate = videoCurrentPosition * studyRate100 / studyTime;
				}
				studyRate = RoundTool.roundFloat(studyRate, 2, 4);
			}
			// Same no-regress rule as the three-screen routine: a rate below the stored one saves
			// nothing.
			float currentScoStudyRate = ElsMobileUtil.getStudyRate(sco.getScoStudyRecord(), sco.getScoInfo(), courseStandard);
			if (studyRate < currentScoStudyRate) {
				return;
			}

			// Completion here needs the full 100, unlike the configurable threshold of the
			// three-screen routine.
			if (studyRate >= studyRate100) {
				// 完成学习
				sco.getScoStudyRecord().setStudyComplete(true);
				// The resume point becomes the minimum study time (0 when null), and the player is
				// rewound to the start.
				sco.getScoStudyRecord().setCurrentPosition(sco.getScoInfo().getMinStudyTime() == null ? 0 : sco.getScoInfo().getMinStudyTime().intValue());
				playerActivity.player.seekTo(0);
				sco.getScoStudyRecord().setStudyRate(studyRate100);
				// Marks the matching shared entry complete so the course rate includes this sco.
				List<ElsMobileCourseScoStudyRecord> scoStudyRecords = ElsDetailCtrl.courseStudyRecord.getScoStudyRecordList();
				for (int i = 0; i < scoStudyRecords.size(); i++) {
					ElsMobileCourseScoStudyRecord elsMobileCourseScoStudyRecord = scoStudyRecords.get(i);
					if (sco.getScoInfo().getScoId().equals(elsMobileCourseScoStudyRecord.getScoId())) {
						elsMobileCourseScoStudyRecord.setStudyComplete(true);
					}
				}
				totalCourseStudyRate();
			} else {
				sco.getScoStudyRecord().setStudyComplete(false);
				sco.getScoStudyRecord().setCurrentPosition(videoCurrentPosition);
				sco.getScoStudyRecord().setStudyRate(studyRate);
			}
			// The row carries position and completion only; the rate lives on the in-memory
			// record.
			scoRecord.setCurrentPosition(sco.getScoStudyRecord().getCurrentPosition());
			scoRecord.setStudyComplete(sco.getScoStudyRecord().getStudyComplete());
		}
		scoStudyRecordDao.saveOrUpdateScoStudyRecord(scoRecord);
	}

	/**
	 * 
	* Description:  2分屏讲义保存学习时间 到sco
	 */
	private void saveTwoScreenLectureStudyRecord() {
		// Elapsed time since lectureActivity.startStudyTime becomes a rate increment added to the
		// sco's current rate, so progress adds up across screens.
		String courseStandard = ElsDetailCtrl.courseInfo.getCourseStandard();
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord sco = lectureActivity.currentSco;
		long studyTime = new Date().getTime() - lectureActivity.startStudyTime;
		ElsMobileCourseScoStudyRecord scoRecord = new ElsMobileCourseScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoInfo().getScoId());
		scoRecord.setCourseId(sco.getScoInfo().getCourseId());
		// Only incomplete scos are saved; once complete, a lecture visit writes nothing.
		if (sco.getScoStudyRecord().getStudyComplete() == null || !sco.getScoStudyRecord().getStudyComplete()) {
			float studyRate;
			// A null or non-positive minimum completes the sco at once.
			if (sco.getScoInfo().getMinStudyTime() == null || sco.getScoInfo().getMinStudyTime() <= 0) {// 没有最小学习时长，直接完成
				studyRate = 100F;
			} else if(sco.getScoInfo().getMinStudyTime() == null || sco.getScoInfo().getMinStudyTime() == 0){
					studyRate = 100F;//以最小时长为0计算，直接完成
			} else {
				// Example: elapsed 120 against minimum 600 adds 20 to a current rate of 30, giving
				// 50.
				studyRate = RoundTool.roundFloat(studyTime * studyRate100 / sco.getScoInfo().getMinStudyTime()
						+ ElsMobileUtil.getStudyRate(sco.getScoStudyRecord(), sco.getScoInfo(), courseStandard), 2, 4);
			}
			// Completion marks the sco, sets its resume point to the minimum study time, and
			// updates the course rate.
			if (studyRate >= studyRate100) {// study finish
				sco.getScoStudyRecord().setStudyComplete(true);
				sco.getScoStudyRecord().setCurrentPosition(sco.getScoInfo().getMinStudyTime() == null ? 0 : sco.getScoInfo().getMinStudyTime().intValue());
				sco.getScoStudyRecord().setStudyRate(studyRate100);
				List<ElsMobileCourseScoStudyRecord> scoStudyRecords = ElsDetailCtrl.courseStudyRecord.getScoStudyRecordList();
				for (int i = 0; i < scoStudyRecords.size(); i++) {
					ElsMobileCourseScoStudyRecord elsMobileCourseScoStudyRecord = scoStudyRecords.get(i);
					if (sco.getScoInfo().getScoId().equals(elsMobileCourseScoStudyRecord.getScoId())) {
						elsMobileCourseScoStudyRecord.setStudyComplete(true);
					}
				}
				totalCourseStudyRate();
			} else {
				sco.getScoStudyRecord().setStudyComplete(false);
				sco.getScoStudyRecord().setStudyRate(studyRate);
			}
			// The row carries ids, user and completion; the rate stays only on the in-memory
			// record.
			scoRecord.setStudyComplete(sco.getScoStudyRecord().getStudyComplete());
			scoStudyRecordDao.saveOrUpdateScoStudyRecord(scoRecord);
		}
	}

	/**
	 * 
	* Description: 一分屏视频保存学习记录
	 */
	private void saveOneScreenVideoStudyRecord() {
		// Progress is course-wide and time-based. Elapsed wall time since startStudyTime is added
		// to the shared course record and turned into a rate against the course minimum; the
		// playhead only gives the sco a resume position.
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord sco = playerActivity.currentSco;
		int videoCurrentPosition = playerActivity.player.getCurrentPosition();
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		ElsMobileCourseScoStudyRecord scoRecord = new ElsMobileCourseScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoInfo().getScoId());
		scoRecord.setCourseId(sco.getScoInfo().getCourseId());
		// When the sco is complete, the position is put on the local record but no DAO call is
		// reached, so nothing is saved.
		if (sco.getScoStudyRecord().getStudyComplete() != null && sco.getScoStudyRecord().getStudyComplete()) {
			scoRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			// 开始计算学习时间
			if (playerActivity.startStudyTime == 0) {
				playerActivity.startStudyTime = new Date().getTime();
			}
			// Elapsed milliseconds are added to the shared course study time before the rate is
			// worked out.
			long studyTime = new Date().getTime() - playerActivity.startStudyTime;
			// 当前总时长（毫秒）
			ElsDetailCtrl.courseStudyRecord.setStudyTime(ElsDetailCtrl.courseStudyRecord.getStudyTime() + studyTime);
			float studyRate;
			// A null or zero course minimum gives 100.
			if (ElsDetailCtrl.courseStudyRecord.getMinStudyTime() == null || ElsDetailCtrl.courseStudyRecord.getMinStudyTime() == 0) {
				studyRate = 100F;
			} else {
				// 进度百分比
				studyRate = ElsDetailCtrl.courseStudyRecord.getStudyRate() + studyTime * studyRate100 / ElsDetailCtrl.courseStudyRecord.getMinStudyTime();
			}
			// Example: current rate 40, elapsed 90000 and minimum 900000 give 40 + 10 = 50. A
			// result such as 103.5 is capped to 100 below.
			studyRate = RoundTool.roundFloat(studyRate, 2, 4);

			// 设置课程学习进度，如果超过100以100来计算
			if (studyRate >= studyRate100) {
				ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate100);
			} else {
				ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate);
			}
			// This sco record gets a position but is never passed to a DAO in this routine.
			scoRecord.setCurrentPosition(videoCurrentPosition);
			ElsMobileCourseStudyRecord courseRecord = new ElsMobileCourseStudyRecord();
			courseRecord.setCourseId(ElsDetailCtrl.courseInfo.getId());
			courseRecord.setUserId(ApplicationContext.getUserId());
			courseRecord.setStudyTime(ElsDetailCtrl.courseStudyRecord.getStudyTime());
			// studyRate(整个进度)
				courseRecord.setStudyRate(ElsDetailCtrl.courseStudyRecord.getStudyRate());
			// A score is granted only when the step that awards it is course study and the capped
			// rate is exactly 100.
			if (ElsStep.COURSE_COURSE_STUDY.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore())
					&& courseRecord.getStudyRate() == 100) {
				courseRecord.setScore(ElsDetailCtrl.courseInfo.getScore());
			}
			courseRecord.setLastStudyTime(new Date());
			// 完成后的操作
			if (courseRecord.getStudyRate() == 100 && permitSave()) {
				String steps = ElsDetailCtrl.courseInfo.getAllSteps();// 课程拥有步骤
				String[] stepArr = null;
				// Steps are split on commas with no trimming, so names must match exactly; a null
				// list leaves the step unchanged.
				if (steps != null) {
					stepArr = steps.split(",");
				}
				if (stepArr != null) {
					List<String> list = Arrays.asList(stepArr);
					boolean exist = list.contains(ElsStep.COURSE_EVALUATE.name());
					if (exist) {
						courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
						ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
						ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					} else if (list.contains(ElsStep.COURSE_EXAM.name())) {
						courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
						ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EXAM.name());
						ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					}
				}
			}
			
			//保存课程本身的信息
			ElsMobileCourseInfoDao dao = new ElsMobileCourseInfoDao();
			
			// The course info is saved so a step change persists; no other routine in the class
			// saves courseInfo.
			dao.saveOrReplaceCourseInfo(ElsDetailCtrl.courseInfo);
			courseStudyRecordDao.saveOrReplaceCourseStudyRecord(courseRecord);

			// Restarts the timer so the next save counts only new time instead of counting it
			// twice.
			playerActivity.startStudyTime = new Date().getTime();
		}
	}
	
	/**
	 * 在线课程的视频播放记录
	 */
	private void saveOnlinePackageVideoStudyRecord() {
		// Uses the same time-based course rate as the one-screen routine, but always saves the sco
		// row with its position and prior completion flag.
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord sco = playerActivity.currentSco;
		int videoCurrentPosition = playerActivity.player.getCurrentPosition();
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		ElsMobileCourseScoStudyRecord scoRecord = new ElsMobileCourseScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoInfo().getScoId());
		scoRecord.setCourseId(sco.getScoInfo().getCourseId());
		// Completion is copied from the in-memory record; this routine never changes it.
		scoRecord.setStudyComplete(sco.getScoStudyRecord().getStudyComplete());
		
		if (sco.getScoStudyRecord().getStudyComplete() != null && sco.getScoStudyRecord().getStudyComplete()) {
			scoRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			// 开始计算学习时间
			if (playerActivity.startStudyTime == 0) {
				playerActivity.startStudyTime = new Date().getTime();
			}
			long studyTime = new Date().getTime() - playerActivity.startStudyTime;
			// 当前总时长（毫秒）
			ElsDetailCtrl.courseStudyRecord.setStudyTime(ElsDetailCtrl.courseStudyRecord.getStudyTime() + studyTime);
			float studyRate;
			// A null or zero minimum on courseInfo gives 100.
			if (ElsDetailCtrl.courseInfo.getMinStudyTime() == null || ElsDetailCtrl.courseInfo.getMinStudyTime() == 0) {
				studyRate = 100F;
			} else {
				// 进度百分比
				studyRate = ElsDetailCtrl.courseStudyRecord.getStudyRate() + studyTime * studyRate100 / ElsDetailCtrl.courseStudyRecord.getMinStudyTime();
			}
			studyRate = RoundTool.roundFloat(studyRate, 2, 4);

			// 设置课程学习进度，如果超过100以100来计算
			if (studyRate >= studyRate100) {
				ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate100);
			} else {
				ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate);
				
			}
			scoRecord.setCurrentPosition(videoCurrentPosition);
			ElsMobileCourseStudyRecord courseRecord = new ElsMobileCourseStudyRecord();
			// The course id comes from the sco here, not from courseInfo.
			courseRecord.setCourseId(sco.getScoInfo().getCourseId());
			courseRecord.setUserId(ApplicationContext.getUserId());
			courseRecord.setStudyTime(ElsDetailCtrl.courseStudyRecord.getStudyTime());
			// studyRate(整个进度)
				courseRecord.setStudyRate(ElsDetailCtrl.courseStudyRecord.getStudyRate());
			if (ElsStep.COURSE_COURSE_STUDY.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore())
					&& courseRecord.getStudyRate() == 100) {
				courseRecord.setScore(ElsDetailCtrl.courseInfo.getScore());
			}
			courseRecord.setLastStudyTime(new Date());
			// 完成后的操作
			if (courseRecord.getStudyRate() == 100 && permitSave()) {
				String steps = ElsDetailCtrl.courseInfo.getAllSteps();// 课程拥有步骤
				String[] stepArr = null;
				if (steps != null) {
					stepArr = steps.split(",");
				}
				if (stepArr != null) {
					List<String> list = Arrays.asList(stepArr);
					boolean exist = list.contains(ElsStep.COURSE_EVALUATE.name());
					if (exist) {
						courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
						ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
						ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					} else if (list.contains(ElsStep.COURSE_EXAM.name())) {
						courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
						ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EXAM.name());
						ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					}
				}
			}
			// The course row is saved only while the sco is incomplete.
			courseStudyRecordDao.saveOrReplaceCourseStudyRecord(courseRecord);
			
		}
		
		// The sco row is saved in both branches.
		scoStudyRecordDao.saveOrUpdateScoStudyRecord(scoRecord);
		
		// The timer restarts after both branches, so time spent while the sco is complete is
		// dropped.
		playerActivity.startStudyTime = new Date().getTime();
	}
	
	private void saveOnlinePackageLectureStudyRecord() {
		// Elapsed time is added to the shared total before the early return, so it adds up in
		// memory even when nothing is written. The lecture start time is not reset here.
		long studyTime = new Date().getTime() - lectureActivity.startStudyTime;
		ElsDetailCtrl.courseStudyRecord.setStudyTime(ElsDetailCtrl.courseStudyRecord.getStudyTime() + studyTime);
		//保存课程的信息
		if (ElsDetailCtrl.courseStudyRecord.getStudyRate() >= studyRate100 ||(ElsDetailCtrl.courseStudyRecord.getMinStudyTime() != null && ElsDetailCtrl.courseStudyRecord.getMinStudyTime() <= 0)) { // 已经完成课程或者时间不予记录
			// Returns without writing when the course is already at 100 or its minimum is zero or
			// below; a null minimum goes on to the 100 branch.
			return;
		}
		float studyRate;
		if (ElsDetailCtrl.courseStudyRecord.getMinStudyTime() == null || ElsDetailCtrl.courseStudyRecord.getMinStudyTime() == 0) {
			studyRate = 100F;
		} else {
			// 进度百分比
			studyRate = studyTime * studyRate100 / ElsDetailCtrl.courseStudyRecord.getMinStudyTime() + ElsDetailCtrl.courseStudyRecord.getStudyRate();
		}
		// Example: elapsed 60 against minimum 300 adds 20 to the current rate.
		studyRate = RoundTool.roundFloat(studyRate, 2, 4);

		// 设置课程学习进度，如果超过100以100来计算
		if (studyRate >= studyRate100) {
			ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate100);

		} else {
			ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate);
		}
		// The row copies study time and the capped rate from the shared record.
		ElsMobileCourseStudyRecord courseRecord = new ElsMobileCourseStudyRecord();
		courseRecord.setCourseId(ElsDetailCtrl.courseInfo.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		courseRecord.setStudyTime(ElsDetailCtrl.courseStudyRecord.getStudyTime());
		// studyRate(整个进度)
		
		courseRecord.setStudyRate(ElsDetailCtrl.courseStudyRecord.getStudyRate());
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore()) && courseRecord.getStudyRate() == 100) {
			courseRecord.setScore(ElsDetailCtrl.courseInfo.getScore());
		}
		courseRecord.setLastStudyTime(new Date());
		// 完成后的操作
		if (courseRecord.getStudyRate() == 100 && permitSave()) {
			String steps = ElsDetailCtrl.courseInfo.getAllSteps();// 课程拥有步骤
			String[] stepArr = null;
			if (steps != null) {
				stepArr = steps.split(",");
			}
			if (stepArr != null) {
				List<String> list = Arrays.asList(stepArr);
				boolean exist = list.contains(ElsStep.COURSE_EVALUATE.name());
				if (exist) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
				} else if (list.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
				}
			}
		}
		// Saved on every path past the early return.
		courseStudyRecordDao.saveOrReplaceCourseStudyRecord(courseRecord);
	}
	
	/**
	 * 保存在线课程的浏览记录
	 */
	private void saveOnlinePackageWebStudyRecord() {
		// The minimum comes from the shared course record; null or zero gives 100.
		Long courseMinStudyTime = ElsDetailCtrl.courseStudyRecord.getMinStudyTime();
		// Elapsed time since the web activity started; the shared study time is not updated with
		// it.
		long studyTime = new Date().getTime() - webActivity.startStudyTime;
		float studyRate;
		if (null == courseMinStudyTime || 0 == courseMinStudyTime) {
			studyRate = 100F;
		} else {
			// Example: elapsed 30 against minimum 120 adds 25 to the current rate.
			studyRate = studyTime * studyRate100 / courseMinStudyTime+ ElsDetailCtrl.courseStudyRecord.getStudyRate();
		}
		studyRate = RoundTool.roundFloat(studyRate, 2, 4);
		// 设置课程学习进度，如果超过100以100来计算
		if (studyRate >= studyRate100) {
			ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate100);
		} else {
			ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate);
		}
		ElsMobileCourseStudyRecord courseRecord = new ElsMobileCourseStudyRecord();
		courseRecord.setCourseId(ElsDetailCtrl.courseInfo.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		// The row stores the shared total plus this visit's elapsed time; the shared total itself
		// stays unchanged.
		courseRecord.setStudyTime(ElsDetailCtrl.courseStudyRecord.getStudyTime()+studyTime);
		// studyRate(整个进度)
		courseRecord.setStudyRate(ElsDetailCtrl.courseStudyRecord.getStudyRate());
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore()) && courseRecord.getStudyRate() == 100) {
			courseRecord.setScore(ElsDetailCtrl.courseInfo.getScore());
		}
		courseRecord.setLastStudyTime(new Date());
		// 完成后的操作
		if (courseRecord.getStudyRate() == 100 && permitSave()) {
			String steps = ElsDetailCtrl.courseInfo.getAllSteps();// 课程拥有步骤
			String[] stepArr = null;
			if (steps != null) {
				stepArr = steps.split(",");
			}
			if (stepArr != null) {
				List<String> list = Arrays.asList(stepArr);
				boolean exist = list.contains(ElsStep.COURSE_EVALUATE.name());
				if (exist) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
				} else if (list.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
				}
			}
		}
		// Saved on every call, whether or not the rate changed.
		courseStudyRecordDao.saveOrReplaceCourseStudyRecord(courseRecord);
	}
	
	/**
	 * Completion comes from the server, not from local time. The rate is raised to 100 only when
	 * the server reports the course complete.
	 */
	public void saveKuaiKeWebStudyRecord() {
		// 根据服务端结果判断是否已完成课程
		boolean studyComplete = getScoStudyComplete(ElsDetailCtrl.courseInfo.getId());
		if (studyComplete) {
			ElsDetailCtrl.courseStudyRecord.setStudyRate(studyRate100);
		}
		ElsMobileCourseStudyRecord courseRecord = new ElsMobileCourseStudyRecord();
		courseRecord.setCourseId(ElsDetailCtrl.courseInfo.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		// studyRate(整个进度)
		
		courseRecord.setStudyRate(ElsDetailCtrl.courseStudyRecord.getStudyRate());
		// The rate is null-checked here because it is copied without being computed, unlike the
		// time-based routines.
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore())
				&& courseRecord.getStudyRate() != null && courseRecord.getStudyRate() == 100) {
			courseRecord.setScore(ElsDetailCtrl.courseInfo.getScore());
		}
		courseRecord.setLastStudyTime(new Date());
		// 完成后的操作
		if (courseRecord.getStudyRate() != null && courseRecord.getStudyRate() == 100 && permitSave()) {
			String steps = ElsDetailCtrl.courseInfo.getAllSteps();// 课程拥有步骤
			String[] stepArr = null;
			if (steps != null) {
				stepArr = steps.split(",");
			}
			if (stepArr != null) {
				List<String> list = Arrays.asList(stepArr);
				boolean exist = list.contains(ElsStep.COURSE_EVALUATE.name());
				if (exist) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
				} else if (list.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
				}
			}
		}
		// Saved even when the server call failed, with the stored rate and a new last-study time.
		courseStudyRecordDao.saveOrReplaceCourseStudyRecord(courseRecord);
	}
	
	/**
	 * Asks ElsService, obtained from ServiceManager, whether the course is complete; any exception
	 * is logged and treated as not complete.
	 */
	public boolean getScoStudyComplete(String courseId) {
		boolean isComplete = false;
		try {
			ElsService service = ServiceManager.getService(ElsService.class);
			isComplete = service.compleCourse(courseId);
		} catch (Exception e) {
			LoggerUtils.error(e);
		}
		return isComplete;
	}
	
	/**
	 * 计算课程的完成度
	 */
	private void totalCourseStudyRate() {
		// The course rate is the share of complete scos in the shared list. For example, 3 of 4
		// complete gives 75.
		float studyCompleteNum = 0;
		// Callers mark the matching entry complete before calling, so the count includes the
		// current sco.
		List<ElsMobileCourseScoStudyRecord> scoStudyRecords = ElsDetailCtrl.courseStudyRecord.getScoStudyRecordList();
		for (ElsMobileCourseScoStudyRecord scoStudyRecord : scoStudyRecords) {
			if (scoStudyRecord.getStudyComplete() != null && scoStudyRecord.getStudyComplete()) {
				studyCompleteNum++;
			}
		}
		// The result is rounded through RoundTool before it is stored on the shared record.
		float studyRate = (float) studyCompleteNum / scoStudyRecords.size() * studyRate100;
		ElsDetailCtrl.courseStudyRecord.setStudyRate(RoundTool.roundFloat(studyRate, 2, 4));

		ElsMobileCourseStudyRecord courseRecord = new ElsMobileCourseStudyRecord();
		courseRecord.setCourseId(ElsDetailCtrl.courseInfo.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		courseRecord.setStudyRate(ElsDetailCtrl.courseStudyRecord.getStudyRate());
		// At 100 with course study as the scoring step, the course is also flagged finished and
		// the score is added to the row.
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore()) && courseRecord.getStudyRate() == 100) {
			ElsDetailCtrl.courseInfo.setUserFinish(true);
			courseRecord.setScore(ElsDetailCtrl.courseInfo.getScore());
		}
		courseRecord.setLastStudyTime(new Date());

		// 完成后的操作
		if (courseRecord.getStudyRate() == 100 && permitSave()) {
			String steps = ElsDetailCtrl.courseInfo.getAllSteps();// 课程拥有步骤
			String[] stepArr = null;
			if (steps != null) {
				stepArr = steps.split(",");
			}
			if (stepArr != null) {
				List<String> list = Arrays.asList(stepArr);
				boolean exist = list.contains(ElsStep.COURSE_EVALUATE.name());
				if (exist) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
				} else if (list.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
				}
			}
		}
		// The step rate is stored as the string form of the Float rate, for example "75.0".
		ElsDetailCtrl.courseInfo.setCurrentStepRate(String.valueOf(courseRecord.getStudyRate()));
		// Saved on every call, so sco-level routines save the course row before their own sco row.
		courseStudyRecordDao.saveOrReplaceCourseStudyRecord(courseRecord);
	}

	/**
	 * 课程当前处于学习阶段
	 * 
	 */
	private boolean permitSave() {
		// True only when the current step equals the course-study name, ignoring case; a null
		// current step gives false, so no step move happens.
		boolean permit = false;
		if (ElsStep.COURSE_COURSE_STUDY.name().equalsIgnoreCase(ElsDetailCtrl.courseInfo.getCurrentStep())) {
			permit = true;
		}
		return permit;
	}
}
