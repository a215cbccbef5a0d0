/*
 * Saves and reads cached text as files under cacheDir, one file per day, source tag and position.
 * saveCache and readCache both name the file through buildFileName, so the same day, tag and
 * position reach the same file. A single shared instance is created lazily.
 */
package com.zaltatro.fm.util;

import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CacheManager {

	public static CacheManager instance;
	public static final String cacheDir = CommonConstants.ROOT_DIR + "fm_cache/";

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		// The unlocked test skips the lock once the instance exists; the second test stops two
		// threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (CacheManager.class) {
				if (instance == null) {
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}

	public void saveCache(String cacheStr, long today, String from, int pos) {
		// Null or empty text writes nothing, so an earlier cache file stays.
		if (!TextUtils.isEmpty(cacheStr)) {
			String fileName = buildFileName(today, from, pos);
			if (!FileUtils.fileExists(fileName)) {
				FileUtils.createFile(fileName, 0);
			}
			FileUtils.writeBytes(fileName, cacheStr.getBytes());
		}
	}
	
	public String readCache(long today, String from, int pos) {
		String fileName = buildFileName(today, from, pos);
		String cacheStr = "";
		byte[] cacheBytes = FileUtils.readBytes(fileName);
		// When readBytes gives null the result stays empty, so callers cannot tell a missing cache
		// from an empty one.
		if (cacheBytes != null) {
			try {
				cacheStr = new String(cacheBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return cacheStr;
	}
	
	public String buildFileName(long today, String from, int pos) {
		DateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
		// Only the day of today counts, formatted yyyy_MM_dd in the default time zone, so the name
		// is cacheDir + fm_<from>_<pos>_<yyyy_MM_dd> and all times in one day share a file.
		String date = format.format(new Date(today));
		StringBuilder sb = new StringBuilder(cacheDir);
		sb.append("fm").append("_").append(from).append("_").append(pos).append(
				"_").append(date);
		return sb.toString();
	}
}
