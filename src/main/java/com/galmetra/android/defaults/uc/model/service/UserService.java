package com.galmetra.android.defaults.uc.model.service;

import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.me.model.domain.MeStudyAnalysis;
import com.galmetra.android.defaults.uc.model.domain.AppClientInfo;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;

import java.util.List;

/**
 * 用户服务接口类声明用户相关功能的接口方法。
 */
public interface UserService {

	/**
	 * 用户登录操作。
	 * 
	 * @param corpCode 企业Code
	 * @param loginName 登录名
	 * @param password 密码
	 * @param platformType 客户端类型
	 * @return sessionId
	 */
	String login(String corpCode, String loginName, String password, String platformType);

	/**
	 * 用户登录操作。
	 * 
	 * @param corpCode 企业Code
	 * @param loginName 登录名
	 * @param password 密码
	 * @param platformType 客户端类型
	 * @param appClientInfo 客户端信息
	 * @return sessionId
	 */
	String loginV2(String corpCode, String loginName, String password, String platformType, AppClientInfo appClientInfo);

	/**
	 * 用户登出操作。
	 */
	void logout(String sessionId);

	/**
	 * 用户登出操作。
	 */
	void logoutV2(String sessionId);

	/**
	 * 根据企业Code获取超级管理员ID信息
	 */
	String getSuperAdminId(String corpCode);

	/**
	 * 根据邮件找回密码
	 */
	Boolean findPasswordByEmail(String loginName, String corpCode);

	/**
	 * 根据用户Id及新旧密码修改用户密码信息
	 */
	void modifyUserPassword(String userId, String oldPassword, String newPassword);

	/**
	 * 发送消息并获取确认码。
	 */
	String sendMsgAndGetConfirmCode(String userId, String type);

	/**
	 * 获取二次登录信息接口。
	 */
	String sso(String corpCode, String userId, String type, Long timestamp);


	/**
	 * 根据类型查询启用的推广信息。
	 */
	List<PopularizeInfo> listEnabledInfoByType(String infoType);

	/**
	 * 更改用户头像。
	 */
	void updateUserFace(String userId);
	
	/**
	 * 保存用户信息。
	 */
	void saveUser(UserInfo userInfo);

	/**
	 * 获取服务器时间。
	 */
	Long getServerTime();
	
	/**
	 * 获取用户信息。
	 */
	UserInfo getUserInfo();

    /**
     * 根据sessionId查看用户是否是有效。
     */
    Boolean sessionIdValid(String sessionId);

    
	/**
	 * 获取用户的个人学习分析报告
	 * @return data 学习分析数据
     */
	List<MeStudyAnalysis> getMyStudyAnalysisReport();
}
