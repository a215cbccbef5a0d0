/*
 * Caches lyric rows per song hash in the ktv_lyric table. When rows are written through insert or
 * update, each hash keeps at most one default lyric and at most one in-use lyric. Each public
 * method takes the DAO's monitor and then the helper's, reopens the shared connection if it was
 * closed, and runs its query or its write. Writes run inside a transaction that commits only when
 * no exception is thrown. syncLyricInfo looks a row up by hash and lyric id, then calls update or
 * insert, and every query turns rows into LyricInfo objects through covertToBean.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltatro.ktv.framework.database.DatabaseManager;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数据库: ktv_lyric
 *
 * 歌词缓存类
 *
 */

public class LyricDao {

	private Context mContext;

	/**
	 * Writable connection from the helper; it is reassigned whenever it is found closed, so
	 * methods use it only while holding the helper lock.
	 */
	private SQLiteDatabase db;

	/**
	 * Its monitor is the lock that serializes all database access in this class, together with any
	 * other code that locks the same helper object.
	 */
	private SQLiteOpenHelper helper;

	/**
	 * The connection is opened here at construction, and later calls reopen it only if it has been
	 * closed.
	 */
	public LyricDao(Context context) {
		synchronized (context) {
			this.mContext = context;
			helper = DatabaseManager.getInstance(mContext).getDbHelper();
			db = helper.getWritableDatabase();
		}
	}

	// ////////////////////////////
	// ////高级操作///////////////
	// ////////////////////////////

