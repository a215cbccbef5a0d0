package com.zaltatro.ringtone.util;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.module.ringtone.model.Ringtone;

import java.io.File;

/**
 * The ringtone pages' temporary files: when a colour ring is set it becomes the user's colour
 * ring and the files kept for the previous one go; leaving the ringtone home clears them all.
 */
public class CacheCleaner {

    /** The ringtone that was just set as the colour ring replaces the one kept before. */
    public static void cacheRingtone(Ringtone ringtone) {
        RingtonePrefs.setColorRingtone(KGCommonApplication.getContext(), Ringtone.toRingtoneInfo(ringtone));
        clearCache();
    }

    /** Deletes the files in the ringtone temporary folder. */
    public static void clearCache() {
        File[] files = new File(CommonConstants.RINGTONE_TEMP_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
