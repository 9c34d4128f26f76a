/*
 * Forwards the extension lookup to the FileUtils in com.galmetra.android.mc.file, not to the
 * same-named class in this package.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.mc.file.FileUtils;

/**
 * 聊天内容工具
 */
public class EmojiUtils {

	/** 文件扩展名，如"a.jpg"得"jpg" */
	public static String getExtensionName(String fileName) {
		return FileUtils.getExtensionName(fileName);
	}
}
