/*
 * Defines the schema of the ringtone database file, at version 2, that every ringtone provider
 * opens through its own helper instance. onCreate builds seven tables in a fresh file: five
 * (ringtones, ringtoneCache, ringtoneRecord, ringtoneMake, ringtoneDiy) share one ringtone column
 * set, ringtoneSearch keeps search names with a modify time, and ringtoneHistory holds the phone,
 * SMS and alarm ringtone choices. onUpgrade adds ringtoneDiy when the stored version is 1. Every
 * statement uses IF NOT EXISTS, so rerunning one leaves existing tables and their data untouched.
 */
package com.zaltatro.ringtone.database;

import android.content.Context;

import com.zaltatro.framework.database.DatabaseOptions;
import com.zaltatro.framework.database.wrapper.DatabaseHelper;
import com.zaltatro.framework.database.wrapper.DatabaseWrapper;

import org.sqlite.database.SQLException;

public class RingtoneDBHelper extends DatabaseHelper {

	public RingtoneDBHelper(Context context) {
		// Version 2 pairs with the single case in onUpgrade: a version-1 file arrives there with
		// oldVersion 1 and gains the ringtoneDiy table.
		super(context, "kgringtone.db", null, 2, DatabaseOptions.getDefault());
	}

	@Override
	public void onCreate(DatabaseWrapper db) throws SQLException {
		// _id INTEGER PRIMARY KEY makes _id the SQLite rowid, which is the value insert returns,
		// the value providers append to content URIs, and the value id queries match with _id=.
		db.execSQL("CREATE TABLE IF NOT EXISTS ringtones "
						+ "(_id INTEGER PRIMARY KEY,"
						+ "singer TEXT,"
						+ "song TEXT,"
						+ "song_download_size INTEGER,"
						+ "song_ext TEXT,"
						+ "song_id TEXT,"
						+ "song_total_size INTEGER,"
						+ "song_url TEXT,"
						+ "status INTEGER,"
						+ "duration INTEGER,"
						+ "download_data TEXT,"
						+ "path TEXT,"
						+ "ext1 TEXT,"
						+ "ext2 TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneCache "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "singer TEXT,"
				+ "song TEXT,"
				+ "song_download_size INTEGER,"
				+ "song_ext TEXT,"
				+ "song_id TEXT,"
				+ "song_total_size INTEGER,"
				+ "song_url TEXT,"
				+ "status INTEGER,"
				+ "duration INTEGER,"
				+ "download_data TEXT,"
				+ "path TEXT,"
				+ "ext1 TEXT,"
				+ "ext2 TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneRecord "
						+ "(_id INTEGER PRIMARY KEY,"
						+ "singer TEXT,"
						+ "song TEXT,"
						+ "song_download_size INTEGER,"
						+ "song_ext TEXT,"
						+ "song_id TEXT,"
						+ "song_total_size INTEGER,"
						+ "song_url TEXT,"
						+ "status INTEGER,"
						+ "duration INTEGER,"
						+ "download_data TEXT,"
						+ "path TEXT,"
						+ "ext1 TEXT,"
						+ "ext2 TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneMake "
						+ "(_id INTEGER PRIMARY KEY,"
						+ "singer TEXT,"
						+ "song TEXT,"
						+ "song_download_size INTEGER,"
						+ "song_ext TEXT,"
						+ "song_id TEXT,"
						+ "song_total_size INTEGER,"
						+ "song_url TEXT,"
						+ "status INTEGER,"
						+ "duration INTEGER,"
						+ "download_data TEXT,"
						+ "path TEXT,"
						+ "ext1 TEXT,"
						+ "ext2 TEXT);");

		// ringtoneSearch has its own columns and is not served by any provider in this package.
		db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneSearch "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "search_name TEXT,"
				+ "modify_time INTEGER);");
		// Each of the three ringtone kinds gets id, name, url and singer columns; lastSetTime is
		// stored as TEXT, unlike the INTEGER modify_time in ringtoneSearch.
		db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneHistory"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "phoneRingtoneId TEXT,"
				+ "phoneRingtoneName TEXT,"
				+ "phoneRingtoneUrl TEXT,"
				+ "phoneRingtoneSinger TEXT,"
				+ "sMSRingtoneId TEXT,"
				+ "sMSRingtoneName TEXT,"
				+ "sMSRingtoneUrl TEXT,"
				+ "sMSRingtoneSinger TEXT,"
				+ "alarmRingtoneId TEXT,"
				+ "alarmRingtoneName TEXT,"
				+ "alarmRingtoneUrl TEXT,"
				+ "alarmRingtoneSinger TEXT,"
				+ "lastSetTime TEXT)");

		// The same statement appears in onUpgrade; both copies must keep identical columns so new
		// and upgraded files end up with the same ringtoneDiy table.
		db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneDiy "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "singer TEXT,"
				+ "song TEXT,"
				+ "song_download_size INTEGER,"
				+ "song_ext TEXT,"
				+ "song_id TEXT,"
				+ "song_total_size INTEGER,"
				+ "song_url TEXT,"
				+ "status INTEGER,"
				+ "duration INTEGER,"
				+ "download_data TEXT,"
				+ "path TEXT,"
				+ "ext1 TEXT,"
				+ "ext2 TEXT);");
	}

	@Override
	public void onUpgrade(DatabaseWrapper db, int oldVersion, int cruVersion)
			throws SQLException {
		// Any oldVersion other than 1 matches no case and leaves the schema as it is.
		switch (oldVersion) {
			case 1:
				// IF NOT EXISTS lets this run without error even when ringtoneDiy is already
				// present.
				db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneDiy "
						+ "(_id INTEGER PRIMARY KEY,"
						+ "singer TEXT,"
						+ "song TEXT,"
						+ "song_download_size INTEGER,"
						+ "song_ext TEXT,"
						+ "song_id TEXT,"
						+ "song_total_size INTEGER,"
						+ "song_url TEXT,"
						+ "status INTEGER,"
						+ "duration INTEGER,"
						+ "download_data TEXT,"
						+ "path TEXT,"
						+ "ext1 TEXT,"
						+ "ext2 TEXT);");
				break;
		}
	}

	@Override
	public void onDowngrade(DatabaseWrapper db, int oldVersion, int newVersion) {
	}
}
