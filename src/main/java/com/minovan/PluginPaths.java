/*
 * Central paths for the Laya plugin: the files that must exist after install, an external-storage
 * cache root, and the private plugin directory, which ends in a separator so file names can be
 * appended directly.
 */
package com.minovan;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PluginPaths 
{
	public static final String[] pluginFiles = new String[] {
		"LayaBoxPlayer.jar",
		"liblaya.so"
	};
	
	/**
	 * Computed once, when the class loads.
	 */
	public static final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/game_cache/";
	
	public static String getPluginDir(Context context)
	{
		return context.getFilesDir().getAbsolutePath() + "/plugins/laya" + File.separator;
	}
}
