/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * digits. Any exception, including from null input, is rethrown as an unchecked RuntimeException.
 */
package com.galmetra.android.mc.character;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Encrypt {

	/** 返回32位小写十六进制MD5值 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
