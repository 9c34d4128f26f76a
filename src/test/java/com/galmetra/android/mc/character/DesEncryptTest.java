/*
 * Encrypts a mixed Chinese and ASCII password with DesEncrypt under one key, checks the result
 * differs from the input, and decrypts it back unchanged.
 */
package com.galmetra.android.mc.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** 密码以DES加密保存，解密后须还原 */
public class DesEncryptTest {

	@Test
	public void encryptThenDecryptGivesTextBack() {
		String cipher = DesEncrypt.encrypt("密码Pass123", "tbc");
		assertNotEquals("密码Pass123", cipher);
		assertEquals("密码Pass123", DesEncrypt.decrypt(cipher, "tbc"));
	}
}
