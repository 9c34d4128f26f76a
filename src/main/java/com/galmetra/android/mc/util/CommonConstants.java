/*
 * Declares shared string constants: result codes, HTTP method names, the UTF-8 charset name,
 * session key names and a close-all-activities key.
 */
package com.galmetra.android.mc.util;

/** 
 * @Description: 通用常量
 */
public interface CommonConstants {

	String FAIL = "FAIL";

	String SUCCESS = "SUCCESS";

	String POST = "POST";

	String GET = "GET";

	String UTF8 = "UTF-8";
	
	String CORP_CODE = "corpCode";
	
	String USER_ID = "userId";
	
	String LOGIN_NAME = "loginName";
	
	String USER_NAME = "userName";
	
	String PASSWORD = "password";
	
	String TOKEN = "token";
	
	String CLOSE_ALL_ACTIVITY = "close_all_activity";

}
