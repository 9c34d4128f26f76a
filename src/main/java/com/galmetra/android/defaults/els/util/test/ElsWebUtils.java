/*
 * Downloads a page's text and reports whether it contains ".swf". getSourceCode returns null on
 * any failure, and findSWFexist then returns false, so errors read as no swf.
 */
package com.galmetra.android.defaults.els.util.test;

import com.galmetra.android.mc.character.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页工具类
 * 
 */
public class ElsWebUtils {
	/**
	 * 得到网页源代码并检查是否存在 .swf文件
	 */
	public static boolean decideSWFexist(String myURL) {
		String sourceCode = getSourceCode(myURL);
		// Compiled as a regular expression, where the dot matches any character, so "xswf" also
		// counts as a match.
		String swfRegex = ".swf";
		return findSWFexist(sourceCode, swfRegex);
	}
	
	private static String getSourceCode(String myURL) {
		InputStreamReader read = null;
		BufferedReader reader = null;
		
		try {
			StringBuffer code = new StringBuffer();
			String temp;
			URL url = new URL(myURL);
			// This is a blocking network read, so callers should run on a background thread.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			read = new InputStreamReader(conn.getInputStream(), "utf-8");
			reader = new BufferedReader(read);
			while ((temp = reader.readLine()) != null) {
				// Blank lines are dropped, and each kept line ends with a newline.
				if (!temp.trim().equals(""))
					code.append(temp).append("\n");
			}
			return code.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader!=null) {reader.close();}
				if (read!=null) {read.close();}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private static boolean findSWFexist(String textSourceCode, String regexSWF) {
		Pattern p = Pattern.compile(regexSWF);
		if (p == null || !StringUtils.isNotBlank(textSourceCode)) {
			return false;
		}
		Matcher m = p.matcher(textSourceCode);
		boolean result = m.find();
		if (result) {
			if (m.group() != null) {
				return true;
			}
		}
		return false;
	}
}
