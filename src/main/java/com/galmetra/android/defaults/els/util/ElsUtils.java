/*
 * Course-level helpers: deleting a course's local rows across several DAOs, storing a course and
 * its SCO list locally, and loading course info from the server with a local fallback. They also
 * check support and modification on ElsMobileCourseInfo and open ElsDetailActivity. A back-button
 * handler syncs the study record before finishing when ElsDetailActivity.syncCourseTag is set.
 * goToCourseDetailActivity stores the course in the static ElsDetailCtrl.courseInfo, and the sync
 * task later reads the course id from there, so that field must be set before a sync runs.
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.elsmobile.ElsMobileCourseSyncCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsStepDao;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsStepInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课程处理工具类.
 * <p/>
 */
public class ElsUtils {
    
    /**
     * Same extra key string as in ElsMobileDetailUtil.
     */
    public static final String ELSMOBILECOURSEINFOTAG = "ElsMobileCourseInfo";

    /**
     * 将课程章节名称格式化, 目前直接返回原名称.
     * @param scoName 章节名字
     * @param index 序号
     * @return 格式化后的名字
     */
    public static String formatScoName(String scoName, int index) {
        return scoName;
    }
    
    /**
     * 匹配课程章节名称开头的序号前缀, 前缀后接冒号、点或空格：
     *     阿拉伯数字
     *     中文数字
     *     “第”+数字+“章、章节、节”
     * @param scoName 章节名字
     * @return 匹配到的前缀, 未匹配时返回null
     */
    public static String isRegex(String scoName) {
        // The prefix is anchored at the start and must be followed by one or more of: colon, dot,
        // space or full-width colon. "12. 绪论" yields "12. " and "第三章：概述" yields "第三章：". The 第
        // forms do not accept 十, so "第十章：" does not match.
        String regex = "(^[0-9]+)[:. ：]+|(^[一二三四五六七八九十]+)[:. ：]+|(^第[0-9一二三四五六七八九]+章节)[:. ：]+|(^第[0-9一二三四五六七八九]+节)[:. ：]+|(^第[0-9一二三四五六七八九]+章)[:. ：]+";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(scoName);
        if (matcher.find()) {
            // group() returns the whole match, including the trailing separators.
            return matcher.group();
        }
        return null;
    }

    /**
     * 删除课程, 把该课程相关信息都删除,包括课程本身 、学习记录、课程sco信息。
     * @param courseId 课程id
     */
    public static void removeCourse(String courseId) {
        // Each delete is a separate call keyed by course id; an exception from one stops the ones
        // after it.
        new ElsMobileCourseInfoDao().deleteSingleCourseInfoByCourseId(courseId);
        new ElsMobileCourseStudyRecordDao().deleteSingleCourseStudyRecordByCourseId(courseId);
        new ElsMobileCourseScoInfoDao().deleteScoInfosByCourseId(courseId);
        new ElsMobileCourseScoStudyRecordDao().deleteScoInfosByCourseId(courseId);
        // 删除下载记录
        new ElsDownloadDao().deleteDownloadCourse(courseId);
    }
    
    /**
     * 添加课程, 把课程相关数据下载到本地.
     * @param courseStudyRecord 课程学习记录
     * @param elsCourse 课程 
     */
    public static void addCourse(ElsCourseStudyRecord courseStudyRecord, ElsCourse elsCourse) {
        ElsService elsService = null;
        List<ElsScoInfo> scoInfoList = new ArrayList<ElsScoInfo>();
        try {
            // A failed lookup leaves elsService null, so the getCourseById call below throws; the
            // exception is caught and the method returns without saving anything.
            elsService = ServiceManager.getService(ElsService.class);
        } catch (Exception e1) {
            LoggerUtils.error(e1);
        }
        ElsCourseInfo courseInfo = null;
        String courseId = elsCourse != null ? elsCourse.getId() : null;
        try {
            courseInfo = elsService.getCourseById(courseId);
        } catch (Exception e) {
            LoggerUtils.error("根据课程id获取课程信息出错，接口为：getCourseById", e);
            return;
        }
        // A ONESCREEN course gets a single generated SCO whose id is the course id, with show
        // order "1.0", not a chapter, and the course's video URL. Other standards fetch the SCO
        // list from the server and return without saving if that fails.
        if (ElsCourseStandard.ONESCREEN.equals(elsCourse.getCourseStandard())) {
            ElsScoInfo elsScoInfo = new ElsScoInfo();
            elsScoInfo.setCourseId(courseId);
            elsScoInfo.setScoId(courseId);
            elsScoInfo.setScoName(elsCourse.getCourseTitle());
            elsScoInfo.setShowOrder("1.0");
            elsScoInfo.setVideoUrl(elsCourse.getVideoUrl());
            elsScoInfo.setIsChapter(false);
            scoInfoList.add(elsScoInfo);
        } else {
            try {
                scoInfoList = elsService.getCourseScoList(courseId);
            } catch (Exception e) {
                LoggerUtils.error("根据课程id获取章节信息出错,接口为：getCourseScoList", e);
                return;
            }
        }
        if (scoInfoList != null && scoInfoList.size() > 0) {
            // Each name is passed through formatScoName with a 1-based index. Removing and
            // re-adding at the same index keeps every entry in place.
            for (int i = 0; i < scoInfoList.size(); i++) {
                ElsScoInfo elsScoInfo = scoInfoList.get(i);
                elsScoInfo.setScoName(ElsUtils.formatScoName(elsScoInfo.getScoName(), (i + 1)));
                scoInfoList.remove(i);
                scoInfoList.add(i, elsScoInfo);
            }
        }
        MyCourseDao courseDao = new MyCourseDao();
        // Saves the course, then its SCOs, then the study record.
        courseDao.saveOrReplaceCourse(courseInfo);
        courseDao.saveOrReplaceScoInfos(scoInfoList);
        courseDao.saveOrReplaceCourseStudyRecord(courseStudyRecord);
    }
    
