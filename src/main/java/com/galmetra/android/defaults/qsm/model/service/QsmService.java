package com.galmetra.android.defaults.qsm.model.service;

import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.domain.QsmSyncResult;

import java.util.List;

/**
 * Client for the questionnaire backend; QsmUtil obtains it through ServiceManager and calls it off
 * the main thread.
 */
public interface QsmService{
	
	/** 从服务器拉取问卷 */
	QsmSyncResult sync(Long syncTime);
	/** 批量提交问卷答案 */
	public void  batchSubmit(List<QsmSurvey> surveys);
	
	/**
	 * 根据ID取得调查问卷信息
	 *
	 * @param surveyId
	 * @return
	 */
	QsmSurvey loadSurveyById(String surveyId);
	
	/**
	 * 根据问卷ID调查问卷是不是含有跳题
	 * 
	 * @param questionaireId
	 * @return
	 */
	Boolean checkHasSkipQuestionByQuestionnaireId(String questionaireId);
	
	/**
	 * 根据问卷ID获取权限
	 * 
	 * @param surveyId
	 * @return
	 */
	Boolean loadPermission(String surveyId);
}
