/*
 * Carries the outcome of submitting a paper: the success flag, score, pass state and the study
 * record updated by the submission.
 */
package com.galmetra.android.defaults.els.model.domain;

public class CoursePaperSubmitResult {
	private Boolean submitSuccess;//提交成功
	
	private Float score;//试卷分数
	private Boolean passed;//试卷得分是否超过及格分数
	private ElsCourseStudyRecord updatedStudyRecord;//更新当前课程学习记录
	
	public ElsCourseStudyRecord getUpdatedStudyRecord() {
		return updatedStudyRecord;
	}
	public void setUpdatedStudyRecord(ElsCourseStudyRecord updatedStudyRecord) {
		this.updatedStudyRecord = updatedStudyRecord;
	}
	public Boolean getSubmitSuccess() {
		return submitSuccess;
	}
	public void setSubmitSuccess(Boolean submitSuccess) {
		this.submitSuccess = submitSuccess;
	}
	public Float getScore() {
		// A missing score is replaced by 0 and stored, so after the first call the field is never
		// null and an absent score cannot be told apart from a real zero.
		if(score == null){
			score = 0f;
		}
		return score;
	}
	public void setScore(Float score) {
		this.score = score;
	}
	public Boolean getPassed() {
		return passed;
	}
	public void setPassed(Boolean passed) {
		this.passed = passed;
	}
	
}
