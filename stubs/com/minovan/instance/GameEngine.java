// Stand-in for the LayaBox H5 game engine (com.minovan.instance.GameEngine), which the game centre
// downloads as LayaBoxPlayer.jar and loads by name; outside code, not rebuilt. It plays no game: its
// view names the game that was asked for (the "url" option), and it stops when the runtime says so.
package com.minovan.instance;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.minovan.ilayaplugin.IPlugin;
import com.minovan.ilayaplugin.IPluginRuntimeProxy;

import java.util.HashMap;
import java.util.Map;

public class GameEngine implements IPlugin {

    private final Context context;
    private final Map<String, String> options = new HashMap<String, String>();
    private IPluginRuntimeProxy proxy;
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init() {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("H5 engine stand-in: " + options.get("url"));
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onResume() {
    }

    @Override
    public void game_plugin_onStop() {
        view = null;
    }

    @Override
    public void game_plugin_configonChanged(Configuration newConfig) {
    }
}
