/*
 * Talks to the remote survey service: syncQsmSurveys replaces the current user's local surveys
 * with the server copy, and submitSurveys uploads the locally saved answers for one survey. Both
 * return false on failure instead of throwing.
 */
package com.galmetra.android.defaults.qsm.ctrl;

import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.domain.QsmSyncResult;
import com.galmetra.android.defaults.qsm.model.service.QsmService;
import com.galmetra.android.defaults.qsm.util.QsmConstants;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

public class QsmOnlineCtrl {

	QsmDao qsmDao = new QsmDao();

	public boolean syncQsmSurveys() {

		//默认成功
		boolean result = true;

		QsmSyncResult qsmResult = null;
		try {
			QsmService qsmService = ServiceManager.getService(QsmService.class);
			// Any exception from looking up or calling the service ends the sync with false, and
			// the local data is left unchanged.
			qsmResult = qsmService.sync(QsmConstants.INITIAL_SYNC_TIME);
		} catch (Exception e) {
			LoggerUtils.error("执行同步调查问卷接口sync出错：", e);
			return false;
		}
		// An empty or missing result counts as success and keeps the local surveys rather than
		// clearing them.
		if(qsmResult == null || ListUtil.isEmptyList(qsmResult.getResults())) {
			return true;
		}
		//删除本地数据
		boolean deleteRes = qsmDao.deleteSurveys();
		boolean saveRes = qsmDao.deepSaveOrReplaceSurveys(qsmResult.getResults());

		if(!deleteRes || !saveRes){
			result = false;
		}

		return result;

	}

	public boolean submitSurveys(QsmSurvey qsmQuestionnaire) {

		//默认成功
		boolean result = true;

		List<QsmSurvey> surveys = null;

		try {
			// The answers are read from local storage and wrapped in a one-element list, and the
			// current user id is written onto each entry before the batch upload.
			surveys = qsmDao.getQsmSurveysForSubmit(qsmQuestionnaire);

			QsmService qsmService = ServiceManager.getService(QsmService.class);

			for (int i=0;i<surveys.size();i++){
				surveys.get(i).setUserId(ApplicationContext.getUser().getUserId());
			}

			qsmService.batchSubmit(surveys);

		} catch(Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

}
