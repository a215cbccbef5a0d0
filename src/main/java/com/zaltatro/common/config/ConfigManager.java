package com.zaltatro.common.config;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Reads the app's settings file (assets/config.properties). Server addresses in it are written
 * with {server}, which stands for the "server" setting (host:port); the system property
 * "zaltatro.server" takes its place when set.
 * <p>
 * The user's own choices that the host keeps (match running, lyric colours, MV counts, ...) live in
 * {@link CommonSettings}; the members for them here hand on to it.
 */
public class ConfigManager {

    private static final String SETTINGS_FILE = "config.properties";

    private static final String SERVER = "server";

    private static ConfigManager instance;

    private final Properties settings = new Properties();

    /** Each setting's value by key, as {@link #h()} loads it; the live shows' dev server switch rewrites it. */
    private final HashMap<ConfigKey, ConfigValue> c = new HashMap<ConfigKey, ConfigValue>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private ConfigManager() {
        try {
            InputStream in = KGCommonApplication.getContext().getAssets().open(SETTINGS_FILE);
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        }
        h();
    }

    /** Loads the table of settings from the settings file again, dropping values put in over them. */
    private void h() {
        c.clear();
        for (String name : settings.stringPropertyNames()) {
            c.put(new ConfigKey(name), new ConfigValue(settings.getProperty(name)));
        }
    }

    /** The text with {server} filled in by the server setting. */
    static String fillServer(String value) {
        ConfigManager manager = getInstance();
        return value.replace("{" + SERVER + "}", System.getProperty("zaltatro." + SERVER, manager.settings.getProperty(SERVER, "")));
    }

    /** The setting's value, or null when the settings file has none. */
    public String getString(ConfigKey key) {
        if (key == null) {
            return null;
        }
        ConfigValue value = c.get(key);
        if (value == null) {
            return null;
        }
        return value.getValue();
    }

    public String getConfig(ConfigKey key) {
        return getString(key);
    }

    public String getValue(ConfigKey key) {
        return getString(key);
    }

    public String get(ConfigKey key) {
        return getString(key);
    }

    public String getConfigValue(ConfigKey key) {
        return getString(key);
    }

    /** The address the key names, or null when the settings file has none. */
    public String getUrl(ConfigKey key) {
        return getString(key);
    }

    public String getConfigUrl(ConfigKey key) {
        return getString(key);
    }

    /** The setting as a number; 0 when it is missing or not a number. */
    public int getInt(ConfigKey key) {
        return (int) getLong(key);
    }

    /** The setting as a number; 0 when it is missing or not a number. */
    public long getLong(ConfigKey key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.d("ConfigManager", key + " is not a number: " + value);
            return 0;
        }
    }

    /** True when the setting reads "true" or "1"; false when it is missing. */
    public boolean getBoolean(ConfigKey key) {
        String value = getString(key);
        if (value == null) {
            return false;
        }
        value = value.trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The setting's comma-separated values; an empty array when it is missing. */
    public String[] getStringArray(ConfigKey key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /** The device's model, as the servers that compare devices expect it. */
    public String getDeviceLabel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The folder that downloads and received songs are saved in. */
    public String getStoragePath() {
        return CommonSettings.getInstance().getDownloadPath();
    }

    public String getMusicDir() {
        return CommonSettings.getInstance().getDownloadPath();
    }

    public void setMatchRunning(boolean running) {
        CommonSettings.getInstance().setMatchRunning(running);
    }

    public boolean isMatchDisabled() {
        return CommonSettings.getInstance().isMatchDisabled();
    }

    public int getMvCacheCount() {
        return CommonSettings.getInstance().getMvCacheCount();
    }

    public int getMvDownloadCount() {
        return CommonSettings.getInstance().getMvCacheCount();
    }

    public void setMvDownloadNewCount(int count) {
        CommonSettings.getInstance().setMvDownloadNewCount(count);
    }

    public void setSearchBarKeyword(String keyword) {
        CommonSettings.getInstance().setSearchHint(keyword);
    }

    public void setFlowTipEnabled(boolean enabled) {
        CommonSettings.getInstance().setShowFlowTips(enabled);
    }

    public int getOfflineNetType() {
        return CommonSettings.getInstance().getOfflineNetType();
    }

    public int getFullScreenLyricFrontColor() {
        return CommonSettings.getInstance().getLyricFrontColor();
    }

    public int getFullScreenLyricBackgroundColor() {
        return CommonSettings.getInstance().getLyricBackgroundColor();
    }

    public boolean isShareDialogTraceOn() {
        return CommonSettings.getInstance().isShareTraceEnabled();
    }

    public boolean isNewUserTraceOn() {
        return CommonSettings.getInstance().isShareStatEnabled();
    }

    public boolean isAbTestTraceOn() {
        return CommonSettings.getInstance().isShareReportEnabled();
    }
}
