/*
 * Shared settings object for the game module, stored in one preferences file. getPreferences
 * creates it on the first call from AppController's context, so AppController.init must have run
 * before that. The getters and setters store the news version and the new-tips text.
 */
package com.zaltatro.game.settings;

import android.content.Context;

import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.prefs.PreferencesBase;

public class ModuleSettings extends PreferencesBase{
    private static ModuleSettings instance;

    public ModuleSettings(Context context, String prefname) {
        super(context, prefname);
    }

    public static synchronized ModuleSettings getPreferences(){
        if(instance == null){
            Context context = AppController.getContext();
            String name = "gm_kugou_game_module_setting";
            instance = new ModuleSettings(context, name);
        }
        return instance;
    }

    public String getNewsVersion() {
        // Returns "0" when no version has been saved yet; getNewTips returns an empty string in
        // the same case.
        return getString2("kugou_game_news_version", "0");
    }

    public void setNewsVersion(String version) {
        // The commit result from putString2 is dropped, so callers cannot tell whether the write
        // succeeded.
        putString2("kugou_game_news_version", version);
    }

    public void setNewTips(String newTips) {
        putString2("kugou_game_new_tips", newTips);
    }

    public String getNewTips() {
        return getString2("kugou_game_new_tips", "");
    }
}
