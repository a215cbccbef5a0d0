package com.zaltatro.ringtone.util;

import android.app.Activity;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.module.ringtone.model.Ringtone;

import java.io.File;

/** A made ringtone's file readied for its upload as a colour ring: a copy in the ringtone temporary folder. */
public class RingtoneFileHelper {

    /** Copies the ringtone's file into the temporary folder; false when it can't be copied. */
    public static boolean prepare(Ringtone ringtone, Activity activity) {
        if (ringtone == null || ringtone.getFilePath() == null) {
            return false;
        }
        File dir = new File(CommonConstants.RINGTONE_TEMP_DIR);
        dir.mkdirs();
        return RingtoneUtils.copyFile(ringtone.getFilePath(), new File(dir, new File(ringtone.getFilePath()).getName()).getPath());
    }
}
