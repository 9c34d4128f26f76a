/*
 * Course chapter bean that can travel in an Intent or Bundle as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same eight fields in the same order, because a parcel
 * carries no field names. CREATOR is what the framework uses to rebuild it.
 */
package com.galmetra.android.defaults.els.model.domain.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 移动端课程下资源（章节）信息
 */
public class ElsMobileCourseScoInfo implements Parcelable {
	protected String scoId;
	protected String courseId;
	protected String scoName;
	protected String videoUrl;
	protected String lectureUrl;
	/** 最小学习时长（毫秒） */
	protected Long minStudyTime;
	/** 显示顺序 */
	protected String showOrder;
	/** 是否章节标题 */
	protected Boolean isChapter;

	/**
	 * Empty constructor for normal use; the Parcel constructor below is the one CREATOR calls.
	 */
	public ElsMobileCourseScoInfo() {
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
	public Long getMinStudyTime() {
		return minStudyTime;
	}
	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}
	public void setIsChapter(Boolean isChapter) {
		this.isChapter = isChapter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(scoId);
		dest.writeString(courseId);
		dest.writeString(scoName);
		dest.writeString(videoUrl);
		dest.writeString(lectureUrl);
		// Boxed fields go through writeValue, which writes a type tag and so keeps null.
		// writeString also keeps null for the string fields.
		dest.writeValue(minStudyTime);
		dest.writeString(showOrder);
		dest.writeValue(isChapter);
	}

	protected ElsMobileCourseScoInfo(Parcel in) {
		scoId = in.readString();
		courseId = in.readString();
		scoName = in.readString();
		videoUrl = in.readString();
		lectureUrl = in.readString();
		// Read with readValue at the same position it was written. The cast works because
		// writeValue stored a Long.
		minStudyTime = (Long) in.readValue(Long.class.getClassLoader());
		showOrder = in.readString();
		isChapter = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	public static final Creator<ElsMobileCourseScoInfo> CREATOR = new Creator<ElsMobileCourseScoInfo>() {
		@Override
		public ElsMobileCourseScoInfo createFromParcel(Parcel source) {
			return new ElsMobileCourseScoInfo(source);
		}

		@Override
		public ElsMobileCourseScoInfo[] newArray(int size) {
			return new ElsMobileCourseScoInfo[size];
		}
	};
}
