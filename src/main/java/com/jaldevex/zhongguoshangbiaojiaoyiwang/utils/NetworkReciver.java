/*
 * Broadcast receiver that reads the active network on each delivery and calls exactly one delegate
 * method: onNone when disconnected, onWifiNetwork for TYPE_WIFI, and onMobileNetwork for any other
 * connected type.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播（CONNECTIVITY_ACTION）：按当前网络类型回调 onWifiNetwork / onMobileNetwork / onNone。
 */
public class NetworkReciver extends BroadcastReceiver {

	public interface onNetworkChangeDelegate {
		void onWifiNetwork();

		void onMobileNetwork();

		void onNone();
	}

	/**
	 * Set once in the constructor and called without a null check, so it must not be null.
	 */
	private final onNetworkChangeDelegate mDelegate;

	public NetworkReciver(onNetworkChangeDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			mDelegate.onNone();
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			mDelegate.onWifiNetwork();
		} else {
			mDelegate.onMobileNetwork();
		}
	}
}
