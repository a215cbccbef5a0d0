/*
 * Holds static storage paths under a "kugou" folder in external storage, all built once at class
 * load. The splash activity class name is chosen by ProtocolConfig.debugEnabled. The leading dots
 * make most folders hidden.
 */
package com.zaltatro.fanxing.util;

import android.os.Environment;

import com.zaltatro.fanxing.pro.net.ProtocolConfig;

public class StoragePaths {

	/**
	 * 启动页Activity类名
	 */
	public static final String splashActivity = ( ProtocolConfig.debugEnabled ) ? "com.zaltatro.android.test.SplashActivity" : "com.zaltatro.android.app.splash.SplashActivity";
	
	public static final String baseDir = Environment.getExternalStorageDirectory().toString() + "/kugou";
	public static final String giftDir = baseDir + "/fanxing/.gift/";
	public static final String giftBagDir = baseDir + "/fanxing/.gift/.giftbag/";
	public static final String gifDir = baseDir + "/fanxing/.gift/.gif/";
	public static final String userImageDir = baseDir + "/fanxing/.images/.user/";
	/**
	 * Same path as userImageDir, so files of both kinds land in one directory.
	 */
	public static final String userPhotoDir = baseDir + "/fanxing/.images/.user/";
	public static final String cropDir = baseDir + "/fanxing/.images/.crop/";
	public static final String shareDir = baseDir + "/fanxing/.images/.share/";
	/**
	 * FileCache uses this directory for its ".cach" files.
	 */
	public static final String dataDir = baseDir + "/fanxing/.live/.data/";
}
