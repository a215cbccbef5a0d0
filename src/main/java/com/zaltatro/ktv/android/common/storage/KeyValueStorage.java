/*
 * String-keyed store contract; PrefsStorage implements it with shared preferences.
 */
package com.zaltatro.ktv.android.common.storage;

interface KeyValueStorage {
    <T> T getValue(String key);

    <T> boolean putValue(String key, T value);

    boolean contains(String key);

    boolean remove(String key);
}
