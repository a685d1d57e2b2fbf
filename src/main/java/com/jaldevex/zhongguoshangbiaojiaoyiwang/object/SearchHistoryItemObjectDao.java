/*
 * Stores search history in the SQLite table search, keeping at most ten texts. Each method opens
 * its own database through the SqlUtil helper, runs one statement or query, and closes it again,
 * so the shared db field only points at the handle of the call in progress. save relies on
 * findByContent to skip duplicates and on findAll to pick the row to drop when the cap is reached,
 * while the lookups map each row's search_id and search_text onto a SearchHistoryItemObject.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SqlUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SearchHistoryItemObjectDao {

	private SQLiteDatabase db;
	private SqlUtil sqlUtil;
	private final String TABLE_SEARCH="search";

	public SearchHistoryItemObjectDao(Context context) {
		sqlUtil = new SqlUtil(context);
	}

	public void del(int id) {
		db = sqlUtil.getWritableDatabase();
		// The id is a bound argument; deleting an id that is not stored changes nothing.
		db.execSQL("delete from  "+TABLE_SEARCH+"  where search_id = ?",new Object[] {id });
		db.close();
	}

	public ArrayList<SearchHistoryItemObject> findAll() {
		ArrayList<SearchHistoryItemObject> list = new ArrayList<SearchHistoryItemObject>();
		db = sqlUtil.getReadableDatabase();
		// No ORDER BY, so rows arrive in whatever order SQLite scans them.
		Cursor cursor = db.rawQuery("select search_id, search_text from "+TABLE_SEARCH, null);
		while (cursor.moveToNext()) {
			SearchHistoryItemObject object = new SearchHistoryItemObject();
			object.setId(cursor
					.getInt(cursor.getColumnIndex("search_id")));
			object.setContent(cursor.getString(cursor
					.getColumnIndex("search_text")));			
			list.add(object);
		}
		cursor.close();
		db.close();
		// After reversal, index 0 is the row the query returned last and the final index the row
		// it returned first.
		Collections.reverse(list);
		return list;
	}

	public SearchHistoryItemObject findByContent(String content) {
		SearchHistoryItemObject object = null;
		db = sqlUtil.getReadableDatabase();
		// Only the argument is trimmed, so stored text that has surrounding spaces is not matched.
		Cursor cursor = db.rawQuery("select search_id, search_text from "+TABLE_SEARCH+" where search_text = ?",
				new String[] { content.trim() });
		// If several rows share the text, each overwrites object, so the last row read wins; with
		// no match the method returns null.
		while (cursor.moveToNext()) {
			object = new SearchHistoryItemObject();
			object.setId(cursor.getInt(cursor
					.getColumnIndex("search_id")));
			object.setContent(cursor.getString(cursor
					.getColumnIndex("search_text")));
		}
		cursor.close();
		db.close();
		return object;
	}
	
	
	public ArrayList<SearchHistoryItemObject> findByContents(String content) {
		ArrayList<SearchHistoryItemObject> list = new ArrayList<SearchHistoryItemObject>();
		db = sqlUtil.getReadableDatabase();
		String sql="select search_id, search_text from "+TABLE_SEARCH+" where search_text LIKE  ?";
		Cursor cursor = db.rawQuery(sql,
				 new String[] { "%"+content.trim()+"%" });
		while (cursor.moveToNext()) {
			SearchHistoryItemObject  object  = new SearchHistoryItemObject();
			object.setId(cursor.getInt(cursor
					.getColumnIndex("search_id")));
			object.setContent(cursor.getString(cursor
					.getColumnIndex("search_text")));
			list.add(object);
		}
		cursor.close();
		db.close();
		return list;
	}

	public SearchHistoryItemObject findByID(int id) {
		SearchHistoryItemObject object = null;
		db = sqlUtil.getReadableDatabase();
		Cursor cursor = db.rawQuery("select search_id, search_text from "+TABLE_SEARCH+" where search_id = ?",
				new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			object = new SearchHistoryItemObject();
			object.setId(cursor.getInt(cursor
					.getColumnIndex("search_id")));
			object.setContent(cursor.getString(cursor
					.getColumnIndex("search_text")));		
		}
		cursor.close();
		db.close();
		return object;
	}

	public void save(SearchHistoryItemObject item) {
		// 查询数据库中是否已经存在该搜索内容
		SearchHistoryItemObject queryObject = findByContent(item.getContent());
		// The query used trimmed text but this check compares untrimmed content, so an input of "
		// tm" with "tm" stored goes on to the insert.
		if (queryObject != null && queryObject.getContent().equals(item.getContent())) {
			return;
		}
		// At ten or more rows, the last entry of the reversed list, the row the select returned
		// first, is removed before inserting, so a full table goes 10, 9, 10.
		if(findAll().size()>=10){
			del(findAll().get(findAll().size()-1).getId());
		}
		db = sqlUtil.getWritableDatabase();
		db.execSQL(
				"insert into "+TABLE_SEARCH+"(search_text) values(?)",
				new String[] {item.getContent()});
		db.close();
	}

	public void update(SearchHistoryItemObject item) {
		db = sqlUtil.getWritableDatabase();
		// Rewrites the text of the row with the item's id; nothing changes if that id is absent,
		// and unlike save no duplicate check runs.
		db.execSQL(
				"update "+TABLE_SEARCH+" set search_text = ? where "
				+ "search_id = ?",
				new Object[] { item.getContent(),
						item.getId() });
		db.close();
	}
}
