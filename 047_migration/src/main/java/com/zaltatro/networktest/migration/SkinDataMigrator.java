package com.zaltatro.networktest.migration;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.skinpro.config.SkinSettings;
import com.zaltatro.common.skinpro.util.SkinFileUtils;
import com.zaltatro.common.utils.FileCopier;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.PathFile;
import com.zaltatro.networktest.NetworkTestConfig;

import java.io.IOException;

public class SkinDataMigrator extends AbstractMigrationTask {

    public SkinDataMigrator(MigrationContext context) {
        super(context);
    }

    @Override
    public String getDatabaseName() {
        return "database";
    }

    @Override
    protected boolean isSkinCopyRequired() {
        return false;
    }

    @Override
    protected String[] getExcludedPaths() {
        return new String[0];
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected boolean migrateSkinFiles() {
        // The whole base directory is deleted first, so whatever an earlier run left there is gone
        // before the fresh copies below are made.
        if (FileUtils.exists(NetworkTestConfig.basePath)) {
            FileUtils.deleteFile(NetworkTestConfig.basePath);
        }
        String skinPath = KGCommonApplication.getContext().getFilesDir() + "/" + "skin/";
        String oldSkinStorage = NetworkTestConfig.basePath + "sdv8/";
        String skinDataFolder = NetworkTestConfig.basePath + "datafolder/";

        FileUtils.deleteFile(oldSkinStorage);
        FileUtils.deleteFile(skinDataFolder);
        String currentSkinPath;
        try {

            if (SkinSettings.isDefaultSkin()) {
                currentSkinPath = SkinPaths.DEFAULT_SKIN_DIR;
            } else {
                currentSkinPath = SkinPaths.SKIN_ROOT_DIR + FileUtils.getFileNameWithoutExtension(SkinSettings.getCurrentSkinPath()) + "/";
            }
            // A custom skin maps to a directory under SKIN_ROOT_DIR named after the skin file
            // without its extension; the copy is skipped if that directory is absent.
            if (FileUtils.exists(currentSkinPath) && FileUtils.isDirectory(currentSkinPath)) {
                FileCopier.copyDirectory(new PathFile(currentSkinPath), new PathFile(oldSkinStorage));
            }
            if (FileUtils.exists(skinPath) && FileUtils.isDirectory(skinPath)) {
                FileCopier.copyDirectory(new PathFile(skinPath), new PathFile(skinDataFolder));
            }
            SkinFileUtils.clean(CommonConstants.SKIN_TEMP_DIR);
            String currentPicSkinPath = SkinPaths.PIC_SKIN_DIR;
            if (FileUtils.exists(currentPicSkinPath) && FileUtils.isDirectory(currentPicSkinPath)) {
                // This copies into oldSkinStorage, the same target as the current skin, so
                // picture-skin files land in that one folder with the skin copied above.
                FileCopier.copyDirectory(new PathFile(currentPicSkinPath), new PathFile(oldSkinStorage));
            }
        } catch (IOException e) {
            Logger.e(e);
        }
        // Always returns false, whether or not any copy succeeded.
        return false;
    }
}
