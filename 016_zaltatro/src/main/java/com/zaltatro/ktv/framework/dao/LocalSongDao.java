/*
 * Keeps records of sung recordings in the ktv_localsong table. Inserts and updateLocalSong write
 * through the database handle from BaseDao, while lookups and field updates go through its query
 * and update helpers. Recordings are located by recordPath when inserted, updated, read or
 * deleted, and by _id, opusId or inviteId for upload and invite state changes. mRowMapper turns
 * each cursor row into a LocalSongInfo, and list and lookup calls ask for rows ordered newest
 * first by createTime.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.database.BaseDao;
import com.zaltatro.ktv.framework.database.DatabaseManager;

import java.util.List;

public class LocalSongDao {
	
	/**
	 * One BaseDao per DAO instance, wrapping the helper shared through DatabaseManager.
	 */
	private BaseDao mSqlTemplate;
	
	/**
	 * Shared by all instances and holds no state. It reads each column by name, so the cursor must
	 * contain every listed column; rowNum is ignored.
	 */
	private static final BaseDao.RowMapper<LocalSongInfo> mRowMapper = new BaseDao.RowMapper<LocalSongInfo>() {
		@Override
		public LocalSongInfo mapRow(Cursor rs, int rowNum) {
			LocalSongInfo song = new LocalSongInfo();
			song.setId(rs.getInt(rs.getColumnIndex("_id")));
			song.setUserId(rs.getLong(rs.getColumnIndex("userId")));
			song.setSongName(rs.getString(rs.getColumnIndex("songName")));
			song.setSongId(rs.getLong(rs.getColumnIndex("songId")));
			song.setSingerId(rs.getLong(rs.getColumnIndex("singerId")));
			song.setSingerName(rs.getString(rs.getColumnIndex("singerName")));
			song.setPlayTime(rs.getLong(rs.getColumnIndex("playTime")));
			song.setHashKey(rs.getString(rs.getColumnIndex("hashKey")));
			song.setIsAccompany(rs.getInt(rs.getColumnIndex("isAccompany")));
			song.setIsFavorite(rs.getInt(rs.getColumnIndex("isFavorite")));
			song.setFileSize(rs.getInt(rs.getColumnIndex("fileSize")));
			song.setHasScore(rs.getInt(rs.getColumnIndex("hasScore")));
			song.setHasOriginal(rs.getInt(rs.getColumnIndex("hasOriginal")));
			song.setSingerImg(rs.getString(rs.getColumnIndex("singerImg")));
			song.setRecordPath(rs.getString(rs.getColumnIndex("recordPath")));
			song.setSongTime(rs.getLong(rs.getColumnIndex("songTime")));
			song.setCreateTime(rs.getLong(rs.getColumnIndex("createTime")));
			song.setOpusHash(rs.getString(rs.getColumnIndex("opusHash")));
			song.setOpusId(rs.getLong(rs.getColumnIndex("opusId")));
			song.setAudioEffect(rs.getInt(rs.getColumnIndex("audioEffect")));
			song.setRecordVolumeRate(rs.getFloat(rs.getColumnIndex("record_volume_rate")));
			song.setPlayVolumeRate(rs.getFloat(rs.getColumnIndex("play_volume_rate")));
			song.setBanzouVolume(rs.getInt(rs.getColumnIndex("banzou_volume")));
			song.setRenshenVolume(rs.getInt(rs.getColumnIndex("renshen_volume")));
			song.setRenshenMove(rs.getInt(rs.getColumnIndex("renshen_move")));
			song.setAccompanyTone(rs.getInt(rs.getColumnIndex("accompany_tone")));
			song.setBackUploadShareDescrip(rs.getString(rs.getColumnIndex("back_upload_share_descrip")));
			song.setBackUploadState(rs.getInt(rs.getColumnIndex("back_upload_state")));
			song.setAccKey(rs.getString(rs.getColumnIndex("accKey")));
			
			song.setInviteId(rs.getLong(rs.getColumnIndex("inviteId")));
			song.setInviterName(rs.getString(rs.getColumnIndex("inviterName")));
			song.setInviterSex(rs.getInt(rs.getColumnIndex("inviterSex")));
			song.setInviteGiftName(rs.getString(rs.getColumnIndex("inviteGiftName")));
			song.setInviteAwardKcoin(rs.getLong(rs.getColumnIndex("inviteAwardKcoin")));
			song.setInviterId(rs.getInt(rs.getColumnIndex("inviterId")));
			song.setInviteStatus(rs.getInt(rs.getColumnIndex("inviteStatus")));
			song.setLyricId(rs.getString(rs.getColumnIndex("lyricId")));
			song.setAdjust(rs.getInt(rs.getColumnIndex("adjust")));
			return song;
		}
	};
	
	public LocalSongDao(Context mContext){
		mSqlTemplate = new BaseDao(DatabaseManager.getInstance(mContext).getHelper());
	}
	
	@Deprecated
	public boolean insertLocalSong(long userId, String recordPath, long recordTime, SongInfo song){
		boolean result = false;
		if (TextUtils.isEmpty(recordPath) || song == null) {
			return result;
		}
		// Negative user ids are stored as 0 (e.g. -5 becomes 0), the same 0 that getLocalSongList
		// matches for every caller.
		userId = (userId < 0) ? 0 : userId;
		SQLiteDatabase db = mSqlTemplate.getDatabase(true);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("songName", song.getSongName());
		values.put("songId", song.getSongId());
		values.put("singerId", song.getSingerId());
		values.put("singerName", song.getSingerName());
		values.put("playTime", song.getPlayTime());
		values.put("hashKey", song.getHashKey());
		values.put("fileSize", song.getFileSize());
		values.put("isAccompany", song.getIsAccompany());
		values.put("isFavorite", song.getIsFavorite());
		values.put("hasScore", song.getHasScore());
		values.put("hasOriginal", song.getHasOriginal());
		values.put("singerImg", song.getSingerImg());
		values.put("recordPath", recordPath);
		values.put("songTime", recordTime);
		values.put("createTime", System.currentTimeMillis());
		long rowId = db.insert("ktv_localsong", null, values);
		// SQLiteDatabase.insert returns -1 on failure, so only a real new row id gives true.
		result = rowId > 0;
		return result;
	}
	
	@Deprecated
	public boolean insertLocalSongWithAudioEffect(long userId, String recordPath, long recordTime, int audioEffect, int record_volume_rate,  SongInfo song){
		boolean result = false;
		if (TextUtils.isEmpty(recordPath) || song == null) {
			return result;
		}
		userId = (userId < 0) ? 0 : userId;
		SQLiteDatabase db = mSqlTemplate.getDatabase(true);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("songName", song.getSongName());
		values.put("songId", song.getSongId());
		values.put("singerId", song.getSingerId());
		values.put("singerName", song.getSingerName());
		values.put("playTime", song.getPlayTime());
		values.put("hashKey", song.getHashKey());
		values.put("isAccompany", song.getIsAccompany());
		values.put("isFavorite", song.getIsFavorite());
		values.put("fileSize", song.getFileSize());
		values.put("hasScore", song.getHasScore());
		values.put("hasOriginal", song.getHasOriginal());
		values.put("singerImg", song.getSingerImg());
		values.put("recordPath", recordPath);
		values.put("songTime", recordTime);
		values.put("createTime", System.currentTimeMillis());
		
		values.put("audioEffect", audioEffect);
		values.put("record_volume_rate", record_volume_rate);
		
		long rowId = db.insert("ktv_localsong", null, values);
		result = rowId > 0;
		return result;
	}
	
	/**
	 * 存储本地歌曲信息
	 * @param userId
	 * @param recordPath
	 * @param recordTime
	 * @param audioEffect
	 * @param song
	 */
	public boolean insertLocalSongWithAudioEffectNew(long userId, String recordPath, long recordTime, int audioEffect, int banzouVolume, int renshenVolume, float record_volume_rate, float play_volume_rate,int renshenMove,int acctone,  long inviteId, String inviterName, int inviterSex, String inviteGiftName, long inviteAwardKcoin, int inviterId, String lyricId, int adjust,SongInfo song){
		// Inserts a full recording row: song fields, recordPath, songTime and a createTime of now.
		// It also stores effect and volume settings, accKey from song, and the invite fields taken
		// from the parameters. inviteStatus is not set here. It returns false without writing when
		// recordPath is empty or song is null.
		boolean result = false;
		if (TextUtils.isEmpty(recordPath) || song == null) {
			return result;
		}
		userId = (userId < 0) ? 0 : userId;
		SQLiteDatabase db = mSqlTemplate.getDatabase(true);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("songName", song.getSongName());
		values.put("songId", song.getSongId());
		values.put("singerId", song.getSingerId());
		values.put("singerName", song.getSingerName());
		values.put("playTime", song.getPlayTime());
		values.put("hashKey", song.getHashKey());
		values.put("isAccompany", song.getIsAccompany());
		values.put("isFavorite", song.getIsFavorite());
		values.put("hasScore", song.getHasScore());
		values.put("hasOriginal", song.getHasOriginal());
		values.put("fileSize", song.getFileSize());
		values.put("singerImg", song.getSingerImg());
		values.put("recordPath", recordPath);
		values.put("songTime", recordTime);
		values.put("createTime", System.currentTimeMillis());
		
		values.put("audioEffect", audioEffect);
		values.put("banzou_volume", banzouVolume);
		values.put("renshen_volume", renshenVolume);
		values.put("record_volume_rate", record_volume_rate);
		values.put("play_volume_rate", play_volume_rate);
		values.put("renshen_move", renshenMove);
		values.put("accompany_tone", acctone);
		values.put("accKey", song.getAccKey());
		
		values.put("inviteId", inviteId);
		values.put("inviterName", inviterName);
		values.put("inviterSex", inviterSex);
		values.put("inviteGiftName", inviteGiftName);
		values.put("inviteAwardKcoin", inviteAwardKcoin);
		values.put("inviterId", inviterId);
		values.put("lyricId", lyricId);
		values.put("adjust", adjust);
		
		long rowId = db.insert("ktv_localsong", null, values);
		result = rowId > 0;
		return result;
	}
	
	
	/**
	 * Updates every row with this recordPath, setting userId, createTime (now) and the effect and
	 * volume settings. song is only null-checked; none of its fields are written. It returns true
	 * when at least one row changed, since db.update returns the affected-row count.
	 */
	public boolean updateLocalSong(long userId, String recordPath, long recordTime, int audioEffect, int banzouVolume, int renshenVolume, float record_volume_rate, float play_volume_rate, int renshen_move, SongInfo song){
		boolean result = false;
		if (TextUtils.isEmpty(recordPath) || song == null) {
			return result;
		}
		userId = (userId < 0) ? 0 : userId;
		SQLiteDatabase db = mSqlTemplate.getDatabase(true);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("createTime", System.currentTimeMillis());
		values.put("audioEffect", audioEffect);
		values.put("banzou_volume", banzouVolume);
		values.put("renshen_volume", renshenVolume);
		values.put("record_volume_rate", record_volume_rate);
		values.put("play_volume_rate", play_volume_rate);
		values.put("renshen_move", renshen_move);
		// Blanking opusHash means a re-saved recording no longer carries the hash set by
		// insertOpusHash.
		values.put("opusHash", "");
		long rowId = db.update("ktv_localsong", values, "recordPath= ? " , new String[]{recordPath});
		result = rowId > 0;
		return result;
	}
	
	/**
	 * Deletes every row with this path inside a transaction and returns true when at least one row
	 * was removed. An empty path returns false without opening the database. There is no catch: an
	 * exception ends the transaction unmarked, so it rolls back, and then propagates.
	 */
	public boolean deleteLocalSong(String recordPath){
		boolean result = false;
		if (!TextUtils.isEmpty(recordPath)) {
			SQLiteDatabase db = mSqlTemplate.getDatabase(true);
			db.beginTransaction();
			try {
				long rowId = db.delete("ktv_localsong", 
						"recordPath = ? ", new String[]{recordPath});
				db.setTransactionSuccessful();
				result = (rowId <= 0) ? false : true;
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}
	
	/**
	 * 根据录音Path查询本地歌曲信息
	 * @param recordPath
	 */
	public LocalSongInfo getLatestSongInfo(String recordPath){
		// The "createTime desc" order puts the newest row first when several rows share a path.
		LocalSongInfo info = mSqlTemplate.queryOne(mRowMapper,  
				"ktv_localsong", null, 
				"recordPath = ? ", new String[]{recordPath}, null, null, 
				"createTime desc", null);
		return info;
	}
	
	public List<LocalSongInfo> getLocalSongList(long userId){
		List<LocalSongInfo> localList = null;
		// A positive id also matches rows stored with userId 0; e.g. 42 binds "userId = 42 or
		// userId = 0". Zero or negative ids match only the 0 rows.
		if (userId > 0) {
			localList = mSqlTemplate.queryList(mRowMapper, 
					"ktv_localsong", null, 
					"userId = ? or userId = ? " ,
					new String[] { String.valueOf(userId), String.valueOf(0)}, null, null,
					"createTime desc", null);
		}else{
			localList = mSqlTemplate.queryList(mRowMapper,
					"ktv_localsong", null, 
					"userId = ? " ,
					new String[] { String.valueOf(0) }, null, null,
					"createTime desc", null);
		}
		
		return localList;
	}
	
	/**
	 * Updates opusHash on the existing row with _id dataId rather than adding a row. It is true
	 * when the update reports more than 0 changed rows.
	 */
	public boolean insertOpusHash(int dataId, String hash){
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("opusHash", hash);
		int i = mSqlTemplate.updateById("ktv_localsong", String.valueOf(dataId), values);
		result = (i > 0);	
		return result;
	}
	/**
	 * Same pattern as insertOpusHash, writing opusId to the row dataId.
	 */
	public boolean insertOpusId(int dataId, long opusId){
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("opusId", opusId);
		int i = mSqlTemplate.updateById("ktv_localsong", String.valueOf(dataId), values);
		result = (i > 0);	
		return result;
	}
	
	/**
	 * Same pattern, writing the share description text to back_upload_share_descrip.
	 */
	public boolean updateShareDescrip(int dataId, String descrip){
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("back_upload_share_descrip", descrip);
		int i = mSqlTemplate.updateById("ktv_localsong", String.valueOf(dataId), values);
		result = (i > 0);	
		return result;
	}
	
	/**
	 * Same pattern, writing the given value to back_upload_state unchanged.
	 */
	public boolean updateUploadState(int dataId, int state){
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("back_upload_state", state);
		int i = mSqlTemplate.updateById("ktv_localsong", String.valueOf(dataId), values);
		result = (i > 0);	
		return result;
	}
	
	/**
	 * 根据opusId删除Hash
	 * @param opusId
	 */
	public boolean deleteOpusHashByOpusId(long opusId) {
		// Blanks opusHash on the rows holding this opusId and keeps the rows themselves. If exists
		// reports none, no update runs and the result is false.
		int id = 0;
		boolean hasThisId = mSqlTemplate.exists("ktv_localsong", "opusId", String.valueOf(opusId));
		if (hasThisId) {
			ContentValues values = new ContentValues();
			values.put("opusHash", "");
			id = mSqlTemplate.updateByField("ktv_localsong", "opusId", String.valueOf(opusId), 
					values);
		}
		
		return id > 0;
	}
	
	/**
	 * 更新本地歌曲表的邀请状态
	 * @param dataId 本地歌曲数据id
	 * @param inviteId 邀请id
	 * @param status 邀请状态
	 */
	public boolean updateUploadInviteId(int dataId, long inviteId, int status) {
		int id = 0;
		
		// Only status 1 attaches the invite; any other status, such as 0 or 2, takes the else
		// branch and detaches it.
		if (status == 1) {
			// 先清除其他记录上相同的邀请id
			ContentValues oldv = new ContentValues();
			oldv.put("inviteId", 0);
			// This matches every row holding inviteId, including dataId's own row, and its count
			// is ignored. Example: rows 5 and 9 hold 77 and dataId is 9. Both are set to 0, then
			// row 9 gets 77 and status 2003 back.
			mSqlTemplate.updateByField("ktv_localsong", "inviteId",
					String.valueOf(inviteId), oldv);
			
			ContentValues values = new ContentValues();
			values.put("inviteId", inviteId);
			// A fixed value is written here; callers wanting another status use
			// updateInviteStatus.
			values.put("inviteStatus", 2003);
			id = mSqlTemplate.updateByField("ktv_localsong",
					"_id", String.valueOf(dataId), values);	
			
		} else {
			// Resets both inviteId and inviteStatus to 0 on dataId.
			ContentValues values = new ContentValues();
			values.put("inviteId", 0);
			values.put("inviteStatus", 0);
			id = mSqlTemplate.updateByField("ktv_localsong", "_id",
					String.valueOf(dataId), values);
		}
		
		return id > 0;
	}
	
	/**
	 * 更新本地歌曲表的邀请状态
	 * @param dataId
	 * @param status
	 */
	public boolean updateInviteStatus(int dataId,int status) {
		// Writes status exactly as given on the row dataId, unlike updateUploadInviteId, which
		// only writes 2003 or 0.
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("inviteStatus", status);
		int i = mSqlTemplate.updateById("ktv_localsong", String.valueOf(dataId), values);
		result = (i > 0);	
		return result;
	}
	
}
