/*
 * Orders micro courses by their recommend flag, writing false into a course whose flag is null.
 * Boolean.compareTo puts non-recommended courses before recommended ones.
 */
package com.galmetra.android.defaults.tmc.util;

import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;

import java.util.Comparator;

/**
 * tmc 课程比较器
 */
public class TimeMicroCourseComparator implements Comparator<TimeMicroCourse> {

    @Override
    public int compare(TimeMicroCourse lhs, TimeMicroCourse rhs) {
        if (lhs.getRecommend() == null) {
            lhs.setRecommend(false);
        }
        if (rhs.getRecommend() == null) {
            rhs.setRecommend(false);
        }
        return lhs.getRecommend().compareTo(rhs.getRecommend());
    }
}
