/*
 * Shared string keys for Intent extras and other parameters passed between micro course screens,
 * plus a few values used elsewhere in the feature. ENTRANCE_TYPE, DEFAULT_VALUE, COURSE_SUMMARY,
 * REVIEW_LOAD_COMPLETED and REVIEW_ISTOTALCOURSEALLCOMPLETED are not final, so any code can
 * reassign them at runtime. TmcGetCourseInfoUtil uses COURSE_NAME, COURSE_ID and TIMEMICROCOURSE
 * when opening course screens.
 */
package com.galmetra.android.defaults.tmc.util;

/**
 * 常量类
 */
public class TmcConstants {
    public static final String TIMEMICROCOURSE = "TimeMicroCourse";  //传递的key值
    public static final String CURRENT_ITEM_ID = "currentItemId"; //当前选中的条目ID
    public static final String TASK_NAME = "task_name";
    public static final String ITEM_POSITION = "item_position";
    public static String ENTRANCE_TYPE = "";
    public static int DEFAULT_VALUE = 1000;
    public static final String IS_FROM_HOME = "isFromHome";


    public static final String WEB_URL = "web_url";  //h5外链链接

    public static final String DETAIL_FRAGMENT = "detail_fragment";  //单页面传递的参数
    public static final String WEB_TITLE = "web_title";
    public static final String TODAY_TASK = "today_task";
    public static final String COURSE_NAME = "courseName";    //课程名称

    public static final String DETAIL_URL = "detail_url"; //详情h5的URL
    public static final String COVER_IMG_URL = "coverImgUrl";
    public static final String USEFUL = "USEFUL";   //有用
    public static final String USELESS = "USELESS"; //无用

    public static final String TASK_ID = "taskId"; //任务ID跳转传参的key

    public static final String MATERIA_ID = "materialId"; //资源ID
    public static final String COURSE_ID = "courseId"; //课程ID

    public static final String RESOURCE_ID = "resourceId"; //资源ID
    public static final String IS_TITLE_FIXED = "isTitleFixed"; //标题是否固定

    public static String COURSE_SUMMARY = "COURSE_SUMMARY"; //课程总结


    public static final String COURSE_CENTRE = "course_centre"; //微课中心直接跳

    /**
     * TmcUtil.isDetalFragment compares the DETAIL_FRAGMENT value against this string to detect the
     * review screen as the source.
     */
    public static final String ACTIVITY_REVIEW = "activity_review";  //任务回顾,复习activity页面来源

    public static int REVIEW_LOAD_COMPLETED = 2020;

    public static String REVIEW_ISTOTALCOURSEALLCOMPLETED = "REVIEW_ISTOTALCOURSEALLCOMPLETED";
}
