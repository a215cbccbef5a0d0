/*
 * Creates and versions kgringtone.db, the SQLite file that each ringtone provider opens through
 * its own instance of this helper. On a fresh file onCreate builds seven tables. Five of them
 * (ringtones, ringtoneCache, ringtoneRecord, ringtoneMake, ringtoneDiy) share one fourteen-column
 * song layout, while ringtoneSearch and ringtoneHistory have columns of their own. On open,
 * SQLiteOpenHelper compares the stored version with DATABASE_VERSION, calls onCreate, onUpgrade or
 * onDowngrade as needed, and then records version 2.
 */
package com.zaltatro.ringtone.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RingtoneDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "kgringtone.db";
    /**
     * Raising this number makes the next open call onUpgrade with the stored version; a file
     * created at version 1 lacks ringtoneDiy until that step runs.
     */
    private static final int DATABASE_VERSION = 2;

    public RingtoneDBHelper(Context context) {
        // No cursor factory is passed, so default cursors are used; the file itself is opened on
        // the first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) throws SQLException {
        // Every statement uses IF NOT EXISTS, so running it on a file that already has the table
        // leaves that table and its rows untouched. _id INTEGER PRIMARY KEY aliases the SQLite
        // rowid, which is why the providers' inserts get back the new row's _id.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS ringtones"
                        + " (_id INTEGER PRIMARY KEY,"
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
                        + "ext2 TEXT"
                        + ");");

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS ringtoneCache"
                        + " (_id INTEGER PRIMARY KEY,"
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
                        + "ext2 TEXT"
                        + ");");

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS ringtoneRecord"
                        + " (_id INTEGER PRIMARY KEY,"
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
                        + "ext2 TEXT"
                        + ");");

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS ringtoneMake"
                        + " (_id INTEGER PRIMARY KEY,"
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
                        + "ext2 TEXT"
                        + ");");

        // Holds search entries: a search_name string and an integer modify_time, with none of the
        // song columns.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS ringtoneSearch"
                        + " (_id INTEGER PRIMARY KEY,"
                        + "search_name TEXT,"
                        + "modify_time INTEGER"
                        + ");");
        // One row holds an id, name, url and singer for each of three slots (phone, sMS and alarm)
        // plus lastSetTime stored as TEXT: fourteen columns counting _id.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS ringtoneHistory"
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
                        + "lastSetTime TEXT)"
        );

        // Uses the same layout as the four song tables above. The version-1 upgrade step creates
        // it with an identical statement, so both paths end in the same schema only while the two
        // statements match.
        db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneDiy"
                + " (_id INTEGER PRIMARY KEY,"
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
                + "ext2 TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        // Only oldVersion 1 has a step, which adds ringtoneDiy; any other stored version leaves
        // the schema as it is. Because case 1 ends in break, a step added later under another case
        // would not run for a version-1 file unless the cases fall through in order.
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneDiy"
                        + " (_id INTEGER PRIMARY KEY,"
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
                        + "ext2 TEXT" + ");");
                break;
        }
    }

    /**
     * The empty body stops SQLiteOpenHelper's default behaviour, which throws when the stored
     * version is higher; the tables stay as they are and the stored version is set to 2
     * afterwards.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
