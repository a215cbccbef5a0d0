package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ktv.android.common.constant.DirConstant;

import java.io.File;

public class FilePathUtil {
	
	/****
	 * 获得数据目录下文件的绝对路径
	 * @param fileName 文件名： subpath/xxx.jpg或者xxx.txt
	 */
	public static String getDataFilePath(String fileName){
		// fileName is appended directly to the directory string with no separator added. Whether a
		// slash is needed depends on how dataDir ends.
		File file = new MediaFile(DirConstant.dataDir+fileName);
		return file.getAbsolutePath();
	}
	
	/** Where a downloaded accompaniment of that file name is kept. */
	public static String getSongPath(String fileName){
		return DirConstant.SONG_DOWNLOAD_DIR + fileName;
	}

	/** Where a song's lyric of that name is kept. */
	public static String getKrcPath(String fileName){
		return DirConstant.KRC_DIR + fileName;
	}

	/****
	 * 获得缓存目录下文件的绝对路径
	 * @param fileName 文件名： subpath/xxx.jpg或者xxx.txt
	 */
	public static String getCacheFilePath(String fileName){
		// Same rule as getDataFilePath: plain string concatenation onto cacheDir.
		File file = new MediaFile(DirConstant.cacheDir+fileName);
		return file.getAbsolutePath();
	}

	
}
