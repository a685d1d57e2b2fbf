/*
 * Thin static wrappers that pass each tag and message, plus an optional throwable, unchanged to
 * the matching android.util.Log level, with no filtering or formatting added.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

/**
 * 应用内的日志入口，交给 android.util.Log 输出。
 */
public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
