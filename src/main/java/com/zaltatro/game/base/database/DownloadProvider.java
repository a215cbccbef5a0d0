/*
 * Content provider for the gamedownload table. initialize opens the database through
 * DownloadDbHelper, and each operation dispatches on a UriMatcher: code 1 is the whole table and
 * code 2 is a single row by id. query accepts both forms, while insert, update and delete accept
 * only the table URI and throw IllegalArgumentException for anything else. initialize must run
 * before any operation, because all of them use the database and context it sets. A successful
 * insert notifies observers of the new row's URI, and each query cursor watches the requested URI
 * for changes.
 */
package com.zaltatro.game.base.database;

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
import com.zaltatro.game.db.DownloadDbHelper;

public class DownloadProvider extends BaseDatabaseProvider {
    private static final UriMatcher uriMatcher;

    DownloadDbHelper dbHelper = null;

    SQLiteDatabase database = null;

    private Context context = null;

    static{
        // Any URI that fits neither pattern gets -1 from match, and every method treats that as
        // unknown.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.zaltatro.provider", "gamedownload", 1);
        uriMatcher.addURI("com.zaltatro.provider", "gamedownload/#", 2);
    }

    @Override
    public boolean initialize(Context context){
        this.context = context;
        dbHelper = DownloadDbHelper.getInstance(context);
        // One database handle is opened here and reused by every later call.
        database = dbHelper.getReadableDatabase();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // Returns the number of rows deleted; selection and its arguments pass through unchanged.
        int threadids = database.delete("gamedownload", selection, selectionArgs);
        return threadids;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/gamedownload";
                break;
            case 2:
                type = "vnd.android.cursor.item/gamedownload";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success.
        long rowId = database.insert("gamedownload", null, values);
        if (rowId > 0L) {
            // The notified URI is built from DownloadProviderContract.downloadUri, not from the
            // requested uri; for example, row 7 becomes downloadUri with /7 appended.
            Uri noteUri = ContentUris.withAppendedId(DownloadProviderContract.downloadUri, rowId);
            context.getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                c = database.query("gamedownload", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // The id comes from the last path segment, so for .../gamedownload/5 the selection
                // becomes _id=5, replacing any selection the caller gave.
                c = database.query("gamedownload", projection, "_id=" + uri.getLastPathSegment(), selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // Lets the cursor be told to reload when a change is notified for this uri.
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // Returns the number of rows updated.
        int threadids = database.update("gamedownload", values, selection, selectionArgs);
        return threadids;
    }
    @Override
    public SQLiteOpenHelper getDbHelper() {
        return this.dbHelper;
    }
}
