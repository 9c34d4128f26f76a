/*
 * Looks up one contact with pinyin for the current user's corp and saves it locally. Work runs
 * synchronously on whatever thread calls run.
 */
package com.galmetra.android.defaults.eim.model.service;

import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

/**根据userId获得用户信息，保存到本地*/
public class LoadUserInfoRunnable implements Runnable {
	private String userId = null;

	public LoadUserInfoRunnable(String userId) {
		this.userId = userId;
	}

	@Override
	public void run() {
		EimContacts user = null;
		try {
			EimService eimService = ServiceManager.getService(EimService.class);
			// The corp code is read at run time. Any exception here, including from reading it, is
			// logged and leaves user null.
			user = eimService.loadUserWithPinyinById(ApplicationContext.getUser().getCorpCode(), userId);
		} catch (Exception e) {
			LoggerUtils.error("\u6839\u636euserId\u83b7\u5f97\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff0c\u63a5\u53e3\u4e3a\uff1aloadUserWithPinyinById", e);
		}
		// Nothing is saved when the lookup failed or returned null.
		if (user != null) {
			new EimDao().saveOrUpdateContacts(user);
		}
	}



}
