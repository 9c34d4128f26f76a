/*
 * Null-tolerant blank checks plus a camel-case-to-underscore converter, used to derive schema file
 * names and column lookup keys.
 */
package com.galmetra.android.mdl.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 是否为null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为null、空串或只含空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 驼峰名转下划线名，如UserInfo转为user_info，userId转为user_id
	 */
	public static String generateUnderlineName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// The i > 0 check keeps a leading capital from producing a leading underscore. Each
			// capital is handled on its own, so URL becomes u_r_l.
			if (Character.isUpperCase(c) && i > 0) {
				sb.append('_');
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}
}
