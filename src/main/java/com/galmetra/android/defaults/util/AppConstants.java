/*
 * Holds shared string constants; DEFAULT_APPID has the same value as
 * AppConfigureConstants.appCode.
 */
package com.galmetra.android.defaults.util;

public class AppConstants {

	public static final String DEFAULT_APPID = "CloudStudy";
	public static final String PHOTO_IMG_PATH_LIST = "photo_img_path_list";
	public static final String WB = "wb";
	public static final String GRDI_IMG_PATH_LIST = "grid_img_path_list";
	public static final String CAMERA_IMG_PATH_LIST = "camera_img_path_list";
	public static final String CHECKED_ID = "checkedId";
	public static final String MODEL_LINK = "model_link";
	public static final String USERID="userId";
	/**
	 * AppFilePath uses this as the base storage folder name, adding a suffix when the appId
	 * differs from the default.
	 */
	public static final String ROADBED = "tbc";
	public static final String BROADCAST_TIPS = "broadcast_tips";
	public static final String BROADCAST_NO_TIPS = "broadcast_no_tips";
	
}
