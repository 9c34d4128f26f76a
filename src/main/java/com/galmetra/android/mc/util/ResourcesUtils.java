/*
 * Reads string, integer, boolean, color, dimension and drawable resources by id through the
 * Resources of ApplicationCache.context. The string getters return an empty string when
 * StringUtils.isNotBlank rejects the text. An unknown id makes Resources throw NotFoundException,
 * which reaches the caller.
 */
package com.galmetra.android.mc.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.ApplicationCache;

/**
 * @Description: 操作安卓的字符串资源的工具类
 */
public class ResourcesUtils {

	public static String getString(int id) {
		String result = "";
		Resources resources = ApplicationCache.context.getResources();
		String content = resources.getString(id);
		if (StringUtils.isNotBlank(content)) {
			result = content;
		}
		return result;
	}

	public static String getString(int id, Object... formatArgs) {
		String result = "";
		Resources resources = ApplicationCache.context.getResources();
		// formatArgs fill the resource's format specifiers, so a "%1$s items" string with 3 gives
		// "3 items".
		String content = resources.getString(id, formatArgs);
		if (StringUtils.isNotBlank(content)) {
			result = content;
		}
		return result;
	}

	public static int getInt(int id) {
		int result = 0;
		Resources resources = ApplicationCache.context.getResources();
		Integer content = resources.getInteger(id);
		if (content != null) {
			result = content;
		}
		return result;
	}

	public static boolean getBoolean(int id) {
		Boolean result = false;
		Resources resources = ApplicationCache.context.getResources();
		Boolean content = resources.getBoolean(id);
		if (content != null) {
			result = content;
		}
		return result;
	}

	public static int getColor(int id) {
		Resources resources = ApplicationCache.context.getResources();
		return resources.getColor(id);
	}

	public static int getDimen(int id) {
		Resources resources = ApplicationCache.context.getResources();
		// getDimension returns pixels as a float, already scaled for display density. The cast
		// truncates, so 10.75 becomes 10.
		return (int) resources.getDimension(id);
	}

	public static Drawable getDrawable(int id) {
		Resources resources = ApplicationCache.context.getResources();
		return resources.getDrawable(id);
	}
}
