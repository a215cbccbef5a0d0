/*
 * Keeps one process-wide SQLiteOpenHelper for the KTV database at schema version 12 and hands it
 * to data-access code through getInstance(...).getHelper(). A fresh install creates every table
 * listed by TableSchema.getSchemaClasses. An existing database at version 9, 10 or 11 gets the
 * ALTER TABLE steps written for that exact starting version.
 */
package com.zaltatro.ktv.framework.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public class DatabaseManager {

	private static final String TAG = DatabaseManager.class.getSimpleName();

	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls build only one
	 * manager and one helper.
	 */
	private static DatabaseManager instance = null;

	/**
	 * Static, yet assigned in the private constructor; since getInstance runs that constructor
	 * once, every caller shares this one helper.
	 */
	private static DatabaseOpenHelper helper = null;

	private DatabaseManager(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			// The application context is stored instead of the caller's, so the long-lived helper
			// does not hold on to an Activity or Service.
			instance = new DatabaseManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized SQLiteOpenHelper getHelper() {
		return helper;
	}

	private static class DatabaseOpenHelper extends SQLiteOpenHelper {

		public DatabaseOpenHelper(Context context) {
			// SQLiteOpenHelper compares version 12 with the version stored in the file to decide
			// between onCreate and onUpgrade.
			super(context, "", null, 12);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Create Database.");
			// A null action makes createTables run each schema's own CREATE statement.
			createTables(db, null);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrade Database.");
			// Each branch adds just the columns missing since that version; for example, from 10
			// the ktv_song_manager table gains krcId (default 1) and fromType (default 0).
			if (oldVersion == 9) {
				upgradeFromV9(db);
			} else if (oldVersion == 10) {
				addKrcIdAndFromTypeColumns(db);
			} else if (oldVersion == 11) {
				addFromTypeColumn(db);
			}
		}

		private void addFromTypeColumn(SQLiteDatabase db) {
			String addFromTypeSql = "ALTER TABLE ktv_song_manager ADD COLUMN fromType integer DEFAULT 0;";
			db.execSQL(addFromTypeSql);
		}

		private void addKrcIdAndFromTypeColumns(SQLiteDatabase db) {
			String addKrcIdSql = "ALTER TABLE ktv_song_manager ADD COLUMN krcId integer DEFAULT 1;";
			String addFromTypeSql = "ALTER TABLE ktv_song_manager ADD COLUMN fromType integer DEFAULT 0;";
			db.execSQL(addKrcIdSql);
			db.execSQL(addFromTypeSql);
		}

		private void upgradeFromV9(SQLiteDatabase db) {
			String addSongFileSizeSql = "ALTER TABLE ktv_song_manager ADD COLUMN fileSize integer DEFAULT 0;";
			String addSongKrcIdSql = "ALTER TABLE ktv_song_manager ADD COLUMN krcId integer DEFAULT 1;";
			String addSongFromTypeSql = "ALTER TABLE ktv_song_manager ADD COLUMN fromType integer DEFAULT 0;";
			String addLocalFileSizeSql = "ALTER TABLE ktv_localsong ADD COLUMN fileSize integer DEFAULT 0;";
			db.execSQL(addSongFileSizeSql);
			db.execSQL(addSongKrcIdSql);
			db.execSQL(addSongFromTypeSql);
			db.execSQL(addLocalFileSizeSql);
		}

		public void createTables(SQLiteDatabase db, String action_string) {
			Class<? extends TableSchema>[] tables = TableSchema.getSchemaClasses();
			for (int i = 0; i < tables.length; i++) {
				TableSchema table;
				try {
					// Each schema class is instantiated reflectively, so it needs an accessible
					// no-argument constructor; a failure for one table is caught below and the
					// loop goes on to the next.
					table = tables[i].newInstance();

					if (TextUtils.isEmpty(action_string)) {
						db.execSQL(table.buildCreateTableSql());
					} else {
						// A non-empty action_string is used as a statement prefix with the table
						// name appended directly, so the prefix must end with a space.
						db.execSQL(action_string + table.getTableName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
