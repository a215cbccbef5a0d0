/*
 * Describes the local song table through its content URI, its table name and a static map from
 * each column name to SQLite type and constraint text. The map is filled once when the class
 * loads, and every getColumns call returns that one shared instance.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地歌曲表
 */
public class LocalSongTable extends BaseTable{

	// 本地歌曲表URI
	public final static Uri LOCAL_SONG_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_localsong");
	
	// 本地歌曲表字段
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	
	static {
		// Being a HashMap, the map does not keep this insertion order, so nothing may rely on the
		// order in which columns come back.
		COLUMNS.put("_id", "integer primary key autoincrement");
		COLUMNS.put("userId", "integer default 0");
		COLUMNS.put("songName", "text");
		COLUMNS.put("songId", "integer default 0");
		COLUMNS.put("singerId", "integer default 0");
		COLUMNS.put("singerName", "text");
		// playTime is a text column here, while the song manager table declares a column of the
		// same name as integer.
		COLUMNS.put("playTime", "text");
		COLUMNS.put("hashKey", "text");// 歌词hashKey
		COLUMNS.put("isAccompany", "integer default 0");// 是否伴奏
		COLUMNS.put("isFavorite", "integer default 0");// 是否喜爱
		COLUMNS.put("hasScore", "integer default 0");// 是否有评分
		COLUMNS.put("fileSize", "integer default 0");
		COLUMNS.put("hasOriginal", "integer default 0");// 是否有原唱
		COLUMNS.put("singerImg", "text");// 歌手头像地址
		
		// songTime and createTime are also stored as text, not integers, so numeric use of them
		// needs a conversion first.
		COLUMNS.put("recordPath", "text");// 纯录音文件路径
		COLUMNS.put("songTime", "text");// 录制时间：s
		COLUMNS.put("createTime", "text");// 歌曲录制时间
		
		COLUMNS.put("opusHash", "text");// 分享参数
		COLUMNS.put("opusId", "integer default 0");// 分享参数
		COLUMNS.put("audioEffect", "integer default 0");// 音效
		COLUMNS.put("voiceChange", "integer default 0");// 音色
		COLUMNS.put("record_volume_rate", "text");// 原唱录制音量
		COLUMNS.put("play_volume_rate", "text");// 伴奏播放音量
		COLUMNS.put("banzou_volume", "integer default 0");// 伴奏滑块音量
		COLUMNS.put("renshen_volume", "integer default 0");// 人声滑块音量
		COLUMNS.put("renshen_move", "integer default 0");// 人声滑块移动次数
		COLUMNS.put("accompany_tone", "integer default 0");// 伴奏声道音调
		COLUMNS.put("back_upload_share_descrip", "text");// 上传时分享给好友的文字
		// This column defaults to 3, so a row inserted without an upload state counts as not
		// uploaded.
		COLUMNS.put("back_upload_state", "integer default 3");// 上传状态(0上传中，1已被上传，2上传失败，3未上传)
		COLUMNS.put("accKey", "text");// 合唱伴奏hash
		COLUMNS.put("inviteId", "integer default 0");// 合唱好友列表邀请id
		COLUMNS.put("inviterName", "text");// 合唱邀请人名称
		COLUMNS.put("inviterSex", "integer default 0");// 合唱邀请者性别
		COLUMNS.put("inviteGiftName", "text");// 合唱赠送的礼物名称
		COLUMNS.put("inviteAwardKcoin", "integer default 0");// 合唱邀请者奖励k币
		COLUMNS.put("inviterId", "integer default 0");// 合唱邀请者ID
		COLUMNS.put("inviteStatus", "integer default 0");// 合唱邀请合唱状态
		COLUMNS.put("lyricId", "text");// 录制作品的lyricId
		COLUMNS.put("adjust", "integer default 0");// adjust参数
		
		COLUMNS.put("suitHash", "text");// 修音HASH，用于跳转修音界面
		COLUMNS.put("composeHash", "text");// 合成前伴奏地址hash
		// recordStart and recordEnd are separate integer millisecond columns, whereas
		// chorusLyricSection below keeps its pair of millisecond bounds in one comma-separated
		// text value.
		COLUMNS.put("recordStart", "integer default 0");// 录音段开始地址：ms
		COLUMNS.put("recordEnd", "integer default 0");// 录音段结束地址：ms
		COLUMNS.put("isSnippet", "integer default 0");// 标记录制完成后是否跳转截取音频界面
		
		COLUMNS.put("recordType", "integer default 0");// 录制类型
		
		COLUMNS.put("chorusOpusId", "integer default 0");// 接唱作品ID
		COLUMNS.put("chorusLyricSection", "text");// 接唱选择的歌词段落，逗号隔开开始时间和结束时间的毫秒值
		COLUMNS.put("vocalOpusHash", "text");// 人声hash(用于合唱和接唱)
		COLUMNS.put("vocalFileSize", "integer default 0");// 人声文件大小
		COLUMNS.put("chorusVoiceRatio", "text");// 合唱录制音量
		COLUMNS.put("fromType", "integer default 0");// 来源属性，0是k歌 1，铃声有效
		COLUMNS.put("songScore", "text");// 各段评分，当前段评分用|隔开，各段用下划线隔开
		COLUMNS.put("averageScore", "text");// 当前平均分
		
		COLUMNS.put("channelId", "integer default 0");// 推荐频道ID
		// Any non-zero value means complete, so readers should test against zero rather than
		// against 1.
		COLUMNS.put("isRecordComplete", "integer default 0");// 录制是否完毕，0是没有完毕，非0是完毕
		COLUMNS.put("isPartlyRecord", "integer default 0");// 是否局部录制，用于上传
		COLUMNS.put("ext", "text");// 扩展参数
	}
	
	/**
	 * Matches the last path segment of LOCAL_SONG_URI.
	 */
	@Override
	public String getTableName() {
		return "ktv_localsong";
	}

	/**
	 * Returns the static map itself rather than a copy, so a change made through it alters the
	 * column set seen by every instance.
	 */
	@Override
	protected Map<String, String> getColumns() {
		return COLUMNS;
	}
}
