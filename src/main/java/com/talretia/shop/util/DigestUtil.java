/*
 * Computes HMAC-MD5 by hand with MessageDigest. A key over 64 bytes is hashed, the key is padded
 * with zeros to 64 bytes and XORed into the inner and outer pads, and two nested MD5 passes give
 * 16 bytes written as 32 hex characters.
 */
package com.talretia.shop.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 银行卡接口签名
 */
public class DigestUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * HMAC-MD5（RFC 2104）签名，返回小写十六进制；key可以为空
	 */
	public static String hmacSign(String value, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] k = key.getBytes(UTF_8);
			if (k.length > 64) {
				k = md.digest(k);
			}
			k = Arrays.copyOf(k, 64);
			byte[] ipad = new byte[64];
			byte[] opad = new byte[64];
			for (int i = 0; i < 64; i++) {
				ipad[i] = (byte) (k[i] ^ 0x36);
				opad[i] = (byte) (k[i] ^ 0x5c);
			}
			md.update(ipad);
			byte[] inner = md.digest(value.getBytes(UTF_8));
			// The earlier digest call reset md, so the outer pass starts fresh.
			md.update(opad);
			byte[] hash = md.digest(inner);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
