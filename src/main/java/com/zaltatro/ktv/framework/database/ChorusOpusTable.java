/*
 * Describes the ktv_chorusopus table as a fixed map of column names to SQLite type declarations,
 * returned to DbTable through getColumns, together with the table's content URI.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 合唱作品
 *
 */
public class ChorusOpusTable extends DbTable {
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.zaltatro.ktv.provider/ktv_chorusopus");

	/**
	 * Filled once by the static block and shared by every instance. getColumns hands out this same
	 * map, so any change to it affects all instances.
	 */
	private static final Map<String, String> columns = new HashMap<String, String>();
	
	static
	{
		// DatabaseManager's upgrade step creates this table from its own SQL text. A column added
		// here must also be added there, with its own ALTER step for existing installs.
		columns.put("_id", "integer primary key autoincrement");
		
		columns.put("opusId", "integer default 0");
		columns.put("songHash", "text");
		columns.put("opusName", "text");
		columns.put("opusHash", "text");
		columns.put("songId", "integer default 0");
		columns.put("vocalOpusHash", "text");
		columns.put("voiceFileSize", "integer default 0");
		columns.put("songFileSize", "integer default 0");
		columns.put("opusParentId", "integer default 0");
		columns.put("createTime", "integer default 0");
		//本地状态
		columns.put("localStatus", "integer default 0");
		//下载状态
		columns.put("downloadStatus", "integer default 0");
		//音调
		columns.put("pitch", "text");
		//用户id
		columns.put("playerId", "integer default 0");
		//用户昵称
		columns.put("nickname", "text");
		//用户性别
		columns.put("sex", "integer default 0");
		//用户头像
		columns.put("headImg", "text");
	}

	public ChorusOpusTable() {
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String getTableName() {
		return "ktv_chorusopus";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}
}
