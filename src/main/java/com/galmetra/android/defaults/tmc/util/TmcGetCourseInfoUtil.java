/*
 * Loads a micro course by id on a background task and opens a screen chosen by its progress. When
 * every item is completed it opens TmcActionReviewActivity with the title and id. Otherwise it
 * opens TmcCourseMultitaskAndDetailsActivity with the whole course object as an extra.
 * getMultitaskCourse can also be called directly; it returns null when the service call throws.
 */
package com.galmetra.android.defaults.tmc.util;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.tmc.view.TmcActionReviewActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseMultitaskAndDetailsActivity;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

/**
 * 获取课程信息的工具类
 */
public class TmcGetCourseInfoUtil {

    public static void getCourseInfo(Activity activity, String courseId) {
        new CourseInfoAsyncTask(activity, courseId, null).execute();
    }

    /**
     * The LoadEnd callback is only called, with true, when the details screen is opened; other
     * outcomes never call it.
     */
    public static void getCourseInfo(Activity activity, String courseId, LoadEnd loadEnd) {
        new CourseInfoAsyncTask(activity, courseId, loadEnd).execute();
    }

    /**
     * 获取课程对象信息
     */
    public static TimeMicroCourse getMultitaskCourse(String courseId) {
        TimeMicroCourse microCourse = null;
        try {
            // Any exception from looking up or calling the service is logged and swallowed, so
            // callers must handle a null result.
            TmcService tmcService = ServiceManager.getService(TmcService.class);
            microCourse = tmcService.findTmCourseByCourseId(courseId);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtils.error("根据课程ID获取微课对象失败，接口为：findTmCourseByCourseId", e);
        }
        return microCourse;
    }

    public interface LoadEnd {
        void isFinish(Boolean loadEnd);
    }

    /**
     * The activity is handed to ProgressAsyncTask and also used to start the next screen once
     * loading ends.
     */
    private static class CourseInfoAsyncTask extends ProgressAsyncTask<Void, Void, TimeMicroCourse> {

        public Activity activity;
        public String courseId;
        private TimeMicroCourse microCourse;
        LoadEnd loadEnd;

        public CourseInfoAsyncTask(Activity activity, String courseId, LoadEnd loadEnd) {
            super(activity);
            this.activity = activity;
            this.courseId = courseId;
            this.loadEnd = loadEnd;
        }

        @Override
        protected TimeMicroCourse doInBackground(Void... params) {
            microCourse = getMultitaskCourse(courseId);
            return microCourse;
        }

        @Override
        protected void onPostExecute(TimeMicroCourse result) {
            super.onPostExecute(result);
            // A null course or one with no items opens nothing and calls no callback.
            if (result != null && ListUtil.isNotEmptyList(result.getCourseItems())) {
                if (TmcUtil.isCompleteAllCourse(result)) {
                    // The review screen receives only the title and id, not the loaded course
                    // object.
                    Intent intent = new Intent(activity, TmcActionReviewActivity.class);
                    intent.putExtra(TmcConstants.COURSE_NAME, result.getCourseTitle());
                    intent.putExtra(TmcConstants.COURSE_ID, courseId);
                    activity.startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, TmcCourseMultitaskAndDetailsActivity.class);
                    intent.putExtra(TmcConstants.TIMEMICROCOURSE, result);   //传微课对象
                    // CLEAR_TOP means that if the details activity is already in the back stack,
                    // the activities above it are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    if (loadEnd != null) {
                        loadEnd.isFinish(true);  //通知加载结束
                    }
                }
            }
        }
    }
}
