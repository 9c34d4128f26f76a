/*
 * Declares one lookup of a question user's information by id.
 */
package com.galmetra.android.defaults.qa.model.service;

import com.galmetra.android.defaults.qa.model.domain.OpenQuestionUser;

/**
 * <p>
 * 问题用户服务接口
 * </p>
 * 
 */
public interface QaQuestionUserService {

	public OpenQuestionUser getUserInfo(String id);

}
