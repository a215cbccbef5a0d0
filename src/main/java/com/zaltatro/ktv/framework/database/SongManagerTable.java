/*
 * Describes the song manager table for the DbTable base: its table name, its content URI and a
 * static column-to-SQL-type map. Several columns share names with SongInfoTing fields, such as
 * hashKey, krcId, fileSize, fromType, isHQ, bitRate and hasPitch. The map is filled once per class
 * load and returned by getColumns without copying.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌曲管理表（可存储多用户歌曲信息）
 */
public class SongManagerTable extends DbTable{
	public static final Uri contentUri = Uri.parse("content://com.zaltatro.ktv.provider/ktv_song_manager");

	/**
	 * Because this is a HashMap, iterating it does not follow the order in which the columns were
	 * put.
	 */
	private static final Map<String, String> columns = new HashMap<String, String>();

	static {
		columns.put("_id", "integer primary key autoincrement");
		// songName and songId are the only NOT NULL columns, so a row missing either is rejected
		// by SQL.
		columns.put("songName", "text not null");
		// userId defaults to -1 rather than 0, unlike the other integer columns.
		columns.put("userId", "integer default -1");
		columns.put("songId", "integer not null");
		columns.put("singerId", "integer default 0");
		columns.put("singerName", "text");
		columns.put("songUrl", "text");
		columns.put("playTime", "integer default 0");
		columns.put("hashKey", "text");
		columns.put("isAccompany", "integer default 0");
		columns.put("isFavorite", "integer default 0");
		columns.put("hasScore", "integer default 0");
		columns.put("downloadId", "integer default 0");
		columns.put("singerImg", "text");
		columns.put("hasOriginal", "integer default 0");
		// SQL keywords are case-insensitive, so "DEFAULT" here means the same as "default" above.
		columns.put("createTime", "integer DEFAULT 0");
		columns.put("fileExist", "integer DEFAULT 0");
		columns.put("fileSize", "integer DEFAULT 0");
		columns.put("krcId", "integer DEFAULT 0");
		columns.put("fromType", "integer DEFAULT 0");
		columns.put("accKey", "text");
		columns.put("suitHash", "text");
		columns.put("composeHash", "text");
		columns.put("isHQ", "integer DEFAULT 0");
		columns.put("bitRate", "integer DEFAULT 0");
		columns.put("hasPitch", "integer DEFAULT 0");
		columns.put("scid", "integer DEFAULT 0");
	}

	/**
	 * The constructor only prints the Hack class when SupportConfig.hackEnabled is true.
	 */
	public SongManagerTable() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String getTableName() {
		return "ktv_song_manager";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}

}
