/*
 * Links plugin downloading and loading on a background thread. startDownload spawns a thread that
 * builds a PluginDownloader for "laya" and passes itself as the listener. The listener methods
 * turn byte counts into percentages and, once the files are ready, load the engine class from the
 * jar through a DexClassLoader. They then hand the instance, or a failure, to the PluginCallback.
 * Every listener method runs on that background thread.
 */
package com.minovan;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.minovan.ilayaplugin.IPlugin;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PluginLoader implements PluginDownloader.DownloadListener {
	/**
	 * Set while a download thread is active so that repeated startDownload calls are ignored; it
	 * is cleared in onComplete and onError.
	 */
	private volatile boolean downloading;
	private int downloadedBytes;
	private PluginProxy.PluginCallback callback;
	private Context context;
	/**
	 * Static, so one class loader per jar path is reused across loader instances and activities.
	 */
	private static Map<String, DexClassLoader> pluginCache = new HashMap<String, DexClassLoader>();
	private PluginDownloader downloader;

	public PluginLoader(Context context, PluginProxy.PluginCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void startDownload(final String version, final String downloadUrl) {
		if (!downloading) {
			downloading = true;
			Thread mThread = new Thread(new Runnable() {
				{System.out.println(Hack.class);}
						
				@Override
				public void run() {
					downloadedBytes = 0;
					downloader = new PluginDownloader(context, "laya",
							version, downloadUrl);
					downloader.checkUpdate(PluginLoader.this);
				}
			});
			mThread.start();
		}
	}

	private DexClassLoader getDexLoader(Context context, String dexPath) {
		DexClassLoader dexLoader = pluginCache.get(dexPath);
		if (dexLoader == null) {
			// Optimised dex output goes into the plugin directory; no native library path is
			// given, and the app's class loader is the parent.
			dexLoader = new DexClassLoader(dexPath,
					PluginPaths.getPluginDir(this.context), null, this
							.getClass().getClassLoader());
			if (dexLoader != null) {
				pluginCache.put(dexPath, dexLoader);
			}
		}

		return dexLoader;
	}

	public IPlugin loadPlugin(String pluginPath) {
		IPlugin gamePlugin = null;
		try {
			DexClassLoader dexLoader = getDexLoader(context, pluginPath);
			Class<?> mClass = dexLoader
					.loadClass("com.minovan.instance.GameEngine");
			Constructor<?> mConstructor;
			mConstructor = mClass.getConstructor(new Class[] { Context.class });
			gamePlugin = (IPlugin) mConstructor
					.newInstance(new Object[] { context });
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return gamePlugin;
	}

	@Override
	public void onDownloadRequired() {
		if (callback != null)
			callback.onLoadStart();
		// Runs the whole download synchronously on this same thread.
		downloader.update(this);
	}

	@Override
	public void onProgress(int len) {
		downloadedBytes += len;
		// Example: 2048 bytes received of an 8192-byte total gives 25. An unknown length of -1
		// makes the value negative, which is clamped to 0; a zero length gives infinity, which is
		// clamped to 100.
		float value = (downloadedBytes * 100.0f)
				/ downloader.onComplete();
		if (value > 100f) {
			value = 100f;
		}
		if (value < 0f) {
			value = 0f;
		}
		if (callback != null) {
			callback.onLoadProgress((int) value);
		}
	}

	@Override
	public void onComplete() {
		downloading = false;
		String pluginPath = PluginPaths.getPluginDir(context)
				+ "LayaBoxPlayer.jar";
		IPlugin gamePlugin = loadPlugin(pluginPath);
		if (gamePlugin == null) {
			// Drops the cached loader so that a later attempt builds a fresh one.
			pluginCache.remove(pluginPath);
			callback.onLoadFailed();
		} else {
			callback.onPluginReady(gamePlugin);
		}
	}

	@Override
	public void onError() {
		downloading = false;
		callback.onLoadFailed();
	}
}
