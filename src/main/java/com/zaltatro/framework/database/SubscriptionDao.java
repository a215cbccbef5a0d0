package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The subscribed lists (table subscription): a list is kept under its type, its id and the id of
 * its kind (typeId, -1 for lists with one key), with its name and pictures.
 */
public class SubscriptionDao {

    private static final String WHERE = "type_id = ? AND sub_id = ? AND type = ?";

    private static String[] args(int typeId, int id, int type) {
        return new String[]{String.valueOf(typeId), String.valueOf(id), String.valueOf(type)};
    }

    /** The subscription's row, or null when the list is not subscribed. */
    public static ContentValues query(int typeId, int id, int type) {
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.SUBSCRIPTION),
                new String[]{"name", "list_image_url", "detail_image_url", "add_time"}, WHERE, args(typeId, id, type), null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues row = new ContentValues();
            row.put("name", c.getString(0));
            row.put("list_image_url", c.getString(1));
            row.put("detail_image_url", c.getString(2));
            row.put("add_time", c.getLong(3));
            return row;
        } finally {
            c.close();
        }
    }

    /** Stores the subscription; its row's address, or null when the insert failed. */
    public static Uri insert(int typeId, int id, int type, String name, String listImageUrl, String detailImageUrl) {
        delete(typeId, id, type);
        ContentValues values = new ContentValues();
        values.put("type_id", typeId);
        values.put("sub_id", id);
        values.put("type", type);
        values.put("name", name);
        values.put("list_image_url", listImageUrl);
        values.put("detail_image_url", detailImageUrl);
        values.put("add_time", System.currentTimeMillis());
        return MusicDatabaseProvider.resolver().insert(MusicDatabaseProvider.uri(MusicDatabaseProvider.SUBSCRIPTION), values);
    }

    /** Removes the subscription; the number of rows removed. */
    public static int delete(int typeId, int id, int type) {
        return MusicDatabaseProvider.resolver().delete(MusicDatabaseProvider.uri(MusicDatabaseProvider.SUBSCRIPTION),
                WHERE, args(typeId, id, type));
    }
}
