// Stand-in for the LayaBox H5 engine's plugin API (com.minovan.ilayaplugin), outside code: what the
// engine asks of the app that runs it (the game centre's PluginProxy implements it).
package com.minovan.ilayaplugin;

import android.os.Bundle;
import android.webkit.ValueCallback;

public interface IPluginRuntimeProxy {

    void laya_stop_game_engine();

    boolean laya_set_value(String key, Object value);

    Object laya_get_value(String key);

    Object laya_invoke_Method(String method, Bundle params);

    int laya_get_url(String url);

    int laya_get_url_notify(String url, ValueCallback callback);

    int laya_post_url(String url, int len, String buf, boolean isFile);

    int laya_post_url_notify(String url, int len, String buf, boolean isFile, ValueCallback callback);
}
