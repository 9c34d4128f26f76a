/*
 * Queries and updates the local user_info table through the MDL singleton. Users are looked up by
 * corp code, login name and password, by user id, or by the latest last_login_time. Writes stamp
 * the login server before saving, clear the auto-login flag in both the table and
 * ApplicationContext, and delete a user's rows.
 */
package com.galmetra.android.defaults.uc.model.dao;

import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.SdkContext;

public class LoginDao {

	/**
	 * <p>通过企业代码、用户名和密码获取用户实体对象</p> 
	 * 
	 * @Title: getUser
	 * @param corpCode
	 * @param userName
	 * @param password
	 * @return UserInfo
	 */
	public UserInfo getUser(String corpCode,String userName, String password) {
		// Compared exactly, so the password must be passed in the same form as it is stored in the
		// table.
		String selectSql = "SELECT * FROM user_info WHERE corp_code=? AND login_name=? AND password=?";
		String[] bindValues = { corpCode,userName, password };
		return (UserInfo) MDL.getMDL().getEntitie(selectSql, bindValues,
				UserInfo.class);
	}

	/**
	 * <p>获取本地存储用户信息</p> 
	 * @Title: getCurrentUser
	 * @return UserInfo
	 */
	public UserInfo getCurrentUser() {
		// Picks the single row with the most recent last_login_time, whatever its corp code or
		// auto_login flag.
		String selectSql = "SELECT * FROM user_info ORDER BY last_login_time DESC LIMIT 1";
		return (UserInfo) MDL.getMDL().getEntitie(selectSql, null,
				UserInfo.class);
	}
	
	/**
	 * 
	 * <p>获取最后登录的用户</p> 
	 *
	 * @Title: getLastUser
	 * @return UserInfo
	 */
	public UserInfo getLastUser(){
		String selectSql = "SELECT * FROM user_info ORDER BY last_login_time DESC LIMIT 1";
		return (UserInfo) MDL.getMDL().getEntitie(selectSql, null, UserInfo.class);
	}
	
	/**
	 * <p>用户登录成功存储用户信息</p> 
	 * @Title: saveOrReplaceUser
	 * @param user void
	 */
	public void saveOrReplaceUser(UserInfo user) {
		//保存登录的服务端host
		user.setLoginServer(SdkContext.openServerUrl);
		// loginServer is set on the caller's own object before the save, so that instance is
		// changed too.
		MDL.getMDL().saveOrReplace(user);
	}
	
	/**
	 * 修改自动登录状态
	 * updateAutoLogin
	 */
	public static  void updateAutoLogin() {
		// Clears the stored flag for the current user id; the in-memory copy is cleared below so
		// that both agree.
		String selectSql = "UPDATE user_info SET auto_login= 0 WHERE user_id= ? ";
		String[] bindValues = { ApplicationContext.getUserId()};
		MDL.getMDL().execSql(selectSql, bindValues);
		// 启动时WelcomeActivity按偏好设置中的当前用户判断是否自动登录，也要关掉
		UserInfo user = ApplicationContext.getUser();
		if (user != null) {
			user.setAutoLogin(false);
			ApplicationContext.setUser(user);
		}
	}
	
	/**
	* 删除过期的用户登录信息
	* deleteOverdueUserInfo
	* @param userId
	*/
	public static void deleteOverdueUserInfo(String userId) {
		// Removes every user_info row with this user id, whatever its corp code or login server.
		String deleteSql = "DELETE FROM user_info WHERE user_id = ?";
		String[] bindValues ={userId};
		MDL.getMDL().execSql(deleteSql, bindValues);
	}

	public static UserInfo getUser(String userId) {
		String selectSql = "SELECT * FROM user_info WHERE user_id = ?";
		String[] bindValues = { userId};
		return (UserInfo) MDL.getMDL().getEntitie(selectSql,bindValues,UserInfo.class);
	}

}
