/*
 * Works on SCO study records: it finds or creates the record for a sco id in a list, and computes
 * a study percentage from 0 to 100 whose formula depends on the course standard name.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.mc.num.RoundTool;

import java.math.BigDecimal;
import java.util.List;

/**
 * Mobile工具.
 * <p/>
 */
public class ElsMobileUtil {

    /**
     * The study record of the sco; with none in the list, a new record, not complete at position
     * 0, is added to the list and returned.
     */
    public static ElsMobileCourseScoStudyRecord getOrAddStudyRecord(List<ElsMobileCourseScoStudyRecord> scoStudyRecords, String scoId) {
        // Linear search where the first match wins; scoId must be non-null because equals is
        // called on it.
        for (ElsMobileCourseScoStudyRecord scoStudyRecord : scoStudyRecords) {
            if (scoId.equals(scoStudyRecord.getScoId())) {
                return scoStudyRecord;
            }
        }
        ElsMobileCourseScoStudyRecord newRecord = new ElsMobileCourseScoStudyRecord();
        newRecord.setScoId(scoId);
        newRecord.setStudyComplete(false);
        newRecord.setCurrentPosition(0);
        // The new record is appended, so the caller's list must be modifiable and will contain it
        // afterwards.
        scoStudyRecords.add(newRecord);
        return newRecord;
    }

    /**
     * TWOSCREEN rates position against the minimum study time, capped at the total time.
     * THREESCREEN rates position against the total time, and every other standard gives 0.
     */
    public static float getStudyRate(ElsMobileCourseScoStudyRecord scoStudyRecord, ElsMobileCourseScoInfo scoInfo, String courseStandard) {
        float studyRate = 0;
        Integer totalTime = scoStudyRecord.getTotalTime();
        Integer currentPosition = scoStudyRecord.getCurrentPosition();
        Long minStudyTime = scoInfo.getMinStudyTime();
        if (ElsCourseStandard.TWOSCREEN.name().equals(courseStandard)) {
            if (minStudyTime != null && minStudyTime > 0) {
                if (totalTime != null && totalTime > 0) {
                    // The minimum is capped at the total time. For example, with a minimum of 600,
                    // a total of 400 and a position of 200, the divisor becomes 400 and the rate
                    // is 50.
                    if (minStudyTime > totalTime) {
                        minStudyTime = Long.valueOf(totalTime);
                    }
                }
                if (currentPosition != null && currentPosition > 0) {
                    studyRate = currentPosition * 100f / minStudyTime;
                } else {
                    // A null or non-positive position is written back as 0 on the record itself.
                    currentPosition = 0;
                    scoStudyRecord.setCurrentPosition(currentPosition);
                }
            } else {
                if (currentPosition != null && currentPosition > 0) {
                    // With no positive minimum study time, any positive position counts as fully
                    // studied.
                    studyRate = 100f;
                }
            }
        } else if (ElsCourseStandard.THREESCREEN.name().equals(courseStandard)) {
            if (totalTime != null && totalTime > 0) {
                if (currentPosition != null) {
                    studyRate = currentPosition * 100f / totalTime;
                }
            }
        }
        // The rate is rounded to two decimals, half up, then clamped; a position of 500 over a
        // total of 400 gives 125, which becomes 100.
        studyRate = RoundTool.roundFloat(studyRate, 2, BigDecimal.ROUND_HALF_UP);
        if (studyRate < 0) {
            studyRate = 0f;
        }
        if(studyRate > 100) {
            studyRate = 100f;
        }
        return studyRate;
    }
}
