package com.zaltatro.common.storage;

import com.zaltatro.common.settings.CommonSettings;

import java.io.File;

/** Where the app keeps files on the device: songs received from other devices. */
public class StorageConfig {

    private static StorageConfig instance;

    public static synchronized StorageConfig getInstance() {
        if (instance == null) {
            instance = new StorageConfig();
        }
        return instance;
    }

    /** The songs folder (the download folder of the settings), made when missing. */
    public String getReceiveDir() {
        File dir = new File(CommonSettings.getInstance().getDownloadPath());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
