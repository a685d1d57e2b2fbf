// 替身：极光推送 SDK 的 cn.jpush.android.api.JPushInterface —— 推送服务。应用只在界面离开前台时报告（真 SDK 用它做统计）；
// 这里没有推送服务器、不联网，也不统计。
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	public static void onPause(Context context) {
	}
}
