/*
 * Reports whether external storage is mounted and how many bytes are free on it, for checking
 * against a minimum free space.
 */
package com.zaltatro.game.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 存储卡工具类
 */
public class StorageUtil {

	public static final String externalDir = Environment
			.getExternalStorageDirectory().toString();

	/**
	 * 判断sd卡是否挂载
	 */
	public static boolean isExternalStorageMounted() {
		final String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return !TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取外存可用空间
	 */
	public static long getAvailableExternalSize() {
		if (!isExternalStorageMounted()) {
			return 0L;
		}
		try {
			File file = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(file.getPath());
			long blkSize = statFs.getBlockSize();
			long blkNum = statFs.getAvailableBlocks();
			// Both counts are widened to long before multiplying, so 4096-byte blocks times
			// 1,000,000 free blocks gives 4,096,000,000 without int overflow.
			return blkSize * blkNum;
		} catch (Exception exception) {
			exception.printStackTrace();
			return 0L;
		}
	}

	/**
	 * 判断外存可用空间是大于最小可用空间
	 */
	public static boolean hasEnoughSpace(long minSize) {
		return getAvailableExternalSize() > minSize;
	}
}
