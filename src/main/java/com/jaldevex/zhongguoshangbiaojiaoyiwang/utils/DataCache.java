/*
 * Keeps values by string key in one synchronized in-memory map, shared through a lazily created
 * singleton. Values stay until the key is overwritten or the process ends.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的数据缓存（不落盘），例如 "isLogined" 保存当前登录会员的 LoginResult。
 */
public class DataCache {

	private static DataCache instance;

	private final Map<String, Object> mData = new HashMap<String, Object>();

	private DataCache() {
	}

	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public synchronized Object get(String key) {
		return mData.get(key);
	}

	public synchronized void put(String key, Object value) {
		mData.put(key, value);
	}

	public synchronized int getIntByKey(String key, int defValue) {
		Object value = mData.get(key);
		// A missing key or a value of another type, such as the string "5", returns defValue.
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}
		return defValue;
	}
}
