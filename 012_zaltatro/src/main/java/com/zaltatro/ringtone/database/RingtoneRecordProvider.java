/*
 * Provides URI-based content-provider access to the ringtoneRecord table of the shared ringtone
 * database. A static UriMatcher gives code 1 to the table URI and code 2 to the table URI with a
 * numeric id, and each operation branches on that code before forwarding to the DatabaseWrapper
 * opened in initDatabase. initDatabase has to run first, since every operation uses the database
 * and context fields it fills. Inserts notify observers of the new row URI, and query cursors
 * register for changes on their request URI.
 */
package com.zaltatro.ringtone.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.common.database.BaseDatabaseProvider;
import com.zaltatro.framework.database.wrapper.DatabaseHelper;
import com.zaltatro.framework.database.wrapper.DatabaseWrapper;

import org.sqlite.database.SQLException;

public class RingtoneRecordProvider extends BaseDatabaseProvider {

	/**
	 * Set up once in the static block; unregistered URIs resolve to NO_MATCH (-1) and end in
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;

	RingtoneDBHelper dbHelper = null;
	DatabaseWrapper database = null;
	private Context context = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneRecord", 1);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneRecord/#", 2);
	}

	public boolean initDatabase(Context context) {
		this.context = context;
		// This builds another helper over the shared database file, where onCreate creates
		// ringtoneRecord with the common ringtone columns.
		dbHelper = new RingtoneDBHelper(context);
		database = dbHelper.getDatabase();
		return true;
	}

	public int delete(Uri uri, String where, String[] whereArgs) {

		int count;
		switch (uriMatcher.match(uri)) {
			case 1:
				count = database.delete("ringtoneRecord", where, whereArgs);
				break;
			// A single-row URI like ringtoneRecord/7 is rejected, so deletion works only through a
			// where clause on the table URI.
			case 2:
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Reports the number of rows actually deleted.
		return count;
	}

	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/ringtoneRecord";
			case 2:
				return "vnd.android.cursor.item/ringtoneRecord";
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	public Uri insert(Uri uri, ContentValues values) {

		switch (uriMatcher.match(uri)) {
			case 1:
				long rowID = database.insert("ringtoneRecord", null,
						values);
				// A row id above zero counts as success; for example row 2 returns the contract
				// URI ending in /2, and zero or below raises SQLException.
				if (rowID > 0) {
					Uri uri2 = ContentUris.withAppendedId(RingtoneRecordContract.CONTENT_URI,
							rowID);
					context.getContentResolver().notifyChange(uri2, null);
					return uri2;
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
			case 2:
		}
		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		Cursor cursor;

		switch (uriMatcher.match(uri)) {
			case 1:
				cursor = database.query("ringtoneRecord", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case 2:
				// The last path segment becomes the selection, so ringtoneRecord/5 queries _id=5,
				// ignores any caller selection and still forwards selectionArgs.
				cursor = database.query("ringtoneRecord", projection,
						"_id=" + uri.getLastPathSegment(), selectionArgs,
						null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// A change reported for this query's URI tells the cursor's observers to reload.
		cursor.setNotificationUri(context.getContentResolver(), uri);

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return database.update("ringtoneRecord", values, where,
						whereArgs);
			// Falls through to the exception, leaving the table URI with a where filter as the
			// only way to update records.
			case 2:
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	@Override
	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}
}
