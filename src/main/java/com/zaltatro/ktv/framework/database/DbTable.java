package com.zaltatro.ktv.framework.database;

import java.util.Map;

/**
 * A table of the karaoke database: its name and columns (name to SQL type and constraints), from
 * which its CREATE statement is made.
 */
public abstract class DbTable {

	/** Every table of the karaoke database, in the order they are created. */
	@SuppressWarnings("unchecked")
	public static Class<DbTable>[] getAllTables() {
		return new Class[] {SongManagerTable.class, LocalSongTable.class, LyricTable.class, SingerListTable.class,
				ChorusOpusTable.class, KeyValueTable.class};
	}

	public abstract String getTableName();

	protected abstract Map<String, String> getColumns();

	public String getCreateSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
		boolean first = true;
		for (Map.Entry<String, String> column : getColumns().entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(column.getKey()).append(' ').append(column.getValue());
		}
		return sql.append(')').toString();
	}
}
