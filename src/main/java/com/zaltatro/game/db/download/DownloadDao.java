/*
 * Stores game download records in the "gamedownload" table of the download database and turns
 * query cursors back into GameDownloadingInfo objects. The insert, update, delete and query
 * helpers at the top take raw selections and are used by the key-, id-, class- and package-based
 * methods below them. The one shared instance gets its database from DownloadDbHelper each time a
 * read or write runs. Deleting by key also drops the task from DownloadCache, so the table and the
 * cache stay in step for keyed deletions.
 */
package com.zaltatro.game.db.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.db.BaseDao;
import com.zaltatro.game.db.DownloadDbHelper;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 下载独立的Dao
 * 
 */
public class DownloadDao extends BaseDao<GameDownloadingInfo> {

	/**
	 * Shared instance, created on the first getInstance call and kept for the life of the process.
	 */
	private static DownloadDao instance;

	private DownloadDao(Context context) {
		super(context);
	}

	/**
	 * The first call builds the instance from GameController's context, so GameController must
	 * already hold a context by then; later calls return the same object.
	 */
	public static DownloadDao getInstance() {
		if (instance == null) {
			instance = new DownloadDao(GameController.getInstance().getContext());
		}
		return instance;
	}
	@Override
	protected SQLiteDatabase getReadableDatabase2() {
		return DownloadDbHelper.getInstance(getContext()).getReadableDatabase();
	}

	@Override
	protected SQLiteDatabase getWritableDatabase2() {
		return DownloadDbHelper.getInstance(getContext()).getWritableDatabase();
	}

	/**
	 * Writes every column except _id and sets createAt and modifiedAt to the same current time.
	 * Both timestamps are also copied back into the passed object. Returns the new row id, or -1
	 * if SQLite's insert fails.
	 */
	public long insert4(GameDownloadingInfo file) {
		ContentValues cv = new ContentValues();
		cv.put("resUrl", file.getResUrl());
		cv.put("filePath", file.getFilePath());
		cv.put("fileName", file.getFileName());
		cv.put("fileSize", file.getFileSize());
		cv.put("mimeType", file.getMimeType());
		cv.put("haveRead", file.getHaveRead());
		cv.put("state", file.getState());
		cv.put("key", file.getKey());
		cv.put("classid", file.getClassId());
		cv.put("isDelete", file.getIsDelete());
		cv.put("ext1", file.getExt1());
		cv.put("ext2", file.getExt2());
		cv.put("ext3", file.getExt3());
		cv.put("ext4", file.getExt4());
		cv.put("ext5", file.getExt5());
		cv.put("ext6", file.getExt6());
		cv.put("ext7", file.getExt7());
		cv.put("ext8", file.getExt8());
		cv.put("ext9", file.getExt9());
		cv.put("ext10", file.getExt10());
		cv.put("ext11", file.getExt11());
		cv.put("ext12", file.getExt12());
		cv.put("ext13", file.getExt13());
		cv.put("ext14", file.getExt14());
		cv.put("ext15", file.getExt15());
		cv.put("ext16", file.getExt16());
		long createAt = System.currentTimeMillis();
		cv.put("createAt", createAt);
		cv.put("modifiedAt", createAt);
		file.setCreateAt(createAt);
		file.setModifiedAt(createAt);
		long id = getWritableDatabase2().insert("gamedownload", null, cv);
		return id;
	}

	/**
	 * Returns the number of rows changed. Only the columns present in cv are written, which lets
	 * callers set a single flag such as isDelete.
	 */
	public long update4(ContentValues cv, String selection, String[] selectionArgs) {
		long id = getWritableDatabase2().update("gamedownload", cv, selection, selectionArgs);
		return id;
	}

	/**
	 * Returns the number of rows removed. A null selection matches every row.
	 */
	public long delete4(String selection, String[] selectionArgs) {
		long id = getWritableDatabase2().delete("gamedownload", selection, selectionArgs);
		return id;
	}

