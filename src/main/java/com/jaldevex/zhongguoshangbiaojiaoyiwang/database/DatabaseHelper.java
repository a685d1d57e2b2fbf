package com.jaldevex.zhongguoshangbiaojiaoyiwang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
    protected static String DB_NAME = "main.db";
    private static int version = 8;
    protected static String FILE_SAVE_ROOT = "/wise/";

    public DatabaseHelper(Context context) {
        this(context, getDBPath(context, true, DB_NAME), null, version);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private void cleanUpDatabase(SQLiteDatabase db) {
        db.execSQL("DROP TABLE if exists " + SearKeyDB.TABLE_NAME);
    }

    private void initTable(SQLiteDatabase db) {
        db.execSQL(SearKeyDB.SQL_CREATE);
    }

    private void initData(SQLiteDatabase db) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initTable(db);
        initData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int diff = newVersion - oldVersion;
        if (diff != 0) {
            if (diff >= 0 && diff <= 1) {
                if (diff == 1) {
                    alterTable(db);
                }
            } else {
                cleanUpDatabase(db);
                onCreate(db);
            }
        }
    }

    private void alterTable(SQLiteDatabase db) {

    }

    /**
     * Get the real database path, which could be private data directory or public
     * external directory depending on the "internal" parameter
     *
     * @param context  the application context
     * @param internal true = private data, false = public data
     * @param dbName   the database name
     * @return the database path, or null if the external directory can't be created
     */
    public static String getDBPath(Context context, boolean internal, String dbName) {
        String path;

        // Version 2.2 and above
        if (Build.VERSION.SDK_INT >= 8) {
            // if the external storage is available
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (internal) {
                    // Create under /data/data/package_name/databases
                    path = context.getDatabasePath(dbName).getAbsolutePath();
                } else {
                    // Leave the DB file into the public directory
                    final File cardRoot = Environment.getExternalStorageDirectory();
                    // .../sdcard/wise/databases/
                    String tips_db_path = cardRoot.getAbsolutePath() + FILE_SAVE_ROOT + "databases/";
                    File fDir = new File(tips_db_path);
                    if (fDir.exists() || fDir.mkdirs()) {
                        path = tips_db_path + dbName;
                    } else {
                        path = null;
                        Log.e("dbhelper", "--->create databases dir fail!");
                    }
                }
            } else {
                // Always the last option, when external storage is not
                // available
                path = context.getDatabasePath(dbName).getAbsolutePath();
            }

        } else // Before 2.2
        {
            // Keep the given name as is

            path = dbName;
        }

        return path;
    }

}
