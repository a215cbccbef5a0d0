package com.zaltatro.common.skinpro.util;

import android.text.TextUtils;

import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Backs up a skin's folder.
 */
public class SkinBackupUtil {

    /**
     * Copies the folder of the named skin (an empty name: the skin in use) into backupDir. The
     * default skin has no folder of its own, so nothing is copied for it.
     */
    public static void backupSkin(String skinName, String backupDir) throws IOException {
        if (TextUtils.isEmpty(skinName)) {
            if (SkinUtil.isDefaultSkin()) {
                return;
            }
            skinName = FileUtils.getFileNameWithoutExtension(SkinUtil.getCurrentSkinPath());
        }
        File skinDir = new File(SkinPaths.SKIN_ROOT_DIR + skinName);
        if (skinDir.isDirectory()) {
            FileUtils.copyDirectory(skinDir, new File(backupDir, skinName));
        }
    }
}
