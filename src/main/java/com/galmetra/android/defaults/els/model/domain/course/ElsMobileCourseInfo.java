/*
 * Carries a course summary for the mobile client, from catalogue details such as title, category,
 * scores and prices to per-user progress such as current step and finish flag, and makes it
 * Parcelable so it can travel between Android components. Plain getters and setters expose every
 * field without checks. writeToParcel flattens the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, with CREATOR as the entry point the platform
 * uses to rebuild instances; the write and read sequences must stay in step whenever a field is
 * added, removed or reordered.
 */
package com.galmetra.android.defaults.els.model.domain.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动端课程摘要信息
 */
public class ElsMobileCourseInfo implements Parcelable {
    /** 
     * 课程ID
     */
    protected String id;
    /** 
     * 分类ID
     */
    protected String categoryId;
	 /** 
     * 分类名称
     */
    protected String categoryName;
    /** 
     * 课程代码
     */
    protected String courseCode;
    /** 
     * 课程标题
     */
    protected String courseTitle;
    /** 
     * 课程类型
     */
    protected String courseType;
    /** 
     * 课程学时
     */
    protected Double coursePeriod;
    /** 
     * 访问URL
     */
    protected String accessUrl;
    /** 
     * 课程语言
     */
    protected String language;
    /** 
     * 课程分数
     */
    protected Double score;
    /** 
     * 默认分数
     */
    protected Double defaultScore;
    /**
     * 课程最小学习时间
     */
    protected Double minStudyTime;
    /** 
     * 获取学分显示形式
     */
    protected String stepToGetScore;
    /** 
     * 课程发布时间
     */
    protected Long releaseDate;
    /** 
     * 课程开销
     */
    protected Double cost;
    /** 
     * 课程价格
     */
    protected Double price;
    /** 
     * 是否在线课程，true为在线课程
     */
    protected Boolean online;
    /** 
     * 老师
     */
    protected String teacher;
    /** 
     * 课程来源
     */
    protected String courseSource;
    /**
     * 课程讲师列表
     */
    protected List<ElsMobileCourseTeacherInfo> teacherList;
    


    /**
     * 课程平均分
     */
    private Float avgPoint;

    /**
     * 课程评论数
     */
    private Integer commentCount;

    /**
     * 企业代码
     */
    private String corpCode;

    /**
     * 课程封面路径
     */
    private String coverPath;

    /**
     * 课程标签名称
     */
    private String tagName;

    /**
     * Boxed flag written with writeValue, so null survives a parcel round trip instead of being
     * forced to false.
     */
    private Boolean openDsc;
    /**
     * 课程标准
     */
    private String courseStandard;
    /**
     * 课程目标
     */
    private String objectives;
    /**
     * 课程概述
     */
    private String outline;
    /**
     * 面向对象
     */
    private String orientObj;
    /**
     * Plain string that is parcelled between orientObj and teacherIntroduction.
     */
    private String meaning;
    /**
     * 讲师简介
     */
    private String teacherIntroduction;
    /**
     * 视频URL
     */
    private String videoUrl;
    /**
     * 课程修改类型
     */
    private String courseModifyType;
    /**
     * 是否需要审批
     */
    private Boolean needApproval;
    /**
     * 上一次上传时间
     */
    private Long lastUploadTime;
    /**
     * 上一次修改时间
     */
    private Long lastModifyTime;

    /**
     * 所有步骤
     */
    private String allSteps;

    /**
     * 申请状态
     */
    private String applyStatus;
    /**
     * 课程包id
     */
    private String storedFileId;
    /** 
     * 模板Id
     */
    private String templateId;
	/** 
     * 页面类型
     */
    private String pageType;
    /**
     * 课程状态
     */
    private String courseStatus;
    /**
     * 课程封面
     */
    private String coverImgUrl;
    /**
     * 学习类型
     */
    private String studyType;
    /**
     * 当前步骤
     */
    private String currentStep;
    /**
     * 当前完成步骤
     */
    private String currentStepRate;
    /**
     * 人员是否完成
     */
    private Boolean userFinish;
    /**
     * 推荐
     */
    private Boolean recommend;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public Double getCoursePeriod() {
		return coursePeriod;
	}

