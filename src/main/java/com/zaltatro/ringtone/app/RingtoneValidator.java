/*
 * Treats a ringtone as valid only when it is non-null and FileUtils reports a file at its path.
 */
package com.zaltatro.ringtone.app;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.FileUtils;

public class RingtoneValidator {
    public static boolean isValidRingtone(Ringtone ring) {
        if (ring == null) {
            return false;
        }
        return FileUtils.isFileExist(ring.getFilePath());
    }
}
