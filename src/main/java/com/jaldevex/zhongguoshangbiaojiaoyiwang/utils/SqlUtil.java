/*
 * SQLiteOpenHelper for search_history.db, which holds a single search table of autoincrement ids
 * and non-null search texts.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库（表 search），由 object.SearchHistoryItemObjectDao 使用。
 */
public class SqlUtil extends SQLiteOpenHelper {

	private static final String DB_NAME = "search_history.db";
	private static final int VERSION = 1;

	public SqlUtil(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS search (search_id INTEGER PRIMARY KEY AUTOINCREMENT, search_text TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, discarding every stored search.
		db.execSQL("DROP TABLE IF EXISTS search");
		onCreate(db);
	}
}
