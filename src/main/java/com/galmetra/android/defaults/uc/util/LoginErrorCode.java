/*
 * Error code strings returned by the server or SDK when a login fails. Callers compare a
 * response's code with these to pick the message to show. The "uc." codes come from user checks,
 * "open." from corporation checks, and "sdk." from transport failures.
 */
package com.galmetra.android.defaults.uc.util;

/**
 * @Description 用户登录返回错误Code
 */
public interface LoginErrorCode {

  public static final String NAME_PASSWORD_ERROR = "uc.userNamePasswordError";

  public static final String USER_IS_FORBIDDEN = "uc.userIsFreeze";
  
  public static final String TIME_LIMITS = "uc.timeLimits";
  
  public static final String CONCURRENT_MORE_THAN = "uc.concurrent.moreThan";
  
  public static final String CORP_NOT_EXISTS = "open.corp.not.exists";
  
  public static final String CORP_EXPIRED = "open.corp.expired";
  
  //用户角色不存在
  public static final String USER_ROLE_NOT_EXIST = "uc.userRoleNotExist";
    
  //用户角色错误
  public static final String USER_ROLE_ERROR = "uc.userRoleError";
  
  //http请求失败
  public static final String HTTP_REQUEST_FAILED = "sdk.http.request.failed";
  
  //校验数据签名异常
  public static final String OPEN_CORP_DATASECRET_CHECK_ERROR = "open.corp.datasecret.check.error";
  
}
