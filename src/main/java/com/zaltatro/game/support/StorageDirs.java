/*
 * Fixes the app's storage paths once, when the class loads. They sit under external storage when
 * it is mounted and under the data directory otherwise, with a game folder holding cache, image,
 * screenshot, other-cache and apk subfolders. ensureDirectories creates them, making only the
 * cache and image folders when external storage is not mounted.
 */
package com.zaltatro.game.support;

import android.os.Environment;

/**
 * 软件存放于手机上各文件夹信息.
 * 
 */
public class StorageDirs {
	/** 根目录 */
	public static final String rootDir = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().toString() : Environment
			.getDataDirectory().toString();
	/** 游戏目录 */
	public static final String gameDir = rootDir + "/examplemusic/game/";
	/** 游戏缓存目录 */
	public static final String cacheDir = gameDir + "cache/";
	/** 游戏图片 */
	public static final String imageDir = cacheDir + ".image/";
	/** 游戏截图 */
	public static final String screenshotDir = imageDir + ".screenshot/";
	/** 其它缓存 */
	public static final String otherDir = cacheDir + "other/";
	/** apk下载目录 */
	public static final String apkDir = gameDir + "apk/";

	public static void ensureDirectories() {
		// The mount state is read again here, so it can differ from the state that chose rootDir.
		// For example, if storage was mounted at class load but is not now, only the cache and
		// image folders are created, under the external root.
		final boolean isSDCardAvailable = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (!isSDCardAvailable) {
			createDirIfMissing(StorageDirs.cacheDir);
			createDirIfMissing(StorageDirs.imageDir);
		} else {
			createDirIfMissing(StorageDirs.gameDir);
			createDirIfMissing(StorageDirs.cacheDir);
			createDirIfMissing(StorageDirs.imageDir);
			createDirIfMissing(StorageDirs.screenshotDir);
			createDirIfMissing(StorageDirs.otherDir);
			createDirIfMissing(StorageDirs.apkDir);
		}
	}

	/**
	 * create the dir if this file not exist
	 * 
	 * @param filePath
	 *            the file who is sought parent dir
	 */
	private static void createDirIfMissing(final String filePath) {
		// Each path ends in "/", so parentDirOf returns the folder itself; ".../game/cache/" gives
		// ".../game/cache". fileExists is false for directories, so ensureDirectory is always
		// reached. With recreate false, it leaves an existing folder as it is.
		if (!FileUtils.fileExists(filePath))
			FileUtils.ensureDirectory(filePath, false);
	}

	public static String getApkDir() {
		return apkDir;
	}

	public static String getImageDir() {
		return imageDir;
	}
}
