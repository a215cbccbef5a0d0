/*
 * Static pass-through to KtvDataStore for typed key-value settings, song rows and recording rows,
 * with a string-set format built on one stored string. A set is written as each element followed
 * by '#' and read back by splitting on '#'. addToStringSet chains the two as read, add, write
 * back, so an element that itself contains '#' comes back as separate elements.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 操作本地数据的接口
 */
public class KtvDataFacade {

	public static String getString(String key, String defValue) {
		return KtvDataStore.getString(key, defValue);
	}

	public static void putString(String key, String val) {
		KtvDataStore.putString(key, val);
	}

	public static Set<String> getStringSet(String key) {
		// The '#' is used as a regex by String.split, which drops trailing empty pieces, so a
		// stored "a#b#" gives {a, b}.
		String regularEx = "#";
		String delimiter = "";
		String[] values = null;
		Set<String> result = null;
		// A missing key reads as the empty default, and empty text leaves the result null rather
		// than an empty set; a stored "#" also gives null, because it splits into zero pieces.
		String tempStr = KtvDataStore.getString(key, delimiter);
		if (!TextUtils.isEmpty(tempStr)) {// null表示没有数据
			values = tempStr.split(regularEx);

			if (values != null && values.length != 0) {
				result = new HashSet<String>();
				for (int i = 0; i < values.length; i++) {
					// Repeated pieces collapse in the HashSet, so "a#a#" gives {a}.
					result.add(values[i]);
				}
			}
		}

		return result;
	}

	/**
	 * 以 # 分隔保存set集合
	 * */
	public static void putStringSet(String key, Set<String> vals) {
		String regularEx = "#";
		String result = "";
		// When ListUtils.isEmpty reports the set empty, nothing is written, so the old value
		// stays; otherwise {a, b} becomes "a#b#" in the set's iteration order.
		if (!ListUtils.isEmpty(vals)) {
			for (String str : vals) {
				result += str;
				result += regularEx;
			}
			KtvDataStore.putString(key, result);
		}
	}

	/**
	 * 向已保存的set集合添加一个值
	 * */
	public static void addToStringSet(String key, String val) {
		if (!TextUtils.isEmpty(val)) {// 如果是空的就没有需要保存，返回
			// getStringSet gives null when nothing is stored, hence the fresh set below; adding an
			// element that is already present still rewrites the whole string.
			Set<String> vals = getStringSet(key);
			if (ListUtils.isEmpty(vals)) {// 如果对应key下没有数据
				vals = new HashSet<String>();
			}
			vals.add(val);
			putStringSet(key, vals);
		}
	}

	public static int getInt(String key, int defVal) {
		return KtvDataStore.getInt(key, defVal);
	}

	public static void putInt(String key, int val) {
		KtvDataStore.putInt(key, val);
	}

	public static long getLong(String key, long defVal) {
		return KtvDataStore.getLong(key, defVal);
	}

	public static void putLong(String key, long val) {
		KtvDataStore.putLong(key, val);
	}

	public static boolean getBoolean(String key, boolean defVal) {
		return KtvDataStore.getBoolean(key, defVal);
	}

	public static void putBoolean(String key, boolean val) {
		KtvDataStore.putBoolean(key, val);
	}

	public static List<SongInfo> getSongList() {
		return KtvDataStore.getSongList();
	}

	public static SongInfo getSongInfo(int songId) {
		return KtvDataStore.getSongInfo(songId);
	}

	public static int saveSongInfo(SongInfo songInfo) {
		return KtvDataStore.saveSongInfo(songInfo);
	}

	public static int getSongStatus(int songId) {
		return KtvDataStore.getSongStatus(songId);
	}
	
	public static boolean saveRecord( long userId, String recordFilePath, long songTime, int audioEffect, int banzou_volume, int renshen_volume, float recordVolumeRate, float playVolumeRate, int renshenMove, SongInfo song) {
		return KtvDataStore.saveRecord( userId, recordFilePath,songTime,audioEffect,
				banzou_volume,renshen_volume,recordVolumeRate,playVolumeRate,renshenMove,song);
	}
	
	public static SongInfo2 loadRecordedSong(Context context, String recordPath) {
		return KtvDataStore.loadRecordedSong(context, recordPath);
	}

	public static boolean updateOpusHash(int recordId, String opusHash) {
		return KtvDataStore.updateOpusHash(recordId, opusHash);
	}

	public static boolean updateOpusId(int recordId, long opusId) {
		return KtvDataStore.updateOpusId(recordId, opusId);
	}

	public static boolean updateShareDescrip(int recordId, String shareDescrip) {
		return KtvDataStore.updateShareDescrip(recordId, shareDescrip);
	}

	public static boolean updateState(int id, int state) {
		return KtvDataStore.updateState(id, state);
	}

	public static boolean deleteRecord(long opusId) {
		return KtvDataStore.deleteRecord(opusId);
	}
}
