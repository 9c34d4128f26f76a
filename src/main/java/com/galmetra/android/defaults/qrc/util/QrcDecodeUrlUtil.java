/*
 * Static helpers that split scanned URL text into its scheme and its query parameters by plain
 * string splitting, with no URL decoding.
 */
package com.galmetra.android.defaults.qrc.util;

import com.galmetra.android.mc.character.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码扫描内容解析工具类
 * 
 */
public class QrcDecodeUrlUtil {

	/**
	 * 获取url请求的协议
	 * 
	 * @param url
	 *            请求链接
	 * @return 协议，如：协议://xxxx，取出协议字符串
	 */
	public static String getUrlProtocol(String url) {
		String protocolStr = null;
		// Returns everything before the first colon, so text with no colon comes back whole; url
		// must not be null.
		String urlSplitArr[] = url.split(":");
		if(urlSplitArr != null && urlSplitArr.length > 0) {
			protocolStr = urlSplitArr[0];
		}
		return protocolStr;
	}

	/**
	 * 获取url请求参数
	 * 
	 * @param url
	 *            请求链接
	 * @return key-value参数
	 */
	public static Map<String, String> getUrlParams(String url) {
		// The result stays null when the URL has no query part, and callers test for that.
		Map<String, String> params = null;
		String paramStr = getUrlParamStr(url);
		if (StringUtils.isNotBlank(paramStr)) {
			String[] paramsStrArr = paramStr.split("[&]");
			if (paramsStrArr != null && paramsStrArr.length > 0) {
				// The capacity is sized for a 0.7 load factor, e.g. 3 pairs give ceil(4.29) = 5.
				params = new HashMap<String, String>((int) Math.ceil((paramsStrArr.length)/0.7));
				for (String str : paramsStrArr) {
					String paramArr[] = str.split("[=]");
					if (paramArr != null && paramArr.length > 1) {
						// Only the text between the first and second '=' is kept, so c=x=y maps c
						// to x; for a repeated key, the last one wins.
						params.put(paramArr[0], paramArr[1]);
					} else {
						if (StringUtils.isNotBlank(paramArr[0])) {// 没有value,设置为空
							params.put(paramArr[0], "");
						}
					}
				}
			}
		}
		return params;
	}

	/**
	 * 获取url中参数字符串
	 * 
	 * @param url
	 *            请求链接
	 * @return 原参数格式：参数1=值1&参数2=值2&参数n=值n，取出字符串
	 */
	private static String getUrlParamStr(String url) {
		String paramString = null;
		if (StringUtils.isNotBlank(url)) {
			String urlSplitArr[] = url.trim().split("[?]");
			if (urlSplitArr != null && urlSplitArr.length > 1) {
				// Only the text between the first and second '?' is kept, and any fragment stays
				// attached, so p?a=1#f yields a=1#f.
				paramString = urlSplitArr[1];
			}
		}
		return paramString;
	}

}
