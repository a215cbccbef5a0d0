package com.zaltatro.common.filemanager.util;

import android.database.Cursor;

import com.zaltatro.common.filemanager.dao.TableDatabase;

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

    private static final TableDatabase DB = new TableDatabase(DB_NAME, DB_VERSION, TABLE,
            "CREATE TABLE " + TABLE + " (hash TEXT PRIMARY KEY, mapped_hash TEXT NOT NULL)",
            "CREATE INDEX hash_mapping_mapped ON " + TABLE + " (mapped_hash)");

    private HashMappingUtil() {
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
        Cursor c = DB.getReadableDatabase().query(TABLE, new String[]{column}, keyColumn + " = ?",
                new String[]{value}, null, null, null, "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
