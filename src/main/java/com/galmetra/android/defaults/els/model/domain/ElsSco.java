/*
 * Holds one unit of a course for one user and computes the unit's study percentage. The unit
 * carries its URLs, a local video path, timing figures and a download state. getStudyRate reads
 * totalTime, minStudyTime and currentPosition under the course's ElsCourseStandard and returns a
 * rounded value from 0 to 100. Several getters replace a null field with a default and store it
 * back, so reading an object can change it.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.mc.num.RoundTool;

import java.math.BigDecimal;
import java.util.Date;

/**
*
*功能: Elscourse浏览脚本信息
*/
public class ElsSco {

	
	protected String recordId;
	protected String scoId;
	protected String scoName;
	protected String courseId;
	protected String userId;
	protected String videoUrl;
	protected String lectureUrl;
	protected Integer totalTime;
	protected String downloadState;
	protected String videoLocalPath;
	protected Date lastStudyTime;
	protected Integer currentPosition;
	protected Long minStudyTime;
	protected Float studyRate;
	protected Boolean studyComplete;
	protected String courseRecordId;
	
 	public String getVideoLocalPath() {
		return videoLocalPath;
	}
	public void setVideoLocalPath(String videoLocalPath) {
		this.videoLocalPath = videoLocalPath;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getScoId() {
		return scoId;
	}
	public void setScoId(String scoId) {
		this.scoId = scoId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Two overloads exist; a primitive int argument selects this one, while an Integer, including
	 * null, selects the boxed overload.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	public boolean isStudyComplete() {
		return studyComplete;
	}
	
	public Date getLastStudyTime() {
		return lastStudyTime;
	}
	public void setLastStudyTime(Date lastStudyTime) {
		this.lastStudyTime = lastStudyTime;
	}
	public Integer getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(Integer totalTime) {
		this.totalTime = totalTime;
	}
	public DownloadState getDownloadState() {
		if(downloadState == null) {
			// Null is written back as UN_DOWNLOAD before parsing. valueOf needs a string equal to
			// a constant's name, so the setter's toString value must match that name; any other
			// text throws IllegalArgumentException.
			downloadState = DownloadState.UN_DOWNLOAD.toString();
		}
		return DownloadState.valueOf(downloadState);
	}
	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState.toString();
	}
	public void setCurrentPosition(Integer currentPosition) {
		this.currentPosition = currentPosition;
	}
	public Integer getCurrentPosition() {
		return currentPosition;
	}
	public Boolean getStudyComplete() {
		if(studyComplete == null) {
			studyComplete = false;
		}
		return studyComplete;
	}
	public void setStudyComplete(Boolean studyComplete) {
		this.studyComplete = studyComplete;
	}
	public float getStudyRate(ElsCourseStandard courseStandard) {
		// Units under any standard other than TWOSCREEN or THREESCREEN, NULL_STANDARD included,
		// get 0; the stored studyRate field is not read here.
		float studyRate = 0;
		if(ElsCourseStandard.TWOSCREEN.equals(courseStandard)){
			// With no positive minimum, any positive position counts as fully studied.
			if(minStudyTime == null || minStudyTime <= 0) {
				if(currentPosition != null && currentPosition > 0) {
					studyRate = 100;
				} else {
					studyRate = 0;
				}
			} else {
				// The divisor is the minimum capped at a positive totalTime: minStudyTime 600,
				// totalTime 400 and currentPosition 300 give 300 * 100 / 400 = 75.
				long totalStudyTime = minStudyTime; 
				if(totalTime != null && totalTime > 0) {
					if(minStudyTime > totalTime){
						totalStudyTime = totalTime;
					}
				}
				if(currentPosition == null || currentPosition <= 0) {
					// This writes 0 back into the field, so a null or negative position is stored
					// as 0 after the call.
					currentPosition = 0;
				}
				studyRate = currentPosition * 100f / totalStudyTime;
			}
		}else if(ElsCourseStandard.THREESCREEN.equals(courseStandard)){
			if (totalTime == null || totalTime <= 0 || currentPosition == null) {
				studyRate = 0;
			} else
				studyRate = currentPosition * 100f / totalTime;
		}
		// Rounded to two places with HALF_UP, then clamped, so a position past the divisor, such
		// as 500 against 400, reports 100 rather than 125.
		studyRate = RoundTool.roundFloat(studyRate, 2, BigDecimal.ROUND_HALF_UP);
		if(studyRate < 0) {
			studyRate = 0;
		}
		if(studyRate > 100) {
			studyRate = 100;
		}
		return studyRate;
	}
	public void setCourseRecordId(String courseRecordId) {
		this.courseRecordId = courseRecordId;
	}
	/**
	 * @return courseRecordId
	 */
	public String getCourseRecordId() {
		return courseRecordId;
	}
	public void setStudyRate(Float studyRate) {
		this.studyRate = studyRate;
	}
	public String getScoName() {
		return scoName;
	}
	public void setScoName(String scoName) {
		this.scoName = scoName;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getLectureUrl() {
		return lectureUrl;
	}
	public void setLectureUrl(String lectureUrl) {
		this.lectureUrl = lectureUrl;
	}
	public Long getMinStudyTime() {
		if(minStudyTime == null) {
			minStudyTime = 0L;
		}
		return minStudyTime;
	}
	public void setMinStudyTime(Long minStudyTime) {
		this.minStudyTime = minStudyTime;
	}
}
