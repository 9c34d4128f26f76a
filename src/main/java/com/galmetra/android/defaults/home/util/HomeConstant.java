/*
 * Shared keys, type names, Chinese display labels and integer codes for the home module, gathered
 * as implicitly static final interface fields.
 */
package com.galmetra.android.defaults.home.util;

public interface HomeConstant {
	
	String APP_CODE_SET = "APP_CODE_SET";
    /**
     * The integer codes 10 through 16 in this interface are each distinct, and a new code should
     * not reuse any of them.
     */
    int SKIP_INFORMATION = 14;
    String MODIFY_PORTRAIT = "MODIFY_PORTRAIT";
    int MODIFY_PORTRAIT_FINISH = 12;
    String APP_QSM = "调查中心";
    String APP_WB = "微博";
    String APP_EMS = "考试中心";
    String APP_QA = "问答";
    String APP_JLH = "经理荟";
    String APP_ELS = "课程中心";
    String APP_TYPE_DEFAULT = "DEFAULT";
	String APP_TYPE_MATERIAL = "MATERIAL";
	String APP_TYPE_LIGHT = "LIGHT_APP";
	String APP_TYPE_OTHER = "OTHER";
	int MODIFY_INFORMATION_FINISH = 13;
	int SKIP_PRIVIEW_IMAGE = 16;
	
	
	String LIGHT_URL = "LIGHT_URL";
	String LIGHT_APPNAME = "LIGHT_APPNAME";
	String LIGHT_APPID = "LIGHT_APPID";
	
    String APP_SQUARE = "应用广场";
    Integer APP_SQUARE_ORDER = 100;
    
    int SKIP_SIGN_DETAILS = 15;
    String QSM_URL = "QSM_URL";
    String PLATFORM_ANDROID = "ANDROID";
    
    //调用系统相册
    int OPEN_SYSTEM_ALBUM = 10;
    //调用相机
    int OPEN_CAMERA = 11;
    String RETURN_SYSTEM_ALBUM ="SYSTEM_ALBUM";
    String RETURN_CAMERA ="CAMERA";
    String RETURN_TYPE ="RETURN_TYPE";
    
    /**
     * The reminder flag uses the strings TRUE and FALSE rather than a boolean, so readers compare
     * text.
     */
    String NETWORK_REMINDER_KEY = "NETWORK_REMINDER";
    String NETWORK_REMINDER_VALUE_TRUE = "TRUE";
    String NETWORK_REMINDER_VALUE_FALSE = "FALSE";
}
