/*
 * Stores locally recorded songs in the ktv_localsong SQLite table and reads them back as SongInfo2
 * objects. The insert methods build one row from a SongInfo plus recording details, clamping a
 * negative userId to 0 and stamping createTime with the current time. Upload-related columns
 * (opusHash, opusId, share text, upload state) are filled in later, per row id, through BaseDao's
 * update helpers. The recording file path serves as the key for lookup and delete, so a row must
 * be inserted with a non-empty path before the path-based methods can reach it.
 */
package com.zaltatro.ktv.framework.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.b.BaseDao;
import com.zaltatro.ktv.framework.b.BaseDao.RowMapper;
import com.zaltatro.ktv.framework.database.DatabaseManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

/**
 * 本地歌曲管理
 */
public class LocalSongStore {

	private static final RowMapper<SongInfo2> ROW_MAPPER = new RowMapper<SongInfo2>()
	{
		@Override
		public SongInfo2 mapRow(Cursor cursor, int rowNum)
		{
			return readSong(cursor, rowNum);
		}

		// Maps a ktv_localsong row into SongInfo2, including the mix settings and back-upload
		// columns that only some insert paths or later updates write.
		public SongInfo2 readSong(Cursor cursor, int rowNum)
		{
			SongInfo2 entity = new SongInfo2();
			entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			entity.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
			entity.setSongName(cursor.getString(cursor.getColumnIndex("songName")));
			entity.setSongId(cursor.getLong(cursor.getColumnIndex("songId")));
			entity.setSingerId(cursor.getLong(cursor.getColumnIndex("singerId")));
			entity.setSingerName(cursor.getString(cursor.getColumnIndex("singerName")));
			entity.setPlayTime(cursor.getLong(cursor.getColumnIndex("playTime")));
			entity.setHashKey(cursor.getString(cursor.getColumnIndex("hashKey")));
			entity.setIsAccompany(cursor.getInt(cursor.getColumnIndex("isAccompany")));
			entity.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));
			entity.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
			entity.setHasScore(cursor.getInt(cursor.getColumnIndex("hasScore")));
			entity.setHasOriginal(cursor.getInt(cursor.getColumnIndex("hasOriginal")));
			entity.setSingerImg(cursor.getString(cursor.getColumnIndex("singerImg")));
			entity.setRecordFilePath(cursor.getString(cursor.getColumnIndex("recordPath")));
			entity.setSongTime(cursor.getLong(cursor.getColumnIndex("songTime")));
			entity.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			entity.setOpusHash(cursor.getString(cursor.getColumnIndex("opusHash")));
			entity.setOpusId(cursor.getLong(cursor.getColumnIndex("opusId")));
			entity.setAudioEffect(cursor.getInt(cursor.getColumnIndex("audioEffect")));
			// record_volume_rate is read as a float here. insertSongWithEffect stores an int in
			// it, while insertSongDetailed stores a float.
			entity.setRecordVolumeRate(cursor.getFloat(cursor.getColumnIndex("record_volume_rate")));
			entity.setPlayVolumeRate(cursor.getFloat(cursor.getColumnIndex("play_volume_rate")));
			entity.setBanzouVolume(cursor.getInt(cursor.getColumnIndex("banzou_volume")));
			entity.setRenshenVolume(cursor.getInt(cursor.getColumnIndex("renshen_volume")));
			entity.setRenshenMove(cursor.getInt(cursor.getColumnIndex("renshen_move")));
			entity.setBackUploadShareDescrip(cursor.getString(cursor.getColumnIndex("back_upload_share_descrip")));
			entity.setBackUploadState(cursor.getInt(cursor.getColumnIndex("back_upload_state")));
			return entity;
		}
	};
	
	private BaseDao dbHelper;
	
	public LocalSongStore(Context context) {
		dbHelper = new BaseDao(DatabaseManager.getInstance(context).getDbHelper());
	}

	@Deprecated
	public boolean insertSong(long userId, String recordFilePath, long songTime, SongInfo songInfo) {
		// A missing path or SongInfo returns false without touching the database.
		if (TextUtils.isEmpty(recordFilePath) || null == songInfo) {
			return false;
		}
		// Negative user ids are stored as 0, the value listByUser treats as recordings that belong
		// to no user.
		long userIdTemp = userId < 0 ? 0 : userId;
		boolean result = false;
		SQLiteDatabase db = dbHelper.getDatabase(true);
		ContentValues cv = new ContentValues();
		cv.put("userId", userIdTemp);
		cv.put("songName", songInfo.getSongName());
		cv.put("songId", songInfo.getSongId());
		cv.put("singerId", songInfo.getSingerId());
		cv.put("singerName", songInfo.getSingerName());
		cv.put("playTime", songInfo.getPlayTime());
		cv.put("hashKey", songInfo.getHashKey());
		cv.put("fileSize", songInfo.getFileSize());
		cv.put("isAccompany", songInfo.getIsAccompany());
		cv.put("isFavorite", songInfo.getIsFavorite());
		cv.put("hasScore", songInfo.getHasScore());
		cv.put("hasOriginal", songInfo.getHasOriginal());
		cv.put("singerImg", songInfo.getSingerImg());
		cv.put("recordPath", recordFilePath);
		cv.put("songTime", songTime);
		cv.put("createTime", System.currentTimeMillis());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
		// counts as success.
		result = db.insert("ktv_localsong", null, cv) > 0;
		return result;
	}
	
	/**
	 * Writes the same columns as insertSong plus audioEffect and an integer record_volume_rate.
	 * The other volume columns and the upload columns stay unset.
	 */
	@Deprecated
	public boolean insertSongWithEffect(long userId, String recordFilePath, long songTime, int audioEffect, int recordVolumeRate, SongInfo songInfo) {
		if (TextUtils.isEmpty(recordFilePath) || null == songInfo) {
			return false;
		}
		long userIdTemp = userId < 0 ? 0 : userId;
		boolean result = false;
		SQLiteDatabase db = dbHelper.getDatabase(true);
		ContentValues cv = new ContentValues();
		cv.put("userId", userIdTemp);
		cv.put("songName", songInfo.getSongName());
		cv.put("songId", songInfo.getSongId());
		cv.put("singerId", songInfo.getSingerId());
		cv.put("singerName", songInfo.getSingerName());
		cv.put("playTime", songInfo.getPlayTime());
		cv.put("hashKey", songInfo.getHashKey());
		cv.put("isAccompany", songInfo.getIsAccompany());
		cv.put("isFavorite", songInfo.getIsFavorite());
		cv.put("fileSize", songInfo.getFileSize());
		cv.put("hasScore", songInfo.getHasScore());
		cv.put("hasOriginal", songInfo.getHasOriginal());
		cv.put("singerImg", songInfo.getSingerImg());
		cv.put("recordPath", recordFilePath);
		cv.put("songTime", songTime);
		cv.put("createTime", System.currentTimeMillis());
		cv.put("audioEffect",audioEffect);
		cv.put("record_volume_rate",recordVolumeRate);
		result = db.insert("ktv_localsong", null, cv) > 0;
		return result;
	}
	
	/**
	 * 保存详细信息
	 */
	public boolean insertSongDetailed(long userId, String recordFilePath, long songTime, int audioEffect,
		int banzouVolume, int renshenVolume, float recordVolumeRate, float playVolumeRate, int renshenMove, SongInfo songInfo) {
		// Unlike the two older inserts, this one also writes banzou and renshen volumes, both
		// volume rates and renshen_move. Every mix column that ROW_MAPPER reads is therefore set;
		// only _id and the upload-related columns are left to the database.
		if (TextUtils.isEmpty(recordFilePath) || null == songInfo) {
			return false;
		}
		long userIdTemp = userId < 0 ? 0 : userId;
		boolean result = false;
		SQLiteDatabase db = dbHelper.getDatabase(true);
		ContentValues cv = new ContentValues();
		cv.put("userId", userIdTemp);
		cv.put("songName", songInfo.getSongName());
		cv.put("songId", songInfo.getSongId());
		cv.put("singerId", songInfo.getSingerId());
		cv.put("singerName", songInfo.getSingerName());
		cv.put("playTime", songInfo.getPlayTime());
		cv.put("hashKey", songInfo.getHashKey());
		cv.put("isAccompany", songInfo.getIsAccompany());
		cv.put("isFavorite", songInfo.getIsFavorite());
		cv.put("hasScore", songInfo.getHasScore());
		cv.put("hasOriginal", songInfo.getHasOriginal());
		cv.put("fileSize", songInfo.getFileSize());
		cv.put("singerImg", songInfo.getSingerImg());
		cv.put("recordPath", recordFilePath);
		cv.put("songTime", songTime);
		cv.put("createTime", System.currentTimeMillis());
		cv.put("audioEffect",audioEffect);
		cv.put("banzou_volume",banzouVolume);
		cv.put("renshen_volume",renshenVolume);
		cv.put("record_volume_rate",recordVolumeRate);
		cv.put("play_volume_rate",playVolumeRate);
		cv.put("renshen_move",renshenMove);
		result = db.insert("ktv_localsong", null, cv) > 0;
		return result;
	}

	public boolean deleteByRecordPath(String recordFilePath) {
		if (TextUtils.isEmpty(recordFilePath)) {
			return false;
		}
		boolean result = false;
		SQLiteDatabase db = dbHelper.getDatabase(true);
		String where = "recordPath = ? ";
		String[] whereArgs = new String[]{recordFilePath};
		// The delete removes every row with this path inside a transaction. It returns true only
		// when at least one row matched; if the delete throws, the finally block still ends the
		// transaction and the exception propagates.
		db.beginTransaction();
		try {
			long size = db.delete("ktv_localsong", where, whereArgs);
			db.setTransactionSuccessful();
			result = size > 0;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	public SongInfo2 findByRecordPath(String recordPath) {
		// When several rows share a path, sorting by createTime descending puts the newest one
		// first.
		SongInfo2 data = dbHelper.queryFirst(ROW_MAPPER,"ktv_localsong", null, "recordPath = ? ", 
				new String[] {recordPath}, null, null , "createTime desc", null);
		return data;
	}

	/**
	 * 获取本地歌曲列表
	 * Songs stored without a user (userId 0) are always included.
	 */
	public List<SongInfo2> listByUser(long userId) {
		List<SongInfo2> list = null;
		// For an id above 0, rows of that user and of user 0 are returned together; e.g. userId 42
		// binds ("42", "0"). For 0 or a negative id, only user 0 rows come back. In both cases the
		// newest recordings come first.
		if (userId > 0) {
			list = dbHelper.queryList(ROW_MAPPER, "ktv_localsong", null, "userId = ? or userId = ? ", new String[]{String.valueOf(userId), "0"}, null, null, "createTime desc", null);
		} else {
			list = dbHelper.queryList(ROW_MAPPER, "ktv_localsong", null, "userId = ? ", new String[]{"0"}, null, null, "createTime desc", null);
		}
		return list;
	}

	/**
	 * 更新opusHash
	 */
	public boolean updateOpusHash(int id, String opusHash) {
		ContentValues cv = new ContentValues();
		cv.put("opusHash", opusHash);
		// The row is matched by its id through BaseDao.updateById. True means the reported count
		// of changed rows was above zero, so an unknown id yields false; the three setters below
		// follow the same pattern.
		int result = dbHelper.updateById("ktv_localsong", String.valueOf(id), cv);
		return result > 0;
	}
	
	/**
	 * 更新OpusId
	 */
	public boolean updateOpusId(int id, long opusId) {
		ContentValues cv = new ContentValues();
		cv.put("opusId", opusId);
		int result = dbHelper.updateById("ktv_localsong", String.valueOf(id), cv);
		return result > 0;
	}
	
	public boolean updateShareDescrip(int id, String shareDescrip) {
        ContentValues cv = new ContentValues();
        cv.put("back_upload_share_descrip", shareDescrip);
        int result = dbHelper.updateById("ktv_localsong", String.valueOf(id), cv);
        return result > 0;
    }
	
	public boolean updateUploadState(int id, int backUploadState) {
        ContentValues cv = new ContentValues();
        cv.put("back_upload_state", backUploadState);
        int result = dbHelper.updateById("ktv_localsong", String.valueOf(id), cv);
        return result > 0;
    }

	public boolean clearOpusHash(long opusId) {
		int result = 0;
		// If no row carries this opusId, the method returns false without issuing an update.
		// Otherwise opusHash is set to an empty string, not NULL, on the rows matched by opusId,
		// and opusId itself stays in place.
		boolean isExist = dbHelper.existsByField("ktv_localsong", "opusId", String.valueOf(opusId));
		if (isExist) {
			ContentValues cv = new ContentValues();
			cv.put("opusHash", "");
			result = dbHelper.updateByField("ktv_localsong", "opusId", String.valueOf(opusId), cv);
		}
		return result > 0;
	}

 }
