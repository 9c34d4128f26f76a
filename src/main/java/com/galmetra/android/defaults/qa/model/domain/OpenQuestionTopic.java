/*
 * One topic, either shown for choosing, where selected tracks the user's tick, or tied to a
 * question through the write-only questionId. questionCount is boxed and may be null.
 */
package com.galmetra.android.defaults.qa.model.domain;

/**
 * 问答话题；作为问题的话题缓存于表qa_local_question_topic（按question_id）
 */
public class OpenQuestionTopic {

	// 所属问题ID（本地缓存用）
	private String questionId;
	// 话题ID
	private String topicId;
	// 话题内容
	private String content;
	// 话题下的问题数
	private Integer questionCount;
	// 是否选中（选择话题页面用）
	private boolean selected;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getTopicId() {
		return topicId;
	}
	public String getContent() {
		return content;
	}
	public Integer getQuestionCount() {
		return questionCount;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
