/*
 * Gives one shared preferences object backed by the file named "setting", created lazily, and
 * reads the current play list id from it.
 */
package com.zaltatro.android.mediatransfer.reflect;

import com.zaltatro.common.preferences.BasePreferences;

public class MediaTransferSettings extends BasePreferences {

    private static MediaTransferSettings instance;

    private final byte[] lock = new byte[0];

    private MediaTransferSettings(String filename) {
        super(filename);
    }

    /**
     * Synchronized on the class so concurrent first calls create only one instance.
     */
    public synchronized static MediaTransferSettings getInstance() {
        if (instance == null) {
            instance = new MediaTransferSettings("setting");
        }
        return instance;
    }

    public long getCurrentPlayListId() {
        return getLong("current_play_list", 0L);
    }
}
