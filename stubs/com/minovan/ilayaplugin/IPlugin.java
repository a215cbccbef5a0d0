// Stand-in for the LayaBox H5 engine's plugin API (com.minovan.ilayaplugin), outside code: the
// members the game centre's plugin runtime calls on a loaded engine.
package com.minovan.ilayaplugin;

import android.content.res.Configuration;
import android.view.View;

public interface IPlugin {

    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init();

    View game_plugin_get_view();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_onStop();

    void game_plugin_configonChanged(Configuration newConfig);
}
