/*
 * Stores and reads rows of the ktv_key_value table, each with _id, keyType, _key, _value and
 * createTime. Each instance takes the shared SQLiteOpenHelper from DatabaseManager and keeps one
 * SQLiteDatabase in db. Every public method locks the DAO and then the helper, and reopens db
 * first if it is closed, because every write method closes db in its finally block after ending
 * its transaction. Reads turn cursor rows into KeyValue beans through covertToBean, while insert
 * and update build their ContentValues through createInsertContentValues.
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

/**
 * KeyValue数据dao类，处理本地键值数据的存储和获取操作
 */
public class KeyValueDao {

	/**
	 * Shared helper from DatabaseManager; every method also locks on it, so DAO instances built on
	 * the same helper do not interleave.
	 */
	private SQLiteOpenHelper helper;
	/**
	 * Cached handle, set in the constructor and replaced whenever a method finds it closed.
	 */
	private SQLiteDatabase db;
	private Context mContext;
	
	/**
	 * Create a instance of KeyValueDao
	 * @param context
	 */
	public KeyValueDao(Context context) {
		synchronized (context) {
			mContext = context;
			helper = DatabaseManager.getInstance(context).getHelper();
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * Returns every row whose keyType matches, or an empty list when none do. If reading a row
	 * throws, the trace is printed and the rows read so far are returned. The list stays null only
	 * if getCount itself throws.
	 */
	public synchronized List<KeyValue> queryByKeyType(String keyType) {
		List<KeyValue> list = null;
		synchronized (helper) {
			if(!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			Cursor cursor = queryTheCursor(keyType);
			try {
				int resultCounts = cursor.getCount();
				// Sized to the row count so adding the beans never grows the list.
				list = new ArrayList<KeyValue>(resultCounts);
				while (cursor.moveToNext()){
					KeyValue bean =  covertToBean(cursor);
					list.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return list;
		
	}
	
	/**
	 * 查询满足键类型和键值的数据
	 * @param keyType
	 * @param key
	 */
	public synchronized KeyValue queryByKeyTypeAndKey(String keyType, String key) {
		// Returns the first row that matches both keyType and _key, or null when none matches or
		// reading it throws.
		KeyValue bean = null;
		synchronized (helper) {
			if(!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			Cursor cursor = queryTheCursor(keyType, key);
			try {
				// moveToFirst is false on an empty cursor, which leaves bean null.
				if(cursor.moveToFirst()){
					bean =  covertToBean(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return bean;
		
	}
	
	/**
	 * 查询满足keyType和key的数据
	 * @param keyType
	 * @param key
	 */
	private synchronized Cursor queryTheCursor(String keyType, String key){
		String sql = "SELECT * from ktv_key_value where keyType = ? and _key = ?";
		// The arguments bind to the placeholders in order: keyType first, then key.
		Cursor cursor = db.rawQuery(sql, new String[] { keyType, key });
		return cursor;
	}
	
	/**
	 * 根据keyType查询list
	 * @param keyType
	 */
	private synchronized Cursor queryTheCursor(String keyType) {
		String sql = "SELECT * from ktv_key_value where keyType = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { keyType });
		return cursor;
	}
	
	
	/**
	 * Writes one new row with createTime set to now and returns its row id, or -1 when the insert
	 * fails or throws. This method does not look for an existing row with the same keyType and key
	 * first.
	 */
	public synchronized long insert(KeyValue object) {
		ContentValues values = createInsertContentValues(object);
		long id = -1;
		synchronized (helper) {
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				id = db.insert("ktv_key_value", null, values);
				// Without this mark, endTransaction rolls the insert back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
                // Closing here is why each method checks isOpen first and reopens db before using
                // it.
                db.close();
			}
		}
		return id;
	}
	

	/**
	 * Sets only _value on the row with this _id, leaving keyType, _key and createTime as they
	 * were. The number of rows changed is discarded.
	 */
	public synchronized void updateValue(int id,String value) {
		ContentValues values = new ContentValues();
		values.put("_value", value);
		synchronized (helper) {
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_key_value", values, "_id = ?",
						new String[] { String.valueOf(id) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
                db.close();
			}
		}
	}
	
	/**
	 * Sets _value on every row that matches both keyType and _key, so duplicate pairs all get the
	 * new value.
	 */
	public synchronized void updateValueByKeyTypeAndKey(String keyType,String key,String value) {
		ContentValues values = new ContentValues();
		values.put("_value", value);
		synchronized (helper) {
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_key_value", values, " keyType = ? and _key = ? ",
						new String[] { keyType, key });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
                db.close();
			}
		}
	}

	/**
	 * Rewrites keyType, _key, _value and createTime (reset to now) on the row with object.getId().
	 * The result is the number of rows changed: 0 when the id is absent, -1 if the update throws.
	 */
	public synchronized int update(KeyValue object) {
		int id = -1;
		ContentValues values = createInsertContentValues(object);
		synchronized (helper) {
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				id = db.update("ktv_key_value", values, "_id = ?",
						new String[] { String.valueOf(object.getId()) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
                db.close();
			}
		}
		return id;
	}
	

	/**
	 * Returns the number of rows deleted (0 or 1 for a unique _id), or -1 if the delete throws.
	 */
	public synchronized int delete(int id) {
		int rowId = -1;
		synchronized (helper) {
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				rowId = db.delete("ktv_key_value", "_id = ?",
						new String[] { String.valueOf(id) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
                db.close();
			}
		}
		return rowId;
	}
	
	
	/**
	 * 删除满足指定条件的数据
	 * @param keyType
	 * @param key
	 */
	public synchronized int deleteByKeyTypeAndKey(String keyType,String key) {
		// Removes every row matching both keyType and _key and returns that count, or -1 on an
		// exception.
		int rowId = -1;
		synchronized (helper) {
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				rowId = db.delete("ktv_key_value", " keyType = ? and _key = ? ",
						new String[] { keyType, key });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
                db.close();
			}
		}
		return rowId;
	}

	/**
	 * 创建插入Object的ContentValues对象
	 * @param object
	 */
	private ContentValues createInsertContentValues(KeyValue object) {
		// _id is never put, so insert lets SQLite assign it, and update leaves the row's _id
		// unchanged.
		ContentValues initialValues = new ContentValues();
		initialValues.put("keyType", object.getKeyType());
		// Rows are written under the "_key" column, which the queries, updates and deletes by key
		// also filter on.
		initialValues.put("_key", object.getKey());
		initialValues.put("_value", object.getValue());
		// Because update also uses these values, a full update refreshes createTime as well.
		initialValues.put("createTime", 
				System.currentTimeMillis());
		return initialValues;
	}

	/**
	 * 将Cursor转化为Object
	 * @param cursor
	 */
	private KeyValue covertToBean(Cursor cursor) {
		// Only _id, keyType, _key and _value are copied. createTime is read by nothing in this
		// class.
		KeyValue object = new KeyValue();
		object.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		object.setKeyType(cursor.getString(cursor.getColumnIndex("keyType")));
		object.setKey(cursor.getString(cursor.getColumnIndex("_key")));
		object.setValue(cursor.getString(cursor.getColumnIndex("_value")));
		return object;
	}
}
