/*
 * Migration task whose migrateSkinFiles creates the base folder with its sdv8/ and datafolder/
 * subfolders, then copies up to three source folders into them. The active skin and the skin temp
 * folder both go into sdv8/, and the app's private skin folder goes into datafolder/.
 */
package com.zaltatro.networktest.skinmigration;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.skinpro.config.SkinConfig;
import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.skinpro.util.SkinFileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.networktest.NetworkTestConfig;

import java.io.IOException;

/**
 * Copies the active skin, the app's private skin folder and the skin temp folder into folders
 * under NetworkTestConfig.baseDir.
 */
public class SkinDataMigrator extends BaseMigrationTask {
    public SkinDataMigrator(TaskConfig config) {
        super(config);
    }

    @Override
    public String getDbName() {
        return "database";
    }

    @Override
    protected boolean isRetryable() {
        return false;
    }

    @Override
    protected String[] getExcludedDirs() {
        return new String[0];
    }

    @Override
    protected boolean isRequired() {
        return true;
    }

    @Override
    protected boolean migrateSkinFiles() {
        if (!FileUtils.exists(NetworkTestConfig.baseDir)) {
            FileUtils.mkdirs(NetworkTestConfig.baseDir);
        }

        String senderPath = KGCommonApplication.getContext().getFilesDir() + "/skin/";
        String sdv8Path = NetworkTestConfig.baseDir + "sdv8/";
        String senderMigrationPath = NetworkTestConfig.baseDir + "datafolder/";

        FileUtils.mkdirs(sdv8Path);
        FileUtils.mkdirs(senderMigrationPath);

        // The first IOException from any copy is logged and ends the method, so copies not yet
        // made are skipped.
        try {
            String skinPath;
            // A local skin uses its fixed folder; otherwise the folder name is taken from the
            // current skin path under the skin root.
            if (SkinConfig.isLocalSkin()) {
                skinPath = SkinPaths.LOCAL_SKIN_DIR;
            } else {
                skinPath = SkinPaths.SKIN_ROOT_DIR + FileUtils.getSkinFolderName(SkinConfig.getCurrentSkinPath()) + "/";
            }
            // Each source is copied only when it exists and is a directory, so a missing source is
            // skipped without error.
            if (FileUtils.exists(skinPath) && FileUtils.isDirectory(skinPath)) {
                FileUtils.copy(new MediaFile(skinPath), new MediaFile(sdv8Path));
            }
            if (FileUtils.exists(senderPath) && FileUtils.isDirectory(senderPath)) {
                FileUtils.copy(new MediaFile(senderPath), new MediaFile(senderMigrationPath));
            }

            // The skin folder is ensured to exist before the temp folder is checked.
            SkinFileUtils.ensureDir(CommonConstants.SKIN_DIR);
            String skinTempDirectory = SkinPaths.SKIN_TEMP_DIR;
            if (FileUtils.exists(skinTempDirectory) && FileUtils.isDirectory(skinTempDirectory)) {
                FileUtils.copy(new MediaFile(skinTempDirectory), new MediaFile(sdv8Path));
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        }
        // The result is false on every path, including when all copies succeed.
        return false;
    }
}
