/*
 * Holds a single lazily created preference store backed by the file named setting, and reads the
 * selected playlist id from it.
 */
package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.common.preferences.BasePreferences;

public class SettingsStore extends BasePreferences {
    private static SettingsStore instance;

    private SettingsStore(String fileName) {
        super(fileName);
    }

    public static synchronized SettingsStore getInstance() {
        // getInstance is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new SettingsStore("setting");
        }
        return instance;
    }

    /**
     * 获取当前设置选中的歌单
     */
    public long getCurrentPlayListId() {
        // Returns 0 when current_play_list has never been stored.
        long id = getLong("current_play_list", 0L);
        return id;
    }

    private final byte[] lock = new byte[0];
}
