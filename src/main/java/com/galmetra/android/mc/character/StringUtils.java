/*
 * Small string helpers: blank and empty checks that accept null, cutting a string at the last
 * occurrence of a marker, and random UUIDs without dashes.
 */
package com.galmetra.android.mc.character;

import java.util.UUID;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** null、空串或只有空白字符时为true */
	public static boolean isBlank(String str) {
		// trim only removes characters up to U+0020, so a string made of full-width spaces is not
		// blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** null或空串时为true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 去掉最后一个sub及其后的内容，如 "a,b," 去掉 "," 得到 "a,b"；不含sub时原样返回
	 */
	public static String cutLastSubContent(String str, String sub) {
		if (str == null || isEmpty(sub)) {
			return str;
		}
		int index = str.lastIndexOf(sub);
		// Cuts at the last match even when text follows it: a,b,c with the marker , gives a,b.
		return index < 0 ? str : str.substring(0, index);
	}

	/** 生成32位无横线的UUID */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
