/*
 * Wraps a SQLiteOpenHelper whose name, version and schema steps come from subclasses, and opens
 * the database for reading or writing. init must run first, since both open methods use the
 * context and helper it sets. A corrupt file met on a readable open is deleted along with its
 * journal and rebuilt by a restorer, then opened once more.
 */
package com.zaltatro.fm.framework.component.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.fm.data.DatabaseRestorer;
import com.zaltatro.fm.util.PathUtils;

public abstract class BaseDatabaseHelper extends com.zaltatro.common.database.AbsDatabase{
	
	protected OpenHelper helper ;
	protected Context context;
	
	public boolean init(Context context){
		this.context = context;
		// The subclass's getDatabaseName and getDatabaseVersion are called here, while OpenHelper
		// is being built, so they must already work at this point.
		helper = new OpenHelper(context);
		return null != helper ;
	}
	
	/**
	 * Only a corrupt file is dropped and restored; other open errors reach the caller. Returns
	 * null only when restore also fails.
	 */
	protected SQLiteDatabase openReadable() {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = helper.getReadableDatabase();
		} catch (SQLiteDatabaseCorruptException e) {
			// drop the unreadable database and its journal, then restore it
			String dbPath = PathUtils.getDatabasePath(context);
			FileUtils.delete(dbPath);
			// SQLite keeps its rollback journal beside the database under this suffix, so it is
			// removed too and no stale journal sits next to the restored file.
			String journalPath = dbPath + "-journal";
			FileUtils.delete(journalPath);
			DatabaseRestorer restorer = new DatabaseRestorer(context);
			boolean success = restorer.restore();
			if (success) {
				// This retry is not caught, so a second failure here reaches the caller.
				sqLiteDatabase = helper.getReadableDatabase();
			} 
		}
		return sqLiteDatabase;
	}
	
	protected SQLiteDatabase openWritable() {
		return helper.getWritableDatabase();
	}

	
	private class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context) {
			super(context, BaseDatabaseHelper.this.getDatabaseName(), null, BaseDatabaseHelper.this.getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeTables(db, oldVersion, newVersion);
		}

		@Override
		@SuppressLint("Override")
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
			
		}
	}
	
	public Context getContext(){
		return this.context;
	}

	

	/**
	 * The helper calls this only when no database file exists yet.
	 */
	protected abstract void createTables(SQLiteDatabase db);
	
	/**
	 * The helper calls this when the stored version is below getDatabaseVersion.
	 */
	protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
	
	protected abstract String getDatabaseName();
	
	protected abstract int getDatabaseVersion();
}
