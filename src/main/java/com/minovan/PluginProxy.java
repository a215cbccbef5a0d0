/*
 * Owns a running game plugin and serves as its runtime proxy. Options set before the plugin exists
 * are queued and pushed in startPlugin, which then initialises the plugin and hands its view to
 * the callback. Lifecycle and configuration calls are forwarded only while a plugin is held;
 * stopPlugin or a failed start drops it. The plugin asks back for directory paths through
 * laya_get_value.
 */
package com.minovan;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;

import com.minovan.ilayaplugin.IPlugin;
import com.minovan.ilayaplugin.IPluginRuntimeProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginProxy extends Handler implements IPluginRuntimeProxy {
	private static String TAG = "PluginProxy";

	private IPlugin plugin;
	private Context context;
	private PluginCallback callback;
	/**
	 * Created lazily; it holds pending options until startPlugin sends and clears them.
	 */
	private HashMap<String, String> options;
	private long lastActionTime = 0;

	public static interface PluginCallback {
		public void onPluginReady(IPlugin plugin);

		public void onLoadStart();

		public void onLoadFailed();

		public void onLoadProgress(int procentage);

		public void onShowPluginView(View pluginView);
    }
	public PluginProxy(Context context, PluginCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void laya_stop_game_engine() {
		stopPlugin();
	}

	public void onPause() {
		if (plugin != null)
			plugin.game_plugin_onPause();
	}

	public void onResume() {
		if (plugin != null)
			plugin.game_plugin_onResume();
	}

	public void stopPlugin() {
		try {
			if (plugin != null)
				plugin.game_plugin_onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared even if onStop throws, so later lifecycle calls do nothing.
		plugin = null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (plugin != null) {
			plugin.game_plugin_configonChanged(newConfig);
		}
	}

	public void setOption(String key, String value) {
		if (options == null)
			options = new HashMap<String, String>();
		options.put(key, value);
	}

	@Override
	public boolean laya_set_value(String key, Object value) {
		return false;
	}

	@Override
	public Object laya_get_value(String key) {
		String value = "";
		// Keys match case-insensitively; any other key returns an empty string, not null.
		if (key.equalsIgnoreCase("SoPath")
				|| key.equalsIgnoreCase("LibDir")) {
			value = PluginPaths.getPluginDir(context);
		}else if(key.equalsIgnoreCase("CacheDirInSdcard")){
			// Yields the external storage path followed by "/game_cache/laya/".
			value = PluginPaths.cacheDir + "laya" + File.separator;
		}else if (key.equalsIgnoreCase("CacheDir")) {
			value = context.getCacheDir().getAbsolutePath();
		}
		return value;
	}

	@Override
	public Object laya_invoke_Method(String methodName, Bundle params) {
		return null;
	}

	public void startPlugin(IPlugin gamePlugin) {
		this.plugin = gamePlugin;
		if (plugin != null) {
			try {
				// The proxy is set before the options and init so that the plugin can call back
				// during both.
				plugin.game_plugin_set_runtime_proxy(this);
				if (options != null) {
					for (Map.Entry<String, String> entry : options.entrySet()) {
						plugin.game_plugin_set_option(entry.getKey(), entry.getValue());
					}
					// Cleared so that a second start does not resend them.
					options.clear();
				}
				plugin.game_plugin_init();
				callback.onShowPluginView(plugin.game_plugin_get_view());
			} catch (Exception e) {
				e.printStackTrace();
				plugin = null;
				callback.onLoadFailed();
			}
		}
	}

	@Override
	public int laya_get_url(String _url) {
		return 0;
	}

	@Override
	public int laya_get_url_notify(String _url, ValueCallback _callback) {
		return 0;
	}

	@Override
	public int laya_post_url(String _url, int _len, String _buf, boolean _isFile) {
		return 0;
	}

	@Override
	public int laya_post_url_notify(String _url, int _len, String _buf,
			boolean _isFile, ValueCallback _callback) {
		return 0;
	}
}
