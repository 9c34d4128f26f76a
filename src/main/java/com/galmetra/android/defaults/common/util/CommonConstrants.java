package com.galmetra.android.defaults.common.util;

/**
 * Keys shared by intent extras and fragment arguments. FILE is removed from URLs by its length,
 * which is 7 characters.
 */
public class CommonConstrants {

	
	/** 图片路径的KEY值 */
	public static final String URL = "url";	
	
	/** 图片是否需要保存 */
	public static final String SAVE_IMG =  "save_img";
	
	/** 图片是否需要删除 */
	public static final String DELETE_IMAGE = "delete_image";
	
	/** 图片的位置 */
	public static final String POSITION =  "position";

	/** 本地文件路径的前缀 */
	public static final String FILE  = "file://";
}
