/*
 * Keys for cached welcome-screen content, and a per-user key for the saved loading-page image.
 */
package com.galmetra.android.defaults.uc.util;

import com.galmetra.android.defaults.util.ApplicationContext;

public class WelcomeConstants {

  public static final String STARTUP_PAGE = "STARTUP_PAGE";

  public static final String HOME_PAGE = "HOME_PAGE";

  public static final String MICRO_COURSE = "MICRO_COURSE";
  
  //加载页信息加载，1表示加载加载页信息
  public static final String DEFAULTS_LOAD_INFO = "1";

  //加载页图片的保存名，随当前用户
  public static String getLoadingPageImage() {
    // Example: user id "u1" gives "u1STARTUP_PAGE". A current user must exist before this is
    // called.
    return ApplicationContext.getUser().getUserId() + STARTUP_PAGE;
  }

}
