package com.zaltatro.ktv.framework.service;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.KeyValue;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

/**
 * 服务中用到的接口在此处集中调用
 */
public class BackgroundServiceUtil {
	/**
	 * One shared manager, created with the application context when the class loads. Every static
	 * method below uses the DAOs it holds.
	 */
	private static KtvDownloadManager daosManager = new KtvDownloadManager(KGCommonApplication.getContext());
	
	/**
	 * 歌曲列表查询
	 * @return  返回歌曲列表
	 */
	public static List<SongInfo> queryAllSong() {
		// These methods pass straight through to the DAOs. Null handling and return values are
		// whatever the DAO returns.
		return daosManager.getSongDao().queryAllSong();
	}
	
	/**
	 * 查询单首歌曲信息根据id
	 * @return  返回歌曲
	 */
	public static SongInfo querySongById(int songId) {
		return daosManager.getSongDao().querySongById(songId);
	}
	

	/**
	 * 根据歌曲名查询
	 * @param songName 歌曲名
	 * @param singerName 歌手名
	 * @return  返回歌曲信息
	 */
	public static SongInfo querySongInfoBySingerAndSongName(String songName,
			String singerName) {
		return daosManager.getSongDao().querySongInfoBySingerAndSongName(songName, singerName);
	}
	
	/**
	 * 同步歌曲信息
	 * @param songInfo
	 * @return 返回
	 */
	public static int syncSongInfo(SongInfo songInfo) {
		return daosManager.getSongDao().syncSongInfo(songInfo);
	}

	/**
	 * 更新DownloadId
	 * @param hashKey 哈希值
	 * @param downloadId 任务id
	 */
	public static void updateDownloadId(String hashKey, int downloadId) {
		daosManager.getSongDao().updateDownloadId(hashKey,downloadId);
	}

	/**
	 * 删除DownloadId
	 * @param hashKey 哈希值
	 */
	public static void deleteDownloadId(String hashKey) {
		daosManager.getSongDao().deleteDownloadId(hashKey);
	}
	
	/**
	 * 根据主键更新数据
	 * @param songInfo
	 * @return 返回受影响的条数
	 */
	public static int update(SongInfo songInfo) {
		return daosManager.getSongDao().update(songInfo);
	}

	/**
	 * 根据songid删除歌曲信息
	 * @param songId
	 * @return 返回删除结果
	 */
	public static int delete(int songId) {
		return daosManager.getSongDao().delete(songId);
	}

	/**
	 * 根据hashKey更新时间
	 * @param hashKey
	 */
	public static void updateTime(String hashKey) {
		daosManager.getSongDao().updateTime(hashKey);
	}

	/**
	 * 插入本地录音（带上音效存储）
	 * @param recordFilePath
	 * @param songTime
	 * @param audioEffect
	 * @param banzou_volume
	 * @param renshen_volume
	 * @param song
	 * @return 插入结果
	 */
	public static boolean insertLocalSongWithAudioEffectNew(long userId,
			String recordFilePath, long songTime, int audioEffect, int voiceChange,
			int banzou_volume, int renshen_volume, float recordVolumeRate,
			float playVolumeRate, int renshenMove, int acctone,
			long inviteId, String inviterName, int inviterSex,
			String inviteGiftName, long inviteAwardKcoin, int inviterId,
			String lyricId, int adjust, long recordStart, long recordEnd, int recordType,
			long chorusOpusId, double chorusVoiceRatio, String lyricSection, String songScore,
			String averageScore, int isSnippet, int channelId, SongInfo song) {
		// This call passes its arguments by position. The order must stay exactly as
		// insertLocalSongWithAudioEffectNew declares it. Several are neighbouring ints and floats, so a swap
		// still compiles but stores the wrong values.
		return daosManager.getLocalSongDao().insertLocalSongWithAudioEffectNew(userId, recordFilePath,
				songTime, audioEffect, voiceChange, banzou_volume, renshen_volume, recordVolumeRate, playVolumeRate,
				renshenMove, acctone, inviteId, inviterName, inviterSex, inviteGiftName, inviteAwardKcoin, inviterId, lyricId, adjust,
				recordStart, recordEnd, recordType, chorusOpusId, chorusVoiceRatio, lyricSection, songScore, averageScore,
				isSnippet, channelId, song);
	}
	
