/*
 * Provides generic SQLite helpers over a shared SQLiteOpenHelper: updates keyed on a column value
 * inside a transaction, COUNT-based existence checks, and queries whose rows a caller-supplied
 * RowMapper turns into objects. Writes go through getDatabase(true) and reads through
 * getDatabase(false). Every cursor these methods open is closed before they return.
 */
package com.zaltatro.ktv.framework.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseDao {

	protected SQLiteOpenHelper openHelper;

	/**
	 * updateById splices this column name into its WHERE clause, so it must name a real column of
	 * the table being updated.
	 */
	protected String idColumn = "";

	public BaseDao(SQLiteOpenHelper databaseOpenHelper) {
		this.openHelper = databaseOpenHelper;
	}

	/**
	 * 根据Id更新
	 * 
	 * @param tableName
	 * @param id
	 * @param cv
	 * @return
	 */
	public int updateById(String tableName, String id, ContentValues cv) {
		int result = 0;
		SQLiteDatabase database = getDatabase(true);
		database.beginTransaction();
		try {
			// Returns the number of rows changed, 0 when no row has that id; if update throws,
			// endTransaction rolls back and the exception leaves the method.
			result = database.update(tableName, cv, idColumn + "= ? ", new String[] { id });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return result;
	}

	/**
	 * 根据指定字段更新
	 * 
	 * @param tableName
	 * @param fieldName
	 * @param fieldValue
	 * @param cv
	 * @return
	 */
	public int updateByField(String tableName, String fieldName, String fieldValue, ContentValues cv) {
		int result = 0;
		SQLiteDatabase database = getDatabase(true);
		database.beginTransaction();
		try {
			// Only fieldValue is bound as a parameter; fieldName is concatenated into the SQL text
			// and must be a column name.
			result = database.update(tableName, cv, fieldName + "= ? ", new String[] { fieldValue });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return result;
	}

	/**
	 * 根据指定字段查询是否存在
	 * 
	 * @param tableName
	 * @param fieldName
	 * @param fieldValue
	 * @return
	 */
	public boolean existsByField(String tableName, String fieldName, String fieldValue) {
		StringBuilder sql = new StringBuilder();
		// For table ktv_song_manager and field hashKey this builds "SELECT COUNT(*) FROM
		// ktv_song_manager WHERE hashKey =?".
		sql.append("SELECT COUNT(*) FROM ").append(tableName).append(" WHERE ").append(fieldName).append(" =?");
		return existsRaw(sql.toString(), new String[] { fieldValue });
	}

	public boolean existsRaw(String sql, String[] selectionArgs) {
		boolean result = false;
		Cursor cursor = getDatabase(false).rawQuery(sql, selectionArgs);
		try {
			// The query must yield a count in column 0; an empty result and a count of 0 both give
			// false.
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) > 0) {
					result = true;
				} else {
					result = false;
				}
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public <T> T queryFirst(RowMapper<T> rowMapper, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		T result = null;
		Cursor cursor = getDatabase(false).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			if (cursor.moveToFirst()) {
				// The mapper receives the total row count as index, not a row position; with three
				// matches it is called once, on the first row, with 3.
				result = rowMapper.mapRow(cursor, cursor.getCount());
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public <T> List<T> queryList(RowMapper<T> rowMapper, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = getDatabase(false).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				// Every row is mapped with index 1; the mapper must read only the current row and
				// not move the cursor, or rows are skipped.
				result.add(rowMapper.mapRow(cursor, 1));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public interface RowMapper<T> {
		public T mapRow(Cursor cursor, int index);
	}

	public synchronized SQLiteDatabase getDatabase(boolean isWritable) {
		return isWritable ? openHelper.getWritableDatabase() : openHelper.getReadableDatabase();
	}

}
