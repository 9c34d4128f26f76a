/*
 * Opens the course detail screen for a course id after a chain of checks: network state, a
 * hasPurview check on the calling thread, the same check again on a background task, and a
 * background fetch of course info. When the server returns no course, the fetch falls back to the
 * local database. The result is checked by isSupportCourse, converted to an ElsMobileCourseInfo
 * and passed to ElsDetailActivity together with the tab id to select. HasPurviewTask starts
 * GetElsCourseInfoByIdTask only when access is granted, and each task shows a short message on the
 * UI thread when its step fails.
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailScoAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Mobile课程处理工具类.
 * <p/>
 */
public class ElsMobileDetailUtil {
    
    /**
     * Intent extra key for the converted course info; ElsUtils declares the same string, so either
     * class's key reads the extra.
     */
    public static final String ELSMOBILECOURSEINFOTAG = "ElsMobileCourseInfo";
    
    public static void goToCourseDetailActivity(String course, Activity activity) {
        // Selects the study tab by passing R.id.els_detail_tab_study as the checked id.
        goToCourseDetailActivitySpecifiedPage(course, activity, R.id.els_detail_tab_study);
    }
    
    public static void goToCourseDetailActivitySpecifiedPage(String course, Activity activity, int checkedId) {
        // When offline, nothing is started and only a message pointing to download management is
        // shown.
        if (!NetUtils.isNetworkConnected()) {
            ActivityUtils.showShortMessage("网络已断开，请去下载管理中学习相关课程");
        } else {
            // This check calls the service on the calling thread; when it passes, HasPurviewTask
            // runs the same check again in the background before the course is loaded.
            boolean hasPurview = hasPurview(course);
            if (!hasPurview) {
                ActivityUtils.showShortMessage("该课程已受限");
            } else {
                new HasPurviewTask(course, activity, checkedId).execute();
            }
        }
    }
    
    public static boolean hasPurview(String courseId) {
        // A Boolean is kept so a null answer from the service can be told apart from an explicit
        // false.
        Boolean hasPurview = false;
        try {
            ElsService elsService = ServiceManager.getService(ElsService.class);
            hasPurview = elsService.hasPurview(courseId);
        } catch (Exception e) {
            hasPurview = false;
            LoggerUtils.error(e);
        }
        // Only an explicit FALSE, or an exception caught above, gives false. For example, a null
        // answer gives true and TRUE gives true.
        return hasPurview != null && !hasPurview ? false : true;
    }
    
    /**
     * Never returns null: when the server gives nothing, an ElsCourseInfo is built holding only
     * allSteps and courseModifyType read from the local DAO.
     */
    private static ElsCourseInfo getElsCourseInfoById(String courseId) {
        ElsCourseInfo courseInfo = getElsCourseInfoByServer(courseId);
        if (courseInfo == null) {
            courseInfo = new ElsCourseInfo();
            String sqlAllsteps = new ElsMobileCourseInfoDao().getSqlAllsteps(courseId);
            courseInfo.setAllSteps(sqlAllsteps);
            String modifyType = new ElsMobileCourseInfoDao().getCourseModifyType(courseId);
            courseInfo.setCourseModifyType(modifyType);
        }
        return courseInfo;
    }
    
    /**
     * Any exception from the service lookup or the call is logged and yields null, which sends
     * getElsCourseInfoById to the local fallback.
     */
    private static ElsCourseInfo getElsCourseInfoByServer(String courseId) {
        ElsCourseInfo courseInfo = null;
        try {
            ElsService elsService = ServiceManager.getService(ElsService.class);
            courseInfo = elsService.getCourseById(courseId);
        } catch (Exception e) {
            LoggerUtils.error(e);
        }
        return courseInfo;
    }
    
    private static class HasPurviewTask extends AsyncTask<Void, Void, Boolean> {
        
        /**
         * Inputs held until onPostExecute passes them on to GetElsCourseInfoByIdTask.
         */
        String courseId;
        Activity activity;
        int checkId;
        
        public HasPurviewTask(String courseId, Activity activity, int checkId) {
            this.activity = activity;
            this.checkId = checkId;
            this.courseId = courseId;
        }
    
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread. onPostExecute then runs on the UI thread, so the message and
            // the next task start from there.
            return hasPurview(courseId);
        }
    
