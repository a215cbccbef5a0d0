/*
 * Exposes the "ringtones" SQLite table through two URI patterns, the whole table and
 * "ringtones/<id>", and maps each provider call onto the shared database handle that initialize
 * opens. initialize must run before any other call, since every method reads the database, helper
 * and context fields it sets. Only query accepts the single-row pattern; insert, update and delete
 * accept only the table URI. Inserts announce the new row's URI through the content resolver, and
 * query cursors are registered on the URI they were queried with, so observers of that URI see the
 * change.
 */
package com.zaltatro.ringtone.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaltatro.common.database.BaseDatabaseProvider;

/**
 * Content provider for the "ringtones" table under authority "com.zaltatro.provider"; the database is
 * opened once in initialize and shared by every call.
 */
public class RingtoneProvider extends BaseDatabaseProvider {
    private static final UriMatcher uriMatcher;

    static {
        // -1 is what match returns for any URI that fits no pattern, which every method sends to
        // its "Unknown URI" exception.
        uriMatcher = new UriMatcher(-1);

        // 1: all ringtones, 2: a single ringtone by id
        uriMatcher.addURI("com.zaltatro.provider", "ringtones", 1);
        uriMatcher.addURI("com.zaltatro.provider", "ringtones/#", 2);
    }

    RingtoneDBHelper dbHelper = null;
    SQLiteDatabase database = null;
    private Context context = null;

    public RingtoneProvider() {

    }

    @Override
    public boolean initialize(Context context) {
        this.context = context;
        dbHelper = new RingtoneDBHelper(context);
        // The same handle serves reads and the insert, update and delete calls below.
        database = dbHelper.getReadableDatabase();
        return true;
    }

    /**
     * Only the table URI is accepted, so "ringtones/5" throws instead of deleting row 5; a null
     * selection leaves the delete unfiltered, removing every row.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        if (match != 1) {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        long deletedId = database.delete("ringtones", selection, selectionArgs);
        // Callers get the number of rows the delete removed.
        return (int) deletedId;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                type = "vnd.android.cursor.dir/ringtones";
                break;
            case 2:
                type = "vnd.android.cursor.item/ringtones";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }

    /**
     * A failed insert gives rowId -1, which falls through to the SQLException; row 12, for
     * example, yields the table URI with "/12" appended, and that URI is what notifyChange
     * announces.
     */
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        if (match != 1) {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        long rowId = database.insert("ringtones", null, values);
        if (rowId > 0) {
            Uri newUri = ContentUris.withAppendedId(RingtonesContract.CONTENT_URI, rowId);
            context.getContentResolver().notifyChange(newUri, null);
            return newUri;
        }
        throw new SQLException("Failed to insert row into uri:" + uri + " rowId:" + rowId);
    }


    /**
     * The single-row case builds its own filter from the last path segment, so "ringtones/7"
     * queries "_id=7" and the selection argument is not used for that case.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[]
            selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        Cursor cursor;
        switch (match) {
            case 1:
                cursor = database.query("ringtones", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 2:
                cursor = database.query("ringtones", projection,
                        "_id=" + uri.getLastPathSegment(),
                        selectionArgs, null, null, sortOrder
                );
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // Registering the cursor lets its observers be told when a change is announced on this
        // URI.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }


    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        if (match != 1) {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        int updateRow = database.update("ringtones", values, selection, selectionArgs);
        return updateRow;
    }

    /**
     * Returns the helper made in initialize, or null if initialize has not run yet.
     */
    @Override
    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }
}
