package com.zaltatro.common.skinpro.util;

import com.zaltatro.common.utils.FileUtils;

import java.io.File;

/**
 * Skin folder helpers.
 */
public class SkinFileUtils {

    /** Empties the folder, keeping the folder itself. */
    public static void clean(String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
    }
}
