/*
 * Holds one process-wide SQLiteOpenHelper for the app database and defines how its schema is
 * created and migrated. getInstance lazily builds the single manager, and its constructor stores
 * the helper in a static field that getDbHelper returns. On a fresh install onCreate creates every
 * table listed by DbTable.getAllTables, using each class's getCreateSql. On an older installed
 * version onUpgrade applies each missing migration step in order, and each column step checks
 * hasColumn before altering, so repeating a step leaves the schema unchanged.
 */
package com.zaltatro.ktv.framework.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

/**
 * 数据库帮助类
 *
 */
public class DatabaseManager
{
	private static final String TAG = DatabaseManager.class.getSimpleName();

	private static DatabaseManager instance = null;
	/**
	 * Static and set only by the private constructor. getDbHelper needs an instance, so it always
	 * sees the helper built together with that instance.
	 */
	private static DatabaseHelper dbHelper = null;

	private DatabaseManager(final Context context)
	{
		dbHelper = new DatabaseHelper(context);
	}

	public static synchronized DatabaseManager getInstance(final Context context)
	{
		if (instance == null)
		{
			// The application context outlives any activity, so the helper holding it does not
			// keep a screen in memory. Only the first caller's context is used, and later contexts
			// are ignored.
			instance = new DatabaseManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized SQLiteOpenHelper getDbHelper()
	{
		return dbHelper;
	}

	/**
	 * 数据库帮助类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(final Context context)
		{
			// Version 24 must equal the highest step in onUpgrade. Raising it without a matching
			// if block leaves existing installs unmigrated, while fresh installs still get the
			// full schema from createTables.
			super(context, "kugou_ktv.db", null, 24);
		}

		@Override
		public void onCreate(final SQLiteDatabase db)
		{
			Log.d(TAG, "Create Database.");
			// A null action makes createTables run each table's create statement. Fresh installs
			// never go through onUpgrade, so the DbTable column maps must already hold every
			// column the migration steps add.
			createTables(db, null);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
		{
			Log.d(TAG, "Upgrade Database.");
			// The checks are separate ifs, not else-ifs, so a database that skipped several
			// versions runs every missed step in order. For example, oldVersion 21 runs the steps
			// for 22, 23 and 24, and oldVersion 9 runs all of them.
			if (oldVersion < 10)
			{
				addFileSizeColumns(db);
			}
			if (oldVersion < 11)
			{
				addSongManagerKrcId(db);
			}
			if(oldVersion < 12){
				addSongManagerFromType(db);
			}
			if(oldVersion < 13){
				addLocalSongAccompanyTone(db);
			}
			if (oldVersion < 14)
			{
				addAccKeyColumns(db);
			}
			if (oldVersion < 15)
			{
				addLocalSongInviteId(db);
			}
			if(oldVersion < 16){
				// CREATE TABLE IF NOT EXISTS makes this step harmless when the lyric table is
				// already present, for example when the step is run again.
				createLyricTable(db);
				addLocalSongLyricColumns(db);
				addSongManagerSuitColumns(db);
			}
			if(oldVersion < 17){
				addLocalSongInviteColumns(db);
			}
			if(oldVersion < 18){
				addLocalSongInviteStatus(db);
			}
			if(oldVersion < 19){
				addLocalSongSuitColumns(db);
				addLocalSongVoiceChange(db);
			}
			if(oldVersion < 20){
				addLocalSongRecordRange(db);
			}
			if(oldVersion < 21){
				addLocalSongChannelId(db);
			}
			if(oldVersion < 22){
				addLocalSongIsSnippet(db);
			}
			if(oldVersion < 23){
				// ktv_chorusopus is built here from SQL text rather than from ChorusOpusTable, so
				// the two definitions must be kept in step by hand.
				createChorusOpusTable(db);
				addLocalSongChorusColumns(db);
				addSongManagerHqColumns(db);
				addLocalSongFromType(db);
				addLocalSongScoreColumns(db);
				addSongManagerHasPitch(db);
			}
			if(oldVersion < 24){
				addSongManagerScid(db);
			}
		}
		
		private void addLocalSongFromType(SQLiteDatabase db){
			// The hasColumn guard is needed because SQLite rejects ADD COLUMN for a name the table
			// already has, which would abort the whole upgrade.
			String alterLocalSongTable = "ALTER TABLE ktv_localsong ADD COLUMN fromType integer default 0;";
    		if (!hasColumn(db, "ktv_localsong", "fromType"))
    			db.execSQL(alterLocalSongTable);
		}
		
		
		private void createChorusOpusTable(SQLiteDatabase db){
			StringBuffer tableSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
    		tableSql.append("ktv_chorusopus")
    				
    				.append(" (_id integer primary key autoincrement, ")
    				.append("opusId integer default 0, ")
    				.append("songHash text, ")
    				.append("opusName text not null, ")
    				.append("opusHash text, ")
    				.append("songId integer default 0, ")
    				.append("vocalOpusHash text not null, ")
    				.append("voiceFileSize integer default 0, ")
    				.append("songFileSize integer default 0, ")
    				.append("opusParentId integer default 0, ")
    				.append("createTime integer default 0, ")
    				.append("localStatus integer default 0, ")
    				.append("downloadStatus integer default 0, ")
    				.append("pitch text, ")
    				.append("playerId integer default 0, ")
    				.append("nickname text, ")
    				.append("sex integer default 0, ")
    				.append("headImg text ")
    				.append(")");
    		// IF NOT EXISTS leaves an existing table and its rows untouched, so running this on a
    		// database that already has the table changes nothing.
    		db.execSQL(tableSql.toString());
		}
		
		private void addLocalSongChorusColumns(SQLiteDatabase db){
			String alterTableSql1 = "ALTER TABLE ktv_localsong ADD COLUMN recordType integer default 0;";
    		if (!hasColumn(db, "ktv_localsong", "recordType"))
    			db.execSQL(alterTableSql1);
    		
    		String alterTableSql2 = "ALTER TABLE ktv_localsong ADD COLUMN chorusOpusId integer default 0;";
    		if (!hasColumn(db, "ktv_localsong", "chorusOpusId"))
    			db.execSQL(alterTableSql2);
    		
    		String alterTableSql3 = "ALTER TABLE ktv_localsong ADD COLUMN chorusLyricSection text;";
    		if (!hasColumn(db, "ktv_localsong", "chorusLyricSection"))
    			db.execSQL(alterTableSql3);
    		
    		String alterTableSql4 = "ALTER TABLE ktv_localsong ADD COLUMN vocalOpusHash text;";
    		if (!hasColumn(db, "ktv_localsong", "vocalOpusHash"))
    			db.execSQL(alterTableSql4);
    		
    		String alterTableSql5 = "ALTER TABLE ktv_localsong ADD COLUMN vocalFileSize integer default 0;";
    		if (!hasColumn(db, "ktv_localsong", "vocalFileSize"))
    			db.execSQL(alterTableSql5);
    		
    		String alterTableSql6 = "ALTER TABLE ktv_localsong ADD COLUMN chorusVoiceRatio text;";
    		if (!hasColumn(db, "ktv_localsong", "chorusVoiceRatio"))
    			db.execSQL(alterTableSql6);
		}
		
		private void addLocalSongScoreColumns(SQLiteDatabase db){
			String alterTableSql1 = "ALTER TABLE ktv_localsong ADD COLUMN songScore text;";
    		if (!hasColumn(db, "ktv_localsong", "songScore"))
    			db.execSQL(alterTableSql1);
    		
    		String alterTableSql2 = "ALTER TABLE ktv_localsong ADD COLUMN averageScore text;";
    		if (!hasColumn(db, "ktv_localsong", "averageScore"))
    			db.execSQL(alterTableSql2);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

		private void addLocalSongIsSnippet(SQLiteDatabase db){
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN isSnippet integer DEFAULT 0;";
			// 先查询一下这个字段是否存在
			if (!hasColumn(db, "ktv_localsong", "isSnippet"))
				db.execSQL(alterLocalTable);
		}
		
		private void addSongManagerHqColumns(SQLiteDatabase db){
			String alterSongTable1 = "ALTER TABLE ktv_song_manager ADD COLUMN isHQ integer default 0;";
			String alterSongTable2 = "ALTER TABLE ktv_song_manager ADD COLUMN bitRate integer default 0;";
    		// 先查询一下这个字段是否存在
    		if (!hasColumn(db, "ktv_song_manager", "isHQ"))
    			db.execSQL(alterSongTable1);
    		if (!hasColumn(db, "ktv_song_manager", "bitRate"))
    			db.execSQL(alterSongTable2);
		}
		
		private void addSongManagerHasPitch(SQLiteDatabase db){
			String alterSongTable1 = "ALTER TABLE ktv_song_manager ADD COLUMN hasPitch integer default 0;";
    		// 先查询一下这个字段是否存在
    		if (!hasColumn(db, "ktv_song_manager", "hasPitch"))
    			db.execSQL(alterSongTable1);
		}
		
		private void addSongManagerScid(SQLiteDatabase db){
			String alterSongTable1 = "ALTER TABLE ktv_song_manager ADD COLUMN scid integer default 0;";
    		// 先查询一下这个字段是否存在
    		if (!hasColumn(db, "ktv_song_manager", "scid"))
    			db.execSQL(alterSongTable1);
		}

		private void addLocalSongRecordRange(SQLiteDatabase db){
			String alterLocalTableAddRecordStart = "ALTER TABLE ktv_localsong ADD COLUMN recordStart integer default 0;";
			// 先查询一下这个字段是否存在
			if (!hasColumn(db, "ktv_localsong", "recordStart"))
				db.execSQL(alterLocalTableAddRecordStart);

			String alterLocalTableAddRecordEnd = "ALTER TABLE ktv_localsong ADD COLUMN recordEnd integer default 0;";
			// 先查询一下这个字段是否存在
			if (!hasColumn(db, "ktv_localsong", "recordEnd"))
				db.execSQL(alterLocalTableAddRecordEnd);
		}

		private void addLocalSongLyricColumns(SQLiteDatabase db){
			String alterLocalTableAddLyricId = "ALTER TABLE ktv_localsong ADD COLUMN lyricId text;";
			// 先查询一下这个字段是否存在
			if (!hasColumn(db, "ktv_localsong", "lyricId"))
				db.execSQL(alterLocalTableAddLyricId);

			String alterLocalTableAddAdjust = "ALTER TABLE ktv_localsong ADD COLUMN adjust integer default 0;";
			// 先查询一下这个字段是否存在
			if (!hasColumn(db, "ktv_localsong", "adjust"))
				db.execSQL(alterLocalTableAddAdjust);
		}

		private void createLyricTable(SQLiteDatabase db){
			StringBuffer tableSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
			tableSql.append("ktv_lyric")

			.append(" (_id integer primary key autoincrement, ")
					.append("songHash text not null, ")
					.append("songId integer default 0, ")
					.append("lyricId text not null, ")
					.append("duration integer default 0, ")
					.append("adjust integer default 0, ")
					.append("isDefault integer default 0, ")
					.append("inUse integer default 0 ")
			.append(")");
			db.execSQL(tableSql.toString());
		}
		
		private void addSongManagerSuitColumns(SQLiteDatabase db){
			String alterSongTable1 = "ALTER TABLE ktv_song_manager ADD COLUMN suitHash text;";
			String alterSongTable2 = "ALTER TABLE ktv_song_manager ADD COLUMN composeHash text;";
    		// 先查询一下这个字段是否存在
    		if (!hasColumn(db, "ktv_song_manager", "suitHash"))
    			db.execSQL(alterSongTable1);
    		if (!hasColumn(db, "ktv_song_manager", "composeHash"))
    			db.execSQL(alterSongTable2);
		}
		
		private void addLocalSongInviteColumns(SQLiteDatabase db){
			String alterLocalTable1 = "ALTER TABLE ktv_localsong ADD COLUMN inviterName text;";
			String alterLocalTable2 = "ALTER TABLE ktv_localsong ADD COLUMN inviterSex integer default 0;";
			String alterLocalTable3 = "ALTER TABLE ktv_localsong ADD COLUMN inviteGiftName text;";
			String alterLocalTable4 = "ALTER TABLE ktv_localsong ADD COLUMN inviteAwardKcoin integer default 0;";
			String alterLocalTable5 = "ALTER TABLE ktv_localsong ADD COLUMN inviterId integer default 0;";
    		// 先查询一下这个字段是否存在
    		if (!hasColumn(db, "ktv_localsong", "inviterName"))
    			db.execSQL(alterLocalTable1);
    		if (!hasColumn(db, "ktv_localsong", "inviterSex"))
    			db.execSQL(alterLocalTable2);
    		if (!hasColumn(db, "ktv_localsong", "inviteGiftName"))
    			db.execSQL(alterLocalTable3);
    		if (!hasColumn(db, "ktv_localsong", "inviteAwardKcoin"))
    			db.execSQL(alterLocalTable4);
    		if (!hasColumn(db, "ktv_localsong", "inviterId"))
    			db.execSQL(alterLocalTable5);
		}
		
		private void addLocalSongInviteId(SQLiteDatabase db){
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN inviteId integer DEFAULT 0;";
        	// 先查询一下这个字段是否存在
        	if (!hasColumn(db, "ktv_localsong", "inviteId"))
        		db.execSQL(alterLocalTable);
		}
		
		private void addLocalSongInviteStatus(SQLiteDatabase db){
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN inviteStatus integer DEFAULT 0;";
        	// 先查询一下这个字段是否存在
        	if (!hasColumn(db, "ktv_localsong", "inviteStatus"))
        		db.execSQL(alterLocalTable);
		}
		
		private void addLocalSongChannelId(SQLiteDatabase db){
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN channelId integer DEFAULT 0;";
        	// 先查询一下这个字段是否存在
        	if (!hasColumn(db, "ktv_localsong", "channelId"))
        		db.execSQL(alterLocalTable);
		}
		
		private void addLocalSongSuitColumns(SQLiteDatabase db){
			String alterLocalTable1 = "ALTER TABLE ktv_localsong ADD COLUMN suitHash text;";
			String alterLocalTable2 = "ALTER TABLE ktv_localsong ADD COLUMN composeHash text;";
    		// 先查询一下这个字段是否存在
    		if (!hasColumn(db, "ktv_localsong", "suitHash"))
    			db.execSQL(alterLocalTable1);
    		if (!hasColumn(db, "ktv_localsong", "composeHash"))
    			db.execSQL(alterLocalTable2);
		}
		
		private void addLocalSongVoiceChange(SQLiteDatabase db){
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN voiceChange integer DEFAULT 0;";
			if (!hasColumn(db, "ktv_localsong", "voiceChange"))
    			db.execSQL(alterLocalTable);
		}
		
		private void addAccKeyColumns(SQLiteDatabase db){
			// The same column goes into two tables, and each table is checked separately, so
			// finding it in one table does not skip adding it to the other.
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN accKey text;";
        	String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN accKey text;";
        	// 先查询一下这个字段是否存在
        	if (!hasColumn(db, "ktv_song_manager", "accKey"))
        		db.execSQL(alterSongTable);
        	if (!hasColumn(db, "ktv_localsong", "accKey"))
        		db.execSQL(alterLocalTable);
		}
		
		private void addLocalSongAccompanyTone(SQLiteDatabase db){
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN accompany_tone integer DEFAULT 0;";
        	// 先查询一下这个字段是否存在
        	if (!hasColumn(db, "ktv_localsong", "accompany_tone"))
        		db.execSQL(alterLocalTable);
		}
		
		private void addSongManagerFromType(SQLiteDatabase db){
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN fromType integer DEFAULT 0;";
        	// 先查询一下这个字段是否存在
        	if (!hasColumn(db, "ktv_song_manager", "fromType"))
        		db.execSQL(alterSongTable);
		}

		private void addSongManagerKrcId(SQLiteDatabase db)
		{
			// Unlike the other added columns, existing rows get 1 here instead of 0.
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN krcId integer DEFAULT 1;";
			// 先查询一下这个字段是否存在
			if (!hasColumn(db, "ktv_song_manager", "krcId"))
				db.execSQL(alterSongTable);
		}

		private void addFileSizeColumns(SQLiteDatabase db) {
			String alterSongTable = "ALTER TABLE ktv_song_manager ADD COLUMN fileSize integer DEFAULT 0;";
			String alterLocalTable = "ALTER TABLE ktv_localsong ADD COLUMN fileSize integer DEFAULT 0;";
			// 先查询一下这个字段是否存在
			if (!hasColumn(db, "ktv_song_manager", "fileSize"))
				db.execSQL(alterSongTable);
			if (!hasColumn(db, "ktv_localsong", "fileSize"))
				db.execSQL(alterLocalTable);
		}

		public void createTables(final SQLiteDatabase db, final String actionString)
		{
			// Each class is instantiated reflectively, so every table class needs a public
			// no-argument constructor.
			Class<DbTable>[] columnsClasses = DbTable.getAllTables();
			for (int i = 0; i < columnsClasses.length; i++)
			{
				try
				{
					DbTable columns = columnsClasses[i].newInstance();
					// TextUtils.isEmpty treats null and "" the same, so both run the create
					// statements. Any other text is used as a prefix to the table name, as in
					// "DROP TABLE IF EXISTS " + "ktv_lyric".
					if (TextUtils.isEmpty(actionString))
					{
						db.execSQL(columns.getCreateSql());
					}
					else
					{
						db.execSQL(actionString + columns.getTableName());
					}
				}
				catch (final Exception e)
				{
					// A failure on one table is printed and skipped, so the remaining tables are
					// still processed. The failed table is simply missing afterwards.
					e.printStackTrace();
				}
			}
		}

		/**
		* 检测表中是否含有某个字段
		*/
		boolean hasColumn(SQLiteDatabase db, String tableName, String columnName)
		{
			boolean hasColumn = false;
			// Selecting all columns exposes the table's column names even when the table has no
			// rows, because a cursor reports its columns without reading a row.
			String sql = "SELECT * from " + tableName;
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(sql, null);
				if (cursor != null)
				{
					int index = cursor.getColumnIndex(columnName);
					// getColumnIndex returns -1 for a name the cursor does not have.
					if (index < 0)
					{
						hasColumn = false;
					}
					else
					{
						hasColumn = true;
					}
				}
			}
			catch (Exception e)
			{
				// If the query fails, for example because the table does not exist, the error is
				// printed and the method returns false. The caller then goes on to run its ALTER
				// statement.
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}

			return hasColumn;
		}
	}
}
