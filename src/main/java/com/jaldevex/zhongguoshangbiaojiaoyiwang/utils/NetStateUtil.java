/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager for
 * its active network.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateUtil {

	/** 当前是否有已连接的网络 */
	public static boolean isConnectivityAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no connection at all, so it reads as false.
		return info != null && info.isConnected();
	}
}
