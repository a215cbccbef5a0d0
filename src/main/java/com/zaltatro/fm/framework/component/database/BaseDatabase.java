/*
 * Opens one SQLite database whose name, version, table creation and upgrade steps come from
 * subclass hooks. initialize must run first, because it stores the context and builds the inner
 * helper that getDbHelper and both open methods use. The helper forwards create and upgrade
 * callbacks to onCreateTables and onUpgradeTables. When opening for reading fails, the resource
 * database file and its journal are deleted, reinstalled through ResourceDbInstaller and opened
 * once more.
 */
package com.zaltatro.fm.framework.component.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.fm.resource.ResourceDbInstaller;
import com.zaltatro.fm.util.DeviceUtils;

/**
 * 封装数据库操作
 * 
 */
public abstract class BaseDatabase extends com.zaltatro.common.database.BaseDatabaseProvider {
	protected Context context;
	protected DbOpenHelper dbHelper;

	public BaseDatabase() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public boolean initialize(Context context) {
		this.context = context;
		dbHelper = new DbOpenHelper(context);
		return (dbHelper != null);
	}

	@Override
	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	protected abstract void onCreateTables(SQLiteDatabase db);

	protected abstract void onUpgradeTables(SQLiteDatabase db, int oldVersion,
			int newVersion);

	protected abstract String getDbName();

	protected abstract int getDbVersion();

	protected SQLiteDatabase openReadableDatabase() {
		SQLiteDatabase readDatabase = null;
		try {
			readDatabase = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			// 数据库错误，删除重新安装
			String dbPath = DeviceUtils.getResourceDbPath(context);
			FileUtils.deleteFile(dbPath);
			// SQLite keeps its rollback journal beside the database with a -journal suffix;
			// removing it too keeps a leftover journal from being applied to the reinstalled file.
			String journal = dbPath + "-journal";
			FileUtils.deleteFile(journal);
			ResourceDbInstaller manager = new ResourceDbInstaller(context);
			boolean result = manager.installDatabase();
			if (result) {
				// The retry runs only when the reinstall succeeded; otherwise null is returned,
				// and an exception from this second attempt is not caught.
				readDatabase = dbHelper.getReadableDatabase();
			}

		}
		return readDatabase;
	}

	protected SQLiteDatabase openWritableDatabase() {

		// There is no recovery on this path; an exception from opening reaches the caller.
		SQLiteDatabase writeDatabase = dbHelper.getWritableDatabase();
		return writeDatabase;
	}

	public Context getContext() {
		return context;
	}

	private class DbOpenHelper extends SQLiteOpenHelper {

		public DbOpenHelper(Context context) {
			super(context, getDbName(), null, getDbVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onCreateTables(db);
		}

		/**
		 * An empty body replaces SQLiteOpenHelper's default, which throws when the stored version
		 * is higher, so the existing schema opens unchanged.
		 */
		@SuppressLint("Override")
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}

		

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onUpgradeTables(db, oldVersion, newVersion);
		}
	}

}
