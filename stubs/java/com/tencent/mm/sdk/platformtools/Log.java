// 替身：微信 SDK 的 com.tencent.mm.sdk.platformtools.Log —— 交给 android.util.Log。
package com.tencent.mm.sdk.platformtools;

public class Log {
	private Log() {
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
