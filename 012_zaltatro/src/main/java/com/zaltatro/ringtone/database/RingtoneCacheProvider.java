/*
 * Exposes the ringtoneCache table of the shared ringtone database through content-provider calls
 * keyed by URI. A static UriMatcher maps the table URI to code 1 and the table-plus-numeric-id URI
 * to code 2, and each operation switches on that code before forwarding to the DatabaseWrapper
 * opened in initDatabase. initDatabase must run before any other call, since every operation reads
 * the database and context fields it sets. Inserts publish a change notification for the new row,
 * and queries register their cursor for notifications on the requested URI.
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

public class RingtoneCacheProvider extends BaseDatabaseProvider {

	/**
	 * Built once in the static block and shared by all instances; a URI outside the two registered
	 * patterns matches NO_MATCH (-1) and so reaches the exception branches.
	 */
	private static final UriMatcher uriMatcher;

	RingtoneDBHelper dbHelper = null;
	DatabaseWrapper database = null;
	private Context context = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneCache", 1);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneCache/#", 2);
	}

	public boolean initDatabase(Context context) {
		this.context = context;
		// Each provider builds its own RingtoneDBHelper on the same database file, so this table
		// is created by that helper's onCreate or onUpgrade.
		dbHelper = new RingtoneDBHelper(context);
		database = dbHelper.getDatabase();
		return true;
	}

	public int delete(Uri uri, String where, String[] whereArgs) {

		int count = 0;

		switch (uriMatcher.match(uri)) {
			case 1:
				count = database.delete("ringtoneCache", where, whereArgs);
				break;
			// An id URI such as ringtoneCache/5 is rejected here, so rows can only be deleted
			// through a where filter on the table URI.
			case 2:
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Reports the number of rows the delete removed.
		return count;
	}

	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/ringtoneCache";
			case 2:
				return "vnd.android.cursor.item/ringtoneCache";
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	public Uri insert(Uri uri, ContentValues values) {

		switch (uriMatcher.match(uri)) {
			case 1:
				long rowID = database.insert("ringtoneCache", null, values);
				// Only a positive row id counts as success; for example id 7 yields the content
				// URI with /7 appended, while zero or a negative value raises SQLException.
				if (rowID > 0) {
					Uri uri2 = ContentUris
							.withAppendedId(RingtoneCacheContract.CONTENT_URI, rowID);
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
				cursor = database.query("ringtoneCache", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case 2:
				// For an id URI the last path segment replaces the caller's selection, so
				// ringtoneCache/12 filters on _id=12 and any passed selection is ignored while
				// selectionArgs are still forwarded.
				cursor = database.query("ringtoneCache", projection,
						"_id=" + uri.getLastPathSegment(), selectionArgs,
						null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Observers of this cursor are told to refresh when a change is reported for the URI it
		// was queried with.
		cursor.setNotificationUri(context.getContentResolver(), uri);

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return database.update("ringtoneCache", values, where,
						whereArgs);
			// The id form falls through to the exception, so updates only go through the table URI
			// with a where filter.
			case 2:
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	@Override
	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}
}
