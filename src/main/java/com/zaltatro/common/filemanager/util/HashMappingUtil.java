package com.zaltatro.common.filemanager.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Hash mappings of song files: a file whose hash was replaced (another encoding or quality of the
 * same song) is looked up under the hash it maps to. The mappings are kept in a table of their own;
 * nothing in this build writes to it, so every lookup answers "no mapping" (null) until a writer
 * is joined.
 */
public class HashMappingUtil {

    private static final String DB_NAME = "hash_mapping.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "hash_mapping";

    private static Helper helper;
    private static Context helperContext;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (hash TEXT PRIMARY KEY, mapped_hash TEXT NOT NULL)");
            db.execSQL("CREATE INDEX hash_mapping_mapped ON " + TABLE + " (mapped_hash)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private HashMappingUtil() {
    }

    private static synchronized Helper helper() {
        Context context = KGCommonApplication.getContext().getApplicationContext();
        if (helper == null || helperContext != context) {
            helper = new Helper(context);
            helperContext = context;
        }
        return helper;
    }

    /** The hash that this hash was replaced by, or null when it has no mapping. */
    public static String getMappedHash(String hash) {
        return lookup("mapped_hash", "hash", hash);
    }

    /** The hash that was replaced by this one, or null when none maps to it. */
    public static String getReverseMappedHash(String hash) {
        return lookup("hash", "mapped_hash", hash);
    }

    private static String lookup(String column, String keyColumn, String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        Cursor c = helper().getReadableDatabase().query(TABLE, new String[]{column}, keyColumn + " = ?",
                new String[]{value}, null, null, null, "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
