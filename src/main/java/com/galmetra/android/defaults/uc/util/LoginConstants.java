/*
 * Shared string keys and values used by the login flow for preferences, intent extras, status
 * flags and statistics sources, plus the auto-login time window.
 */
package com.galmetra.android.defaults.uc.util;

public interface LoginConstants {
  
  /**
   * Interface fields are implicitly public static final, so this is a constant like the others.
   */
  public String IS_SHOW_HELP_ACTIVITY = "IS_SHOW_HELP_ACTIVITY";

  public static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";

  //各种错误信息状态码标识
  public static final String SERVER_LOGIN_PASS = "server.login.pass";

  public static final String ERROR_CODE_INCORRECT = "name.or.psw.incorrect";

  public static final String SETING_CONDITION = "seting_condition";

  public static final String CAUSE = "cause:";

  public static final String SDK_ERROR_MARK = "sdk";

  public static final String STATUS_CODE = "status_code";

  public static final String LOGIN_RESULT = "LOGIN_RESULT";
  
  //登录状态标识
  public static final String LOGIN_STSTUS_OPEN_FAILED = "LOGIN_STSTUS_OPEN_FAILED";
  
  /**
   * The value differs from the field name, so compare against the constant, not the name.
   */
  public static final String LOGIN_STSTUS_SDK_FAILED = "LOGIN_STSTUS_FAILED";

  public static final String LOGIN_STSTUS_SUCCESS = "LOGIN_STSTUS_SUCCESS";
  
  //登录限制时间1周=7天=604800000毫秒
  public static final long LOGIN_TIME_LIMIT = 7*24*3600000;
  
  //登录操作统计来源
  public static final String LOGIN_LOG_OPT_METHOD_ONLINE = "ONLINE";
  
  public static final String LOGIN_LOG_OPT_METHOD_OFFLINE = "OFFLINE";

}
