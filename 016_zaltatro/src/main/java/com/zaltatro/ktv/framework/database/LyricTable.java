/*
 * Declares the ktv_lyric table for BaseTable: its name, content Uri and column map. A fresh
 * database builds the table from this map, while an upgrade from below version 16 builds it with
 * DatabaseManager.createLyricTable, so the two definitions must stay identical.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class LyricTable extends BaseTable {

	public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_lyric");

	private static final Map<String, String> COLUMNS = new HashMap<String, String>();

	static {
		COLUMNS.put("_id", "integer primary key autoincrement");
		// songHash and lyricId are the only required columns; the other integer columns default to
		// 0.
		COLUMNS.put("songHash", "text not null");
		COLUMNS.put("songId", "integer default 0");
		COLUMNS.put("lyricId", "text not null");
		COLUMNS.put("duration", "integer default 0");
		COLUMNS.put("adjust", "integer default 0");
		COLUMNS.put("isDefault", "integer default 0");
		COLUMNS.put("inUse", "integer default 0");
	}

	@Override
	public String getTableName() {
		return "ktv_lyric";
	}

	@Override
	protected Map<String, String> getColumns() {
		return COLUMNS;
	}

}
