/*
 * Asks ConnectivityManager, through the application context, for the active network, so callers
 * need no Context. It returns false when there is none or it is not connected.
 */
package com.talretia.shop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talretia.shop.application.TALRETIAApplication;

/**
 * 网络状态
 */
public class NetWorkUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isAvailable() {
		ConnectivityManager cm = (ConnectivityManager) TALRETIAApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
