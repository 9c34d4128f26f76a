/*
 * Encrypts strings with DES in ECB mode and PKCS5 padding. encrypt turns UTF-8 text into lowercase
 * hex and decrypt reverses it; both get their cipher from cipher, which builds the 8-byte key. Any
 * failure, including bad hex or a wrong key, returns null instead of throwing.
 */
package com.galmetra.android.mc.character;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密 (DES/ECB/PKCS5Padding)，密文为十六进制字符串。
 * 密钥取UTF-8字节的前8位，不足8位补0。
 */
public class DesEncrypt {

	/** 加密，失败返回null */
	public static String encrypt(String plain, String key) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// Masking with 0xff avoids sign extension, so each byte becomes exactly two hex
				// digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** 解密，失败(如密钥不对)返回null */
	public static String decrypt(String cipherText, String key) {
		try {
			// Each byte takes two hex digits, so a stray last digit in odd-length input is
			// ignored.
			byte[] data = new byte[cipherText.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(cipherText.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] src = key.getBytes("UTF-8");
		// Keys longer than 8 UTF-8 bytes are cut short, so two keys with the same first 8 bytes
		// act the same.
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, 8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
		return cipher;
	}
}
