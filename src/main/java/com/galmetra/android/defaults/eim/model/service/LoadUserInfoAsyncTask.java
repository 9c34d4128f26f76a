/*
 * Fetches one user with statistics in the background and stores the user as a local contact. A
 * failed lookup is logged and yields null. onPostExecute runs on the UI thread, skips null, then
 * saves the contact through EimDao.
 */
package com.galmetra.android.defaults.eim.model.service;

import android.os.AsyncTask;

import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

/**根据userId异步获得用户信息，保存到本地*/
public class LoadUserInfoAsyncTask extends AsyncTask<String, Object, UserInfo> {
	@Override
	protected UserInfo doInBackground(String... userId) {
		UserInfo user = null;
		try {
			EimService eimService = ServiceManager.getService(EimService.class);
			// Only the first argument is used. With no argument, userId[0] throws, the catch logs
			// the error and the task returns null.
			user = eimService.getUserWithStatistics(userId[0]);
		} catch (Exception e) {
			LoggerUtils.error("\u83b7\u53d6\u6307\u5b9a\u7684\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff0c\u63a5\u53e3\u4e3a\uff1agetUserWithStatistics", e);
		}		
		return user;
	}

	@Override
	protected void onPostExecute(UserInfo user) {
		super.onPostExecute(user);
		if (user == null) {
			return;
		}
		// The fetched UserInfo is converted to EimContacts before saving or updating.
		EimContacts contact = new EimContacts(user);
		EimDao dao =new EimDao();
		dao.saveOrUpdateContacts(contact);
	}
	
}
