/*
 * Joins a list of strings with commas into one column value; a null or empty list gives null.
 */
package com.galmetra.android.defaults.util.communal;

import android.text.TextUtils;

import java.util.List;

/**
 * 数据转换
 */
public class DataUtil {

	/**
	 * 图片地址列表用“,”连成一个字段值存库，空列表得null
	 */
	public static String getVarchar(List<String> list) {
		return list == null || list.isEmpty() ? null : TextUtils.join(",", list);
	}
}
