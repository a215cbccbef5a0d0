/*
 * Serves the ringtoneRecord table of kgringtone.db through URI-keyed insert, query, update, delete
 * and type calls. The static matcher maps the table path to code 1 and the table path plus a
 * numeric id to code 2. Writes accept only code 1, and query and getType accept both codes. All
 * methods use the database handle and context stored by initialize, so initialize must be called
 * before them. Inserts notify observers of the new row's URI, and query cursors watch whatever URI
 * was queried.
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

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.database.BaseDatabaseProvider;

public class RingtoneRecordProvider extends BaseDatabaseProvider {

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zaltatro.provider", "ringtoneRecord", 1);
        // Only a digit segment fits #, so ringtoneRecord/5 is code 2, while ringtoneRecord/abc or
        // a deeper path is NO_MATCH and throws everywhere.
        uriMatcher.addURI("com.zaltatro.provider", "ringtoneRecord/#", 2);
    }

    /**
     * Null until initialize runs; getDbHelper returns this field directly, so an early caller
     * receives null.
     */
    RingtoneDBHelper dbHelper;
    SQLiteDatabase database;
    private Context context;

    public RingtoneRecordProvider() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        dbHelper = null;
        database = null;
        context = null;
    }

    @Override
    public boolean initialize(Context context) {
        this.context = context;
        dbHelper = new RingtoneDBHelper(context);
        // On first open the helper runs its create or upgrade step; getReadableDatabase gives a
        // writable handle unless the file can only be opened read-only, and in that case the write
        // methods fail.
        database = dbHelper.getReadableDatabase();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Item URIs such as ringtoneRecord/5 throw here, so individual rows are deleted by
        // selection instead.
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // A null selection deletes the entire table's rows.
        long rowId = database.delete("ringtoneRecord", selection, selectionArgs);
        // the number of deleted rows is reported
        return (int) rowId;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/ringtoneRecord";
                break;
            case 2:
                type = "vnd.android.cursor.item/ringtoneRecord";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        long rowId = database.insert("ringtoneRecord", null, values);
        // _id is an INTEGER PRIMARY KEY, so the rowid returned is the new _id and never below 1 on
        // success; failure returns -1 and triggers the exception.
        if (rowId > 0) {
            Uri noteUri = RingtoneRecordContract.CONTENT_URI;
            // Row 4 yields CONTENT_URI followed by /4, and observers of that URI are notified.
            noteUri = ContentUris.withAppendedId(noteUri, rowId);
            context.getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = database.query("ringtoneRecord", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // For an item URI the caller's selection is discarded and _id is matched to the
                // last segment, which the matcher ensures is digits: ringtoneRecord/5 gives _id=5.
                cursor = database.query("ringtoneRecord", projection, "_id=" + uri.getLastPathSegment(), selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // The cursor will refresh when a change is notified on the URI it was queried with.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // The returned value counts the updated rows; with a null selection all rows are updated.
        int rowId = database.update("ringtoneRecord", values, selection, selectionArgs);
        return rowId;
    }

    @Override
    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }
}
