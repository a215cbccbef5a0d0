/*
 * Keeps every value as a string in a private shared-preferences file whose name the caller gives.
 * Because putValue stores String.valueOf(value), a Boolean true is saved as "true", and getValue
 * returns that string, not a Boolean.
 */
package com.zaltatro.ktv.android.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsStorage implements KeyValueStorage {
    private final SharedPreferences sharedPreferences;

    PrefsStorage(Context context, String prefName) {
        this.sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    @Override
    public <T> boolean putValue(String key, T value) {
        // commit writes synchronously and its result is returned, so false means the write failed.
        return edit().putString(key, String.valueOf(value)).commit();
    }

    @Override
    public <T> T getValue(String key) {
        // A missing key gives null, and callers cast the result to String.
        return (T) this.sharedPreferences.getString(key, null);
    }

    @Override
    public boolean remove(String key) {
        return edit().remove(key).commit();
    }

    @Override
    public boolean contains(String key) {
        return this.sharedPreferences.contains(key);
    }

    private SharedPreferences.Editor edit() {
        return this.sharedPreferences.edit();
    }
}
