/*
 * Describes the ktv_lyric table as column declarations returned through getColumns, together with
 * its content URI. DatabaseManager.createLyricTable repeats the same columns and constraints for
 * upgraded installs, so a change here needs a matching change there.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌词
 *
 */
public class LyricTable extends DbTable {
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.zaltatro.ktv.provider/ktv_lyric");

	private static final Map<String, String> columns = new HashMap<String, String>();
	
	static
	{
		columns.put("_id", "integer primary key autoincrement");
		
		// songHash and lyricId are both not null, so every insert must supply both.
		columns.put("songHash", "text not null");
		columns.put("songId", "integer default 0");
		columns.put("lyricId", "text not null");
		columns.put("duration", "integer default 0");
		columns.put("adjust", "integer default 0");
		columns.put("isDefault", "integer default 0");
		columns.put("inUse", "integer default 0");
	}

	public LyricTable() {
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String getTableName() {
		return "ktv_lyric";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}
}
