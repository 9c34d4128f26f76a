/*
 * A user's profile and activity counts, also tied to a cached question through the write-only
 * questionId. The id, nickname and face url are read-only here, while the four counts have
 * setters, so counts can be updated locally without touching identity.
 */
package com.galmetra.android.defaults.qa.model.domain;

/**
 * 问答用户及其统计；作为问题的提问者缓存于表qa_local_question_user（按question_id）
 */
public class OpenQuestionUser {

	// 所属问题ID（本地缓存用）
	private String questionId;
	// 用户ID
	private String userId;
	// 昵称
	private String nickName;
	// 头像地址
	private String userFaceUrl;
	// 提问数
	private Integer questionCount;
	// 回答数
	private Integer answerCount;
	// 收藏数
	private Integer favoriteCount;
	// 关注话题数
	private Integer topicCount;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getUserFaceUrl() {
		return userFaceUrl;
	}
	/**
	 * All four counts are boxed Integers and may be null; check them before unboxing or doing
	 * arithmetic.
	 */
	public Integer getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(Integer questionCount) {
		this.questionCount = questionCount;
	}
	public Integer getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(Integer answerCount) {
		this.answerCount = answerCount;
	}
	public Integer getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(Integer favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public Integer getTopicCount() {
		return topicCount;
	}
	public void setTopicCount(Integer topicCount) {
		this.topicCount = topicCount;
	}
}
