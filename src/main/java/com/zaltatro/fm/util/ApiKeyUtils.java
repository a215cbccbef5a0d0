package com.zaltatro.fm.util;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fm.app.AppConfigKeys;

/** The key that the FM module's requests send in their X-API-Key header: a setting. */
public class ApiKeyUtils {

    public static String getApiKey(Context context) {
        String key = ConfigManager.getInstance().getString(AppConfigKeys.API_KEY);
        return key == null ? "" : key;
    }
}
