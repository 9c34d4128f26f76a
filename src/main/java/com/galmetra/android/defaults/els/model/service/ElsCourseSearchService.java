package com.galmetra.android.defaults.els.model.service;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.mc.base.Page;

/**
 * Keyword search over courses, returned either as ElsCourseInfo or as ElsCourse pages.
 */
public interface ElsCourseSearchService {

    /**
     * 获取校验过后的课程搜索列表数据
     * 
     * @param page
     * @param keyWords
     * @return
     */
    Page<ElsCourseInfo> loadCourseInfoList(Page<ElsCourseInfo> page, String keyWords);

    /**
     * 获取校验过后的课程搜索列表数据
     * 
     * @param page
     * @param keyWords
     * @return
     */
    Page<ElsCourse> loadCourseList(Page<ElsCourse> page, String keyWords);

}
