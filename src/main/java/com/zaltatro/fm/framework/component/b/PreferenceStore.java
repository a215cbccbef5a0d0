/*
 * Wraps one named SharedPreferences file, opened in private mode, behind typed read and write
 * methods that subclasses inherit. Every call looks the file up again through the stored Context
 * and name. Reads return the caller's default when the key is absent, and each write opens its own
 * editor and commits it at once.
 */
package com.zaltatro.fm.framework.component.b;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {
    private Context context;
    private String prefName;
    private int mode;

    public PreferenceStore(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
        // Fixed at MODE_PRIVATE, so the file can be read only by this app.
        this.mode = Context.MODE_PRIVATE;
    }

    private SharedPreferences getPreferences() {
        SharedPreferences sp = context.getSharedPreferences(prefName, mode);
        return sp;
    }

    public String getString2(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public int getInt2(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public boolean getBoolean2(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public float getFloat2(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public boolean putString2(String key, String value) {
        // commit() writes synchronously on the calling thread and returns false if storing fails;
        // each call commits exactly one key.
        return getPreferences().edit().putString(key, value).commit();
    }

    public boolean putInt2(String key, int value) {
        return getPreferences().edit().putInt(key, value).commit();
    }

    public boolean putLong2(String key, long value) {
        return getPreferences().edit().putLong(key, value).commit();
    }

    public boolean putBoolean2(String key, boolean value) {
        return getPreferences().edit().putBoolean(key, value).commit();
    }

}
