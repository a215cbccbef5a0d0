package com.zaltatro.fanxing.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * The live-show module's own preferences (first-use flags, saved times, the last room): one
 * shared-preferences file.
 */
public class PrefsManager {

    private static final String FILE = "fanxing_prefs";

    private static PrefsManager instance;

    private final SharedPreferences prefs;

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager(KGCommonApplication.getContext());
        }
        return instance;
    }

    public static PrefsManager getInstance(Context context) {
        return getInstance();
    }

    protected PrefsManager(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stores a value of the type given (boolean, int, long or text). */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            putString(key, value == null ? null : value.toString());
        }
    }

    /** The stored value, of the type of {@code def}. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        if (def instanceof Boolean) {
            return (T) (Boolean) prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return (T) (Integer) prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return (T) (Long) prefs.getLong(key, (Long) def);
        }
        return (T) prefs.getString(key, (String) def);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** A setting of the app (the pages that read stored values and settings from one place). */
    public String getConfig(com.zaltatro.common.config.ConfigKey key) {
        return com.zaltatro.common.config.ConfigManager.getInstance().getString(key);
    }
}
