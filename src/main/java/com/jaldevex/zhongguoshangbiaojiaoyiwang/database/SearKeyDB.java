/*
 * Keeps a history of search keywords in a SQLite table through static helpers built on the DB base
 * class, which supplies getDB and clear. Each keyword is stored once, guarded by both a lookup in
 * saveKey and the table's UNIQUE constraint, and each row takes a local-time timestamp by default
 * so clearPreNDay can drop older entries. The query and write methods close their cursors in
 * finally blocks, catch exceptions and report failure through their return value.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearKeyDB extends DB {

    private static final String TAG = "SearKeyDB";


    // table name
    public static final String TABLE_NAME = "searchKey";

    // column
    public static final String ID = "_id";
    public static final String KEY = "key";
    public static final String INDEX_SHOPID = "index_shopId";
    public static final String TIME = "time";


    // create table sql
    public static final String SQL_CREATE =
            "CREATE TABLE [" + TABLE_NAME + "] ("
                    + "[" + ID + "] INTEGER NOT NULL PRIMARY KEY autoincrement,"
                    + "[" + KEY + "] STRING NOT NULL,"
                    + "[" + TIME + "] TIMESTAMP default (datetime('now', 'localtime')),"
                    + "CONSTRAINT MEM_KEY UNIQUE(" + KEY + ")"
                    + ");";

    // table column index
    private static int BASE_INDEX = 0;
    /**
     * Column positions follow the order in SQL_CREATE, _id then key, so INDEX_ID is 0 and
     * INDEX_KEY is 1; findList depends on this when it selects all columns.
     */
    static final int INDEX_ID = BASE_INDEX;

    // table column index
    private static final int INDEX_KEY = ++BASE_INDEX;

    private static final String FIND_LIKE_KEY = "SELECT %s FROM %s WHERE " + KEY + " like ?";

    /**
     * For days of zero or less no condition is built and null is passed to clear; for days = 7 the
     * condition is time < datetime('now','-7 day').
     */
    public static boolean clearPreNDay(int days){
        String where = null;
        if(days>0){
            where = TIME + " < datetime('now','-"+days+" day')";
        }
        return clear(TABLE_NAME, where);
    }

    public static boolean saveKey(String key){
        boolean result = false;
        if(!TextUtils.isEmpty(key)){
            SQLiteDatabase db = getDB(true);
            Cursor c = null;
            try {
                c = db.query(TABLE_NAME, null, KEY + "=?", new String[]{key}, null, null, null);
                // An existing key returns false without inserting; the finally block still closes
                // the cursor on this early return.
                if (c.getCount() > 0) {
                    return result;
                }
                ContentValues values = new ContentValues();
                values.put(KEY, key);
                // insertOrThrow returns the new row id; any exception, such as a UNIQUE violation,
                // is caught and leaves result false. A null or empty key returns false without
                // opening the database.
                long insertResult = db.insertOrThrow(TABLE_NAME, null, values);
                Log.d(TAG, "saveKey = " + key);
                result =  insertResult > 0;
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }


    public static boolean removeKey(String key){
        SQLiteDatabase db = getDB(true);
        try{
            // delete reports how many rows matched, so the result is true only when the key was
            // present.
            int result = db.delete(TABLE_NAME, KEY + "=?", new String[]{key});
            return result > 0;
        }catch (Exception e){
            return false;
        }
    }

    public static List<String> findList() {
        Cursor cursor = null;
        SQLiteDatabase db = getDB(false);
        try {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            int cachedNum = cursor.getCount();
            // An empty table returns null rather than an empty list, as does an exception, so
            // callers must check for null.
            if (cachedNum == 0) {
                return null;
            }
            List<String> result = new ArrayList<String>(cachedNum);
            while (cursor.moveToNext()) {
                result.add(cursor.getString(INDEX_KEY));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static List<Integer> getIndexsByKey(String key) {
        List<Integer> indexs = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDB(true);
            // The query is limited to 8 rows, but only the first row is read.
            cursor = db.query(TABLE_NAME, null, KEY + "=?", new String[]{key}, null, null, null, "8");
            if (cursor.moveToNext()) {
                String index_shopId = cursor.getString(cursor.getColumnIndex(INDEX_SHOPID));
                String[] indexArray_temp;
                // A stored value such as "3,12" yields [3, 12]; if Integer.parseInt throws
                // partway, the values parsed so far are still returned.
                if(index_shopId!=null&&index_shopId.length()>0){
                    indexArray_temp = index_shopId.split(",");
                    for(int i =0;i<indexArray_temp.length;i++){
                        indexs.add(Integer.parseInt(indexArray_temp[i]));
                    }
                }
            }
            return indexs;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return indexs;
    }

    public static List<String> getLikeKey(String key){
        List<String> result = new ArrayList<String>();
        SQLiteDatabase db = getDB(false);
        Cursor cursor = null;
        try {
            // The key is wrapped in wildcards, so "ab" becomes "%ab%" and matches any stored key
            // that contains it.
            cursor = db.rawQuery(String.format(FIND_LIKE_KEY, KEY, TABLE_NAME),
                    new String[]{"%" + key + "%"});
            while (cursor.moveToNext()) {
                String s_key = cursor.getString(cursor.getColumnIndex(KEY));
                if (s_key != null) {
                    result.add(s_key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }





    /**
     * Saves one fixed keyword through saveKey.
     */
    public static void test(){
        saveKey("zhao");


    }

}
