package com.zaltatro.ringtone.util;

import android.text.TextUtils;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.MediaFile;

import java.io.File;

/**
 * Where a ringtone's file is kept in a folder: named after the ringtone, with its extension (mp3
 * when it has none); a second ringtone of the same name gets its ring id in the name as well.
 */
public class RingtoneFileStore {

    public static File createFile(File dir, Ringtone ringtone) {
        return new MediaFile(dir, safeName(ringtone.getName()) + "." + extension(ringtone));
    }

    public static File createRenamedFile(File dir, Ringtone ringtone) {
        return new MediaFile(dir, safeName(ringtone.getName()) + "_" + ringtone.getRingId() + "." + extension(ringtone));
    }

    private static String extension(Ringtone ringtone) {
        return TextUtils.isEmpty(ringtone.getExtension()) ? "mp3" : ringtone.getExtension();
    }

    /** A file name holds no folder separators. */
    private static String safeName(String name) {
        return name == null ? "" : name.replace('/', '_').replace('\\', '_');
    }
}
