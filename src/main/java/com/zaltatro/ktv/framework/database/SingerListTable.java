/*
 * Describes the singer list table for the DbTable base: its table name, its content URI and a
 * column map from names to SQL type clauses. The map is filled once in a static block and shared
 * by every instance; getColumns returns that same map each time.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌手列表表
 */
public class SingerListTable extends DbTable{
	/**
	 * The last path segment of the URI matches the name returned by getTableName.
	 */
	public static final Uri contentUri = Uri.parse("content://com.zaltatro.ktv.provider/ktv_singerlist");

	/**
	 * Because this is a HashMap, iterating it does not follow the order in which the columns were
	 * put.
	 */
	private static final Map<String, String> columns = new HashMap<String, String>();

	static {
		columns.put("_id", "integer primary key autoincrement");
		columns.put("singerId", "integer default 0");
		columns.put("singerName", "text");
		columns.put("singerImg", "text");
		columns.put("singerType", "integer default 0");
		columns.put("singerLetter", "text");
	}

	public SingerListTable() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String getTableName() {
		return "ktv_singerlist";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}
}
