/*
 * Turns Chinese text into lowercase pinyin without tones, either whole syllables or first letters
 * only. All calls share one pinyin4j output format, set up once in the static block. Any character
 * that pinyin4j does not map, such as a Latin letter or a digit, is copied through unchanged.
 */
package com.galmetra.android.defaults.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V the vowel ü is written as the letter v.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 每个汉字拼音的首字母，其他字符原样保留，如“张三a”得“zsa”
	 */
	public static String getFirstSpell(String chinese) {
		return convert(chinese, true);
	}

	/**
	 * 完整拼音，其他字符原样保留，如“张三”得“zhangsan”
	 */
	public static String getPinYin(String chinese) {
		return convert(chinese, false);
	}

	/**
	 * 是否以英文字母开头
	 */
	public static boolean isStr(String str) {
		// Only the first character is tested; null and empty strings give false.
		return str != null && str.matches("^[a-zA-Z].*");
	}

	private static String convert(String chinese, boolean firstOnly) {
		if (chinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (Exception e) {
				// 非法格式不会出现，按非汉字处理
			}
			// A character with several readings returns several strings, and only the first one in
			// the array is used.
			if (pinyins == null || pinyins.length == 0) {
				sb.append(c);
			} else {
				// In first-letter mode only the first character of that reading is kept, for
				// example z from zhang.
				sb.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			}
		}
		return sb.toString();
	}
}
