package com.galmetra.android.mc.util;

/** 
 * @Description: 通用符号
 */
public interface CommonSigns {

	/** 斜杠 */
	String SLASH = "/";

	/** 反斜杠 */
	String SLASH_BACK = "\\";

	/**
	 * Two literal backslashes, used where an escaped backslash is needed, e.g. in a regex.
	 */
	String SLASH_BACK_DOUBLE = "\\\\";

	/** 双斜杠 */
	String SLASH_DOUBLE = "//";

	/** 波浪线 */
	String WAVY_LINE = "~";

	/** 星号 */
	String ASTERISK = "*";

	/** 冒号 */
	String COLON = ":";

	/** 等号 */
	String EQUAL = "=";

	/** 点. */
	String POINT = ".";

	/** 单引号 */
	String QUOTE_SINGLE = "'";

	/** 双引号 */
	String QUOTE_DOUBLE = "\"";

	/** 空字符 ""*/
	String EMPTY = "";

	/** 分号 */
	String SEMICOLON = ";";

	/** 空格" "*/
	String BLANK = " ";

	/** 逗号(中文)，号*/
	String COMMA_CN = "，";

	/** 逗号(英文),号*/
	String COMMA_EN = ",";

	/** 左小括号*/
	String PARENTHESES_LEFT = "(";

	/** 右小括号 */
	String PARENTHESES_RIGHT = ")";

	/** 换行符 */
	String NEWLINE = "\n";

	/** 问号 */
	String QUESTION = "?";

	/** 小于号 */
	String LT = "<";

	/** 大于号 */
	String GT = ">";

	/**
	 * Square brackets, used to wrap text in messages.
	 */
	String BRACKET_left = "[";

	String BRACKET_RIGHT = "]";

	/** 与符号 (拼接参数)*/
	String PARAM_SEPARATOR = "&";

}
