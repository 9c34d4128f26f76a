package com.galmetra.android.defaults.pm.service;

import com.galmetra.android.defaults.pm.domain.MobileAppRel;

/**
 * Each method calls a remote service and blocks, so callers run it off the main thread.
 */
public interface PmService {
	/**
	 * 内部分享接口
	 * @methodName sendMsgAndGetConfirmCode
	 * @return String
	 */
	String sendMsgAndGetConfirmCode(String toUserId, String businessType);

	/**
	 * 添加消息推送与手机对应关系
	 * 
	 * @param mobileAppRel
	 */
	Boolean registerMobileAppRel(MobileAppRel mobileAppRel);

	/**
	 * 登出---享有注销消息接口
	 * @methodName deregisterMobileAppRel
	 */
	Boolean deregisterMobileAppRel(String appId, String corpCode, String userId);
}