	/**
	 * With a null orderby, rows come back in SQLite's default order. If the query throws, the
	 * error is logged, cursor stays null and the method returns null instead of an empty list.
	 * Callers must therefore handle both null and empty results.
	 */
	public List<GameDownloadingInfo> queryList(String selection, String[] selectionArgs, String orderby) {
		Cursor cursor = null;
		boolean errorFlag = false;
		try {
			cursor = getReadableDatabase2().query("gamedownload", null, selection, selectionArgs,
					null, null, orderby);
		} catch (Exception e) {
			Log.e("DownloadDao", "queryList failed", e);
			if (errorFlag) {
				cursor.close();
				cursor = null;
			}
		}
		return cursorToList(cursor);
	}

	/**
	 * Returns null both when the query fails and when nothing matches; with no ordering, "first"
	 * is whichever row SQLite returns first.
	 */
	public GameDownloadingInfo queryFirst(String selection, String[] selectionArgs) {
		List<GameDownloadingInfo> files = queryList(selection, selectionArgs, null);
		if (files != null && files.size() > 0)
			return files.get(0);
		else {
			return null;
		}
	}

	/**
	 * Reads columns by name, so a missing column throws IllegalArgumentException from
	 * getColumnIndexOrThrow. On an empty cursor, moveToFirst leaves it after the last row, so the
	 * loop is skipped and an empty list is returned. The cursor is closed here, so callers must
	 * not reuse it. A null cursor yields null.
	 */
	public static List<GameDownloadingInfo> cursorToList(Cursor cursor) {
		List<GameDownloadingInfo> list = null;
		if (cursor != null) {
			list = new ArrayList<GameDownloadingInfo>(cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GameDownloadingInfo file = new GameDownloadingInfo();
				file.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				file.setResUrl(cursor.getString(cursor.getColumnIndexOrThrow("resUrl")));
				file.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
				file.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
				file.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")));
				file.setHaveRead(cursor.getLong(cursor.getColumnIndexOrThrow("haveRead")));
				file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mimeType")));
				file.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
				file.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
				file.setClassId(cursor.getInt(cursor.getColumnIndexOrThrow("classid")));
				file.setIsDelete(cursor.getInt(cursor.getColumnIndexOrThrow("isDelete")));
				file.setExt1(cursor.getString(cursor.getColumnIndexOrThrow("ext1")));
				file.setExt2(cursor.getString(cursor.getColumnIndexOrThrow("ext2")));
				file.setExt3(cursor.getString(cursor.getColumnIndexOrThrow("ext3")));
				file.setExt4(cursor.getString(cursor.getColumnIndexOrThrow("ext4")));
				file.setExt5(cursor.getString(cursor.getColumnIndexOrThrow("ext5")));
				file.setExt6(cursor.getString(cursor.getColumnIndexOrThrow("ext6")));
				file.setExt7(cursor.getString(cursor.getColumnIndexOrThrow("ext7")));
				file.setExt8(cursor.getString(cursor.getColumnIndexOrThrow("ext8")));
				file.setExt9(cursor.getString(cursor.getColumnIndexOrThrow("ext9")));
				file.setExt10(cursor.getString(cursor.getColumnIndexOrThrow("ext10")));
				file.setExt11(cursor.getString(cursor.getColumnIndexOrThrow("ext11")));
				file.setExt12(cursor.getString(cursor.getColumnIndexOrThrow("ext12")));
				file.setExt13(cursor.getString(cursor.getColumnIndexOrThrow("ext13")));
				file.setExt14(cursor.getString(cursor.getColumnIndexOrThrow("ext14")));
				file.setExt15(cursor.getString(cursor.getColumnIndexOrThrow("ext15")));
				file.setExt16(cursor.getString(cursor.getColumnIndexOrThrow("ext16")));
				file.setModifiedAt(cursor.getLong(cursor.getColumnIndexOrThrow("modifiedAt")));
				file.setCreateAt(cursor.getLong(cursor.getColumnIndexOrThrow("createAt")));
				list.add(file);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Rewrites the row or rows matching key from the object's fields. The key, _id and createAt
	 * are never written, so the key can't be changed here and the creation time is kept.
	 * modifiedAt is set to the current time. Returns the affected row count, which is 0 when no
	 * row has this key.
	 */
	public long updateByKey(String key, GameDownloadingInfo file) {
		String selection = "key = ? ";
		String[] selectionArgs = new String[] { key };

		ContentValues cv = new ContentValues();
		cv.put("resUrl", file.getResUrl());
		cv.put("filePath", file.getFilePath());
		cv.put("fileName", file.getFileName());
		cv.put("fileSize", file.getFileSize());
		cv.put("mimeType", file.getMimeType());
		cv.put("haveRead", file.getHaveRead());
		cv.put("state", file.getState());
		cv.put("classid", file.getClassId());
		cv.put("isDelete", file.getIsDelete());
		cv.put("ext1", file.getExt1());
		cv.put("ext2", file.getExt2());
		cv.put("ext3", file.getExt3());
		cv.put("ext4", file.getExt4());
		cv.put("ext5", file.getExt5());
		// ext6 不在此更新
		cv.put("ext7", file.getExt7());
		cv.put("ext8", file.getExt8());
		cv.put("ext9", file.getExt9());
		cv.put("ext10", file.getExt10());
		cv.put("ext11", file.getExt11());
		cv.put("ext12", file.getExt12());
		cv.put("ext13", file.getExt13());
		cv.put("ext14", file.getExt14());
		cv.put("ext15", file.getExt15());
		cv.put("ext16", file.getExt16());
		cv.put("modifiedAt", System.currentTimeMillis());
		return update4(cv, selection, selectionArgs);
	}

	/**
	 * 删除
	 * 
	 * @param key
	 *            任务key
	 * @return 受影响的行数
	 */
	public long deleteByKey(String key) {
		String selection = "key = ? ";
		String[] selectionArgs = new String[] { key };
		long r = delete4(selection, selectionArgs);
		// The cache entry is removed only if a row was actually deleted; the debug log below is
		// written either way.
		if (r > 0) {
			DownloadCache.remove(key);
		}
		LogUtil.debug("dax", "DownloadOperator.delete(String key)" + key);
		return r;
	}

	/**
	 * 删除
	 * 
	 * @param id
	 *            主键
	 * @return 受影响的行数
	 */
	public long deleteById(long id) {
		// Unlike deleteByKey, this leaves DownloadCache untouched.
		String selection = "_id = ? ";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		LogUtil.debug("dax", "DownloadOperator.delete(long id)" + id);
		return delete4(selection, selectionArgs);
	}

	/**
	 * 根据key查询下载信息
	 * 
	 * @param key
	 * @return 第一条匹配的记录，没有则为null
	 */
	public GameDownloadingInfo getByKey(String key) {
		String selection = "key = ? ";
		String[] selectionArgs = new String[] { key };
		return queryFirst(selection, selectionArgs);
	}

	/**
	 * Soft delete: only rows whose state is FINISHED and whose classid is 1 get isDelete set to 1.
	 * The rows stay in the table and DownloadCache is not touched.
	 */
	public long markAllDeleted() {
		String selection = "state = ? AND classid = 1";
		String[] selectionArgs = new String[] { String.valueOf(DownloadState.FINISHED) };
		ContentValues cv = new ContentValues();
		cv.put("isDelete", 1);
		return update4(cv, selection, selectionArgs);
	}

	/**
	 * 标记为已删除
	 * 
	 * @param key
	 *            任务key
	 * @return 受影响的行数
	 */
	public long markDeletedByKey(String key) {
		// Only flags the row; it is not removed and the cache is not cleared.
		String selection = "key = ? ";
		String[] selectionArgs = new String[] { key };
		ContentValues cv = new ContentValues();
		cv.put("isDelete", 1);
		return update4(cv, selection, selectionArgs);
	}

	/**
	 * 根据业务ID删除(针对的是已经下载完毕的)
	 * 
	 * @param classId
	 * @return 受影响的行数
	 */
	public long deleteByClassId(int classId) {
		// Both values are bound as strings. For classId 3 the args are {String.valueOf(FINISHED),
		// "3"}, so unfinished tasks of that class are kept.
		String selection = "state = ? AND classid = ? ";
		String[] selectionArgs = new String[] { String.valueOf(DownloadState.FINISHED), String.valueOf(classId) };
		return delete4(selection, selectionArgs);
	}

	/**
	 * 根据pkgname查询download信息
	 */
	public GameDownloadingInfo getByPackageName(String pkg) {
		// Looks the package name up in the ext2 column.
		String selection = "ext2 = ? ";
		String[] selectionArgs = new String[] { pkg };
		return queryFirst(selection, selectionArgs);
	}

}
