/*
 * Collects constants for the course module: string keys, detail tab tags, a play-position default
 * of -1, an evaluation score cap of 5.0 and a browser request code. Interface fields are
 * implicitly public static final, and each one here is a compile-time constant.
 */
package com.galmetra.android.defaults.els.util;

public interface ElsConstants {
    /** ELS */
    String ELS = "els";

    String ID = "id";
    String COURSE = "course";
    /** 当前播放位置 */
    String CURRENT_PLAY_POSITION = "CURRENT_PLAY_POSITION";
    /** 当前播放位置默认值 */
    int CURRENT_PLAY_POSITION_DEFAULT = -1;
    /** ELS评估：可以给的人工评分最大值 */
    float MAX_AVG_POINT = 5.0f;
    /**
     * ELS评分：评估得分规则为百分制
     */
    String PERCENT_SIGN = "%";
    /** ELS评分：课程id */
    String COURSE_ID = "course_id";

    /** ELS搜索：课程scoId */
    String SCO_ID = "sco_id";

    String SCO = "sco";

    /**
     * ELS 详情之【简介】栏目
     */
    String ELS_DETAIL_TAB_INTRO = "els_detail_tab_intro";

    /**
     * ELS 详情之【学习】栏目
     */
    String ELS_DETAIL_TAB_STuDY = "els_detail_tab_study";

    /**
     * ELS 详情之【下载】栏目
     */
    String ELS_DETAIL_TAB_DOWNLOAD = "els_detail_tab_download";

    String COURSE_URL = "course_url";

    /** 浏览器跳转requestCode */
    int ELS_BROWSER_REQUEST_CODE = 510;
}
