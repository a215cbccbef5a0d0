/*
 * Keeps local song recordings in the SQLite table ktv_localsong and reads them back as
 * LocalSongInfo objects. One insert builds a full row from a SongInfo plus the recording's mix,
 * invite, chorus and score settings, and later calls change it by recordPath, by _id or by opusId
 * through the shared BaseDao. Every read goes through one static row mapper, which is the inverse
 * of the insert: the chorus lyric section is encoded when written and decoded when read. Lists are
 * sorted newest first by createTime, and rows saved with userId 0 appear in every logged-in user's
 * list.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltatro.ktv.android.protocol.chorus.LyricSectionCodec;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.database.BaseDao;
import com.zaltatro.ktv.framework.database.DatabaseManager;

import java.util.List;

public class LocalSongDao {

	/**
	 * The DAO helper that gives database handles and the queryOne, queryList, updateById,
	 * updateByField and exists helpers that the methods below use.
	 */
	private BaseDao mSqlTemplate;

	/**
	 * Shared by every query here; it holds no state, so one static instance serves every call.
	 */
	private static final BaseDao.RowMapper<LocalSongInfo> mRowMapper = new BaseDao.RowMapper<LocalSongInfo>() {
		@Override
		public LocalSongInfo mapRow(Cursor cursor, int rowNum) {
			return readSongInfo(cursor, rowNum);
		}

		// Each setter reads its column by name through getColumnIndex, so every listed column must
		// be present in the cursor.
		public LocalSongInfo readSongInfo(Cursor cursor, int rowNum) {
			LocalSongInfo songInfo = new LocalSongInfo();

			songInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			songInfo.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
			songInfo.setSongName(cursor.getString(cursor.getColumnIndex("songName")));
			songInfo.setSongId(cursor.getLong(cursor.getColumnIndex("songId")));
			songInfo.setSingerId(cursor.getLong(cursor.getColumnIndex("singerId")));
			songInfo.setSingerName(cursor.getString(cursor.getColumnIndex("singerName")));
			songInfo.setPlayTime(cursor.getLong(cursor.getColumnIndex("playTime")));
			songInfo.setHashKey(cursor.getString(cursor.getColumnIndex("hashKey")));
			songInfo.setIsAccompany(cursor.getInt(cursor.getColumnIndex("isAccompany")));
			songInfo.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")));
			songInfo.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
			songInfo.setHasScore(cursor.getInt(cursor.getColumnIndex("hasScore")));
			songInfo.setHasOriginal(cursor.getInt(cursor.getColumnIndex("hasOriginal")));
			songInfo.setSingerImg(cursor.getString(cursor.getColumnIndex("singerImg")));
			songInfo.setRecordPath(cursor.getString(cursor.getColumnIndex("recordPath")));
			songInfo.setSongTime(cursor.getLong(cursor.getColumnIndex("songTime")));
			songInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			songInfo.setOpusHash(cursor.getString(cursor.getColumnIndex("opusHash")));
			songInfo.setOpusId(cursor.getLong(cursor.getColumnIndex("opusId")));
			songInfo.setAudioEffect(cursor.getInt(cursor.getColumnIndex("audioEffect")));
			songInfo.setVoiceChange(cursor.getInt(cursor.getColumnIndex("voiceChange")));
			songInfo.setRecordVolumeRate(cursor.getFloat(cursor.getColumnIndex("record_volume_rate")));
			songInfo.setPlayVolumeRate(cursor.getFloat(cursor.getColumnIndex("play_volume_rate")));
			songInfo.setBanzouVolume(cursor.getInt(cursor.getColumnIndex("banzou_volume")));
			songInfo.setRenshenVolume(cursor.getInt(cursor.getColumnIndex("renshen_volume")));
			songInfo.setRenshenMove(cursor.getInt(cursor.getColumnIndex("renshen_move")));
			songInfo.setAccompanyTone(cursor.getInt(cursor.getColumnIndex("accompany_tone")));
			songInfo.setShareDescrip(cursor.getString(cursor.getColumnIndex("back_upload_share_descrip")));
			songInfo.setUploadState(cursor.getInt(cursor.getColumnIndex("back_upload_state")));
			songInfo.setAccKey(cursor.getString(cursor.getColumnIndex("accKey")));
			songInfo.setInviteId(cursor.getLong(cursor.getColumnIndex("inviteId")));
			songInfo.setInviterName(cursor.getString(cursor.getColumnIndex("inviterName")));
			songInfo.setInviterSex(cursor.getInt(cursor.getColumnIndex("inviterSex")));
			songInfo.setInviteGiftName(cursor.getString(cursor.getColumnIndex("inviteGiftName")));
			songInfo.setInviteAwardKcoin(cursor.getLong(cursor.getColumnIndex("inviteAwardKcoin")));
			songInfo.setInviterId(cursor.getInt(cursor.getColumnIndex("inviterId")));
			songInfo.setInviteStatus(cursor.getInt(cursor.getColumnIndex("inviteStatus")));
			songInfo.setLyricId(cursor.getString(cursor.getColumnIndex("lyricId")));
			songInfo.setAdjust(cursor.getInt(cursor.getColumnIndex("adjust")));
			songInfo.setSuitHash(cursor.getString(cursor.getColumnIndex("suitHash")));
			songInfo.setComposeHash(cursor.getString(cursor.getColumnIndex("composeHash")));
			
			songInfo.setRecordStart(cursor.getLong(cursor.getColumnIndex("recordStart")));
			songInfo.setRecordEnd(cursor.getLong(cursor.getColumnIndex("recordEnd")));
			songInfo.setRecordType(cursor.getInt(cursor.getColumnIndex("recordType")));
			songInfo.setChorusOpusId(cursor.getLong(cursor.getColumnIndex("chorusOpusId")));
			songInfo.setVocalOpusHash(cursor.getString(cursor.getColumnIndex("vocalOpusHash")));
			songInfo.setVocalFileSize(cursor.getInt(cursor.getColumnIndex("vocalFileSize")));
			songInfo.setChorusVoiceRatio(cursor.getDouble(cursor.getColumnIndex("chorusVoiceRatio")));
			// Read as text first and decoded further down with LyricSectionCodec, the reverse of
			// the encode done on insert.
			String lyricSection = cursor.getString(cursor.getColumnIndex("chorusLyricSection"));
			songInfo.setIsSnippet(cursor.getInt(cursor.getColumnIndex("isSnippet")));
			songInfo.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
			songInfo.setChorusLyricSection(LyricSectionCodec.decode(lyricSection));
			songInfo.setFromType(cursor.getInt(cursor.getColumnIndex("fromType")));
			
			// Both scores stay text in the table and are passed through to the entity as strings.
			String averageScore = cursor.getString(cursor.getColumnIndex("averageScore"));
			
			String songScore = cursor.getString(cursor.getColumnIndex("songScore"));
			songInfo.setSongScore(songScore);
			songInfo.setAverageScore(averageScore);
			return songInfo;
		}
	};

	public LocalSongDao(Context context) {
		// The helper comes from the DatabaseManager instance for this context, so the DAO shares
		// its database connection instead of opening its own.
		mSqlTemplate = new BaseDao(DatabaseManager.getInstance(context).getDbHelper());
	}

	public boolean insertLocalSongWithAudioEffectNew(long userId, String recordPath, long recordTime,
			int audioEffect, int voiceChange, int banzouVolume, int renshenVolume, float recordVolumeRate,
			float playVolumeRate, int renshenMove, int acctone, long inviteId, String inviterName, int inviterSex,
			String inviteGiftName, long inviteAwardKcoin, int inviterId, String lyricId, int adjust, long recordStart
			,long recordEnd,int recordType,long choruOpusId,double chorusVoiceRatio,String lyricSection,String songScore
			,String averageScore,int isSnippet,int channelId, SongInfo songInfo) {
		// Without a path the row could not be found again later, because the update, delete and
		// latest-info lookups all match on recordPath.
		if (TextUtils.isEmpty(recordPath) || songInfo == null) {
			return false;
		}
		// Negative ids are stored as 0, which puts the row in the shared set; for example, -1 is
		// saved as 0 and then listed for every user.
		if (userId < 0) {
			userId = 0;
		}
		// Every write here first asks BaseDao for a database handle with true.
		SQLiteDatabase db = mSqlTemplate.getDatabase(true);
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("songName", songInfo.getSongName());
		values.put("songId", Integer.valueOf(songInfo.getSongId()));
		values.put("singerId", Integer.valueOf(songInfo.getSingerId()));
		values.put("singerName", songInfo.getSingerName());
		values.put("playTime", Integer.valueOf(songInfo.getPlayTime()));
		values.put("hashKey", songInfo.getHashKey());
		values.put("isAccompany", Integer.valueOf(songInfo.getIsAccompany()));
		values.put("isFavorite", Integer.valueOf(songInfo.getIsFavorite()));
		values.put("hasScore", Integer.valueOf(songInfo.getHasScore()));
		values.put("hasOriginal", Integer.valueOf(songInfo.getHasOriginal()));
		values.put("fileSize", Integer.valueOf(songInfo.getFileSize()));
		values.put("singerImg", songInfo.getSingerImg());
		values.put("recordPath", recordPath);
		values.put("songTime", Long.valueOf(recordTime));
		// Insert time is the sort key for getLocalSongList, getLatestSongInfo and the invite list,
		// which show the newest rows first.
		values.put("createTime", System.currentTimeMillis());
		values.put("audioEffect", audioEffect);
		values.put("voiceChange", Integer.valueOf(voiceChange));
		values.put("banzou_volume", Integer.valueOf(banzouVolume));
		values.put("renshen_volume", Integer.valueOf(renshenVolume));
		values.put("record_volume_rate", recordVolumeRate);
		values.put("play_volume_rate", playVolumeRate);
		values.put("renshen_move", Integer.valueOf(renshenMove));
		values.put("accompany_tone", Integer.valueOf(acctone));
		values.put("accKey", songInfo.getAccKey());

		values.put("inviteId", inviteId);
		values.put("inviterName", inviterName);
		values.put("inviterSex", inviterSex);
		values.put("inviteGiftName", inviteGiftName);
		values.put("inviteAwardKcoin", inviteAwardKcoin);
		values.put("inviterId", inviterId);
		values.put("lyricId", lyricId);
		values.put("adjust", adjust);
		values.put("suitHash", songInfo.getSuitHash());
		values.put("composeHash", songInfo.getComposeHash());
		values.put("fromType", songInfo.getFromType());
		
		values.put("recordStart", recordStart);
		values.put("recordEnd", recordEnd);
		values.put("recordType", recordType);
		values.put("chorusOpusId", choruOpusId);
		values.put("chorusVoiceRatio", chorusVoiceRatio);
		// Stored in encoded form; readSongInfo decodes it with LyricSectionCodec.
		values.put("chorusLyricSection", LyricSectionCodec.encode(lyricSection));
		values.put("songScore", songScore);
		values.put("averageScore", averageScore);
		values.put("isSnippet", isSnippet);
		values.put("channelId", channelId);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
		// counts as success.
		long ret = db.insert("ktv_localsong", null, values);
		if (ret > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Rewrites the mix settings and scores of every row with this recordPath, not just one, and
	 * returns true if at least one row matched.
	 */
	public boolean updateLocalSong(long userId,String recordPath, long recordTime, int audioEffect, int voiceChange, int banzouVolume,
			int renshenVolume, float recordVolumeRate, float playVolumeRate, int renshenMove,double chorusVolumeRatio,String songScore
			,String averageScore,SongInfo songInfo) {
		if (TextUtils.isEmpty(recordPath) || songInfo == null) {
			return false;
		}
		if (userId < 0) {
			userId = 0;
		}
		SQLiteDatabase db = mSqlTemplate.getDatabase(true);
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		// Refreshing createTime moves the updated recording back to the top of the newest-first
		// lists.
		values.put("createTime", System.currentTimeMillis());
		values.put("audioEffect", audioEffect);
		values.put("voiceChange", Integer.valueOf(voiceChange));
		values.put("banzou_volume", Integer.valueOf(banzouVolume));
		values.put("renshen_volume", Integer.valueOf(renshenVolume));
		values.put("record_volume_rate", recordVolumeRate);
		values.put("play_volume_rate", playVolumeRate);
		values.put("renshen_move", Integer.valueOf(renshenMove));

		//该值重置为空
		values.put("opusHash", "");
		values.put("songTime", Long.valueOf(recordTime));
		values.put("chorusVoiceRatio", chorusVolumeRatio);
		values.put("songScore", songScore);
		values.put("averageScore", averageScore);
		
		// Fields taken from songInfo at insert, such as song name and hashes, are not rewritten
		// here; songInfo is only checked for null.
		long ret = db.update("ktv_localsong", values, "recordPath= ? ", new String[] { recordPath });
		if (ret > 0) {
			flag = true;
		}
		return flag;
	}

	public boolean deleteLocalSong(String recordPath) {
		if (!TextUtils.isEmpty(recordPath)) {
			// The delete runs in a transaction; endTransaction in the finally block commits only
			// if setTransactionSuccessful was reached, so an exception from delete rolls back and
			// propagates.
			SQLiteDatabase dbTransac = mSqlTemplate.getDatabase(true);
			dbTransac.beginTransaction();
			try {
				String where = "recordPath = ? ";
				String[] whereArgs = new String[] { recordPath };

				long deltaNum = dbTransac.delete("ktv_localsong", where, whereArgs);
				dbTransac.setTransactionSuccessful();
				// More than one row can share a path, and all of them are removed; true means at
				// least one was deleted.
				return deltaNum > 0 ? true : false;
			} finally {
				dbTransac.endTransaction();
			}
		}

		return false;
	}
	
	public LocalSongInfo getLatestSongInfo(String recordPath){
		// Sorting by createTime desc picks the most recently written row when several rows share
		// the same recordPath.
		LocalSongInfo songInfo = mSqlTemplate.queryOne(mRowMapper, "ktv_localsong", null, "recordPath = ? ", new String[]{recordPath}, null, null, "createTime desc", null);
		return songInfo;
	}

	public List<LocalSongInfo> getLocalSongList(long userId) {
		// A logged-in user sees their own rows plus the userId 0 ones; for userId 42 the arguments
		// are "42" and "0". Ids of 0 or less see only the userId 0 rows.
		if (userId > 0) {
			return mSqlTemplate.queryList(mRowMapper, "ktv_localsong", null, "userId = ? or userId = ? ", new String[] { String.valueOf(userId), "0" }, null, null, "createTime desc", null);
		} else {
			return mSqlTemplate.queryList(mRowMapper, "ktv_localsong", null, "userId = ? ", new String[] { "0" }, null, null, "createTime desc", null);
		}
	}
	
	public List<LocalSongInfo> getLocalInviteRandomSongList(long userId){
		if(userId > 0){
			// Rows with recordType 5 are left out, and the rest of the filter works as in
			// getLocalSongList.
			return mSqlTemplate.queryList(mRowMapper, "ktv_localsong", null, "recordType != ? and (userId = ? or userId = ?)", new String[] {"5", String.valueOf(userId), "0" }, null, null, "createTime desc", null);
		}else{
			// Returns null rather than an empty list when no user is logged in, so callers must
			// check for null.
			return null;
		}
	}

	/**
	 * Despite the name, this updates the existing row with this _id; it returns false if no row
	 * has that id.
	 */
	public boolean insertOpusHash(int id, String opusHash) {
		ContentValues values = new ContentValues();
		values.put("opusHash", opusHash);
		int ret = mSqlTemplate.updateById("ktv_localsong",  String.valueOf(id), values);
		return ret > 0 ? true : false;
	}
	
	/**
	 * Like insertOpusHash, this only updates an existing row and adds none.
	 */
	public boolean insertOpusId(int id, long opusId) {
		ContentValues values = new ContentValues();
		values.put("opusId", opusId);
		int ret = mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), values);
		return ret > 0 ? true : false;
	}
	
	/**
	 * Writes the upload share text for the row with this id and returns true only if a row
	 * changed.
	 */
	public boolean updateShareDescrip(int id,String back_upload_share_descrip) {
		ContentValues values = new ContentValues();
		values.put("back_upload_share_descrip", back_upload_share_descrip);
		int ret = mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), values);
		return ret > 0 ? true : false;
	}
	
	/**
	 * The state is kept as a plain int; this method gives it no meaning and only stores it.
	 */
	public boolean updateUploadState(int id,int state) {
		ContentValues values = new ContentValues();
		values.put("back_upload_state", Integer.valueOf(state));
		int ret = mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), values);
		return ret > 0 ? true : false;
	}

	/**
	 * The row stays in place; only opusHash is emptied, on every row holding this opusId. When
	 * none exists, nothing is written and false is returned.
	 */
	public boolean deleteOpusHashByOpusId(long opusId){
		int ret = 0;
		boolean exists = mSqlTemplate.exists("ktv_localsong", "opusId", String.valueOf(opusId));
		if (exists) {
			ContentValues values = new ContentValues();
			values.put("opusHash", "");
			ret = mSqlTemplate.updateByField("ktv_localsong", "opusId", String.valueOf(opusId), values);
		}
		return ret > 0 ? true : false;
	}

	public boolean updateUploadInviteId(int id,long inviteId, int state) {
		long ret = 0;
		// With state 1 the invite moves to this row. Otherwise this row's invite fields are reset
		// to 0.
		if(state == 1){
			//先清除已有的 inviteid
			ContentValues values = new ContentValues();
			values.put("inviteId", Integer.valueOf(0));
			values.put("recordType", Integer.valueOf(0));
			// Clears this inviteId from every row that holds it, so afterwards only the target row
			// keeps it. Its row count is ignored, and if the target already held the id, the
			// second update sets it again.
			mSqlTemplate.updateByField("ktv_localsong", "inviteId", String.valueOf(inviteId), values);
			
			values = new ContentValues();
			values.put("inviteId", inviteId);
			values.put("inviteStatus", Integer.valueOf(2003));
			values.put("recordType", Integer.valueOf(0));
			// Success depends only on this second update, which matches the row by _id.
			ret = mSqlTemplate.updateByField("ktv_localsong", "_id", String.valueOf(id), values);
		}else{
			ContentValues values = new ContentValues();
			values.put("inviteId", Integer.valueOf(0));
			values.put("inviteStatus", Integer.valueOf(0));
			values.put("recordType", Integer.valueOf(0));
			// In this branch the inviteId argument is not used; the row's invite fields are zeroed
			// whatever value is passed.
			ret = mSqlTemplate.updateByField("ktv_localsong", "_id", String.valueOf(id), values);
		}
		return ret > 0 ? true : false;
	}

	/**
	 * Sets the status on the row with this _id, without checking the value or touching inviteId or
	 * recordType.
	 */
	public boolean updateInviteStatus(int id, int status) {
		ContentValues values = new ContentValues();
		values.put("inviteStatus", status);
		int ret = mSqlTemplate.updateById("ktv_localsong", String.valueOf(id), values);
		return ret > 0 ? true : false;
	}
}
