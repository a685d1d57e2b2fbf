package com.jaldevex.zhongguoshangbiaojiaoyiwang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库的入口（各表的工具类如 SearKeyDB 继承它）：由 DatabaseHelper 打开 main.db。
 * 应用启动时调用 initDB(context)。
 */
public class DB {

	private static final String TAG = "DB";

	private static DatabaseHelper sHelper;

	protected DB() {
	}

	public static synchronized void initDB(Context context) {
		if (sHelper != null) {
			sHelper.close();
		}
		sHelper = new DatabaseHelper(context);
	}

	/**
	 * @param writable true 取可写的数据库，false 取只读的
	 */
	protected static synchronized SQLiteDatabase getDB(boolean writable) {
		return writable ? sHelper.getWritableDatabase() : sHelper.getReadableDatabase();
	}

	/**
	 * 删除表中满足 where 的记录（where 为 null 时清空整表）。
	 *
	 * @return 是否执行成功
	 */
	protected static boolean clear(String table, String where) {
		try {
			getDB(true).delete(table, where, null);
			return true;
		} catch (Exception e) {
			android.util.Log.w(TAG, "clear " + table + " failed", e);
			return false;
		}
	}
}
