/*
 * Serializable holder for one user's learning time, study score and credit totals, along with the
 * id of the user they belong to, read and written only through plain getters and setters.
 */
package com.galmetra.android.defaults.shp.model.domain;

import java.io.Serializable;

public class ShpUserStatistics implements Serializable {
    /**
     * These three totals start at 0.0 rather than null, so an unset total reads as zero. A setter
     * can still store null, and a caller that unboxes that null would fail.
     */
    private Double learnTime = 0.0;
    private Double studyScore = 0.0;
    private Double credit = 0.0;
	private String userId;
	
    public Double getLearnTime() {
        return learnTime;
    }
    public void setLearnTime(Double learnTime) {
        this.learnTime = learnTime;
    }
    public Double getStudyScore() {
        return studyScore;
    }
    public void setStudyScore(Double studyScore) {
        this.studyScore = studyScore;
    }
    public Double getCredit() {
        return credit;
    }
    public void setCredit(Double credit) {
        this.credit = credit;
    }
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
