/*
 * Declares the ktv_key_value table for the BaseTable schema code: its name, its content Uri and a
 * static map from each column name to its SQL type clause.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class KeyValueTable extends BaseTable {
	/**
	 * 表对应的URI
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_key_value");

	/**
	 * keyType is the only required text column. A HashMap does not keep insertion order, so the
	 * column order follows the map's iteration.
	 */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	
	static {
		COLUMNS.put("_id", "integer primary key autoincrement");
		COLUMNS.put("keyType", "text not null");
		COLUMNS.put("_key", "text");
		COLUMNS.put("_value", "text");
		COLUMNS.put("createTime", "integer default 0");
	}

	@Override
	public String getTableName() {
		return "ktv_key_value";
	}

	@Override
	protected Map<String, String> getColumns() {
		return COLUMNS;
	}

}
