package com.zaltatro.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The game centre's own database: its downloads ("gamedownload", the columns DownloadDao reads)
 * and which circle posts and comments the user has liked ("circle_zan", "comment_ding").
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "game_download.db";
    private static final int DB_VERSION = 1;

    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS gamedownload ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, resUrl TEXT, filePath TEXT, fileName TEXT, "
                + "fileSize INTEGER, haveRead INTEGER, mimeType TEXT, state INTEGER, key TEXT, "
                + "classid INTEGER, isDelete INTEGER");
        for (int i = 1; i <= 16; i++) {
            sql.append(", ext").append(i).append(" TEXT");
        }
        sql.append(", createAt INTEGER, modifiedAt INTEGER)");
        db.execSQL(sql.toString());
        db.execSQL("CREATE TABLE IF NOT EXISTS circle_zan (userid INTEGER, circleid INTEGER, "
                + "PRIMARY KEY (userid, circleid))");
        db.execSQL("CREATE TABLE IF NOT EXISTS comment_ding (userid INTEGER, commentid INTEGER, "
                + "PRIMARY KEY (userid, commentid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
