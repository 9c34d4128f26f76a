/*
 * Data holder for a question with its counts, times, asker and topic. Pictures appear twice:
 * pictureList holds them as a list and picUrls as one comma-separated string. Topics are likewise
 * flattened into topicName. Code that copies between a list and its string form must keep both in
 * step, because nothing here syncs them.
 */
package com.galmetra.android.defaults.qa.model.domain;

import java.util.Date;
import java.util.List;

/**
 * 问题，以JSON在页面间传递；首页缓存于表qa_local_question（user、questionTopic另存，pictureList存为picUrls）
 */
public class OpenQuestion {

	// 问题ID
	private String questionId;
	// 缓存所属用户ID
	private String userId;
	// 问题内容
	private String title;
	// 话题，逗号分隔
	private String topicName;
	// 图片地址，逗号分隔（本地缓存用）
	private String picUrls;
	// 回答数
	private Long answerCount;
	// 创建时间
	private Date createTime;
	// 最后修改时间
	private Date lastModifyTime;
	// 是否同步到微博
	private Boolean shareInWeibo;
	// 提问用户
	private OpenQuestionUser user;
	// 问题话题
	private OpenQuestionTopic questionTopic;
	// 图片地址
	private List<String> pictureList;
	// 上传图片的文件ID
	private List<String> imgFileIdList;

	public String getQuestionId() {
		return questionId;
	}
	/**
	 * Write-only; it scopes a cached copy to a user and is not the asker's id, which comes from
	 * user.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTopicName() {
		return topicName;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	public String getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}
	/**
	 * Boxed, so it may be null when absent; check it before unboxing.
	 */
	public Long getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(Long answerCount) {
		this.answerCount = answerCount;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public void setShareInWeibo(Boolean shareInWeibo) {
		this.shareInWeibo = shareInWeibo;
	}
	public OpenQuestionUser getUser() {
		return user;
	}
	public void setUser(OpenQuestionUser user) {
		this.user = user;
	}
	public OpenQuestionTopic getQuestionTopic() {
		return questionTopic;
	}
	public void setQuestionTopic(OpenQuestionTopic questionTopic) {
		this.questionTopic = questionTopic;
	}
	public List<String> getPictureList() {
		return pictureList;
	}
	public void setPictureList(List<String> pictureList) {
		this.pictureList = pictureList;
	}
	/**
	 * Write-only here; holds the ids of uploaded image files, apart from the picture addresses in
	 * pictureList.
	 */
	public void setImgFileIdList(List<String> imgFileIdList) {
		this.imgFileIdList = imgFileIdList;
	}
}