	public static boolean updateLocalSong(long userId,
			String recordFilePath, long songTime, int audioEffect, int voiceChange,
			int banzou_volume, int renshen_volume, float recordVolumeRate,
			float playVolumeRate, int renshenMove, double chorusVoiceRatio, String songScore,
			String averageScore, SongInfo song) {
		// The same positional argument order applies here as in the insert above.
		return daosManager.getLocalSongDao().updateLocalSong(userId, recordFilePath,
				songTime, audioEffect, voiceChange, banzou_volume, renshen_volume, recordVolumeRate, playVolumeRate,
				renshenMove, chorusVoiceRatio, songScore, averageScore, song);
	}
	
	/**
	 * The context parameter is not used. The lookup depends only on recordPath.
	 */
	public static LocalSongInfo getLatestSongInfo(Context context, String recordPath) {
		return daosManager.getLocalSongDao().getLatestSongInfo(recordPath);
	}
	
	public static boolean deleteLocalSong(String recordFilePath) {
		return daosManager.getLocalSongDao().deleteLocalSong(recordFilePath);
	}
	
	public static boolean insertOpusHash(int id, String opusHash) {
		return daosManager.getLocalSongDao().insertOpusHash(id, opusHash);
	}
	
	public static boolean insertOpusId(int id, long opusId) {
		return daosManager.getLocalSongDao().insertOpusId(id, opusId);
	}
	
	public static boolean updateShareDescrip(int id, String shareDescrip) {
		return daosManager.getLocalSongDao().updateShareDescrip(id, shareDescrip);
	}
	
	public static boolean updateUploadState(int id, int state) {
		return daosManager.getLocalSongDao().updateUploadState(id, state);
		
	}
	
	public static boolean deleteOpusHashByOpusId(long opusId) {
		return daosManager.getLocalSongDao().deleteOpusHashByOpusId(opusId);
	}

	/**
	 * 插入单条记录
	 * @param songInfo
	 * @return 插入id
	 */
	public static long insert(SongInfo songInfo) {
		return daosManager.getSongDao().insert(songInfo);
	}

	/**
	 * 根据hashKey集合，删除DownloadId
	 * @param hashKeys
	 */
	public static void deleteDownloadIds(List<String> hashKeys) {
		daosManager.getSongDao().deleteDownloadId(hashKeys);
	}

	public static boolean updateLocalSongInviteId(int id, long inviteId,
			int status) {
		return daosManager.getLocalSongDao().updateUploadInviteId(id, inviteId, status);
	}
	
	public static boolean updateInviteStatus(int id, int status) {
		return daosManager.getLocalSongDao().updateInviteStatus(id, status);
	}

	/**
	 * 根据type返回key、value集合
	 * @param keyType 键类型
	 * @return  返回
	 */
	public static List<KeyValue> queryByKeyType(String keyType) {
		return daosManager.getKeyValueDao().queryByKeyType(keyType);
	}
	
	/**
	 * 根据type与key查询一条记录
	 * @param keyType
	 * @param key
	 * @return
	 */
	public static KeyValue queryByKeyTypeAndKey(String keyType, String key) {
		return daosManager.getKeyValueDao().queryByKeyTypeAndKey(keyType, key);
	}
	
	/**
	 * 插入一条数据
	 * @param o 待插入对象
	 * return rowID 插入的id
	 */
	public static long insert(KeyValue o) {
		return daosManager.getKeyValueDao().insert(o);
	}
	
	/**
	 * 根据主键更新value
	 * @param id
	 * @param value
	 */
	public static void updateValue(int id, String value) {
		daosManager.getKeyValueDao().updateValue(id, value);
	}

	/**
	 * 根据keytype与key更新value
	 * @param keyType
	 * @param key
	 * @param value
	 */
	public static void updateValueByKeyTypeAndKey(String keyType, String key,String value) {
		daosManager.getKeyValueDao().updateValueByKeyTypeAndKey(keyType,key,value);
	}
	
