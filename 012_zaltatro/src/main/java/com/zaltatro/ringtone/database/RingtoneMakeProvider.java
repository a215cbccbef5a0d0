/*
 * Gives URI-based content-provider access to the ringtoneMake table of the shared ringtone
 * database. A static UriMatcher maps the table URI to code 1 and the table URI with a numeric id
 * to code 2, and each operation chooses its path from that code before calling the DatabaseWrapper
 * opened by initDatabase. initDatabase is required first, because every operation reads the
 * database and context fields it sets. Inserting sends a change notification for the new row, and
 * each query cursor listens for changes on its request URI.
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

public class RingtoneMakeProvider extends BaseDatabaseProvider {

	/**
	 * Built once by the static block; an unregistered URI yields NO_MATCH (-1), which leads to
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;

	RingtoneDBHelper dbHelper = null;
	DatabaseWrapper database = null;
	private Context context = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneMake", 1);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneMake/#", 2);
	}

	public boolean initDatabase(Context context) {
		this.context = context;
		// Each provider makes its own helper over the one shared database file, where onCreate
		// creates ringtoneMake with the common ringtone columns.
		dbHelper = new RingtoneDBHelper(context);
		database = dbHelper.getDatabase();
		return true;
	}

	public int delete(Uri uri, String where, String[] whereArgs) {

		int count;
		switch (uriMatcher.match(uri)) {
			case 1:
				count = database.delete("ringtoneMake", where, whereArgs);
				break;
			// A single-row URI such as ringtoneMake/4 throws, so deletes must use the table URI
			// and a where clause.
			case 2:
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Returns the deleted row count.
		return count;
	}

	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/ringtoneMake";
			case 2:
				return "vnd.android.cursor.item/ringtoneMake";
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	public Uri insert(Uri uri, ContentValues values) {

		switch (uriMatcher.match(uri)) {
			case 1:
				long rowID = database.insert("ringtoneMake", null, values);
				// A positive row id is treated as success; row 11, for instance, gives the
				// contract URI ending in /11, while zero or a negative value raises SQLException.
				if (rowID > 0) {
					Uri uri2 = ContentUris
							.withAppendedId(RingtoneMakeContract.CONTENT_URI, rowID);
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
				cursor = database.query("ringtoneMake", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case 2:
				// The last path segment supplies the whole selection, so ringtoneMake/15 filters
				// on _id=15, discards the caller's selection and keeps selectionArgs.
				cursor = database.query("ringtoneMake", projection,
						"_id=" + uri.getLastPathSegment(), selectionArgs,
						null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// A change reported for the URI this cursor was read from tells its observers to refresh.
		cursor.setNotificationUri(context.getContentResolver(), uri);

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return database.update("ringtoneMake", values, where,
						whereArgs);
			// The id URI falls through to the exception, so updates only accept the table URI with
			// a where filter.
			case 2:
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	@Override
	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}
}
