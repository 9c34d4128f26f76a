/*
 * Declares the question operations: adding a question under a topic, loading paged lists by topic
 * or by what the current user asked, edited, answered or marked as favorite, fetching and updating
 * one question, handling favorites and sharing.
 */
package com.galmetra.android.defaults.qa.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;

/**
 * <p>
 * 问答模块问题服务类接口。
 * </p>
 * 
 */
public interface QaQuestionService {
	public OpenQuestion add(OpenQuestion question, String topicId);

	public Page<OpenQuestion> loadQuestions(String topicId, Page<OpenQuestion> page);

	public Page<OpenQuestion> loadMyAskedQuestions(Page<OpenQuestion> page);

	public OpenQuestion get(String questionId);

	public OpenQuestion update(OpenQuestion question);

	public Page<OpenQuestion> loadMyEditedQuestions(Page<OpenQuestion> page);

	public Page<OpenQuestion> loadMyAnsweredQuestions(Page<OpenQuestion> page);

	public Page<OpenQuestion> loadTopicQuestions(String topicId, Page<OpenQuestion> page);

	public Page<OpenQuestion> loadMyFavoriteQuestions(Page<OpenQuestion> page);

	public String getTopicName(String topicId);

	public void collect(String questionId);

	public void cancelCollect(String questionId);

	/**
	 * Returns a boxed Boolean rather than boolean, so unboxing it directly assumes the result is
	 * not null.
	 */
	public Boolean isFavoriteQuestion(String questionId);

	public void share(String id, String sharePlatform, String type);

}
