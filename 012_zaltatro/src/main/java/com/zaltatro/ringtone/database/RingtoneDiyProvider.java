/*
 * Serves the ringtoneDiy table of the shared ringtone database through URI-based content-provider
 * calls. A static UriMatcher gives code 1 to the table URI and code 2 to the table URI followed by
 * a numeric id, and every operation branches on that code before calling the DatabaseWrapper that
 * initDatabase opens. initDatabase has to be called first, because every operation uses the
 * database and context fields it assigns. A successful insert notifies observers of the new row's
 * URI, and query results watch the URI they were read from.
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

/**
 * 为修改铃声提供数据库操作
 */
public class RingtoneDiyProvider extends BaseDatabaseProvider {

	/**
	 * Filled once by the static block; unregistered URIs come back as NO_MATCH (-1) and end in
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;

	RingtoneDBHelper dbHelper = null;
	DatabaseWrapper database = null;
	private Context context = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneDiy", 1);
		uriMatcher.addURI("com.zaltatro.provider", "ringtoneDiy/#", 2);
	}

	public boolean initDatabase(Context context) {
		this.context = context;
		// The helper opens the same database file that the other ringtone providers use, and
		// ringtoneDiy exists there through either onCreate or the version-1 upgrade.
		dbHelper = new RingtoneDBHelper(context);
		database = dbHelper.getDatabase();
		return true;
	}

	public int delete(Uri uri, String where, String[] whereArgs) {

		int count;
		switch (uriMatcher.match(uri)) {
			case 1:
				count = database.delete("ringtoneDiy", where, whereArgs);
				break;
			// A single-row URI such as ringtoneDiy/3 is refused, so deletion works only on the
			// table URI with a where clause.
			case 2:
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Returns the number of rows removed.
		return count;
	}

	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/ringtoneDiy";
			case 2:
				return "vnd.android.cursor.item/ringtoneDiy";
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	public Uri insert(Uri uri, ContentValues values) {

		switch (uriMatcher.match(uri)) {
			case 1:
				long rowID = database.insert("ringtoneDiy", null, values);
				// A row id above zero is taken as success; id 4, for example, becomes the contract
				// URI ending in /4, and any other value raises SQLException.
				if (rowID > 0) {
					Uri uri2 = ContentUris
							.withAppendedId(RingtoneDiyContract.CONTENT_URI, rowID);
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
				cursor = database.query("ringtoneDiy", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;

			case 2:
				// With an id URI the last path segment becomes the whole selection, so
				// ringtoneDiy/9 reads as _id=9, the caller's selection is dropped and
				// selectionArgs still pass through.
				cursor = database.query("ringtoneDiy", projection,
						"_id=" + uri.getLastPathSegment(), selectionArgs,
						null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// A change reported for this same URI tells observers of the cursor to reload.
		cursor.setNotificationUri(context.getContentResolver(), uri);

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {

		switch (uriMatcher.match(uri)) {
			case 1:
				return database.update("ringtoneDiy", values, where,
						whereArgs);
			// The id URI drops into the exception below, leaving the table URI with a where clause
			// as the only update route.
			case 2:
		}

		throw new IllegalArgumentException("Unknown URI" + uri);
	}

	@Override
	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}
}
