// 替身：旧新浪微博 Android SDK 的 com.weibo.net.Utility —— getNewHttpClient 给出 httpclient 的 DefaultHttpClient。
// 真 SDK 的客户端走设备的代理（APN 代理）；这里走设备（JVM）的代理设置：ProxySelector 读的系统属性
// http.proxyHost/http.proxyPort、https.proxyHost/https.proxyPort，没有设置时直连。
// 这里没有 TLS：https 地址也以普通 HTTP 请求发出（经代理时是带完整地址的请求，由代理即外部服务的替身应答）。
package com.weibo.net;

import android.content.Context;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class Utility {
	private Utility() {
	}

	@SuppressWarnings("deprecation")
	public static HttpClient getNewHttpClient(Context context) {
		// Unlike the SDK's client, no connection or socket timeout is set here, so the client's
		// defaults apply.
		DefaultHttpClient client = new DefaultHttpClient();
		SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
		registry.register(new Scheme("https", 443, PlainSocketFactory.getSocketFactory()));
		client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
		return client;
	}
}
