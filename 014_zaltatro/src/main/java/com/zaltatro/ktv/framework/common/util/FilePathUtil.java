/*
 * Turns a file name into an absolute path by appending it directly to the cache or file base path
 * from Constants, with no separator added, and resolving it as a MediaFile.
 */
package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ktv.android.common.constant.Constants;

import java.io.File;

public class FilePathUtil {
	/**
	 * 获得Cache路径
	 */
	public static String getCacheFilePath(String fileName) {
		File file = new MediaFile(Constants.CACHE_PATH + fileName);
		return file.getAbsolutePath();
	}
	/**
	 * 获得路径
	 */
	public static String getFilePath(String fileName){
		File file = new MediaFile(Constants.FILE_PATH + fileName);
		return file.getAbsolutePath();
	}
}
