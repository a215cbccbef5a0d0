package com.zaltatro.common.filemanager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * An SQLite file of the file manager that holds one table: made by its create statements, dropped
 * and made again on a new version. It is opened on the running application's context, and opened
 * again when that context changes.
 */
public class TableDatabase {

    private final String name;
    private final int version;
    private final String table;
    private final String[] createStatements;

    private SQLiteOpenHelper helper;
    private Context helperContext;

    public TableDatabase(String name, int version, String table, String... createStatements) {
        this.name = name;
        this.version = version;
        this.table = table;
        this.createStatements = createStatements;
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }

    private synchronized SQLiteOpenHelper helper() {
        Context context = KGCommonApplication.getContext().getApplicationContext();
        if (helper == null || helperContext != context) {
            helper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String sql : createStatements) {
                        db.execSQL(sql);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                    onCreate(db);
                }
            };
            helperContext = context;
        }
        return helper;
    }
}
