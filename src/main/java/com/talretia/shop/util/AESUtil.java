/*
 * Encrypts UTF-8 text to Base64 ciphertext and decrypts it back, building the key through keySpec
 * in both directions, so the same key string must be passed to each. Any failure, such as bad
 * Base64 or bad padding, is rethrown unchecked.
 */
package com.talretia.shop.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 银行卡接口数据加解密：AES/ECB/PKCS5Padding，密文为Base64
 */
public class AESUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			// NO_WRAP keeps the Base64 on one line with no trailing newline.
			return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String decrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 密钥取前16字节，不足补0（AES-128） */
	private static SecretKeySpec keySpec(String key) {
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 16), "AES");
	}
}
