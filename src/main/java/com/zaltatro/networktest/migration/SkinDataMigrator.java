/*
 * Clears the test base directory and then copies the active skin's folder, the app's internal skin
 * folder and the picture-skin folder into two subfolders under it. It runs as a required,
 * non-repeatable check with no dependencies. The subfolder paths are built by appending to
 * NetworkTestConfig.baseDir, so that value must end with a separator.
 */
package com.zaltatro.networktest.migration;

import com.zaltatro.networktest.check.BaseCheck;
import com.zaltatro.networktest.check.CheckParams;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.skinpro.util.SkinFileUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.networktest.NetworkTestConfig;

import java.io.IOException;

public class SkinDataMigrator extends BaseCheck {

    public SkinDataMigrator(CheckParams context) {
        super(context);
    }

    @Override
    public String getTaskName() {
        return "database";
    }

    @Override
    protected boolean isRepeatable() {
        return false;
    }

    @Override
    protected String[] getDependencies() {
        return new String[0];
    }

    @Override
    protected boolean isRequired() {
        return true;
    }

    @Override
    protected boolean execute() {
        // Deleting the whole base directory first means the copies below go into fresh targets
        // rather than merging with files from an earlier run.
        if (FileUtils.exists(NetworkTestConfig.baseDir)) {
            FileUtils.deleteFile(NetworkTestConfig.baseDir);
        }
        String skinPath = KGCommonApplication.getContext().getFilesDir() + "/" + "skin/";
        String oldSkinStorage = NetworkTestConfig.baseDir + "sdv8/";
        String skinDataFolder = NetworkTestConfig.baseDir + "datafolder/";

        FileUtils.deleteFile(oldSkinStorage);
        FileUtils.deleteFile(skinDataFolder);
        String currentSkinPath;
        try {

            if (SkinUtil.isDefaultSkin()) {
                currentSkinPath = SkinPaths.DEFAULT_SKIN_DIR;
            } else {
                // A non-default skin maps to a folder under SKIN_ROOT_DIR named after the current
                // skin file minus its extension; for example, a path ending in skin1.zip gives
                // SKIN_ROOT_DIR + "skin1/".
                currentSkinPath = SkinPaths.SKIN_ROOT_DIR + FileUtils.getFileNameWithoutExtension(SkinUtil.getCurrentSkinPath()) + "/";
            }
            if (FileUtils.exists(currentSkinPath) && FileUtils.isDirectory(currentSkinPath)) {
                FileUtils.copyDirectory(new MediaFile(currentSkinPath), new MediaFile(oldSkinStorage));
            }
            if (FileUtils.exists(skinPath) && FileUtils.isDirectory(skinPath)) {
                FileUtils.copyDirectory(new MediaFile(skinPath), new MediaFile(skinDataFolder));
            }
            SkinFileUtils.clean(CommonConstants.SKIN_TEMP_DIR);
            String currentPicSkinPath = SkinPaths.PIC_SKIN_DIR;
            if (FileUtils.exists(currentPicSkinPath) && FileUtils.isDirectory(currentPicSkinPath)) {
                // The picture-skin folder goes into the same oldSkinStorage target as the current
                // skin, so both sets of files end up side by side there.
                FileUtils.copyDirectory(new MediaFile(currentPicSkinPath), new MediaFile(oldSkinStorage));
            }
        } catch (IOException e) {
            // An IOException from any step is only logged, and the steps after the failing one are
            // skipped.
            LogUtil.e(e);
        }
        // The method returns false on every path, including when all copies succeed.
        return false;
    }
}
