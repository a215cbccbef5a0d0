package com.zaltatro.ktv.framework.b;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the table held in the database.
 * 
 */
public class SingerListTable extends TableSchema
{
	private static final Map<String, String> COLUMNS;

	/** The content:// style URL for this table */
	public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_singerlist");

	static
	{
		COLUMNS = new HashMap<String, String>();
		COLUMNS.put("", "integer primary key autoincrement");
		COLUMNS.put("singerId", "integer default 0");// 歌手id
		COLUMNS.put("singerName", "text");// 歌手名
		COLUMNS.put("singerImg", "text");// 歌手图片地址
		COLUMNS.put("singerType", "integer default 0"); // 歌手类型
		COLUMNS.put("singerLetter", "text");
	}

	@Override
	public String getTableName()
	{
		return "ktv_singerlist";
	}

	@Override
	protected Map<String, String> getColumns()
	{
		return COLUMNS;
	}
}
