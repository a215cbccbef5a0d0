/*
 * Gives URI-based content-provider access to the main ringtones table of the shared ringtone
 * database. A static UriMatcher maps the table URI to code 1 and the table URI plus a numeric id
 * to code 2, and every operation switches on that code before calling the DatabaseWrapper that
 * initDatabase opens. initDatabase must be called before anything else, since the operations
 * depend on the database and context fields it sets. A successful insert notifies observers of the
 * new row URI, and query cursors watch the URI they were read from.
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

public class RingtoneProvider extends BaseDatabaseProvider {

	/**
	 * Shared by every instance after the static block fills it; a URI matching neither pattern
	 * gives NO_MATCH (-1) and reaches an exception branch.
	 */
	private static final UriMatcher uriMatcher;

	RingtoneDBHelper dbHelper = null;
	DatabaseWrapper database = null;
	private Context context = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zaltatro.provider", "ringtones", 1);
		uriMatcher.addURI("com.zaltatro.provider", "ringtones/#", 2);
	}

	public boolean initDatabase(Context context) {
		this.context = context;
		// The helper opens the database file that the other ringtone providers also use, and its
		// onCreate is where the ringtones table is created.
		dbHelper = new RingtoneDBHelper(context);
		database = dbHelper.getDatabase();
		return true;
	}

	public int delete(Uri uri, String where, String[] whereArgs) {

		int count = 0;
		switch (uriMatcher.match(uri)) {
			case 1:
				count = database.delete("ringtones", where, whereArgs);
				break;
			// An id URI such as ringtones/1 is refused, so rows can only be deleted through a
			// where clause on the table URI.
			case 2:
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Returns the affected row count.
		return count;
	}

	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/ringtones";
			case 2:
				return "vnd.android.cursor.item/ringtones";
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	public Uri insert(Uri uri, ContentValues values) {

		switch (uriMatcher.match(uri)) {
			case 1:
				long rowID = database.insert(
						"ringtones", null, values);
				// Only a positive row id is accepted; id 3 gives the contract URI ending in /3,
				// and a failure throws SQLException whose message carries both the URI and the
				// returned row id.
				if (rowID > 0) {
					Uri uri2 = ContentUris
							.withAppendedId(RingtonesContract.CONTENT_URI, rowID);
					context.getContentResolver().notifyChange(uri2, null);
					return uri2;
				} else {
					throw new SQLException("Failed to insert row into " + "uri:"
							+ uri + " rowId:" + rowID);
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
				cursor = database.query("ringtones", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case 2:
				// For an id URI the last path segment stands in for the caller's selection, so
				// ringtones/20 filters on _id=20 while selectionArgs are still passed.
				cursor = database.query("ringtones", projection,
						"_id=" + uri.getLastPathSegment(), selectionArgs,
						null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Observers of the cursor are told to refresh when a change is reported for the URI it
		// came from.
		cursor.setNotificationUri(context.getContentResolver(), uri);

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return database.update(
						"ringtones", values, where, whereArgs);
			// The id form drops through to the exception, so the table URI with a where filter is
			// the only way to update.
			case 2:
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	@Override
	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}
}
