package com.zaltatro.common.constant;

import android.os.Environment;

/**
 * Folders of the app's storage.
 */
public class CommonConstants {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaltatro/";

    public static final String LOG_DIR = ROOT_DIR + "log/";

    public static final String SKIN_BACKUP_DIR = ROOT_DIR + "skin/backup/";

    public static final String SKIN_TEMP_DIR = ROOT_DIR + "skin/temp/";
}