    /**
     * 判断是否是支持课程.
     * @param course 课程
     * @return 是否支持：true为支持，false为不支持
     */
    public static boolean isSupportCourse(ElsMobileCourseInfo course) {
        // Uses the same standard rules as the ElsCourseInfo version in ElsMobileDetailUtil, but
        // has no step or template check and compares enum names, since the standard is held as a
        // string. For example, "KUAIKE" gives true, "SCORM12" with a blank modify type gives
        // false, and a null standard gives false.
        boolean result = false;
        if (course.getPageType() != null) {
            return result;
        }
        if (!ElsCourseStandard.ONESCREEN.name().equals(course.getCourseStandard())
            && !ElsCourseStandard.TWOSCREEN.name().equals(course.getCourseStandard())
            && !ElsCourseStandard.THREESCREEN.name().equals(course.getCourseStandard())
            && !ElsCourseStandard.ONLINEPACKAGE.name().equals(course.getCourseStandard())
            && !ElsCourseStandard.KUAIKE.name().equals(course.getCourseStandard())
            && !ElsCourseStandard.OLINEURL.name().equals(course.getCourseStandard())) {
            result = (ElsCourseStandard.ONLINEDOC.name().equals(course.getCourseStandard())
                || ElsCourseStandard.SCORM12.name().equals(course.getCourseStandard())
                || ElsCourseStandard.SCORM14.name().equals(course.getCourseStandard()))
                ? isCourseModified(course) : result;
        } else {
            result = true;
        }
        return result;
    }
    
    /**
     * 判断课程是否已经被改造.
     * @param course 课程
     * @return 是否已经被改造
     */
    public static boolean isCourseModified(ElsMobileCourseInfo course) {
        return course != null ? StringUtils.isNotBlank(course.getCourseModifyType()) : false;
    }
    
    /**
     * 初始化课程信息: 优先从服务器获取并更新本地数据, 获取失败时从本地数据库读取.
     * @param courseId 课程id
     * @return 课程详细信息
     */
    public static ElsCourseInfo initElsCourseInfo(String courseId) {
        // On success, the server's allSteps, the step-skip map for the current user and the modify
        // type are written to local storage. Otherwise the object is built from local data. An
        // exception in either branch is logged, and whatever has been built so far is returned.
        ElsCourseInfo courseInfo = getElsCourseInfoByServer(courseId);
        try {
            if (courseInfo != null) {
                // 更新课程所有步骤
                new MyCourseDao().updateAllsteps(courseId, courseInfo.getAllSteps());
                new ElsStepDao().updateElsStepInfo(ApplicationContext.getUserId(), courseId, courseInfo.getStepToNextMap());
                // 更新课程修改类型
                new MyCourseDao().updateCourseModifyType(courseId, courseInfo.getCourseModifyType());
            } else {
                // 服务器课程信息为null的情况下从本地数据库读取
                courseInfo = new ElsCourseInfo();
                // 根据课程id从本地sqlite数据库中查询出课程allstep列
                String allSteps = new MyCourseDao().getSqlAllsteps(courseId);
                courseInfo.setAllSteps(allSteps);
                // 根据课程id从本地sqlite数据库中查询出课程修改类型
                String modifyType = new MyCourseDao().getCourseModifyType(courseId);
                courseInfo.setCourseModifyType(modifyType);
                // 从本地数据库获取课程可以下一步集合
                List<ElsStepInfo> elsStepList = new ElsStepDao().getElsStepInfos(ApplicationContext.getUserId(),courseId);
                if (elsStepList != null) {
                    Map<String, Boolean> noNextStepInfo = new HashMap<String, Boolean>();
                    // Maps each step name to its skipAble flag; a repeated step name keeps the
                    // last value. When the DAO returns null, no map is set.
                    for (ElsStepInfo elsStepInfo : elsStepList) {
                        noNextStepInfo.put(elsStepInfo.getStepName(), elsStepInfo.getSkipAble());
                    }
                    courseInfo.setStepToNextMap(noNextStepInfo);
                }
            }
        } catch (Exception e) {
            LoggerUtils.error("保存数据出错:", e);
        }
        return courseInfo;
    }
    
