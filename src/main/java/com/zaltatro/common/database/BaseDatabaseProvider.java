package com.zaltatro.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A module's tables behind the app's database provider: {@link DatabaseHostProvider} initializes
 * it with the app's context and hands it the uris that its getType knows (getType throws
 * IllegalArgumentException for any other uri).
 */
public abstract class BaseDatabaseProvider {

    public abstract boolean initialize(Context context);

    public abstract SQLiteOpenHelper getDbHelper();

    public abstract String getType(Uri uri);

    public abstract Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder);

    public abstract Uri insert(Uri uri, ContentValues values);

    public abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    public abstract int delete(Uri uri, String selection, String[] selectionArgs);

    /** True when this provider serves the uri. */
    public boolean accepts(Uri uri) {
        try {
            return getType(uri) != null;
        } catch (IllegalArgumentException unknown) {
            return false;
        }
    }
}
