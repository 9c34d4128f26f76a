/*
 * Wraps the user service for password changes and e-mail recovery, returning a message or a
 * boolean instead of throwing.
 */
package com.galmetra.android.defaults.uc.ctrl;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;

/**
 * @Description: 密码管理
 * 
 */

public class PasswordCtrl {

	/**
	 * Null if the lookup in the constructor throws; the error is only logged.
	 */
	UserService service;

	public PasswordCtrl() {
		try {
			service = ServiceManager.getService(UserService.class);

		} catch (Exception e) {
			LoggerUtils.error(e);
		}
	}

	public String modifyUserPassword(String loginName,String psw,String oldPsw) {
		// Starts as the success text and is replaced only when an SdkException is caught. For
		// sdk.open.server.error, a name.or.psw.incorrect cause means the old password was wrong
		// and anything else a service error; other codes give the HTTP-failure text.
		String reStr = ResourcesUtils.getString(R.string.mp_success);
		try {
			 service.modifyUserPassword(loginName,psw,oldPsw);
		} catch (SdkException e) {
			LoggerUtils.error("执行接口modifyUserPassword出错:", e);
			if("sdk.open.server.error".equalsIgnoreCase(e.getErrorCode())){
				if(e.getServerDetailCauses().get("name.or.psw.incorrect") != null){
					reStr = ResourcesUtils.getString(R.string.mp_original_password_error);
				}else{
					reStr = ResourcesUtils.getString(R.string.mp_service_error);
				}
			}else{
				reStr = ResourcesUtils.getString(R.string.LOGIN_ERROR_HTTP_REQUEST_FAILED);
			}
		}
		return reStr;
	}
	

	public boolean findPasswordByEmail(String email,String shortName) {
    	// Any exception is logged and reported as false, the same as a negative answer.
    	boolean flag = false;
    	try{
    		flag = service.findPasswordByEmail(email,shortName);
    	}catch(Exception e){
        	LoggerUtils.error("执行接口findPasswordByEmail出错:", e);
		}
		return flag;
    }
}
