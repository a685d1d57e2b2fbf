package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

/**
 * 协议调试日志，交给 android.util.Log 输出。
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
