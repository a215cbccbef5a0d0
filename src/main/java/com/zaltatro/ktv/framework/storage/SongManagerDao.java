/*
 * Reads and writes song records in the ktv_song_manager table, mapping rows to and from SongInfo.
 * One SQLiteDatabase reference is opened in the constructor and reused. Every method reopens it if
 * it is closed, and every write method closes it when done, so a read after a write reopens it.
 * Public methods lock the DAO and also the open helper shared through DatabaseManager, so code
 * locking that helper does not interleave with them. saveSong combines getSong with updateSong or
 * insertSong to store a song keyed by songId.
 */
package com.zaltatro.ktv.framework.storage;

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

public class SongManagerDao {

	private SQLiteOpenHelper openHelper;

	private Context context;

	/**
	 * Shared by all methods and closed by any write, which is why each method checks isOpen before
	 * using it.
	 */
	private SQLiteDatabase database;

	public SongManagerDao(Context context) {
		// Locks the caller's context while the helper is fetched and the database is opened
		// writable.
		synchronized (context) {
			this.context = context;
			this.openHelper = DatabaseManager.getInstance(context).getDbHelper();
			this.database = openHelper.getWritableDatabase();
		}
	}

	/**
	 * 查询所有音乐
	 * 
	 * @return
	 */
	public synchronized List<SongInfo> getAllSongs() {
		List<SongInfo> listSongs = null;
		// Locking the shared helper keeps the isOpen check and the query from interleaving with a
		// write that closes the database.
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			Cursor cursor = queryAllSongCursor();
			try {
				int resultCounts = cursor.getCount();
				// The list is presized from the row count; if mapping a row throws, the exception
				// is printed and the rows mapped so far are returned.
				listSongs = new ArrayList<SongInfo>(resultCounts);
				while (cursor.moveToNext()) {
					SongInfo sbean = toSongInfo(cursor);
					listSongs.add(sbean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
			return listSongs;
		}
	}

	/**
	 * 查询音乐
	 * 
	 * @return
	 */
	public synchronized SongInfo getSong(int songId) {
		SongInfo sbean = null;
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			Cursor cursor = querySongCursorById(songId);
			try {
				// Only the first row with this songId is mapped; null is returned when no row
				// matches.
				if (cursor.moveToFirst()) {
					sbean = toSongInfo(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
			return sbean;
		}
	}

	/**
	 * 保存音乐
	 * 
	 * @return
	 */
	public synchronized int saveSong(SongInfo sinfo) {
		int id = 0;
		// Upsert keyed on songId: a known song is updated, otherwise a row is inserted. The result
		// differs by path, for example 1 (rows updated) for a known song but the new row id, such
		// as 42, for a new one, and -1 when either path fails.
		SongInfo song = getSong(sinfo.getSongId());
		if (song != null) {
			id = updateSong(sinfo);
		} else {
			id = (int) insertSong(sinfo);
		}
		return id;
	}

	/**
	 * 根据songId查询音乐
	 * 
	 * @param songId
	 */
	private synchronized Cursor querySongCursorById(int songId) {
		String QUERY_SEARCH = "SELECT * from ktv_song_manager where songId = ?";
		// The caller must already have made sure the database is open and must close the returned
		// cursor.
		Cursor cursor = database.rawQuery(QUERY_SEARCH, new String[] { String.valueOf(songId) });
		return cursor;
	}

	/**
	 * 查询所有音乐，按创建时间倒序
	 */
	private synchronized Cursor queryAllSongCursor() {
		// Newest first, because insertSong, updateSong and updateCreateTime all set createTime to
		// the current time.
		String QUERY_SEARCH = "SELECT * from ktv_song_manager order by createTime desc";
		Cursor cursor = database.rawQuery(QUERY_SEARCH, null);
		return cursor;
	}

	/**
	 * 插入一条音乐信息到数据库
	 * 
	 * @param data
	 */
	public synchronized long insertSong(SongInfo data) {
		ContentValues values = toContentValues(data);
		// Epoch milliseconds at insert time; this is the sort key for getAllSongs.
		values.put("createTime", new Date().getTime());
		long insertId = -1;
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			database.beginTransaction();
			try {
				// insert returns -1 when the row cannot be written, and insertId also stays -1 if
				// an exception is caught.
				insertId = database.insert("ktv_song_manager", null, values);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				// Closes the shared database after every write; the next call reopens it through
				// the isOpen check.
				database.close();
			}
			return insertId;
		}
	}

	/**
	 * 修改创建时间
	 * 
	 * @param fileHash
	 */
	public synchronized void updateCreateTime(String fileHash) {
		ContentValues cv = new ContentValues();
		cv.put("createTime", new Date().getTime());
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			database.beginTransaction();
			try {
				// Every row with this hashKey gets the current time, which moves it to the top of
				// getAllSongs.
				database.update("ktv_song_manager", cv, "hashKey=?", new String[] { fileHash });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * 修改downloadId
	 * 
	 * @param fileHash
	 * @param downloadId
	 */
	public synchronized void updateDownloadId(String fileHash, int downloadId) {
		ContentValues cv = new ContentValues();
		cv.put("downloadId", downloadId);
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			database.beginTransaction();
			try {
				// Sets downloadId on every row sharing this hashKey; no row changes if none
				// matches.
				database.update("ktv_song_manager", cv, "hashKey=?", new String[] { fileHash });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * 重置downloadIds
	 * 
	 * @param fileHashs
	 */
	public synchronized void resetDownloadIds(List<String> fileHashs) {
		// A null or empty list returns before the database is touched.
		if (fileHashs == null || fileHashs.size() == 0) {
			return;
		}
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			// All updates share one transaction: if any update throws, setTransactionSuccessful is
			// skipped and none of the changes is kept.
			database.beginTransaction();
			try {
				for (String fileHash : fileHashs) {
					ContentValues cv = new ContentValues();
					cv.put("downloadId", 0);
					database.update("ktv_song_manager", cv, "hashKey=?", new String[] { fileHash });
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}

	}

	/**
	 * 重置downloadId
	 * 
	 * @param fileHash
	 */
	public synchronized void resetDownloadId(String fileHash) {
		// TextUtils.isEmpty covers both a null and an empty hash, so neither reaches the database.
		if (TextUtils.isEmpty(fileHash)) {
			return;
		}
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			database.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				cv.put("downloadId", 0);
				database.update("ktv_song_manager", cv, "hashKey=?", new String[] { fileHash });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}

	}

	/**
	 * 修改音乐信息
	 * 
	 * @param data
	 */
	public synchronized int updateSong(SongInfo data) {
		ContentValues values = toContentValues(data);
		// The refreshed createTime moves an updated song to the top of getAllSongs.
		values.put("createTime", new Date().getTime());
		int status = -1;
		synchronized (openHelper) {
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			database.beginTransaction();
			try {
				// Matches on songId and overwrites every column that toContentValues puts; returns
				// the rows changed, or -1 if an exception was caught.
				status = database.update("ktv_song_manager", values, "songId=?", new String[] { String.valueOf(data.getSongId()) });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
			return status;
		}

	}

	/**
	 * 删除音乐信息
	 * 
	 * @param songId
	 */
	public synchronized int deleteSong(int songId) {
		synchronized (openHelper) {
			int status = -1;
			if (!database.isOpen()) {
				database = openHelper.getWritableDatabase();
			}
			database.beginTransaction();
			try {
				// Returns the rows deleted, 0 when the songId is absent, or -1 if an exception was
				// caught.
				status = database.delete("ktv_song_manager", "songId=?", new String[] { String.valueOf(songId) });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
			return status;
		}

	}

	/**
	 * Puts no _id, userId or songUrl, so an insert leaves those to the table's defaults and an
	 * update leaves them unchanged; the callers add createTime themselves.
	 */
	private ContentValues toContentValues(SongInfo sbean) {
		ContentValues values = new ContentValues();
		values.put("songId", sbean.getSongId());
		values.put("songName", sbean.getSongName());
		values.put("singerId", sbean.getSingerId());
		values.put("singerName", sbean.getSingerName());
		values.put("hashKey", sbean.getHashKey());
		values.put("hasOriginal", sbean.getHasOriginal());
		values.put("hasScore", sbean.getHasScore());
		values.put("downloadId", sbean.getDownloadId());
		values.put("playTime", sbean.getPlayTime());
		values.put("isAccompany", sbean.getIsAccompany());
		values.put("isFavorite", sbean.getIsFavorite());
		values.put("singerImg", sbean.getSingerImg());
		values.put("fileExist", sbean.getFileExist());
		values.put("fileSize", sbean.getFileSize());
		values.put("krcId", sbean.getKrcId());
		values.put("fromType", sbean.getFromType());
		return values;
	}

	/**
	 * Looks up each column by name, so it works with the SELECT * queries above whatever the
	 * column order.
	 */
	private SongInfo toSongInfo(Cursor cursor) {
		SongInfo songbean = new SongInfo();
		songbean.setSongName(cursor.getString(cursor.getColumnIndex("songName")));
		songbean.setSingerName(cursor.getString(cursor.getColumnIndex("singerName")));
		songbean.setHashKey(cursor.getString(cursor.getColumnIndex("hashKey")));
		songbean.setSingerImg(cursor.getString(cursor.getColumnIndex("singerImg")));
		songbean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		songbean.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
		songbean.setSingerId(cursor.getInt(cursor.getColumnIndex("singerId")));
		songbean.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
		songbean.setIsAccompany(cursor.getInt(cursor.getColumnIndex("isAccompany")));
		songbean.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));
		// Read as a long; SQLite integer columns hold 64-bit values.
		songbean.setDownloadId(cursor.getLong(cursor.getColumnIndex("downloadId")));
		songbean.setHasScore(cursor.getInt(cursor.getColumnIndex("hasScore")));
		songbean.setHasOriginal(cursor.getInt(cursor.getColumnIndex("hasOriginal")));
		songbean.setFileExist(cursor.getInt(cursor.getColumnIndex("fileExist")));
		songbean.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
		songbean.setKrcId(cursor.getInt(cursor.getColumnIndex("krcId")));
		songbean.setFromType(cursor.getInt(cursor.getColumnIndex("fromType")));
		return songbean;
	}
}
