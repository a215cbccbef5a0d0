/*
 * Stores typed string pairs in the ktv_key_value table, where a row is found either by its _id or
 * by keyType plus _key. Each instance opens a writable database from the DatabaseManager helper
 * when it is built and keeps it. Every public method is synchronized on the instance and then on
 * the helper, so instances sharing that helper take turns, and each reopens the database first if
 * it has been closed. Writes run inside a transaction that is marked successful only after the
 * statement returns. Errors are printed and swallowed, so callers see -1, null or nothing rather
 * than an exception.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.ktv.framework.common.entity.KeyValue;
import com.zaltatro.ktv.framework.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class KeyValueDao {
	private Context mContext;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public KeyValueDao(Context context) {
		// Locks the Context so instances built from the same Context obtain the helper and
		// database one at a time.
		synchronized (context) {
			this.mContext = context;
			this.helper = DatabaseManager.getInstance(mContext).getDbHelper();
			this.db = this.helper.getWritableDatabase();
		}
	}

	/**
	 * 根据keyType查询
	 * @param keyType
	 */
	public synchronized List<KeyValue> queryByKeyType(String keyType) {
		// objects stays null only when the query throws; no match gives an empty list.
		List<KeyValue> objects = null;
		synchronized (this.helper) {
			// The shared database is left open; one closed elsewhere is reopened first.
			if (!this.db.isOpen())
				this.db = this.helper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = queryTheCursor(keyType);
				int resultCounts = cursor.getCount();

				objects = new ArrayList<KeyValue>(resultCounts);
				while (cursor.moveToNext()) {
					KeyValue object = covertToBean(cursor);
					objects.add(object);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return objects;
	}

	/**
	 * 根据keyType,key查询
	 * @param keyType
	 * @param key
	 */
	public synchronized KeyValue queryByKeyTypeAndKey(String keyType, String key) {
		// Only the first matching row is mapped; null means no match or a failed query.
		KeyValue object = null;
		synchronized (this.helper) {
			if (!this.db.isOpen()) {
				this.db = this.helper.getWritableDatabase();

			}
			Cursor cursor = null;
			try {
				cursor = queryTheCursor(keyType, key);
				if (cursor.moveToFirst()) {
					object = covertToBean(cursor);
				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		return object;
	}

	/**
	 * Callers own the returned cursor and must close it. They reopen db before calling, since this
	 * reads the field as it is.
	 */
	private synchronized Cursor queryTheCursor(String keyType, String key) {
		String sql = "SELECT * from ktv_key_value where keyType = ? and _key = ?";
		Cursor c = this.db.rawQuery(sql, new String[] { keyType, key });
		return c;
	}
	
	/**
	 * SELECT * supplies every column covertToBean reads.
	 */
	private synchronized Cursor queryTheCursor(String keyType) {
		String sql = "SELECT * from ktv_key_value where keyType = ?";
		Cursor c = this.db.rawQuery(sql, new String[] { keyType});
		return c;
	}
	
	public synchronized long insert(KeyValue object) {
		ContentValues values = createInsertContentValues(object);
		long rowId = -1;
		synchronized (helper) {
			if (!db.isOpen()) {
				this.db = this.helper.getWritableDatabase();
			}
			// If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back;
			// insert itself reports failure by returning -1.
			db.beginTransaction();
			try {

				rowId = db.insert("ktv_key_value", null,
						values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return rowId;
	}
	
	/**
	 * 根据id更新key_value表中的value字段
	 * @param id 在数据库中的id
	 * @param value 修改后的值
	 */
	public synchronized void updateValue(int id,String value) {
		// Only _value changes; createTime keeps its stored value, and the count of changed rows is
		// discarded.
		ContentValues values = new ContentValues();
		values.put("_value", value);
		synchronized (helper) {
			if (!db.isOpen()) {
				this.db = this.helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_key_value", values,
						"_id = ?", new String[] { String.valueOf(id) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 根据keyType和key更新key_value表中的value字段
	 * @param keyType
	 * @param key
	 * @param value 修改后的值
	 */
	public synchronized void updateValueByKeyTypeAndKey(String keyType,String key,String value){
		// Every row matching this keyType and _key gets the new value.
		ContentValues values=new ContentValues();
		values.put("_value", value);
		synchronized (helper) {
			if (!db.isOpen()) {
				this.db = this.helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_key_value", values,
						" keyType = ? and _key = ? ",new String[]{keyType,key});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	public synchronized int update(KeyValue object) {
		int rowId = -1;
		// Reuses the insert values, so keyType, _key and _value are all replaced and createTime is
		// reset to now. The result counts changed rows: 0 when the id is absent, -1 on error.
		ContentValues values = createInsertContentValues(object);
		synchronized (helper) {
			if (!db.isOpen()) {
				this.db = this.helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				rowId = db.update("ktv_key_value", values,
						"_id = ?", new String[] { String.valueOf(object.getId()) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return rowId;
	}
	
	public synchronized int delete(int id) {
		// Returns the number of rows deleted: 0 if the id is absent, -1 on error.
		int rowId = -1;

		synchronized (helper) {
			if (!db.isOpen()) {
				this.db = this.helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				rowId = db.delete("ktv_key_value",
						"_id = ?", new String[] { String.valueOf(id) });

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		return rowId;
	}
	
	public synchronized int deleteByKeyTypeAndKey(String keyType,String key) {
		// Removes every row with this keyType and _key, with the same return values as
		// delete(int).
		int rowId = -1;

		synchronized (helper) {
			if (!db.isOpen()) {
				this.db = this.helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				rowId = db.delete("ktv_key_value",
						" keyType = ? and _key = ? ",new String[]{keyType,key});

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		return rowId;
	}
	
	private ContentValues createInsertContentValues(KeyValue object) {
		// Shared by insert and update, so both stamp createTime with the current time; _id is left
		// for SQLite to assign.
		ContentValues values = new ContentValues();
		values.put("keyType", object.getKeyType());
		values.put("_key", object.getKey());
		values.put("_value", object.getValue());
		values.put("createTime", System.currentTimeMillis());
		return values;
	}

	private KeyValue covertToBean(Cursor cursor) {
		// createTime is not read back, so loaded objects carry only id, keyType, key and value.
		KeyValue object = new KeyValue();
		object.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		object.setKeyType(cursor.getString(cursor.getColumnIndex("keyType")));
		object.setKey(cursor.getString(cursor.getColumnIndex("_key")));
		object.setValue(cursor.getString(cursor.getColumnIndex("_value")));
		return object;
	}
}
