/*
 * Serves five tables of one SQLite database through content-provider style URIs. A static
 * UriMatcher gives each table path an odd code for the whole table and the next even code for a
 * single row by id. getType, query, insert, update and delete each switch on that code to pick the
 * table, and for row codes they add an _id condition taken from the URI. Schema creation and
 * stepwise upgrades are handed to BaseDatabase through getDbName, getDbVersion, onCreateTables and
 * onUpgradeTables. Successful inserts notify on the new row URI, while updates and deletes always
 * notify on the request URI.
 */
package com.zaltatro.fm.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fm.db.table.DownloadTable;
import com.zaltatro.fm.db.table.LastPlaylistTable;
import com.zaltatro.fm.db.table.MyChannelTable;
import com.zaltatro.fm.db.table.SearchHistoryTable;
import com.zaltatro.fm.db.table.LoginUserTable;
import com.zaltatro.fm.framework.component.database.BaseDatabase;

public class KugouProvider extends BaseDatabase {
	/**
	 * The matcher is built with -1 as its no-match code, so an unregistered URI returns -1 and
	 * reaches the default branch of every switch, which throws IllegalArgumentException. The "#"
	 * paths only match a numeric last segment, which ContentUris.parseId later reads as the row
	 * id.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(-1);
	static {
		sUriMatcher.addURI("com.zaltatro.provider", "mychannel", 1);
		sUriMatcher.addURI("com.zaltatro.provider", "mychannel/#", 2);
		sUriMatcher.addURI("com.zaltatro.provider", "lastplaylist", 3);
		sUriMatcher.addURI("com.zaltatro.provider", "lastplaylist/#", 4);

		sUriMatcher.addURI("com.zaltatro.provider", "downloads", 5);
		sUriMatcher.addURI("com.zaltatro.provider", "downloads/#", 6);

		sUriMatcher.addURI("com.zaltatro.provider", "searchhistory", 7);
		sUriMatcher.addURI("com.zaltatro.provider", "searchhistory/#", 8);

		sUriMatcher.addURI("com.zaltatro.provider", "users", 9);
		sUriMatcher.addURI("com.zaltatro.provider", "users/#", 10);

	}

	SQLiteDatabase database = null;

	public KugouProvider() {
		// 引用 Hack 类，供 Nuwa 热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected String getDbName() {
		return "kugoufm.db";
	}

	@Override
	protected int getDbVersion() {
		// onUpgradeTables runs one upgradeToVersion step for each version above the old one, so
		// raising this number needs a matching case there; a version with no case upgrades
		// nothing.
		return 3;
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {
		// Builds every table with its current full column set, including hz and the ext columns
		// that the version 3 upgrade adds to older databases. These statements must stay in step
		// with the upgrade cases so that fresh and upgraded databases end up with the same schema.
		db.execSQL("CREATE TABLE IF NOT EXISTS mychannel (_id INTEGER PRIMARY KEY,key INTEGER,type INTEGER,name TEXT,url TEXT,add_time INTEGER,img_url TEXT,hz TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS lastplaylist (_id INTEGER PRIMARY KEY,key INTEGER,radio_name TEXT,program_key INTEGER,program_name TEXT,listen_people_nums INTEGER,radio_url TEXT,recent_listen_time INTEGER,radio_img_url TEXT,radio_parent_key INTEGER,hz TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS Download (_id INTEGER PRIMARY KEY,key TEXT,filePath TEXT,fileName TEXT,fileSize INTEGER,haveRead INTEGER,mimeType TEXT,state INTEGER,classid INTEGER,ext1 TEXT,ext2 TEXT,ext3 TEXT,ext4 TEXT,ext5 TEXT,createAt INTEGER,modifiedAt INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY,key INTEGER,name TEXT,parent INTEGER,time INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS LoginUser (_id INTEGER PRIMARY KEY,userId INTEGER,appID TEXT,userName TEXT,userHeadUrl TEXT,sex TEXT,sessionId TEXT,createTime TEXT,mail TEXT,mobile TEXT,backup TEXT,backup1 TEXT,createAt INTEGER,modifiedAt INTEGER);");
	}

	@Override
	protected void onUpgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Walks each version between the two in order. For example, old 1 and new 3 calls the step
		// for 2 and then the step for 3. If old is already at or above new, the loop body never
		// runs.
		for (int i = oldVersion + 1; i <= newVersion; i++)
			upgradeToVersion(db, i);
	}

	/**
	 * 升级到指定的版本，增量升级，例如从1到3会先升级到2
	 */
	private void upgradeToVersion(SQLiteDatabase db, int version) {
		switch (version) {
			case 2:
				// Uses the same statement as onCreateTables; IF NOT EXISTS makes it harmless if
				// the table is already there.
				db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY,key INTEGER,name TEXT,parent INTEGER,time INTEGER);");
				break;
			case 3:
				db.execSQL("CREATE TABLE IF NOT EXISTS LoginUser (_id INTEGER PRIMARY KEY,userId INTEGER,appID TEXT,userName TEXT,userHeadUrl TEXT,sex TEXT,sessionId TEXT,createTime TEXT,mail TEXT,mobile TEXT,backup TEXT,backup1 TEXT,createAt INTEGER,modifiedAt INTEGER);");

				// ALTER TABLE ADD COLUMN fails on a column that already exists, so each add is
				// guarded by hasColumn. This lets the step run on databases that already have some
				// of these columns.
				if (!hasColumn(db, "mychannel", "hz"))
					addColumn(db, "mychannel", "hz",
							"TEXT");
				if (!hasColumn(db, "lastplaylist", "hz"))
					addColumn(db, "lastplaylist", "hz",
							"TEXT");

				if (!hasColumn(db, "mychannel", "ext1"))
					addColumn(db, "mychannel", "ext1",
							"TEXT");
				if (!hasColumn(db, "mychannel", "ext2"))
					addColumn(db, "mychannel", "ext2",
							"TEXT");
				if (!hasColumn(db, "mychannel", "ext3"))
					addColumn(db, "mychannel", "ext3",
							"TEXT");
				if (!hasColumn(db, "lastplaylist", "ext1"))
					addColumn(db, "lastplaylist", "ext1",
							"TEXT");
				if (!hasColumn(db, "lastplaylist", "ext2"))
					addColumn(db, "lastplaylist", "ext2",
							"TEXT");
				if (!hasColumn(db, "lastplaylist", "ext3"))
					addColumn(db, "lastplaylist", "ext3",
							"TEXT");
				// Runs last because it writes into the hz columns added just above.
				updateRadioHz(db);
				break;
		}
	}

	// 通过 sqlite_master 中的建表语句判断列是否存在，查询失败时视为不存在
	private static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
		Cursor cursor = null;
		boolean hasColumn = false;
		try {
			// Tests whether the table's stored CREATE statement contains the column name as a
			// substring. A longer name that contains it also counts, so "ext1" would be reported
			// present if the statement held "ext10". If the table is missing or the query throws,
			// the result is false.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName,
					"%" + columnName + "%"});
			if (cursor != null && cursor.moveToFirst())
				hasColumn = true;
		} catch (Exception ex) {
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return hasColumn;
	}

	private void addColumn(SQLiteDatabase db, String table, String newColumn, String dataType, String defaultValue) {
		String sql;
		// A null or empty default leaves out the DEFAULT clause. For example, ("mychannel", "hz",
		// "TEXT") gives "ALTER TABLE mychannel ADD COLUMN hz TEXT". Every argument is inserted
		// into the SQL text as is, so a text default must carry its own quotes.
		if (TextUtils.isEmpty(defaultValue))
			sql = String.format("ALTER TABLE %s ADD COLUMN %s %s", table, newColumn, dataType);
		else
			sql = String.format("ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s", table, newColumn, dataType, defaultValue);
		db.execSQL(sql);
	}

	private void addColumn(SQLiteDatabase db, String table, String newColumn, String dataType) {
		addColumn(db, table, newColumn, dataType, null);
	}

	private void updateRadioHz(SQLiteDatabase db) {
		String sql;
		try {
			// ATTACH 不能在事务中执行，先结束升级所在的事务
			db.setTransactionSuccessful();
			// Committing here makes the schema changes of the earlier upgrade steps permanent, so
			// a later failure in this method cannot roll them back.
			db.endTransaction();
			// resource.db 的路径，取不到时使用默认路径
			String channelDBPath = null;
			// context is inherited from BaseDatabase. When it is null or yields no path, the fixed
			// path below is used.
			if (context != null)
				channelDBPath = context.getDatabasePath("resource.db").getPath();
			if (channelDBPath == null)
				channelDBPath = "/data/data/com.zaltatro.fm/databases/resource.db";

			// The path is passed as a bound argument rather than spliced into the SQL text.
			db.execSQL("ATTACH database ? AS resourcedb", new String[]{channelDBPath});

			// The outer WHERE only touches rows whose key exists in resourcedb.channel. For a
			// mychannel row with key 5 and no channel row with key 5, the subquery yields NULL,
			// "key = NULL" is not true, and the row keeps its hz instead of having it set to NULL.
			sql = "UPDATE mychannel SET hz = (SELECT hz FROM resourcedb.channel WHERE key = mychannel.key) WHERE key = (SELECT key FROM resourcedb.channel WHERE key = mychannel.key)";
			db.execSQL(sql);
			sql = "UPDATE lastplaylist SET hz = (SELECT hz FROM resourcedb.channel WHERE key = lastplaylist.key) WHERE key = (SELECT key FROM resourcedb.channel WHERE key = lastplaylist.key)";
			db.execSQL(sql);
		} catch (Exception e) {
			// Any failure, including a missing resource.db, is only logged, and the upgrade
			// carries on without hz values.
			LogUtil.logError("updateRadioHz:" + e.getMessage());
		} finally {
			try {
				// Runs even when ATTACH failed; the resulting error is swallowed.
				db.execSQL("DETACH database resourcedb");
			} catch (Exception e) {
			}
			// Reopens a transaction to balance the one ended above, so the code that began the
			// upgrade transaction still has one to end.
			db.beginTransaction();
		}
	}

	/**
	 * Table codes map to a vnd.android.cursor.dir type and row codes to the matching
	 * vnd.android.cursor.item type.
	 */
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/kugoufmdb.channel";
			case 2:
				return "vnd.android.cursor.item/kugoufmdb.channel";
			case 3:
				return "vnd.android.cursor.dir/kugoufmdb.lastplaylist";
			case 4:
				return "vnd.android.cursor.item/kugoufmdb.lastplaylist";
			case 5:
				return "vnd.android.cursor.dir/kugoufmdb.download";
			case 6:
				return "vnd.android.cursor.item/kugoufmdb.download";
			case 7:
				return "vnd.android.cursor.dir/kugoufmdb.searchhistory";
			case 8:
				return "vnd.android.cursor.item/kugoufmdb.searchhistory";
			case 9:
				return "vnd.android.cursor.dir/kugoufmdb.user";
			case 10:
				return "vnd.android.cursor.item/kugoufmdb.user";
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}

	/**
	 * For row codes, the id from the URI is ANDed after the caller's selection. For example,
	 * ".../downloads/12" with selection "state=1" queries Download with "state=1 AND _id=12". In
	 * every case an empty sortOrder falls back to "_id".
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String orderBy;
		String tableName;
		final int matcher;
		switch ((matcher = sUriMatcher.match(uri))) {
			case 1:
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "mychannel";
				break;
			case 2:
				if (TextUtils.isEmpty(selection))
					selection = "_id=" + ContentUris.parseId(uri);
				else
					selection = selection + " AND _id=" + ContentUris.parseId(uri);
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "mychannel";
				break;
			case 3:
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "lastplaylist";
				break;
			case 4:
				if (TextUtils.isEmpty(selection))
					selection = "_id=" + ContentUris.parseId(uri);
				else
					selection = selection + " AND _id=" + ContentUris.parseId(uri);
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "lastplaylist";
				break;
			case 5:
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "Download";
				break;
			case 6:
				if (TextUtils.isEmpty(selection))
					selection = "_id=" + ContentUris.parseId(uri);
				else
					selection = selection + " AND _id=" + ContentUris.parseId(uri);
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "Download";
				break;
			case 7:
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "search_history";
				break;
			case 8:
				if (TextUtils.isEmpty(selection))
					selection = "_id=" + ContentUris.parseId(uri);
				else
					selection = selection + " AND _id=" + ContentUris.parseId
							(uri);
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "search_history";
				break;
			case 9:
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "LoginUser";
				break;
			case 10:
				if (TextUtils.isEmpty(selection))
					selection = "_id=" + ContentUris.parseId(uri);
				else
					selection = selection + " AND _id=" + ContentUris.parseId(uri);
				if (TextUtils.isEmpty(sortOrder))
					orderBy = "_id";
				else
					orderBy = sortOrder;
				tableName = "LoginUser";
				break;
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher" + matcher);
		}
		SQLiteDatabase sqliteDatabase = openReadableDatabase();
		Cursor cursor = sqliteDatabase.query(tableName, projection, selection, selectionArgs, null, null, orderBy);
		// The cursor watches the request URI, so notifyChange calls from insert, update and delete
		// can tell its observers that the data changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Only the five table codes are accepted; a row URI such as ".../users/3" falls to the default
	 * branch and throws. The values are copied into a new ContentValues, and null values becomes
	 * an empty set.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		int i = sUriMatcher.match(uri);
		ContentValues contentValues = null;
		if (values != null)
			contentValues = new ContentValues(values);
		else
			contentValues = new ContentValues();
		SQLiteDatabase database = openWritableDatabase();
		long id;
		Uri resultUri = null;
		switch (i) {
			case 1:
				String tableName = "mychannel";
				id = database.insert(tableName, null, contentValues);
				// SQLiteDatabase.insert returns -1 on failure, so only a real row id builds a
				// result URI and sends a notification. The URI is built from the table class's
				// CONTENT_URI, not from the request URI, and any failed insert ends with a null
				// return.
				if (id > 0) {
					resultUri = ContentUris.withAppendedId(MyChannelTable.CONTENT_URI, id);
					this.getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case 3:
				String tableName2 = "lastplaylist";
				id = database.insert(tableName2, null, contentValues);
				if (id > 0) {
					resultUri = ContentUris.withAppendedId(LastPlaylistTable.CONTENT_URI, id);
					this.getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case 5:
				String tableName3 = "Download";
				id = database.insert(tableName3, null, contentValues);
				if (id > 0) {
					resultUri = ContentUris.withAppendedId(DownloadTable.CONTENT_URI, id);
					this.getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case 7:
				String tableName4 = "search_history";
				id = database.insert(tableName4, null, contentValues);
				if (id > 0) {
					resultUri = ContentUris.withAppendedId(SearchHistoryTable.CONTENT_URI, id);
					this.getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case 9:
				String tableName5 = "LoginUser";
				id = database.insert(tableName5, null, contentValues);
				if (id > 0) {
					resultUri = ContentUris.withAppendedId(LoginUserTable.CONTENT_URI, id);
					this.getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher" + i);
		}
		return null;
	}

	/**
	 * For row codes, the id condition comes first and the caller's clause follows. For example,
	 * ".../downloads/12" with where "state=?" deletes with "_id=12 AND state=?". A table code with
	 * a null where deletes every row of that table.
	 */
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int matcher = sUriMatcher.match(uri);
		SQLiteDatabase database = openWritableDatabase();
		int result = 0;
		switch (matcher) {
			case 1:
				result = database.delete("mychannel", where, selectionArgs);
				break;
			case 2:
				result = database.delete("mychannel", "_id=" +
						ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;
			case 3:
				result = database.delete("lastplaylist", where, selectionArgs);
				break;

			case 4:
				result = database.delete("lastplaylist", "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;
			case 5:
				result = database.delete("Download", where, selectionArgs);
				break;
			case 6:
				result = database.delete("Download", "_id=" +
						ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;
			case 7:
				result = database.delete("search_history", where, selectionArgs);
				break;
			case 8:
				result = database.delete("search_history", "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where),
						selectionArgs);
				break;
			case 9:
				result = database.delete("LoginUser", where, selectionArgs);
				break;

			case 10:
				result = database.delete("LoginUser", "_id=" +
						ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri + " Matcher : " + matcher);
		}
		// The notification is sent even when no row was deleted.
		this.getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	/**
	 * Builds the WHERE clause the same way delete does. When values is null, an empty
	 * ContentValues is passed on, and SQLiteDatabase.update rejects empty values with
	 * IllegalArgumentException. The notification below is sent whatever the row count.
	 */
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		int matcher = 0;
		int result = 0;
		SQLiteDatabase database = openWritableDatabase();
		ContentValues contentValues = null;
		if (values == null)
			contentValues = new ContentValues();
		else
			contentValues = new ContentValues(values);
		matcher = sUriMatcher.match(uri);
		switch (matcher) {
			case 1:
				result = database.update("mychannel", contentValues, where, selectionArgs);
				break;
			case 2:
				result = database.update("mychannel", contentValues, "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where),
						selectionArgs);
				break;
			case 3:
				result = database.update("lastplaylist", contentValues, where, selectionArgs);
				break;
			case 4:
				result = database.update("lastplaylist", contentValues,
						"_id=" +
								ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;
			case 5:
				result = database.update("Download", contentValues, where, selectionArgs);
				break;
			case 6:
				result = database.update("Download", contentValues, "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;

			case 7:
				result = database.update("search_history", contentValues, where,
						selectionArgs);
				break;
			case 8:
				result = database.update("search_history", contentValues,
						"_id=" +
								ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;

			case 9:
				result = database.update("LoginUser", contentValues, where, selectionArgs);
				break;
			case 10:
				result = database.update("LoginUser", contentValues, "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(where) ? "" : " AND " + where), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		this.getContext().getContentResolver().notifyChange(uri, null);
		return result;

	}

	/**
	 * Gives callers the helper held by BaseDatabase.
	 */
	public SQLiteOpenHelper getHelper() {
		return dbHelper;
	}
}