    /**
     * 从服务器获取课程数据.
     * @param courseId 课程id
     * @return 课程信息
     */
    public static ElsCourseInfo getElsCourseInfoByServer(String courseId) {
        ElsCourseInfo courseInfo = null;
        try {
            ElsService elsService = ServiceManager.getService(ElsService.class);
            // Any exception is logged and yields null, which sends initElsCourseInfo to the local
            // branch.
            courseInfo = elsService.getCourseById(courseId);
        } catch (Exception e) {
            LoggerUtils.error(e);
        }
        return courseInfo;
    }
    
    /**
     * 初始化返回按钮，点击时执行同步学习记录操作.
     * @param finishBtn 返回按钮
     * @param activity 当前activity
     */
    public static void initBackBtn(View finishBtn, final Activity activity) {
        // 点击返回按钮执行方法
        finishBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The click only delegates; finishing the activity is left to isSyncStudyRecord.
                isSyncStudyRecord(activity);
            }
        });
    }
    
    /**
     * 判断是否同步学习记录，如果需要则等待同步学习记录，同步结束后，关闭当前activity.
     * @param activity 当前activity
     */
    public static void isSyncStudyRecord(final Activity activity) {
        if (ElsDetailActivity.syncCourseTag == null) {
            // A null tag is written back as false, so the static field is non-null from here on.
            ElsDetailActivity.syncCourseTag = false;
        }
        if (ElsDetailActivity.syncCourseTag) {
            String message = ResourcesUtils.getString(R.string.els_detail_sync_course_record);
            ProgressAsyncTask<Object, Object, Boolean> syncDataTask = new ProgressAsyncTask<Object, Object, Boolean>(activity, message) {
                
                @Override
                protected Boolean doInBackground(Object... arg0) {
                    // Reads the course id from the static ElsDetailCtrl.courseInfo. The method
                    // returns true whatever the sync does, and onPostExecute finishes the activity
                    // either way.
                    new ElsMobileCourseSyncCtrl().syncSingleCourseStudyRecord(ElsDetailCtrl.courseInfo.getId());
                    return true;
                }
                
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    activity.finish();
                }
            };
            syncDataTask.setCancelListener(new ProgressAsyncTask.CancelBtnListener() {
                
                @Override
                public void clickCancelBtn() {
                    // Cancelling the progress dialog also finishes the activity, so the screen
                    // closes whether or not the sync completes.
                    activity.finish();
                }
            });
            syncDataTask.execute();
        } else {
            activity.finish();
        }
    }
    /**
     * 判断课程是否支持, 支持则跳转到课程详情.
     * @param courseInfo 课程信息
     * @param activity 当前activity
     */
    public static void goToCourseDetailActivity(ElsMobileCourseInfo courseInfo, Activity activity) {
        // Unlike ElsMobileDetailUtil, no checkedId extra is added, and no network or hasPurview
        // check is made here.
        boolean isSupportCourse = isSupportCourse(courseInfo);
        if (!isSupportCourse) {
            String msg = "暂不支持该类型的课程";
            ActivityUtils.showShortMessage(msg);
        } else {
        	// Set before the screen starts, so isSyncStudyRecord can later read this course's id.
        	ElsDetailCtrl.courseInfo = courseInfo;
            Intent intent = new Intent(activity, ElsDetailActivity.class);
            intent.putExtra(ELSMOBILECOURSEINFOTAG, courseInfo);
            activity.startActivity(intent);
        }
    }
    
    /**
    * 是否是课程自带SCO.
    * @param course 课程
    * @return 是否包含自带SCO，true为自带SCO，false非自带SCO
     */
    public static boolean isNeedMakeSco(ElsMobileCourseInfo course) {
        // ONESCREEN and KUAIKE always give true; ONLINEPACKAGE and OLINEURL give true only when
        // the course is not modified; every other standard gives false. A course has one standard,
        // so at most one of these ifs can set the result.
        Boolean result = false;
        if (ElsCourseStandard.ONESCREEN.name().equals(course.getCourseStandard())) {
            result = true;
        }
        if (ElsCourseStandard.ONLINEPACKAGE.name().equals(course.getCourseStandard()) && !isCourseModified(course)) {
            result = true;
        }
        if (ElsCourseStandard.KUAIKE.name().equals(course.getCourseStandard())) {
            result = true;
        }
        if (ElsCourseStandard.OLINEURL.name().equals(course.getCourseStandard()) && !isCourseModified(course)) {
            result = true;
        }
        return result;
    }


}
