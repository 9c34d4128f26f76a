/*
 * List helpers that accept null: emptiness checks, bounded slicing, page ranges and joining.
 */
package com.galmetra.android.defaults.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * List工具
 */
public class ListUtil {

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmptyList(List<?> list) {
		return !isEmptyList(list);
	}

	/**
	 * 取[start, end)的子列表，end超出时截到末尾
	 */
	public static <T> List<T> getChildList(List<T> list, int start, int end) {
		List<T> child = new ArrayList<T>();
		if (list != null) {
			// A negative start is raised to 0 and end is capped at the size; for 5 items, start 3
			// and end 10 give items 3 and 4. A null list gives an empty list.
			for (int i = Math.max(0, start); i < Math.min(end, list.size()); i++) {
				child.add(list.get(i));
			}
		}
		return child;
	}

	/**
	 * 共pageCount页时第page页（从0开始）在总数size中的起止位置[start, end)，末页可不足perPage
	 */
	public static Pair<Integer, Integer> getStartAndEndPoint(int page, int perPage, int pageCount, int size) {
		// Both ends are capped at size. With 10 per page and 25 items, page 2 gives 20 to 25, and
		// page 3 gives 25 to 25, an empty range.
		int start = Math.min(page * perPage, size);
		return Pair.create(start, Math.min(start + perPage, size));
	}

	/**
	 * 用“，”连接成一个字符串
	 */
	public static String parseToStr(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list != null && i < list.size(); i++) {
			// Uses a full-width comma with no space. Null or empty input gives an empty string.
			sb.append(i == 0 ? "" : "，").append(list.get(i));
		}
		return sb.toString();
	}
}
