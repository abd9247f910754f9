/*
 * Reads the active network from ConnectivityManager and reduces it to a yes/no answer or a type
 * code; a missing service or no active network counts as offline.
 */
package com.hb.universal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	/** 当前是否可以上网 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型
	 *
	 * @return 0 无网络，1 Wi-Fi，2 移动网络
	 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, mobile or otherwise, reports 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
