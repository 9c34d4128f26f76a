/*
 * Keeps session state in static fields with plain static getters and setters: company code, user
 * id, login name, user name, password, token and screen size. It also holds a default buffer size
 * and charset name. Fields stay null or zero until a setter runs, and the values last as long as
 * the loaded class.
 */
package com.galmetra.android.mc.util;

/** 
 * @Description: 通用上下文变量
 */
public class CommonContexts {

	/**
	 * Default byte buffer size of 4096, which any caller can reassign.
	 */
	public static int fileBuffer = 4096;

	public static String encode = "UTF-8";
	
	/** 企业标识 */
	protected static String corpCode;
	
	/** 用户标识 */
	protected static String userId;
	
	/** 登录名 */
	protected static String loginName;
	
	/** 用户姓名 */
	protected static String userName;
	
	/** 密码 */
	protected static String password;
	
	/**
	 * Protected, so subclasses and classes in this package can write it directly without going
	 * through setToken.
	 */
	protected static String token;
	
	/**
	 * Width and height stay 0 until their setters are called.
	 */
	protected static int screenWidth;
	
	protected static int screenHeight;
	
	public static String getCorpCode() {
		return corpCode;
	}

	public static void setCorpCode(String corpCode) {
		CommonContexts.corpCode = corpCode;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		CommonContexts.userId = userId;
	}

	public static String getLoginName() {
		return loginName;
	}

	public static void setLoginName(String loginName) {
		CommonContexts.loginName = loginName;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		CommonContexts.userName = userName;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		CommonContexts.password = password;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		CommonContexts.token = token;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		CommonContexts.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		CommonContexts.screenHeight = screenHeight;
	}

}