	public void setCoursePeriod(Double coursePeriod) {
		this.coursePeriod = coursePeriod;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Scores, times, cost and price are boxed Doubles that may be null, so unbox them only after a
	 * check.
	 */
	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Double getDefaultScore() {
		return defaultScore;
	}

	public void setDefaultScore(Double defaultScore) {
		this.defaultScore = defaultScore;
	}

	public Double getMinStudyTime() {
		return minStudyTime;
	}

	public void setMinStudyTime(Double minStudyTime) {
		this.minStudyTime = minStudyTime;
	}

	public String getStepToGetScore() {
		return stepToGetScore;
	}

	public void setStepToGetScore(String stepToGetScore) {
		this.stepToGetScore = stepToGetScore;
	}

	public Long getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * Returns null when unset; unboxing it straight into a boolean would throw.
	 */
	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getCourseSource() {
		return courseSource;
	}

	public void setCourseSource(String courseSource) {
		this.courseSource = courseSource;
	}

	/**
	 * Returns the stored list itself; after unparcelling it is a fresh ArrayList that is never
	 * null, even when null was written.
	 */
	public List<ElsMobileCourseTeacherInfo> getTeacherList() {
		return teacherList;
	}

	/**
	 * Keeps the caller's reference without copying; writeToParcel later writes whatever the list
	 * holds at that moment.
	 */
	public void setTeacherList(List<ElsMobileCourseTeacherInfo> teacherList) {
		this.teacherList = teacherList;
	}

	/**
	 * avgPoint is a Float while the other scores are Doubles; the parcel code keeps that type on
	 * both sides.
	 */
	public Float getAvgPoint() {
		return avgPoint;
	}

	public void setAvgPoint(Float avgPoint) {
		this.avgPoint = avgPoint;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public Boolean getOpenDsc() {
		return openDsc;
	}

	public void setOpenDsc(Boolean openDsc) {
		this.openDsc = openDsc;
	}

	public String getCourseStandard() {
		return courseStandard;
	}

	public void setCourseStandard(String courseStandard) {
		this.courseStandard = courseStandard;
	}

	public String getObjectives() {
		return objectives;
	}

	public void setObjectives(String objectives) {
		this.objectives = objectives;
	}

	public String getOrientObj() {
		return orientObj;
	}

	public void setOrientObj(String orientObj) {
		this.orientObj = orientObj;
	}

	public String getOutline() {
		return outline;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getTeacherIntroduction() {
		return teacherIntroduction;
	}

	public void setTeacherIntroduction(String teacherIntroduction) {
		this.teacherIntroduction = teacherIntroduction;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCourseModifyType() {
		return courseModifyType;
	}

	public void setCourseModifyType(String courseModifyType) {
		this.courseModifyType = courseModifyType;
	}

	public Boolean getNeedApproval() {
		return needApproval;
	}

	public void setNeedApproval(Boolean needApproval) {
		this.needApproval = needApproval;
	}

	public Long getLastUploadTime() {
		return lastUploadTime;
	}

	public void setLastUploadTime(Long lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

	public Long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getAllSteps() {
        return allSteps;
    }

    public void setAllSteps(String allSteps) {
        this.allSteps = allSteps;
    }
    
	public String getStoredFileId() {
        return storedFileId;
    }

    public void setStoredFileId(String storedFileId) {
        this.storedFileId = storedFileId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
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

    public String getStudyType() {
        return studyType;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    public String getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(String currentStep) {
        this.currentStep = currentStep;
    }

    public String getCurrentStepRate() {
        return currentStepRate;
    }

    public void setCurrentStepRate(String currentStepRate) {
        this.currentStepRate = currentStepRate;
    }

    public Boolean getUserFinish() {
        return userFinish;
    }

    public void setUserFinish(Boolean userFinish) {
        this.userFinish = userFinish;
    }

    public Boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(Boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Returns 0 because no field written by writeToParcel carries a file descriptor, the only
     * content flag this method can report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fields in a fixed sequence that the Parcel constructor mirrors one for one;
     * strings go through writeString, while boxed numbers and flags go through writeValue, which
     * tags each value with its type so that null and the exact wrapper class come back. The flags
     * argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Starts with six strings, id through courseType, each written with writeString, which
        // also accepts null.
        dest.writeString(this.id);
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.courseCode);
        dest.writeString(this.courseTitle);
        dest.writeString(this.courseType);
        // First boxed value, the seventh item overall after six strings; the reader must likewise
        // take the seventh item with readValue, or every later field shifts and a cast such as
        // (Double) fails at runtime.
        dest.writeValue(this.coursePeriod);
        dest.writeString(this.accessUrl);
        dest.writeString(this.language);
        dest.writeValue(this.score);
        dest.writeValue(this.defaultScore);
        dest.writeValue(this.minStudyTime);
        dest.writeString(this.stepToGetScore);
        dest.writeValue(this.releaseDate);
        dest.writeValue(this.cost);
        dest.writeValue(this.price);
        dest.writeValue(this.online);
        dest.writeString(this.teacher);
        dest.writeString(this.courseSource);
        // writeList writes the size and then each element through writeValue, so every teacher
        // object must be of a type Parcel can write or this call throws; a null list is written as
        // a size of -1.
        dest.writeList(this.teacherList);
        dest.writeValue(this.avgPoint);
        dest.writeValue(this.commentCount);
        dest.writeString(this.corpCode);
        dest.writeString(this.coverPath);
        dest.writeString(this.tagName);
        dest.writeValue(this.openDsc);
        dest.writeString(this.courseStandard);
        dest.writeString(this.objectives);
        dest.writeString(this.outline);
        dest.writeString(this.orientObj);
        dest.writeString(this.meaning);
        dest.writeString(this.teacherIntroduction);
        dest.writeString(this.videoUrl);
        dest.writeString(this.courseModifyType);
        // needApproval and the two Long times use writeValue, so their nulls survive, and the
        // reader must cast the times to Long, not Integer.
        dest.writeValue(this.needApproval);
        dest.writeValue(this.lastUploadTime);
        dest.writeValue(this.lastModifyTime);
        dest.writeString(this.allSteps);
        dest.writeString(this.applyStatus);
        dest.writeString(this.storedFileId);
        dest.writeString(this.templateId);
		// Appending a field at the end of both this method and the Parcel constructor leaves every
		// earlier position unchanged.
		dest.writeString(this.pageType);
		dest.writeString(this.courseStatus);
		dest.writeString(this.coverImgUrl);
		dest.writeString(this.studyType);
		dest.writeString(this.currentStep);
		dest.writeString(this.currentStepRate);
		// The last two items are tagged Booleans, matching the two readValue calls that close the
		// constructor.
		dest.writeValue(this.userFinish);
		dest.writeValue(this.recommend);
    }

    /**
     * Leaves every field null; the bean is then filled through its setters.
     */
    public ElsMobileCourseInfo() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; the
     * stream holds no field names, so position alone decides which value lands in which field.
     * Being protected, it is reachable from CREATOR, subclasses and the package.
     */
    protected ElsMobileCourseInfo(Parcel in) {
        this.id = in.readString();
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.courseCode = in.readString();
        this.courseTitle = in.readString();
        this.courseType = in.readString();
        // readValue returns the tagged object or null, and the cast fails only if the item at this
        // position was written as another type; Double.class.getClassLoader() yields the boot
        // loader, which is enough for a platform wrapper type.
        this.coursePeriod = (Double) in.readValue(Double.class.getClassLoader());
        this.accessUrl = in.readString();
        this.language = in.readString();
        this.score = (Double) in.readValue(Double.class.getClassLoader());
        this.defaultScore = (Double) in.readValue(Double.class.getClassLoader());
        this.minStudyTime = (Double) in.readValue(Double.class.getClassLoader());
        this.stepToGetScore = in.readString();
        // Read back as Long because releaseDate was written as a tagged Long; a narrower cast
        // would fail.
        this.releaseDate = (Long) in.readValue(Long.class.getClassLoader());
        this.cost = (Double) in.readValue(Double.class.getClassLoader());
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        // A null read here means online was unset when written, not false.
        this.online = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.teacher = in.readString();
        this.courseSource = in.readString();
        // readList appends into the list it is given, so an empty one is created first; a list
        // written as null (size -1) also reads back as this empty list, never as null.
        this.teacherList = new ArrayList<ElsMobileCourseTeacherInfo>();
        // The loader comes from the teacher class, so the app-defined teacher objects in the
        // list can be read back.
        in.readList(this.teacherList, ElsMobileCourseTeacherInfo.class.getClassLoader());
        // Read as Float to match the write of avgPoint; casting it to Double here would throw a
        // ClassCastException.
        this.avgPoint = (Float) in.readValue(Float.class.getClassLoader());
        this.commentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.corpCode = in.readString();
        this.coverPath = in.readString();
        this.tagName = in.readString();
        this.openDsc = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.courseStandard = in.readString();
        this.objectives = in.readString();
        this.outline = in.readString();
        this.orientObj = in.readString();
        this.meaning = in.readString();
        this.teacherIntroduction = in.readString();
        this.videoUrl = in.readString();
        this.courseModifyType = in.readString();
        this.needApproval = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.lastUploadTime = (Long) in.readValue(Long.class.getClassLoader());
        this.lastModifyTime = (Long) in.readValue(Long.class.getClassLoader());
        this.allSteps = in.readString();
        this.applyStatus = in.readString();
        this.storedFileId = in.readString();
        this.templateId = in.readString();
        // From here the reads mirror the trailing writes; for example, currentStepRate is the 47th
        // item read and must be the 47th written, counting teacherList as one item.
        this.pageType = in.readString();
        this.courseStatus = in.readString();
		this.coverImgUrl = in.readString();
		this.studyType = in.readString();
		this.currentStep = in.readString();
		this.currentStepRate = in.readString();
		this.userFinish = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// Final item, the 49th in both sequences.
		this.recommend = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android needs a public static field named exactly CREATOR to rebuild Parcelable objects, for
     * example when reading them back through Parcel.readParcelable or Intent extras.
     */
    public static final Creator<ElsMobileCourseInfo> CREATOR = new Creator<ElsMobileCourseInfo>() {
        @Override
        public ElsMobileCourseInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which assumes the parcel is positioned at the
            // start of this object's data.
            return new ElsMobileCourseInfo(source);
        }

        @Override
        public ElsMobileCourseInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ElsMobileCourseInfo[size];
        }
    };
}
