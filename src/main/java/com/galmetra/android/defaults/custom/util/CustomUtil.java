/*
 * Returns false for every corpCode, so no login confirmation is requested.
 */
package com.galmetra.android.defaults.custom.util;

/**
 * @ClassName: CustomUtil
 * @Description: 定制工具包
 */
public class CustomUtil {
	
	public static boolean isNeedShowLoginConfirm(String corpCode){
		boolean isNeed = false;
		return isNeed;
	}
	
}
