package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigManager;

/** The app's product id, which the music zone's requests send and sign with (from the settings). */
public class AppIds {

    public static final String appId = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
}
