/*
 * Wraps a SQLiteOpenHelper with reusable delete, update, existence and row-mapping query helpers
 * that work on any table. Write methods open the writable database and run one statement in a
 * transaction that commits only if the statement returns. Read methods open the readable database
 * and close their cursor in a finally block. Rows become objects through a caller-supplied
 * RowMapper, and updateById matches rows on primaryKeyColumn.
 */
package com.zaltatro.ktv.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 *
 */
public class BaseDao
{
	protected SQLiteOpenHelper openHelper;
	
	/**
	 * This is the column updateById matches on. It is protected so a subclass whose table uses
	 * another key column can reassign it.
	 */
	protected String  primaryKeyColumn = "_id";

	public BaseDao(final SQLiteOpenHelper databaseOpenHelper)
	{
		this.openHelper = databaseOpenHelper;
	}

	public int deleteByField(String tableName, String fieldName, String fieldValue)
	{
		// Table and field names are spliced into the SQL text, so they must be valid identifiers
		// supplied by code. Only the value is bound, through the ? placeholder.
		SQLiteDatabase sqlLiteDatabase = getDatabase(true);
		sqlLiteDatabase.beginTransaction();
		int delete = 0;
		try
		{
			
			String where = fieldName + " = ? ";
			String[] args = { fieldValue };
			delete = sqlLiteDatabase.delete(tableName, where, args);
			// If delete throws, this line is skipped and endTransaction in the finally block rolls
			// back, and the exception still reaches the caller. The count returned is 0 when no
			// row matched.
			sqlLiteDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqlLiteDatabase.endTransaction();
		}

		return delete;
	}

	
	/**
	 * 根据主键修改表
	 */
	public int updateById(final String tableName, final String primaryKeyValue, final ContentValues values)
	{
		SQLiteDatabase sqLiteDatabase = getDatabase(true);
		sqLiteDatabase.beginTransaction();
		int update = 0;
		try
		{
			update = sqLiteDatabase.update(tableName, values, primaryKeyColumn + "= ? ",
					new String[] { primaryKeyValue });
			sqLiteDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
		}
		return update;

	}
	
	public int updateByField(final String tableName, final String fieldName, final String fieldValue, final ContentValues values)
	{
		SQLiteDatabase sqLiteDatabase = getDatabase(true);
		sqLiteDatabase.beginTransaction();
		int update = 0;
		try
		{
			update = sqLiteDatabase.update(tableName, values, fieldName + "= ? ",
					new String[] { fieldValue });
			sqLiteDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
		}
		return update;

	}
	
	/**
	 * 记录是否存在
	 */
	public boolean exists(final String tableName, final String fieldName, final String fieldValue)
	{
		StringBuilder sql = new StringBuilder();
		// For exists("ktv_lyric", "lyricId", "42") this builds SELECT COUNT(*) FROM ktv_lyric
		// WHERE lyricId =? and binds "42" as the argument.
		sql.append("SELECT COUNT(*) FROM ").append(tableName).append(" WHERE ").append(fieldName).append(" =?");
		return queryExists(sql.toString(), new String[] { fieldValue });
	}

	/**
	 * 查询是否存在
	 */
	public boolean queryExists(String sql, String[] selectionArgs)
	{
		Cursor cursor = null;
		int total = 0;
		try
		{
			SQLiteDatabase database = getDatabase(false);
			cursor = database.rawQuery(sql, selectionArgs);
			if (cursor.moveToFirst())
			{
				total = cursor.getInt(0);
				return total > 0;
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 根据游标，映射实体
	 */
	public <T> T queryOne(final RowMapper<T> rm, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
	{
		Cursor cursor = null;
		try
		{
			SQLiteDatabase sqlLiteDatabase = getDatabase(false);
			cursor = sqlLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			if (cursor.moveToFirst())
			{
				// Only the first row is mapped, and rowNum receives the number of matched rows.
				// Null is returned when nothing matches.
				return rm.mapRow(cursor, cursor.getCount());
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}

	public interface RowMapper<T>
	{
		/**
		 * The mapper is called with the cursor already on the current row. It should read that row
		 * only and not move or close the cursor, because callers iterate and close it themselves.
		 */
		T mapRow(Cursor cursor, int rowNum);
	}

	/**
	 * 批量映射
	 */
	public <T> List<T> queryList(final RowMapper<T> rm, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
	{

		Cursor cursor = null;
		List<T> result = new ArrayList<T>();
		try
		{

			SQLiteDatabase sqlLiteDatabase = getDatabase(false);
			cursor = sqlLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			// A new cursor sits before the first row, so moveToNext visits every row. With no
			// matches the empty list is returned, never null.
			while (cursor.moveToNext())
			{
				result.add(rm.mapRow(cursor, 1));
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 获取数据库
	 */
	public synchronized SQLiteDatabase getDatabase(final boolean writeable)
	{
		if (writeable)
		{
			return openHelper.getWritableDatabase();
		}
		else
		{
			return openHelper.getReadableDatabase();
		}
	}
}
