// 替身：极光推送 SDK 的 cn.jpush.android.api.JPushInterface —— 推送服务。没有推送服务器、不联网：
// init/stopPush/resumePush 只记下推送是否开着，onResume/onPause 只记下是否有界面在前台（真 SDK 用它做统计）。
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean sInited;
	private static boolean sStopped;
	private static boolean sResumed;

	private JPushInterface() {
	}

	public static void init(Context context) {
		sInited = true;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	/** @return 推送没有开着（未 init 或已 stopPush） */
	public static boolean isPushStopped(Context context) {
		return !sInited || sStopped;
	}

	public static void onResume(Context context) {
		sResumed = true;
	}

	public static void onPause(Context context) {
		sResumed = false;
	}
}
