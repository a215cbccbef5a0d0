/*
 * Reports whether external storage is mounted and how many bytes are free on it, and compares that
 * amount with a required size.
 */
package com.zaltatro.game.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

	public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().toString();
	
	public StorageUtils() {
	}

	public static boolean isExternalStorageMounted() {
		try {
			String state = Environment.getExternalStorageState();
			return !TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
			// If the state cannot be read, storage is assumed to be mounted.
			return true;
		}
	}

	public static long getAvailableStorageSize() {
		long availableBytes = 0L;
		if (isExternalStorageMounted()) {
			try {
				File dir = Environment.getExternalStorageDirectory();
				StatFs statFs = new StatFs(dir.getPath());
				long blockSize = statFs.getBlockSize();
				// Both factors are long, so 4096-byte blocks times 1,000,000 free blocks gives
				// 4,096,000,000 without overflow; any failure leaves 0.
				availableBytes = blockSize * statFs.getAvailableBlocks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return availableBytes;
	}

	public static boolean hasEnoughStorage(long howMuch) {
		long availableSize = getAvailableStorageSize();
		// The test is strictly greater, so exactly howMuch bytes free, or unmounted storage (0),
		// returns false for any non-negative howMuch.
		return availableSize > howMuch;
	}

}
