/*
 * Declares the course catalogue calls: paged course lookups filtered by category, keywords and an
 * open flag, and a course application bounded by an activity start and end time.
 */
package com.galmetra.android.defaults.els.model.service;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.mc.base.Page;

import java.util.Date;

public interface AllCoursesService {

    Page<ElsCourse> loadCourseInfoList(Page<ElsCourse> page, String categoryId, String keyWords,
            Boolean hasOpen);

    Page<ElsCourse> loadCourseInfoListOfCurrentUserWithApplyStatus(Page<ElsCourse> page,
            String categoryId, String keyWords, Boolean hasOpen);

    void applyCourse(String courseId, String applyType, Date activityStartTime,
            Date activityEndTime);
}
