/*
 * Reads and deletes local songs through static methods of a database DAO class, which is found by
 * name via reflection on each call. Each method prints the stack trace and returns null or 0 when
 * the class, method or call fails, so callers must treat null as a possible failure.
 */
package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.android.common.entity.LocalMusic;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class LocalMusicDaoBridge {
	/**
	 * 获取数据库中按时间排序的歌曲列表
	 */
	public static  ArrayList<LocalMusic> getLocalAudioSortedByTime(){
		ArrayList<LocalMusic> filteredKGFiles=null;
		try {
			Class clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
			Method getAudioFromKGSongsSortedByTime=clazz.getMethod("getAudioFromKGSongsSortedByTime");
			// The cast is unchecked because generics are erased, so element types are not verified
			// here and a wrong element shows up only when the caller reads it.
			filteredKGFiles=(ArrayList<LocalMusic>)getAudioFromKGSongsSortedByTime.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filteredKGFiles;
	}

	/**
	 * 通过指定id获取歌曲的详细信息
	 */
	public static LocalMusic getLocalMusicById(long id) {
		LocalMusic items=null;
		try {
			Class clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
			Method getyLocalMusicById=clazz.getMethod("getLocalMusicById", long.class);
			// Null means either that the DAO returned null or that the reflective call failed, and
			// the caller cannot tell these apart.
			items=(LocalMusic)getyLocalMusicById.invoke(null, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * 根据指定的歌曲id获取数据库列表中的歌曲的信息
	 * 
	 * @param filedid
	 */
	public static  LocalMusic getLocalMusicByFileId(long filedid){
		LocalMusic localMusic=null;
		try {
			Class clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
			Method getLocalMusicByFileId=clazz.getMethod("getLocalMusicByFileId", long.class);
			localMusic=(LocalMusic)getLocalMusicByFileId.invoke(null, filedid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localMusic;
	}
	/**
	 * 根据ids数组删除数据库中的歌曲
	 * 
	 * @param ids
	 */
	public static int deleteLocalMusicByFileIds(long[] ids) {
		int delFiles=0;
		try {
			Class clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
			Method deleteLocalMusicByFileIds=clazz.getMethod("deleteLocalMusicByFileIds", long[].class);
			// A long[] is not an Object[], so invoke passes ids as the single argument instead of
			// spreading it, and a null count would fail unboxing and leave 0.
			delFiles=(Integer)deleteLocalMusicByFileIds.invoke(null, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delFiles;
	}
}