	/**
	 *
	 * 查询该hash下的所有歌词
	 *
	 */
	public synchronized List<LyricInfo> queryAllLyricBySongHash(String songHash) {
		// Stays null for a null or empty hash; a hash with no rows gives an empty list instead.
		List<LyricInfo> list = null;
		if (!TextUtils.isEmpty(songHash)) {
			synchronized (helper) {
				// The shared connection is left open; one closed elsewhere is reopened before the
				// cursor is used.
				if(db.isOpen()==false){
					db = helper.getWritableDatabase();
				}
				Cursor cursor = queryTheCursor(songHash);
				try {
					// Sized from the row count; if reading a row throws, the rows read so far are
					// still returned.
					list = new ArrayList<LyricInfo>(cursor.getCount());
					while (cursor.moveToNext()) {
						LyricInfo bean = null;
						bean = covertToBean(cursor);
						list.add(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 已存在则更新（原为默认歌词时保持默认且不在使用），否则插入
	 */
	public synchronized int syncLyricInfo(LyricInfo info) {
		// Returns -1 when the lookup or a write throws; otherwise it returns update's row count or
		// insert's new row id narrowed to int.
		int code = -1;
		try {
			LyricInfo local = queryLyricBySongHashAndLyricId(
					info.getSongHash(), info.getLyricId());
			if (local != null) {
				LyricInfo inUse = null;
				// Example: row A is default and row B is in use, and A is synced again. A gets
				// inUse 0 and isDefault 1. update(A) clears both flags on every row of the hash, B
				// included, and writes A. update(B) then runs with the inUse 1 read back earlier,
				// which clears inUse again and rewrites B. A stays default and B stays in use.
				if (local.getIsDefault() == 1) {
					inUse = queryInUseLyric(info.getSongHash());
					info.setInUse(0);
					info.setIsDefault(1);
				}
				code = update(info);
				// Skipped when no row was in use or the in-use row is the one just written, since
				// update(info) already stored its final values.
				if (inUse != null && !TextUtils.equals(inUse.getLyricId(), info.getLyricId())) {
					update(inUse);
				}
			} else {
				code = (int) insert(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 查询默认歌词
	 */
	public synchronized LyricInfo queryDefaultLyric(String songHash) {
		LyricInfo bean = null;
		if (!TextUtils.isEmpty(songHash)) {
			synchronized (helper) {
				if(db.isOpen()==false){
					db = helper.getWritableDatabase();
				}
				Cursor cursor = queryDefaultLyricTheCursor(songHash);
				try {
					// Only the first matching row is read; insert and update clear older flags
					// first, so normally only one row matches.
					if (cursor.moveToFirst()) {
						bean = covertToBean(cursor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}

		}

		return bean;
	}

	public synchronized LyricInfo queryInUseLyric(String songHash) {
		LyricInfo bean = null;
		if (!TextUtils.isEmpty(songHash)) {
			synchronized (helper) {
				if(db.isOpen()==false){
					db = helper.getWritableDatabase();
				}
				Cursor cursor = queryInUseLyricTheCursor(songHash);
				try {
					// Returns the single row flagged inUse for this hash, or null when none is
					// flagged or the hash is empty.
					if (cursor.moveToFirst()) {
						bean = covertToBean(cursor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}

		return bean;
	}

	private synchronized Cursor queryDefaultLyricTheCursor(String songHash) {
		String sql = "SELECT * from ktv_lyric where songHash = ? and isDefault = 1 ";
		Cursor c = db.rawQuery(sql, new String[] { songHash });
		return c;
	}

	private synchronized Cursor queryInUseLyricTheCursor(String songHash) {
		String sql = "SELECT * from ktv_lyric where songHash = ? and inUse = 1 ";
		Cursor c = db.rawQuery(sql, new String[] { songHash });
		return c;
	}

	// ////////////////////////////
	// ////基础操作///////////////
	// ////////////////////////////
	private synchronized Cursor queryTheCursor(String songHash) {
		String sql = "SELECT * from ktv_lyric where songHash = ? ";
		Cursor c = db.rawQuery(sql, new String[] { songHash });
		return c;
	}

	public synchronized long insert(LyricInfo info) {
		// Stays -1 when the insert throws, and db.insert also returns -1 when SQLite rejects the
		// row.
		long id = -1;
		if (info != null) {
			ContentValues values1 = new ContentValues();
			values1.put("isDefault", 0);
			ContentValues values2 = new ContentValues();
			values2.put("inUse", 0);
			ContentValues values = createInsertContentValues(info);
			synchronized (helper) {
				if(db.isOpen()==false){
					db = helper.getWritableDatabase();
				}
				db.beginTransaction();
				try {
					// A new default row clears both flags on every existing row of the hash, so
					// afterward it is the only flagged row apart from its own inUse value.
					if (1 == info.getIsDefault()) {
						db.update("ktv_lyric", values1,
								" songHash = ? ", new String[] { info
										.getSongHash() });
						db.update("ktv_lyric", values2,
								" songHash = ? ", new String[] { info
										.getSongHash() });
					}
					// A new in-use row takes the flag away from every other row of the hash.
					if (1 == info.getInUse()) {
						db.update("ktv_lyric", values2,
								" songHash = ? ", new String[] { info
										.getSongHash() });
					}
					id = db.insert("ktv_lyric", null,
							values);
					// The flag resets and the insert commit together; an exception rolls back the
					// resets as well.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}

		}
		return id;
	}

	public synchronized int update(LyricInfo info) {
		// 0 is returned both when no row matches this hash and lyric id and when the write throws.
		int row = 0;
		if (info != null) {
			ContentValues values1 = new ContentValues();
			values1.put("isDefault", 0);
			ContentValues values2 = new ContentValues();
			values2.put("inUse", 0);

			ContentValues values = createInsertContentValues(info);
			synchronized (helper) {
				if(db.isOpen()==false){
					db = helper.getWritableDatabase();
				}
				db.beginTransaction();
				try {
					// 把该hash下之前的歌词设置为不是默认
					if (1 == info.getIsDefault()) {
						db.update("ktv_lyric", values1,
								" songHash = ? ", new String[] { info
										.getSongHash() });

						// 把该hash下之前的歌词设置为不在使用
						db.update("ktv_lyric", values2,
								" songHash = ? ", new String[] { info
										.getSongHash() });

					}
					if (1 == info.getInUse()) {
						// 把该hash下之前的歌词设置为不在使用
						db.update("ktv_lyric", values2,
								" songHash = ? ", new String[] { info
										.getSongHash() });

					}

					// Rewrites every column of the matching row from info, so the stored flags
					// become exactly the ones info carries.
					row = db.update("ktv_lyric", values,
							" songHash = ? and lyricId = ? ", new String[] {
									info.getSongHash(), info.getLyricId() });

					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}

		}
		return row;
	}

	/**
	 * Deletes by the table's _id key and returns the number of rows removed, or -1 if the delete
	 * throws.
	 */
	public synchronized int delete(int id) {
		int row = -1;
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				row = db.delete("ktv_lyric",
						"_id = ?",
						new String[] { String.valueOf(id) });

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		return row;
	}

	/**
	 * 根据歌曲hash和歌词id来删除条目歌词
	 */
	public synchronized int delete(String songHash, String lyricId) {
		int row = -1;
		// If either value is empty, the method returns -1 without touching the database.
		if(!TextUtils.isEmpty(songHash)&&!TextUtils.isEmpty(lyricId)){
			synchronized (helper) {
				if(db.isOpen()==false){
					db = helper.getWritableDatabase();
				}
				db.beginTransaction();
				try {
					row = db.delete("ktv_lyric", " songHash = ? and lyricId = ? ",
							new String[] { songHash,lyricId});

					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			}
		}
		return row;
	}

	/**
	 * 根据歌曲hash和歌词ID来查询歌词
	 */
	public synchronized LyricInfo queryLyricBySongHashAndLyricId(
			String songHash, String lyricId) {
		LyricInfo bean = null;
		if (!TextUtils.isEmpty(songHash) && !TextUtils.isEmpty(lyricId)) {
			synchronized (helper) {
				if(db.isOpen()==false){
					db = helper.getWritableDatabase();
				}
				Cursor cursor = null;
				try {
					String sql = "SELECT * from ktv_lyric where songHash = ? and lyricId = ? ";

					cursor = db.rawQuery(sql,
							new String[] { songHash, lyricId });

					// moveToFirst returns false when nothing matches, which leaves the result
					// null.
					if (cursor.moveToFirst()) {
						bean = covertToBean(cursor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}
		return bean;
	}

	/**
	 * Fills every column except _id, which SQLite assigns; insert and update both use it.
	 */
	private ContentValues createInsertContentValues(LyricInfo info) {
		ContentValues values = new ContentValues();
		values.put("songHash", info.getSongHash());
		values.put("songId", info.getSongId());
		values.put("lyricId", info.getLyricId());
		values.put("duration", info.getDuration());

		values.put("adjust", info.getAdjust());
		values.put("isDefault", info.getIsDefault());
		values.put("inUse", info.getInUse());

		return values;
	}

	/**
	 * Columns are looked up by name, so the column order returned by SELECT * does not matter.
	 */
	private LyricInfo covertToBean(Cursor cursor) {
		LyricInfo bean = new LyricInfo();

		bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		bean.setSongHash(cursor.getString(cursor.getColumnIndex("songHash")));
		bean.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
		bean.setLyricId(cursor.getString(cursor.getColumnIndex("lyricId")));
		bean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));

		bean.setAdjust(cursor.getInt(cursor.getColumnIndex("adjust")));
		bean.setIsDefault(cursor.getInt(cursor.getColumnIndex("isDefault")));
		bean.setInUse(cursor.getInt(cursor.getColumnIndex("inUse")));

		return bean;
	}

}
