/*
 * Caches song records in the ktv_song_manager table. Lookup, update and delete go by songId, while
 * timestamp and download-id changes go by hashKey. Each public method locks the DAO and then the
 * helper, reopens the shared connection if it was closed, and runs one query or one transaction
 * that commits only when no exception is thrown. insert, update and updateTime stamp createTime
 * with the current time, and queryAllSong sorts by it newest first, so writing or touching a song
 * moves it to the front. syncSongInfo picks update or insert depending on whether querySongById
 * finds the songId.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltatro.ktv.framework.database.DatabaseManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 数据库: ktv_song_manager
 *
 * 歌曲缓存类
 *
 */

public class SongManagerDao {

	private Context mContext;

	/**
	 * Writable connection that is reassigned when found closed; it is used only under the helper
	 * lock.
	 */
	private SQLiteDatabase db;

	/**
	 * Its monitor serializes every database call in this class, together with any other code that
	 * locks the same helper.
	 */
	private SQLiteOpenHelper helper;

	/**
	 * The connection is opened at construction, and each method reopens it only if it has since
	 * been closed.
	 */
	public SongManagerDao(Context context) {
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
	 * 查找所有缓存歌曲
	 *
	 */
	public synchronized List<SongInfo> queryAllSong() {
		// An empty table gives an empty list; if reading a row throws, the rows read so far are
		// returned.
		List<SongInfo> list = null;

		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			Cursor cursor = queryTheCursor();
			try {
				list = new ArrayList<SongInfo>(cursor.getCount());
				while (cursor.moveToNext()) {
					SongInfo bean = covertToSongBean(cursor);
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
	 *
	 * 查找匹配歌曲
	 *
	 */
	public synchronized SongInfo querySongById(int songId) {
		// Null when no row has this songId; otherwise it holds the first row found.
		SongInfo bean = null;
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			Cursor cursor = queryTheCursor(songId);
			try {
				if (cursor.moveToFirst()) {
					bean = covertToSongBean(cursor);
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
	 *
	 * 查找匹配歌曲
	 *
	 */
	public synchronized SongInfo querySongInfoBySingerAndSongName(String songName,String singerName) {
		// Arguments go in song name, then singer name order; both must match exactly, and only the
		// first row found is returned.
		SongInfo bean = null;
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			String sql = "SELECT * from ktv_song_manager where songName = ? and singerName = ?";

			Cursor cursor = db.rawQuery(sql,
					new String[] { songName, singerName });
			try {

				if (cursor.moveToFirst()) {
					bean = covertToSongBean(cursor);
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
	 * 歌曲已存在则更新，否则插入
	 */
	public synchronized int syncSongInfo(SongInfo songInfo){
		// Returns update's row count, insert's row id narrowed to int, or -1 when either path
		// fails.
		int code = -1;
		try {
			// Existence is decided by songId alone, so any stored row with that songId is
			// overwritten whatever its hashKey.
			SongInfo local = querySongById(songInfo.getSongId());
			if (local != null) {
				code = update(songInfo);
			} else {
				code = (int) insert(songInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	// ////////////////////////////
	// ////基础操作///////////////
	// ////////////////////////////
	private synchronized Cursor queryTheCursor(int songId) {
		String sql = "SELECT * from ktv_song_manager where songId = ?";

		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(songId) });
		return c;
	}

	private synchronized Cursor queryTheCursor() {
		// Sorted with the newest createTime first, so the songs written or touched most recently
		// come first.
		String sql = "SELECT * from ktv_song_manager order by createTime desc";

		Cursor c = db.rawQuery(sql, null);
		return c;
	}

	public synchronized long insert(SongInfo songInfo) {
		ContentValues values = createInsertContentValues(songInfo);
		// Milliseconds since the epoch, as Date.getTime returns them; update and updateTime write
		// the same kind of stamp.
		values.put("createTime", new Date().getTime());

		long code = -1;
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				code = db.insert("ktv_song_manager",
						null, values);

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return code;
	}

	/**
	 * Refreshes createTime on the rows with this hashKey, which moves them to the front of
	 * queryAllSong; it does nothing when no row matches.
	 */
	public synchronized void updateTime(String hashKey) {
		ContentValues values = new ContentValues();

		values.put("createTime", new Date().getTime());
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_song_manager", values,
						"hashKey=?", new String[] { hashKey });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}


	/**
	 * Stores a download id on every row with this hashKey; rows with other keys are untouched, and
	 * a missing key changes nothing.
	 */
	public synchronized void updateDownloadId(String hashKey,int downloadId) {
		ContentValues values = new ContentValues();
		values.put("downloadId", downloadId);
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_song_manager", values,
						"hashKey=?", new String[] { hashKey });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Sets downloadId to 0 for each listed hashKey inside one transaction, so an exception on any
	 * key rolls back the earlier ones too.
	 */
	public synchronized void deleteDownloadId(List<String> hashKeys){
		// A null or empty list returns before any lock is taken.
		if (hashKeys == null||hashKeys.size()==0) {
			return;
		}
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				for (String str : hashKeys) {
					ContentValues values = new ContentValues();
					values.put("downloadId", 0);
					db.update("ktv_song_manager", values,
							"hashKey=?", new String[] { str });
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public synchronized void deleteDownloadId(String hashKey) {
		// A null or empty key returns before any lock is taken or any write is made.
		if (TextUtils.isEmpty(hashKey)) {
			return;
		}
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("downloadId", 0);
				db.update("ktv_song_manager", values,
						"hashKey=?", new String[] { hashKey });

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public synchronized int update(SongInfo songInfo) {
		int code = -1;
		ContentValues values = createInsertContentValues(songInfo);
		// update also restamps createTime, so a synced song moves to the top of queryAllSong just
		// like a new one.
		values.put("createTime", new Date().getTime());
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				// Matches by songId and rewrites every column built below, including hashKey; the
				// return value is the number of rows changed, 0 when none match.
				code = db.update("ktv_song_manager",
						values, "songId=?",
						new String[] { String.valueOf(songInfo.getSongId()) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		return code;
	}

	/**
	 * Deletes by songId, not by _id, and returns the number of rows removed, or -1 if the delete
	 * throws.
	 */
	public synchronized int delete(int songId) {
		int code = -1;
		synchronized (helper) {
			if(db.isOpen()==false){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				code = db.delete("ktv_song_manager",
						"songId=?", new String[] { String.valueOf(songId) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return code;
	}

	/**
	 * Fills every column except _id and createTime; insert and update add createTime themselves.
	 */
	private ContentValues createInsertContentValues(SongInfo songInfo) {
		ContentValues values = new ContentValues();
		values.put("songId", songInfo.getSongId());
		values.put("songName", songInfo.getSongName());
		values.put("singerId", songInfo.getSingerId());
		values.put("singerName", songInfo.getSingerName());
		values.put("hashKey", songInfo.getHashKey());
		values.put("hasOriginal", songInfo.getHasOriginal());
		values.put("hasScore", songInfo.getHasScore());
		values.put("downloadId", songInfo.getDownloadId());
		values.put("playTime", songInfo.getPlayTime());
		values.put("isAccompany", songInfo.getIsAccompany());
		values.put("isFavorite", songInfo.getIsFavorite());
		values.put("singerImg", songInfo.getSingerImg());
		values.put("fileExist", songInfo.getFileExist());
		values.put("fileSize", songInfo.getFileSize());
		values.put("krcId", songInfo.getKrcId());
		values.put("fromType", songInfo.getFromType());
		values.put("accKey", songInfo.getAccKey());
		values.put("suitHash", songInfo.getSuitHash());
		values.put("composeHash", songInfo.getComposeHash());
		return values;
	}

	/**
	 * Columns are read by name; createTime and downloadId are read as long, and the other numeric
	 * columns as int.
	 */
	private SongInfo covertToSongBean(Cursor cursor) {
		SongInfo bean = new SongInfo();

		bean.setSongName(cursor.getString(cursor
				.getColumnIndex("songName")));
		bean.setSingerName(cursor.getString(cursor
				.getColumnIndex("singerName")));
		bean.setHashKey(cursor.getString(cursor
				.getColumnIndex("hashKey")));
		bean.setSingerImg(cursor.getString(cursor
				.getColumnIndex("singerImg")));

		bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
		bean.setSongId(cursor.getInt(cursor
				.getColumnIndex("songId")));
		bean.setSingerId(cursor.getInt(cursor
				.getColumnIndex("singerId")));
		bean.setPlayTime(cursor.getInt(cursor
				.getColumnIndex("playTime")));
		bean.setIsAccompany(cursor.getInt(cursor
				.getColumnIndex("isAccompany")));
		bean.setIsFavorite(cursor.getInt(cursor
				.getColumnIndex("isFavorite")));
		bean.setDownloadId(cursor.getLong(cursor
				.getColumnIndex("downloadId")));
		bean.setHasScore(cursor.getInt(cursor
				.getColumnIndex("hasScore")));
		bean.setHasOriginal(cursor.getInt(cursor
				.getColumnIndex("hasOriginal")));
		bean.setFileExist(cursor.getInt(cursor
				.getColumnIndex("fileExist")));
		bean.setFileSize(cursor.getInt(cursor
				.getColumnIndex("fileSize")));
		bean.setKrcId(cursor.getInt(cursor
				.getColumnIndex("krcId")));

		bean.setFromType(cursor.getInt(cursor
				.getColumnIndex("fromType")));
		bean.setAccKey(cursor.getString(cursor
				.getColumnIndex("accKey")));

		bean.setSuitHash(cursor.getString(cursor
				.getColumnIndex("suitHash")));
		bean.setComposeHash(cursor.getString(cursor
				.getColumnIndex("composeHash")));
		return bean;
	}

}
