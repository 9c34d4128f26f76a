/*
 * Declares the topic operations: fetching a topic by id or by content, paged latest and hot lists
 * filtered by a topic string, following and unfollowing, lists of interest, suggested and followed
 * topics, and two yes/no topic settings.
 */
package com.galmetra.android.defaults.qa.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;

import java.util.List;

/**
 * <p>
 * 问答模块话题服务类接口。
 * </p>
 * 
 */
public interface QaQuestionTopicService {

	public OpenQuestionTopic get(String openTopicId);

	public Page<OpenQuestionTopic> loadLatestTopics(String topic, Page<OpenQuestionTopic> page);

	public Page<OpenQuestionTopic> loadHotTopics(String topic, Page<OpenQuestionTopic> page);

	public Boolean isAttentionTopic(String id);

	public void follow(String topicId);

	public void cancelFollow(String topicId);

	public OpenQuestionTopic getByContent(String content);

	public List<OpenQuestionTopic> listTopicInterest(String content);

	public List<OpenQuestionTopic> loadMyConcernedTopics();

	public List<OpenQuestionTopic> listTopicInterestByContent(String content);

	public List<OpenQuestionTopic> listTopicSuggest(String content);

	/**
	 * Both settings are boxed Boolean values, so unboxing them directly assumes the result is not
	 * null.
	 */
	public Boolean allowAddTopic();

	public Boolean allowEmptyTopic();
}
