/*
 * Sends each message to android.util.Log at debug, info or error level under one tag.
 */
package com.talretia.shop.util;

import android.util.Log;

/**
 * 日志输出，统一使用一个TAG
 */
public class LogUtils {
	private static final String TAG = "TALRETIA";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
