/*
 * Declares the answer operations: loading a question's answers page by page, adding and updating
 * an answer, checking a question by id, and agreeing with an answer by id.
 */
package com.galmetra.android.defaults.qa.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.qa.model.domain.OpenAnswer;

/**
 * <p>
 * 问答回答服务接口
 * </p>
 * 
 */
public interface QaAnswerService {
	public Page<OpenAnswer> loadAnswers(String questionId, Page<OpenAnswer> page);

	public OpenAnswer add(OpenAnswer answer);

	public OpenAnswer update(OpenAnswer answer);

	public boolean checkAnswered(String questionId);

	public void agree(String answerId);
}
