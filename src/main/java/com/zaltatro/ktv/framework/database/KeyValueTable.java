/*
 * Describes the ktv_key_value table, with a required keyType, a _key and _value text pair and a
 * creation time, as column declarations returned through getColumns, together with its content
 * URI.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * KeyValue
 *
 */
public class KeyValueTable extends DbTable {
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.zaltatro.ktv.provider/ktv_key_value");

	private static final Map<String, String> columns = new HashMap<String, String>();
	
	static
	{
		columns.put("_id", "integer primary key autoincrement");
		
		// Only keyType is declared not null, so _key and _value may be stored as null.
		columns.put("keyType", "text not null");
		columns.put("_key", "text");
		columns.put("_value", "text");
		//创建时间
		columns.put("createTime", "integer default 0");
	}

	public KeyValueTable() {
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String getTableName() {
		return "ktv_key_value";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}
}
