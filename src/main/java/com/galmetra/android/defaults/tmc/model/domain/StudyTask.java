/*
 * Holds one item of today's tasks. Its type decides which of the course, exam or survey ids
 * applies, and it also carries the cover, title, stage tips and two text fields. Only getters
 * exist, so this class never changes its own values.
 */
package com.galmetra.android.defaults.tmc.model.domain;

/**
 * 今日任务
 * <p>
 * type为任务类型（MICRO/EXAM/QUES/MOOC/RACE），按类型带课程、考试或调查的ID
 */
public class StudyTask {

	private String type;
	private String courseId;
	private String examId;
	private String surveyId;
	/** 封面地址 */
	private String coverUrl;
	private String title;
	/** 当前阶段 */
	private String tips;
	/** 微课任务的说明 */
	private String remark;
	/** 其它任务的描述或时间 */
	private String desc;

	public String getType() {
		return type;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getExamId() {
		return examId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getTips() {
		return tips;
	}

	public String getRemark() {
		return remark;
	}

	public String getDesc() {
		return desc;
	}
}