        @Override
        protected void onPostExecute(Boolean canView) {
            super.onPostExecute(canView);
            if (canView != null && canView) {
                // The checked tab id is handed to the next task's constructor, and the course id
                // is passed as its execute argument.
                new GetElsCourseInfoByIdTask(activity, checkId).execute(courseId);
            } else {
                ActivityUtils.showShortMessage("该课程已受限");
            }
        }
    }
    
    private static class GetElsCourseInfoByIdTask extends AsyncTask<String, Void, ElsCourseInfo> {
        
        Activity activity;
        int checkId;
        
        public GetElsCourseInfoByIdTask(Activity activity, int checkId) {
            this.activity = activity;
            this.checkId = checkId;
        }
    
        @Override
        protected ElsCourseInfo doInBackground(String... params) {
            // params[0] is the course id passed to execute by HasPurviewTask.
            ElsCourseInfo courseInfo = getElsCourseInfoById(params[0]);
            return courseInfo;
        }
        
        @Override
        protected void onPostExecute(ElsCourseInfo courseInfo) {
            super.onPostExecute(courseInfo);
            if (courseInfo == null) {
                ActivityUtils.showShortMessage("获取课程信息失败");
            } else {
                // A local fallback has no page type and a null course standard, so isSupportCourse
                // returns false for it and the unsupported message is shown.
                boolean isSupportCourse = isSupportCourse(courseInfo);
                if (!isSupportCourse) {
                    ActivityUtils.showShortMessage("暂不支持该类型的课程");
                } else {
                    ElsMobileCourseInfo elsMobileCourseInfo = elscourseInfo2ElsMobileCourseInfo(courseInfo);
                    Intent intent = new Intent(activity, ElsDetailActivity.class);
                    intent.putExtra(ELSMOBILECOURSEINFOTAG, elsMobileCourseInfo);
                    // The tab id travels under "checkedId" so the detail screen can open on the
                    // requested page.
                    intent.putExtra("checkedId", checkId);
                    activity.startActivity(intent);
                }
            }
        }
    }
    
    /**
     * Any non-null page type gives false. If a template id is set and allSteps contains an entry
     * not in ElsDetailScoAdapter.ALLCOURSESTEP, the result is also false. Six standards are always
     * supported, ONLINEDOC and SCORM12/14 only when modified, and the rest never. For example,
     * SCORM12 with a blank modify type gives false.
     */
    public static boolean isSupportCourse(ElsCourseInfo course) {
        boolean result = false;
        if (course.getPageType() == null) {
            boolean hasOtherSteps = false;
            String allSteps = course.getAllSteps();
            // A null allSteps leaves this array empty, so the loop is skipped and hasOtherSteps
            // stays false.
            String[] allStepArray = new String[0];
            if (allSteps != null) {
                allStepArray = allSteps.split(",");
            }
            List<String> asList = Arrays.asList(allStepArray);
            List<String> stepList = Arrays.asList(ElsDetailScoAdapter.ALLCOURSESTEP);
            for (int i = 0; i < asList.size(); i++) {
                String allStep = asList.get(i);
                if (!stepList.contains(allStep)) {
                    hasOtherSteps = true;
                    break;
                }
            }
            // Both conditions are needed: a course without a template id passes this point even
            // with unlisted steps.
            if (course.getTemplateId() != null && hasOtherSteps) {
                return result;
            }
            // equals is called on the enum constants, so a null course standard matches none of
            // them and the method ends with false.
            if (!ElsCourseStandard.ONESCREEN.equals(course.getCourseStandard())
                && !ElsCourseStandard.TWOSCREEN.equals(course.getCourseStandard())
                && !ElsCourseStandard.THREESCREEN.equals(course.getCourseStandard())
                && !ElsCourseStandard.ONLINEPACKAGE.equals(course.getCourseStandard())
                && !ElsCourseStandard.KUAIKE.equals(course.getCourseStandard())
                && !ElsCourseStandard.OLINEURL.equals(course.getCourseStandard())) {
                // For the three document and SCORM standards, support depends on whether the
                // course has a non-blank modify type.
                result = (ElsCourseStandard.ONLINEDOC.equals(course.getCourseStandard())
                    || ElsCourseStandard.SCORM12.equals(course.getCourseStandard())
                    || ElsCourseStandard.SCORM14.equals(course.getCourseStandard()))
                    ? isCourseModified(course) : result;
            } else {
                result = true;
            }
        }
        return result;
    }
    
    private static boolean isCourseModified(ElsCourseInfo course) {
        // A null course or a blank modify type both count as not modified.
        return course != null ? StringUtils.isNotBlank(course.getCourseModifyType()) : false;
    }
    
    /**
     * Blank allSteps defaults to the name of COURSE_COURSE_STUDY. Page type and modify type are
     * copied only when non-blank, and the remaining fields are copied as they are.
     */
    public static ElsMobileCourseInfo elscourseInfo2ElsMobileCourseInfo(ElsCourseInfo elsCourseInfo) {
        ElsMobileCourseInfo elsMobileCourseInfo = new ElsMobileCourseInfo();
        if (elsCourseInfo != null) {
            if (StringUtils.isNotBlank(elsCourseInfo.getAllSteps())) {
                elsMobileCourseInfo.setAllSteps(elsCourseInfo.getAllSteps());
            } else {
                elsMobileCourseInfo.setAllSteps(ElsStep.COURSE_COURSE_STUDY.name());
            }
            if (StringUtils.isNotBlank(elsCourseInfo.getPageType())) {
                elsMobileCourseInfo.setPageType(elsCourseInfo.getPageType());
            }
            if (StringUtils.isNotBlank(elsCourseInfo.getCourseModifyType())) {
                elsMobileCourseInfo.setCourseModifyType(elsCourseInfo.getCourseModifyType());
            }
        }
        elsMobileCourseInfo.setTemplateId(elsCourseInfo.getTemplateId());
        elsMobileCourseInfo.setAccessUrl(elsCourseInfo.getAccessUrl());
        elsMobileCourseInfo.setApplyStatus(elsCourseInfo.getApplyStatus());
        elsMobileCourseInfo.setAvgPoint(elsCourseInfo.getAvgPoint());
        elsMobileCourseInfo.setCategoryName(elsCourseInfo.getCategoryName());
        elsMobileCourseInfo.setCoursePeriod(elsCourseInfo.getCoursePeriod());
        // Requires a non-null course standard; isSupportCourse lets through only courses whose
        // standard is one of the listed constants.
        String courseStandard = elsCourseInfo.getCourseStandard().name();
        elsMobileCourseInfo.setCourseStandard(courseStandard);
        elsMobileCourseInfo.setStudyType(elsCourseInfo.getCourseType());
        elsMobileCourseInfo.setCourseTitle(elsCourseInfo.getCourseTitle());
        elsMobileCourseInfo.setId(elsCourseInfo.getId());
        Date lastModifyTime = elsCourseInfo.getLastModifyTime();
        // Dates are stored as epoch milliseconds, or null when absent.
        elsMobileCourseInfo.setLastModifyTime(lastModifyTime != null ? lastModifyTime.getTime() : null);
        Date lastUploadTime = elsCourseInfo.getLastUploadTime();
        elsMobileCourseInfo.setLastUploadTime(lastUploadTime != null ? lastUploadTime.getTime() : null);
        Double doubleMinStudyTime = elsCourseInfo.getMinStudyTime();
        // The value is passed through float and its decimal string. For example, 0.1 becomes 0.1f,
        // then "0.1", then 0.1, rather than the 0.10000000149011612 that widening the float
        // directly would give.
        Double minStudyTime = doubleMinStudyTime != null
            ? Double.parseDouble(String.valueOf(doubleMinStudyTime.floatValue())) : null;
        elsMobileCourseInfo.setMinStudyTime(minStudyTime);
        elsMobileCourseInfo.setNeedApproval(elsCourseInfo.getNeedApproval());
        elsMobileCourseInfo.setOpenDsc(elsCourseInfo.getOpenDsc());
        elsMobileCourseInfo.setScore(elsCourseInfo.getScore());
        elsMobileCourseInfo.setStepToGetScore(elsCourseInfo.getStepToGetScore());
        elsMobileCourseInfo.setTeacher(elsCourseInfo.getTeacher());
        elsMobileCourseInfo.setVideoUrl(elsCourseInfo.getVideoUrl());
        elsMobileCourseInfo.setCoverPath(elsCourseInfo.getCoverPath());
        return elsMobileCourseInfo;
    }

}
