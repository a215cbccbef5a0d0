/*
 * Defines the song request table in the same form as the local song table: a content URI, a table
 * name and a static map of column names to SQLite type text. getColumns returns that one shared
 * map.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 点歌表
 */
public class SongManagerTable extends BaseTable{
	
	// 点歌表URI
	public final static Uri SONG_MANAGER_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_song_manager");
	
	// 点歌表字段
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	
	static {
		COLUMNS.put("_id", "integer primary key autoincrement");
		// songName and songId are declared not null, so SQLite rejects an insert that leaves
		// either of them out.
		COLUMNS.put("songName", "text not null");// 歌名
		// The default here is -1, whereas the local song table defaults userId to 0.
		COLUMNS.put("userId", "integer default -1");			//默认-1，区分是否是默认本地歌曲
		COLUMNS.put("songId", "integer not null");// 歌曲id
		COLUMNS.put("singerId", "integer default 0");// 歌手id
		COLUMNS.put("singerName", "text");// 歌手名
		COLUMNS.put("songUrl", "text");// 歌曲路径（没有Hash时使用）
		// playTime and createTime are integers here, unlike the text columns of the same names in
		// the local song table.
		COLUMNS.put("playTime", "integer default 0");
		COLUMNS.put("hashKey", "text");// 歌词hashKey
		COLUMNS.put("isAccompany", "integer default 0");// 是否伴奏
		COLUMNS.put("isFavorite", "integer default 0");// 是否喜爱
		COLUMNS.put("hasScore", "integer default 0");// 是否评分
		COLUMNS.put("downloadId", "integer default 0");// 下载id
		COLUMNS.put("singerImg", "text");// 歌手头像地址
		COLUMNS.put("hasOriginal", "integer default 0");// 是否有原唱
		COLUMNS.put("createTime", "integer DEFAULT 0");
		COLUMNS.put("fileExist", "integer DEFAULT 0");// 文件是否存在
		COLUMNS.put("fileSize", "integer DEFAULT 0");// 文件大小
		COLUMNS.put("krcId", "integer DEFAULT 0");// 歌词ID
		COLUMNS.put("fromType", "integer DEFAULT 0");// 来源属性，0是k歌 1，铃声有效
		COLUMNS.put("accKey", "text");// 合唱伴奏hash
		COLUMNS.put("suitHash", "text");// 合唱修音伴奏hash
		COLUMNS.put("composeHash", "text");// 合成前伴奏地址hash
		COLUMNS.put("isHQ", "integer DEFAULT 0");// 是否有超品
		COLUMNS.put("bitRate", "integer DEFAULT 0");// 码率
		COLUMNS.put("hasPitch", "integer DEFAULT 0");// 是否有pitch
		COLUMNS.put("scid", "integer DEFAULT 0");// 合唱歌曲id
		COLUMNS.put("isTranKrc", "integer DEFAULT 0");// 是否已经转码
	}
	
	@Override
	public String getTableName() {
		return "ktv_song_manager";
	}

	@Override
	protected Map<String, String> getColumns() {
		return COLUMNS;
	}
}