		/**
	 * 根据主键更新数据
	 * @param o 待更新对象
	 * @return int 影响行数
	 */
	public static int update(KeyValue o) {
		return daosManager.getKeyValueDao().update(o);
	}
	
	/**
	 * 根据主键删除键值记录
	 * @param id
	 * @return 返回删除结果
	 */
	public static int deleteKeyValue(int id) {
		return daosManager.getKeyValueDao().delete(id);
	}
	
	/**
	 * 根据keyType、key删除
	 * @param keyType
	 * @param key
	 * @return
	 */
	public static int deleteByKeyTypeAndKey(String keyType, String key) {
		return daosManager.getKeyValueDao().deleteByKeyTypeAndKey(keyType,key);
	}
	
	/**
	 * 根据songHash查询下载的所有歌词记录
	 * @param songHash 哈希值
	 * @return  返回歌词列表集合
	 */
	public static List<LyricInfo> queryAllLyricBySongHash(String songHash) {
		return daosManager.getLyricDao().queryAllLyricBySongHash(songHash);
	}
	
	/**
	 * 根据songHash查询默认歌词
	 * @param songHash
	 * @return
	 */
	public static LyricInfo queryDefaultLyric(String songHash) {
		return daosManager.getLyricDao().queryDefaultLyric(songHash);
	}
	
	/**
	 * 查询正在使用的歌词
	 * @param songHash
	 * @return
	 */
	public static LyricInfo queryInUseLyric(String songHash) {
		return daosManager.getLyricDao().queryInUseLyric(songHash);
	}
	
	/**
	 * 插入表记录
	 * @param o  记录
	 * @return  返回插入结果
	 */
	public static long insert(LyricInfo o) {
		return daosManager.getLyricDao().insert(o);
	}
	
	/**
	 * 根据主键更新数据
	 * @param o
	 * @return 返回更新结果
	 */
	public static int update(LyricInfo o) {
		return daosManager.getLyricDao().update(o);
	}
	
	/**
	 * 根据主键删除歌词信息
	 * @param id
	 * @return 返回删除结果
	 */
	public static int deleteLyricInfo(int id){
		return daosManager.getLyricDao().delete(id);
	}

	/**
	 * 根据songHash与lyricId删除歌词信息
	 * @param songHash
	 * @param lyricId
	 * @return 返回删除结果
	 */
	public static int deleteLyricInfo(String songHash,String lyricId){
		return daosManager.getLyricDao().delete(songHash, lyricId);
	}

	
	public static int syncLyricInfo(LyricInfo o) {
		return daosManager.getLyricDao().syncLyricInfo(o);
	}

	/** The chorus works whose partner's voice is downloaded. */
	public static List<ChorusOpus> queryDownloadedChorusOpusList() {
		return daosManager.getChorusOpusDao().queryDownloadedChorusOpusList();
	}

	public static List<ChorusOpus> queryChorusOpusListBySongId(int songId) {
		return daosManager.getChorusOpusDao().queryChorusOpusListBySongId(songId);
	}

	/** Deletes a chorus work's downloaded partner voice (its row, unless a saved recording keeps it). */
	public static boolean deleteDownloadedChorusByOpusId(long opusId) {
		return daosManager.getChorusOpusDao().deleteDownloadedChorusByOpusId(opusId);
	}

	/** The user's local recordings. */
	public static List<LocalSongInfo> queryAllLocalSong(long userId) {
		return daosManager.getLocalSongDao().getLocalSongList(userId);
	}

	/** A chorus work's count of saved recordings: one more on a save, one less otherwise (ChorusOpusDao). */
	public static int updateChorusOpusLocalStatus(long opusId, boolean isSave) {
		return daosManager.getChorusOpusDao().updateChorusOpusLocalStatus(opusId, isSave);
	}

	public static LyricInfo queryLyricBySongHashAndLyricId(String songHash,
			String lyricId) {
		return daosManager.getLyricDao().queryLyricBySongHashAndLyricId(songHash,lyricId);
	}
	
	
}
