/*
 * Stores and reads radio entries in the last-playlist table through the content resolver, with
 * each RadioEntry field mapped to one column. Each insert call writes one row. Reads go through
 * query into parseCursor, which builds the entries and closes the cursor. Queries call the
 * resolver directly rather than ResilientQuery, so a failed query returns null instead of an empty
 * list.
 */
package com.zaltatro.fm.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.db.table.LastPlaylistTable;
import com.zaltatro.fm.framework.component.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class RadioDao extends BaseDao<RadioEntry> {

    /**
     * The JVM initialises the holder class only when getInstance first reads it, so the single
     * instance is created lazily without locking.
     */
    public static class InstanceHolder {
        private static final RadioDao instance = new RadioDao(KGCommonApplication.getContext());
    }

    private RadioDao(Context context) {
        super(context);
    }

    public static RadioDao getInstance() {
        return InstanceHolder.instance;
    }

    public long insert(RadioEntry t) {
        ContentValues cv = new ContentValues();
        cv.put("key", t.getRadioKey());
        cv.put("radio_name", t.getRadioName());
        cv.put("program_key", t.getProgramKey());
        cv.put("program_name", t.getProgramName());
        cv.put("listen_people_nums", t.getListenerCount());
        cv.put("recent_listen_time", t.getTimestamp());
        cv.put("radio_img_url", t.getImageUrl());
        cv.put("radio_parent_key", t.getParentKey());
        cv.put("hz", t.getRadioHz());
        Uri uri = context.getContentResolver().insert(LastPlaylistTable.CONTENT_URI, cv);
        // The provider returns the new row's URI, and its trailing id is the result; if no URI
        // comes back the result is -1.
        return uri != null ? ContentUris.parseId(uri) : -1;
    }

    public void insertAll(List<RadioEntry> radioEntries) {
        // A null list is ignored, and each entry costs a separate provider insert.
        if (radioEntries != null) {
            for (int i = 0; i < radioEntries.size(); i ++ ) {
                insert(radioEntries.get(i));
            }
        }
    }

    public long delete(String whereClause, String[] whereArgs) {
        // Returns the number of rows the provider reports as deleted.
        return context.getContentResolver().delete(LastPlaylistTable.CONTENT_URI, whereClause, whereArgs);
    }

    public List<RadioEntry> query(String selection, String[] selectionArgs, String orderby) {
        return query(selection, selectionArgs, orderby, 0);
    }

    public List<RadioEntry> query(String selection, String[] selectionArgs, String orderby, int limit) {
        Uri uri = LastPlaylistTable.CONTENT_URI;
        if (limit > 0) {
            // The limit is appended to the sort clause rather than the URI, e.g.
            // "recent_listen_time desc" with limit 10 becomes "recent_listen_time desc limit 10".
            orderby += (" limit " + limit);
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, null, selection, selectionArgs, orderby);
        } catch (Exception e) {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return parseCursor(c);
    }

    /**
     * 解析cursor
     */
    private static List<RadioEntry> parseCursor(Cursor c) {
        // A null cursor, from a failed query, gives null rather than an empty list, so callers
        // must check for null.
        if (c == null) {
            return null;
        }
        List<RadioEntry> radioEntries = new ArrayList<RadioEntry>(c.getCount());
        c.moveToFirst();
        while (!c.isAfterLast()) {
            RadioEntry radioEntry = new RadioEntry();
            radioEntry.setRadioKey(c.getLong(c.getColumnIndexOrThrow("key")));
            radioEntry.setRadioName(c.getString(c.getColumnIndexOrThrow("radio_name")));
            radioEntry.setProgramKey(c.getLong(c.getColumnIndexOrThrow("program_key")));
            radioEntry.setProgramName(c.getString(c.getColumnIndexOrThrow("program_name")));
            radioEntry.setListenerCount(c.getInt(c.getColumnIndexOrThrow("listen_people_nums")));
            radioEntry.setTimestamp(c.getLong(c.getColumnIndexOrThrow("recent_listen_time")));
            radioEntry.setImageUrl(c.getString(c.getColumnIndexOrThrow("radio_img_url")));
            radioEntry.setParentKey(c.getInt(c.getColumnIndexOrThrow("radio_parent_key")));
            String radioHz = c.getString(c.getColumnIndexOrThrow("hz"));
            if (!TextUtils.isEmpty(radioHz)) {
                // Only the first space-separated token is kept, e.g. "97.5 MHz" becomes "97.5". An
                // empty or null value leaves the entry's frequency unset.
                radioHz = radioHz.split(" ")[0];
                radioEntry.setRadioHz(radioHz);
            }
            radioEntries.add(radioEntry);
            c.moveToNext();
        }

        c.close();
        return radioEntries;
    }

    public List<RadioEntry> queryAll() {
        // "1=1" matches every row, with no order and no limit.
        return query("1=1", null, null);
    }

}
