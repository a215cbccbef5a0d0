/*
 * Owns the app's single SQLiteOpenHelper and the schema it creates and migrates. getInstance
 * builds one manager from the application context, and its constructor stores a static
 * KtvOpenHelper that callers then reach through getHelper. A fresh install gets every table from
 * BaseTable.getAllTables with its current columns. An existing database below version 18 instead
 * runs the cumulative steps in onUpgrade. hasColumn guards each added column by probing the table
 * with a query, so a step that meets a column that already exists does nothing.
 */
package com.zaltatro.ktv.framework.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

/**
 * 提供数据库的操作
 */
public class DatabaseManager {

	private static final String TAG = DatabaseManager.class.getSimpleName();

	private static DatabaseManager instance = null;
	/**
	 * Static and set in the private constructor, which runs once because getInstance creates the
	 * manager under the class lock.
	 */
	private static KtvOpenHelper helper = null;

	/**
	 * 获取DatabaseManager的单例
	 * 
	 * @param context
	 *            请使用ApplicationContext
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			// Passing the application context keeps the long-lived singleton from holding an
			// Activity.
			instance = new DatabaseManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 用于创建Helper的私有构造函数
	 */
	private DatabaseManager(Context context) {
		helper = new KtvOpenHelper(context);
	}

	/**
	 * 获取Helper对象
	 */
	public synchronized SQLiteOpenHelper getHelper() {
		// Every caller gets the same static helper; opening the database for reading or writing is
		// left to the caller.
		return helper;
	}

	/**
	 * 负责建表与升级的 SQLiteOpenHelper
	 */
	private static class KtvOpenHelper extends SQLiteOpenHelper {

		/**
		 * Version 18 must be raised together with a new block in onUpgrade whenever the schema
		 * changes; onUpgrade only runs when the stored version is lower than this number.
		 */
		public KtvOpenHelper(Context context) {
			// 第一个参数：上下文
			// 第二个参数：数据库名
			// 第三个参数：游标工厂
			// 第四个参数：数据库版本号
			super(context, "kugou_ktv.db", null, 18);
		}

