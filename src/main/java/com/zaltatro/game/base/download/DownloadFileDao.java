/*
 * Stores download records through the app's content resolver at
 * DownloadProviderContract.downloadUri, mapping each DownloadFile2 to and from a row of named
 * columns. The insert and update paths build ContentValues from the object's getters and stamp the
 * current time. Every query runs through queryFiles, which hands the cursor to cursorToFiles to
 * build objects and close it. Single-record lookups, updates and the task-aware delete match on
 * the key column. One shared instance is created lazily from the application context.
 */
package com.zaltatro.game.base.download;

import com.zaltatro.game.base.download.DownloadFile2;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.game.base.database.BaseTable;
import com.zaltatro.game.base.database.DownloadProviderContract;
import com.zaltatro.game.support.DownloadTaskManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileDao extends BaseTable<DownloadFile2> {

	public DownloadFileDao(Context context) {
		super(context);
	}

	/**
	 * Shared table, created on first getInstance call and reused afterwards.
	 */
	private static DownloadFileDao instance;

	/** The table of the game section's context (set by its start hook). */
	public static synchronized DownloadFileDao getInstance() {
		// The method is synchronized on the class, so concurrent first calls still build only one
		// instance.
		if (instance == null) {
			instance = new DownloadFileDao(com.zaltatro.game.base.common.AppController.getContext());
		}
		return instance;
	}

	/**
	 * Writes every mapped field, including key and ext1 to ext16, and returns the new row id taken
	 * from the Uri the resolver hands back.
	 */
	public long insertFile(DownloadFile2 file) {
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

		// createAt and modifiedAt come from two separate clock reads, so they can differ by a
		// millisecond.
		cv.put("createAt", System.currentTimeMillis());
		cv.put("modifiedAt", System.currentTimeMillis());

		// Stays -1 when the returned Uri cannot be parsed, including a null Uri from a failed
		// insert, because parseId's exception is caught.
		long id = -1;
		Uri uri = getContext().getContentResolver().insert(DownloadProviderContract.downloadUri, cv);
		try {
			id = ContentUris.parseId(uri);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Returns the resolver's count of updated rows, widened to long; 0 means no row matched.
	 */
	public long updateRow(ContentValues cv, String selection, String[] selectionArgs) {
		return getContext().getContentResolver().update(DownloadProviderContract.downloadUri, cv, selection,
				selectionArgs);
	}

	public long deleteRows(String selection, String[] selectionArgs) {
		return getContext().getContentResolver().delete(DownloadProviderContract.downloadUri, selection, selectionArgs);
	}

	/**
	 * A null projection asks the provider for all columns. The result is null if the resolver
	 * returns no cursor, otherwise a list that may be empty.
	 */
	public List<DownloadFile2> queryFiles(String selection, String[] selectionArgs, String orderby) {
		Cursor c = getContext().getContentResolver().query(DownloadProviderContract.downloadUri, null, selection,
				selectionArgs, orderby);
		return cursorToFiles(c);
	}

	public DownloadFile2 queryFirstFile(String selection, String[] selectionArgs) {
		List<DownloadFile2> files = queryFiles(selection, selectionArgs, null);
		// No sort order is passed, so which matching row comes first is left to the provider.
		return ((files == null || files.size() <= 0) ? null : files.get(0));
	}

	/**
	 * 从数据游标中获取文件列表对象
	 */
	public static List<DownloadFile2> cursorToFiles(Cursor c) {
		// Stays null when the cursor is null, so callers must handle null as well as an empty
		// list.
		List<DownloadFile2> list = null;
		if (c != null) {
			list = new ArrayList<DownloadFile2>(c.getCount());
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				DownloadFile2 file = new DownloadFile2();
				// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so
				// the provider must return every column read here.
				file.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
				file.setResUrl(c.getString(c.getColumnIndexOrThrow("resUrl")));
				file.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
				file.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
				file.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
				file.setHaveRead(c.getLong(c.getColumnIndexOrThrow("haveRead")));
				file.setMimeType(c.getString(c.getColumnIndexOrThrow("mimeType")));
				file.setState(c.getInt(c.getColumnIndexOrThrow("state")));
				file.setKey(c.getString(c.getColumnIndexOrThrow("key")));
				file.setClassId(c.getInt(c.getColumnIndexOrThrow("classid")));
				file.setIsDelete(c.getInt(c.getColumnIndexOrThrow("isDelete")));

				file.setExt1(c.getString(c.getColumnIndexOrThrow("ext1")));
				file.setExt2(c.getString(c.getColumnIndexOrThrow("ext2")));
				file.setExt3(c.getString(c.getColumnIndexOrThrow("ext3")));
				file.setExt4(c.getString(c.getColumnIndexOrThrow("ext4")));
				file.setExt5(c.getString(c.getColumnIndexOrThrow("ext5")));
				file.setExt6(c.getString(c.getColumnIndexOrThrow("ext6")));
				file.setExt7(c.getString(c.getColumnIndexOrThrow("ext7")));
				file.setExt8(c.getString(c.getColumnIndexOrThrow("ext8")));
				file.setExt9(c.getString(c.getColumnIndexOrThrow("ext9")));
				file.setExt10(c.getString(c.getColumnIndexOrThrow("ext10")));

				file.setExt11(c.getString(c.getColumnIndexOrThrow("ext11")));
				file.setExt12(c.getString(c.getColumnIndexOrThrow("ext12")));
				file.setExt13(c.getString(c.getColumnIndexOrThrow("ext13")));
				file.setExt14(c.getString(c.getColumnIndexOrThrow("ext14")));
				file.setExt15(c.getString(c.getColumnIndexOrThrow("ext15")));
				file.setExt16(c.getString(c.getColumnIndexOrThrow("ext16")));

				file.setModifiedAt(c.getLong(c.getColumnIndexOrThrow("modifiedAt")));
				file.setCreateAt(c.getLong(c.getColumnIndexOrThrow("createAt")));
				// Called only after all columns, timestamps included, have been copied into the
				// object.
				file.onLoaded();
				list.add(file);
				c.moveToNext();
			}
			// The cursor is closed here, so a caller passing its own cursor must not read it
			// afterwards.
			c.close();
		}
		return list;
	}

	/**
	 * Rewrites the row whose key column equals the key argument; the key column itself and
	 * createAt are not written, so they keep their stored values. Returns the number of rows
	 * updated, 0 when none has that key.
	 */
	public long updateFileByKey(DownloadFile2 file, String key, boolean updateStop) {
		String selection = "key = ? ";
		String[] selectionArgs = { key };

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
		cv.put("ext7", file.getExt7());
		cv.put("ext8", file.getExt8());
		cv.put("ext9", file.getExt9());
		cv.put("ext10", file.getExt10());

		cv.put("ext11", file.getExt11());
		cv.put("ext12", file.getExt12());
		cv.put("ext13", file.getExt13());
		cv.put("ext14", file.getExt14());
		cv.put("ext15", file.getExt15());
		// With updateStop false, ext16 is left out of the values and keeps whatever the row
		// already holds.
		if (updateStop) {
			cv.put("ext16", file.getExt16());
		}
		// Only modifiedAt is refreshed on update, which is what queryActiveByClassId sorts by.
		cv.put("modifiedAt", System.currentTimeMillis());
		return updateRow(cv, selection, selectionArgs);
	}

	public long deleteByKey(String key) {
		// The task for this key is removed from DownloadTaskManager before the database rows are
		// deleted.
		DownloadTaskManager.removeTask(key, null);
		String selection = "key = ? ";
		String[] selectionArgs = { key };
		return deleteRows(selection, selectionArgs);
	}

	/**
	 * Matches the provider's _id column; returns the count of rows deleted.
	 */
	public long deleteById(long id) {
		String selection = "_id = ? ";
		String[] selectionArgs = { String.valueOf(id) };
		return deleteRows(selection, selectionArgs);
	}

	public DownloadFile2 queryByKey(String key) {
		String selection = "key = ? ";
		String[] selectionArgs = { key };
		return queryFirstFile(selection, selectionArgs);
	}

	/**
	 * Rows of the class not in the FINISHED state and not flagged deleted, unsorted. State is
	 * stored as the enum ordinal, so reordering DownloadState constants changes what stored rows
	 * mean. For classId 7 the clause ends "classid = 7 AND isDelete = 0".
	 */
	public List<DownloadFile2> queryByClassId(int classId) {
		String selection = "state != " + DownloadState.FINISHED.ordinal() + " AND classid = " + classId
				+ " AND isDelete = 0";
		return queryFiles(selection, null, null);
	}

	/**
	 * Selects finished, non-deleted rows of the class, passing the values as bound arguments, with
	 * the most recently modified row first.
	 */
	public List<DownloadFile2> queryActiveByClassId(int classId) {
		String selection = "state = ? AND classid = ? AND isDelete = ? ";
		String[] selectionArgs = { String.valueOf(DownloadState.FINISHED.ordinal()), String.valueOf(classId),
				String.valueOf(0) };
		String orderby = "modifiedAt desc";
		return queryFiles(selection, selectionArgs, orderby);
	}

}
