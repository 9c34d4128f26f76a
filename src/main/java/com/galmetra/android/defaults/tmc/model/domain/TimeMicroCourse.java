/*
 * Holds one course's details and its list of items, and can be written to and rebuilt from a
 * Parcel so it can travel in a Bundle, as the course screen's arguments do. Numeric and flag
 * fields are boxed so that a value the server left out stays null instead of turning into 0 or
 * false. The Parcel code writes and reads every field in one fixed order. Any field added later
 * must be inserted at the same spot in both writeToParcel and the Parcel constructor, or every
 * value after it is read into the wrong field.
 */
package com.galmetra.android.defaults.tmc.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课对象
 * <p>
 * 微课对象，和微课列表相对应
 */
public class TimeMicroCourse implements Parcelable {

	/**
	 * 课程介绍
	 */
	private String instruction;
	private String summary;
	/**
	 * 当前播放到的组的名称
	 */
	private String currentItemTitle;
	private Long selectedCount;
	/**
	 * 课程状态
	 */
	private String courseStatus;
	/**
	 * 课程封面图
	 */
	private String coverImgUrl;
	/**
	 * SCO列表
	 */
	private List<TmcCourseSco> courseItems=new ArrayList<TmcCourseSco>();
	/**
	 * 课程标准
	 */
	private String courseStandard;
	/**
	 * 课程名称
	 */
	private String courseTitle;
	/**
	 * 标签名称
	 */
	private String tagName;
	/**
	 * 课程观看时长
	 */
	private Double coursePeriod;
	/**
	 * 微课分数
	 */
	private Double score;
	/**
	 * 微课Id
	 */
	private String id;
	/**
	 * 当前ItemId 
	 */
    private String currentItemId;
    /**
     * 是否已完成
     */
    private Boolean finishStatus;
    /**
     * 是否是最后一个课程
     */
    private Boolean inLastItem;
    /**
     * 是否推荐标识
     */
    private Boolean recommend;
    /**
     * tempId标识
     */
    private String templateId;

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	
	public Boolean getInLastItem() {
		return inLastItem;
	}

	public void setInLastItem(Boolean inLastItem) {
		this.inLastItem = inLastItem;
	}

	public TimeMicroCourse() {
	}

	/**
	 * The Android framework looks up this public static field by the name CREATOR when it rebuilds
	 * the object from a Parcel, and it delegates to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<TimeMicroCourse> CREATOR = new Parcelable.Creator<TimeMicroCourse>() {
		public TimeMicroCourse createFromParcel(Parcel source) {
			return new TimeMicroCourse(source);
		}

		public TimeMicroCourse[] newArray(int size) {
			return new TimeMicroCourse[size];
		}
	};

	/**
	 * Returns the same CREATOR instance the framework uses.
	 */
	public static Parcelable.Creator<TimeMicroCourse> getCreator() {
		return CREATOR;
	}

	public String getCurrentItemId() {
		return currentItemId;
	}

	public void setCurrentItemId(String currentItemId) {
		this.currentItemId = currentItemId;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getCurrentItemTitle() {
		return currentItemTitle;
	}

	public void setCurrentItemTitle(String currentItemTitle) {
		this.currentItemTitle = currentItemTitle;
	}

	public Long getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(Long selectedCount) {
		this.selectedCount = selectedCount;
	}

	public String getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(String courseStatus) {
		this.courseStatus = courseStatus;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	/**
	 * Returns the field itself, so changes to the returned list change this course; it starts as
	 * an empty list but can become null through the setter or a Parcel.
	 */
	public List<TmcCourseSco> getCourseItems() {
		return courseItems;
	}

	public void setCourseItems(List<TmcCourseSco> courseItems) {
		this.courseItems = courseItems;
	}

	public String getCourseStandard() {
		return courseStandard;
	}

	public void setCourseStandard(String courseStandard) {
		this.courseStandard = courseStandard;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public Double getCoursePeriod() {
		return coursePeriod;
	}

	public void setCoursePeriod(Double coursePeriod) {
		this.coursePeriod = coursePeriod;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		// Zero, because none of the fields holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.instruction);
		dest.writeString(this.summary);
		dest.writeString(this.currentItemTitle);
		// writeValue records a type tag before the value, so a null Long round-trips as null; the
		// reader must cast what readValue returns.
		dest.writeValue(this.selectedCount);
		dest.writeString(this.courseStatus);
		dest.writeString(this.coverImgUrl);
		// Each item is written through its own writeToParcel without a class name, which is why
		// the reader must supply TmcCourseSco.CREATOR.
		dest.writeTypedList(courseItems);
		dest.writeString(this.courseStandard);
		dest.writeString(this.courseTitle);
		dest.writeString(this.tagName);
		dest.writeValue(this.coursePeriod);
		dest.writeValue(this.score);
		dest.writeString(this.id);
		dest.writeString(this.currentItemId);
		dest.writeValue(this.inLastItem);
		dest.writeValue(this.recommend);
		dest.writeString(this.templateId);
		// finishStatus is written last even though it is declared earlier, and the constructor
		// reads it last to match.
		dest.writeValue(this.finishStatus);
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. For example, swapping
	 * the reads of courseTitle and tagName would store each one's text in the other field.
	 */
	protected TimeMicroCourse(Parcel in) {
		this.instruction = in.readString();
		this.summary = in.readString();
		this.currentItemTitle = in.readString();
		// The class loader argument lets readValue resolve the boxed type written with the tag.
		this.selectedCount = (Long) in.readValue(Long.class.getClassLoader());
		this.courseStatus = in.readString();
		this.coverImgUrl = in.readString();
		this.courseItems = in.createTypedArrayList(TmcCourseSco.CREATOR);
		this.courseStandard = in.readString();
		this.courseTitle = in.readString();
		this.tagName = in.readString();
		this.coursePeriod = (Double) in.readValue(Double.class.getClassLoader());
		this.score = (Double) in.readValue(Double.class.getClassLoader());
		this.id = in.readString();
		this.currentItemId = in.readString();
		this.inLastItem = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.recommend = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.templateId = in.readString();
		this.finishStatus = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * Builds a partial course from one item by copying only its course id, cover URL, title and
	 * remark (as instruction). Every other field stays null, except courseItems, which keeps its
	 * empty initial list.
	 */
	public TimeMicroCourse(TmcCourseSco tmcCourseSco) {
		this.id = tmcCourseSco.getCourseId();
		this.coverImgUrl = tmcCourseSco.getCoverImgUrl();
		this.courseTitle =  tmcCourseSco.getCourseTitle();
		this.instruction = tmcCourseSco.getRemark();
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Boolean getRecommend() {
		return recommend;
	}

	public void setRecommend(Boolean recommend) {
		this.recommend = recommend;
	}

	public Boolean getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(Boolean finishStatus) {
		this.finishStatus = finishStatus;
	}
}
