/*
 * Gates a repeated action by time: isStartRedWithMoney stores the current time and returns false,
 * then returns true for calls within five seconds without moving that mark; calls at 0 s, 2 s and
 * 6 s give false, true, false.
 */
package com.talretia.shop.util;

/**
 * 时间控制
 */
public class UtilTimeContral {
	private static long mRedWithMoney;
	/**
	 * 开启现金红包，用于时间控制
	 */
	public static boolean isStartRedWithMoney() {
		boolean result = false;
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - mRedWithMoney;
		if(0 < timeInterval && timeInterval < 5 * 1000){
			result = true;
		}else{
			mRedWithMoney = currentTime;
		}
		return result;
	}
}
