/*
 * Keeps static answer maps shared across the whole process, one per test kind and keyed by
 * question id, plus the option letters; every caller reads and writes the same HashMaps.
 */
package com.galmetra.android.defaults.els.util.test;

import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课前测试、课后评估、课后考试的答案（按题目id保存）及选项标号
 */
public class ElsTestConstants {
	public static Map<String, List<CourseAnswerItem>> pretestAnswers = new HashMap<String, List<CourseAnswerItem>>();
	public static Map<String, List<CourseAnswerItem>> evaluateAnswers = new HashMap<String, List<CourseAnswerItem>>();
	public static Map<String, List<CourseAnswerItem>> examAnswers = new HashMap<String, List<CourseAnswerItem>>();
	/**
	 * Option index n is labelled letters[n], so index 2 gives "c"; only indices 0 to 25 exist.
	 */
	public static String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
			"n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
}
