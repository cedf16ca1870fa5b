/*
 * Same whole-string mobile check as StringUtils.isNumeric.
 */
package com.talretia.shop.util;

/**
 * 输入校验
 */
public class ValidateUtils {

	/** 11位、以1开头的手机号 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1\\d{10}");
	}
}
