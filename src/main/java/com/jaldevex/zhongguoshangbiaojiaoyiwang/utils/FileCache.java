/*
 * Stores each value by key as one serialized file under the app cache directory. put and get are
 * synchronized on the singleton, so reads and writes do not interleave within the process.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 接口结果的缓存，断网时用来显示上次的数据：对象序列化到应用缓存目录下的 /wise/data/ 中（进程重启后仍在）。
 */
public class FileCache {

	private static final String TAG = "FileCache";
	private static final String DIR = "wise/data";

	private static FileCache instance;

	private FileCache() {
	}

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	/** keepOnDisk：调用者都传 true，缓存总是写到文件中 */
	public synchronized void put(String key, Object value, boolean keepOnDisk) {
		File file = getFile(key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(value);
		} catch (Exception e) {
			Log.w(TAG, "write " + key + " failed", e);
			// A failed write may leave a partial file, so it is removed and a later get returns
			// null.
			file.delete();
		} finally {
			close(out);
		}
	}

	public synchronized Object get(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			// Any read or deserialization failure is logged and treated as a miss.
			Log.w(TAG, "read " + key + " failed", e);
			return null;
		} finally {
			close(in);
		}
	}

	private File getFile(String key) {
		File dir = new File(WiseSiteApplication.getContext().getCacheDir(), DIR);
		dir.mkdirs();
		// The file name is the key's hash in hex, then the key with other characters replaced by
		// "_". For example, "a/b" and "a b" both become "a_b", and the hash prefix keeps them
		// apart unless their hash codes collide.
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