		/**
		 * 当第一次创建数据库时调用
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Create Database.");
			// A null action makes createTables run each table's own create statement, so a new
			// database already has every column the upgrade steps add.
			createTables(db, null);
		}

		/**
		 * 当数据库版本升级时会调用此方法
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrade Database.");
			// The checks are independent rather than else-if, so an old database runs every later
			// step in order; e.g. oldVersion 15 runs the 16, 17 and 18 steps. A new schema change
			// needs another block appended here and the column added to its table class, so that
			// onCreate produces it too.
			if (oldVersion < 10) {
				addFileSizeColumns(db);
			}
			if (oldVersion < 11) {
				addKrcIdColumn(db);
			}
			if (oldVersion < 12) {
				addFromTypeColumn(db);
			}
			if (oldVersion < 13) {
				addAccompanyToneColumn(db);
			}
			if (oldVersion < 14) {
				addAccKeyColumns(db);
			}
			if (oldVersion < 15) {
				addInviteIdColumn(db);
			}
			if (oldVersion < 16) {
				createLyricTable(db);
				addLyricColumns(db);
				addSuitColumns(db);
			}
			if (oldVersion < 17) {
				addInviterColumns(db);
			}
			if (oldVersion < 18) {
				addInviteStatusColumn(db);
			}
		}

		/**
		 * 具体创建表的代码
		 */
		public void createTables(SQLiteDatabase db, String actionString) {
			// Tables are instantiated by reflection, so each class needs an accessible no-argument
			// constructor. A failure for one table is printed, and the loop moves on to the next
			// table.
			Class<BaseTable>[] columnsClasses = BaseTable.getAllTables();
			BaseTable columns;
			for (int i = 0; i < columnsClasses.length; i++) {
				try {
					columns = columnsClasses[i].newInstance();
					if (TextUtils.isEmpty(actionString)) {
						db.execSQL(columns.getCreateSql());
					} else {
						// The action string is joined to the table name with nothing in between,
						// so it must end in a space.
						db.execSQL(actionString + columns.getTableName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void addFileSizeColumns(SQLiteDatabase db) {
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN fileSize integer DEFAULT 0;";
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN fileSize integer DEFAULT 0;";
			// Each ALTER is guarded because SQLite rejects adding a column that already exists,
			// which can happen if a step runs on a table that already has the column.
			if (!hasColumn(db, "ktv_song_manager", "fileSize")) {
				db.execSQL(alterSongTable);
			}
			if (!hasColumn(db, "ktv_localsong", "fileSize")) {
				db.execSQL(alterLocalTable);
			} 
		}
		
		private void addKrcIdColumn(SQLiteDatabase db) {
			// Existing rows get krcId 1, not 0.
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN krcId integer DEFAULT 1;";
			if (!hasColumn(db, "ktv_song_manager", "krcId")) {
				db.execSQL(alterSongTable);
			}
		}
		
		private void addFromTypeColumn(SQLiteDatabase db) {
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN fromType integer DEFAULT 0;";
			if (!hasColumn(db, "ktv_song_manager", "fromType")) {
				db.execSQL(alterSongTable);
			}
		}
		
		private void addAccompanyToneColumn(SQLiteDatabase db) {
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN accompany_tone integer DEFAULT 0;";
			if (!hasColumn(db, "ktv_localsong", "accompany_tone")) {
				db.execSQL(alterLocalTable);
			}
		}
		
		private void addAccKeyColumns(SQLiteDatabase db) {
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN accKey text;";
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN accKey text;";
			if (!hasColumn(db, "ktv_song_manager", "accKey")) {
				db.execSQL(alterSongTable);
			}
			if (!hasColumn(db, "ktv_localsong", "accKey")) {
				db.execSQL(alterLocalTable);
			}
		}

		private void addInviteIdColumn(SQLiteDatabase db) {
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN inviteId integer DEFAULT 0;";
			if (!hasColumn(db, "ktv_localsong", "inviteId")) {
				db.execSQL(alterLocalTable);
			}
		}
		
		private void addInviteStatusColumn(SQLiteDatabase db) {
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN inviteStatus integer DEFAULT 0;";
			if (!hasColumn(db, "ktv_localsong", "inviteStatus")) {
				db.execSQL(alterLocalTable);
			}
		}
		
		
		private void addInviterColumns(SQLiteDatabase db) {
			String alterLocalTable1 = "ALTER TABLE ktv_localsong ADD COLUMN inviterName text;";
			String alterLocalTable2 = "ALTER TABLE ktv_localsong ADD COLUMN inviterSex integer default 0;";
			String alterLocalTable3 = "ALTER TABLE ktv_localsong ADD COLUMN inviteGiftName text;";
			String alterLocalTable4 = "ALTER TABLE ktv_localsong ADD COLUMN inviteAwardKcoin integer default 0;";
			String alterLocalTable5 = "ALTER TABLE ktv_localsong ADD COLUMN inviterId integer default 0;";
			if (!hasColumn(db, "ktv_localsong", "inviterName")) {
				db.execSQL(alterLocalTable1);
			}
			if (!hasColumn(db, "ktv_localsong", "inviterSex")) {
				db.execSQL(alterLocalTable2);
			}
			if (!hasColumn(db, "ktv_localsong", "inviteGiftName")) {
				db.execSQL(alterLocalTable3);
			}
			if (!hasColumn(db, "ktv_localsong", "inviteAwardKcoin")) {
				db.execSQL(alterLocalTable4);
			}
			if (!hasColumn(db, "ktv_localsong", "inviterId")) {
				db.execSQL(alterLocalTable5);
			}
		}

		private void addLyricColumns(SQLiteDatabase db) {
			String alterLocalTableAddLyricId = "ALTER TABLE ktv_localsong ADD COLUMN lyricId text;";
			if (!hasColumn(db, "ktv_localsong", "lyricId")) {
				db.execSQL(alterLocalTableAddLyricId);
			}
			String alterLocalTableAddAdjust = "ALTER TABLE ktv_localsong ADD COLUMN adjust integer default 0;";
			if (!hasColumn(db, "ktv_localsong", "adjust")) {
				db.execSQL(alterLocalTableAddAdjust);
			}
		}

		private void createLyricTable(SQLiteDatabase db) {
			StringBuffer tableSql = new StringBuffer();
			// Must stay identical to LyricTable's columns. IF NOT EXISTS makes this a no-op when
			// the table is already there.
			tableSql.append("CREATE TABLE IF NOT EXISTS ").append("ktv_lyric")
					.append(" (_id integer primary key autoincrement, songHash text not null, songId integer default 0, lyricId text not null, duration integer default 0, adjust integer default 0, isDefault integer default 0, inUse integer default 0 )");
			db.execSQL(tableSql.toString());
		}

		private void addSuitColumns(SQLiteDatabase db) {
			String alterSongTable1 = "ALTER TABLE ktv_song_manager ADD COLUMN suitHash text;";
			String alterSongTable2 = "ALTER TABLE ktv_song_manager ADD COLUMN composeHash text;";
			String alterLocalTable1 = "ALTER TABLE ktv_localsong ADD COLUMN suitHash text;";
			String alterLocalTable2 = "ALTER TABLE ktv_localsong ADD COLUMN composeHash text;";
			if (!hasColumn(db, "ktv_song_manager", "suitHash")) {
				db.execSQL(alterSongTable1);
			}
			if (!hasColumn(db, "ktv_song_manager", "composeHash")) {
				db.execSQL(alterSongTable2);
			}
			if (!hasColumn(db, "ktv_localsong", "suitHash")) {
				db.execSQL(alterLocalTable1);
			}
			if (!hasColumn(db, "ktv_localsong", "composeHash")) {
				db.execSQL(alterLocalTable2);
			}
		}

		/**
		 * The empty override replaces the base class's habit of throwing when the version goes
		 * down, so an older build opens a newer database and leaves its schema unchanged.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		boolean hasColumn(SQLiteDatabase db, String table, String column) {
			// Only the cursor's column names are read, and SQLite reports them even for an empty
			// table. If the query fails, for example because the table does not exist, the
			// exception is printed and false is returned.
			String sql = "SELECT * from " + table;
			Cursor c = null;
			boolean result = false;
			try {
				c = db.rawQuery(sql, null);
				if (c != null && c.getColumnIndex(column) >= 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return result;
		}
	}

}
