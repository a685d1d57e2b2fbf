// 替身：旧新浪微博 Android SDK 的 com.weibo.net.Utility —— getNewHttpClient 交给 httpclient 的 DefaultHttpClient。
package com.weibo.net;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utility {
	private Utility() {
	}

	public static HttpClient getNewHttpClient(Context context) {
		return new DefaultHttpClient();
	}
}
