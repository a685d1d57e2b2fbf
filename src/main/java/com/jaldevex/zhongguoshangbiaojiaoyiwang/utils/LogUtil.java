package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

/**
 * 协议调试日志（ProtocolManager 等使用的名字），交给 Log 输出。
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
