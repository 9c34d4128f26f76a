/*
 * Static wrappers around NcService calls that load, mark read and trash received messages. Each
 * public method looks up the service through ServiceManager. It catches any exception, logs it,
 * and reports failure as null or false instead of throwing. markRead also keeps the locally stored
 * unread count and the shared reminder value in step with the server.
 */
package com.galmetra.android.defaults.nc.ctrl;

import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.nc.model.domain.ImSearchCondition;
import com.galmetra.android.defaults.nc.model.domain.Message;
import com.galmetra.android.defaults.nc.model.service.NcService;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import java.util.Date;
import java.util.List;

public class NewsCenterOnlineCtrl {
	
	public static Page<Message> loadReceivedMessages(Page<Message> page, ImSearchCondition condition) {
		// Stays null if the lookup or the call throws, so callers get null for a failed load.
		Page<Message> nextPage = null;
		try {
			NcService ncService = ServiceManager.getService(NcService.class);
			nextPage = ncService.loadReceivedMessages(page, condition);
		} catch (Exception e) {
			LoggerUtils.error("请求接口loadReceivedMessages出错：", e);
		}
		
		return nextPage;
	}
	
	public static boolean markRead(String messageId) {
		boolean result;
		try {
			NcService ncService = ServiceManager.getService(NcService.class);
			// The local count is changed only after this call returns without error, so a failed
			// call leaves the count unchanged.
			ncService.markRead(messageId);
			// 更新未读消息提示数
			int notify = AppDao.getNewsCount(AppCode.im_information_center.toString()).intValue() - 1;
			AppDao.updateAppReminder(AppCode.im_information_center.toString(), String.valueOf(notify));
			// 修改全局值
			ReminderOnlineCtrl.NC_REMINDER = notify;
			// True means both the server call and the local count update finished without
			// throwing.
			result = true;
		} catch (Exception e) {
			LoggerUtils.error("请求接口markRead出错：", e);
			result = false;
		}
		return result;
	}
	
	public static boolean moveReceivedMessagesToTrash(List<String> messageIds) {
		boolean result;
		try {
			NcService ncService = ServiceManager.getService(NcService.class);
			ncService.moveReceivedMessagesToTrash(messageIds);
			// True means the service call returned without throwing. The whole id list is sent in
			// one call.
			result = true;
		} catch (Exception e) {
			LoggerUtils.error("请求接口moveReceivedMessagesToTrash出错：", e);
			result = false;
		}
		return result;
	}
	
	/**
	 * 设置sessionId *
	 **/
	private static void setSessionId() {
		// 获取当前用户
		UserInfo info = ApplicationContext.getUser();
		if(info != null) {
			// 解密密码
			String desPassword = DesEncrypt.decrypt(info.getPassword(), "tbc");
			// 设置超时时间
			int timeout = SdkContext.connectionTimeout;
			SdkContext.connectionTimeout = 30000;
			try{
				// 登陆 服务
				UserService service = ServiceManager.getService(UserService.class);
				String sessionId = service.loginV2(info.getLoginName(), desPassword, info.getCorpCode(), "CloudStudy", AppUtil.getAppClientInfo());
				
				SdkContext.attributes.put("session_", sessionId);
				info.setLastLoginTime(new Date());
				// 设置用户
				ApplicationContext.setUser(info);
				// 登录dao
				LoginDao loginDao = new LoginDao();
				// 保存或替换用户信息 
				loginDao.saveOrReplaceUser(info);
			} catch (Exception e) {
				LoggerUtils.error("执行登录接口login出错：", e);
			} finally {
				SdkContext.connectionTimeout = timeout;
			}
		}
	}
}
