/*
 * Rebuilds the configured base directory as a snapshot of skin data. It deletes any old contents,
 * backs up the skin into the skin backup directory, then copies the configured skin path into the
 * base directory and the app's files/skin folder into its datafolder subfolder. An IOException is
 * only logged, and execute returns false either way.
 */
package com.zaltatro.networktest.check;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.skinpro.config.SkinConfig;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.networktest.NetworkTestConfig;

import java.io.IOException;

public class SkinDataCheck extends BaseCheck {

    public SkinDataCheck(CheckParams params) {
        super(params);
    }

    /**
     * task名字
     */
    @Override
    public String getTaskName() {
        return "database";
    }

    @Override
    protected boolean isRepeatable() {
        return false;
    }

    /**
     * 依赖checker
     */
    @Override
    protected String[] getDependencies() {
        return new String[0];
    }

    /**
     * 该check是否必须排除
     */
    @Override
    protected boolean isRequired() {
        return true;
    }

    @Override
    protected boolean execute() {
        // Wiping the whole base directory first keeps files from earlier runs out of the new
        // copies.
        if (FileUtils.isExist(NetworkTestConfig.baseDir)) {
            FileUtils.deletePath(NetworkTestConfig.baseDir);
        }
        //拷贝皮肤目录
        String filesdirSkin = KGCommonApplication.getContext().getFilesDir() + "/skin/";
        // Appending "" only turns baseDir into a String, so the skin copy target is the base
        // directory itself.
        String copieddirSkin = NetworkTestConfig.baseDir + "";
        String copieddirData = NetworkTestConfig.baseDir + "datafolder/";

        FileUtils.deletePath(copieddirSkin);
        FileUtils.deletePath(copieddirData);
        try {
            //备份皮肤资源
            com.zaltatro.common.skinpro.util.SkinBackupUtil.backupSkin("", CommonConstants.SKIN_BACKUP_DIR); //备份皮肤
            String skinPath = SkinConfig.skinPath;
            // Each copy runs only when its source exists and is a directory; a missing source is
            // skipped without any log entry.
            if (FileUtils.isExist(skinPath) && FileUtils.isDirectory(skinPath)) {
                FileUtils.copy(new MediaFile(skinPath), new MediaFile(copieddirSkin));
            }
            if (FileUtils.isExist(filesdirSkin) && FileUtils.isDirectory(filesdirSkin)) {
                FileUtils.copy(new MediaFile(filesdirSkin), new MediaFile(copieddirData));
            }
        } catch (IOException e) {
            // Any copy still pending is skipped, and execute returns false as it does on success.
            LogUtil.logException(e);
        }
        return false;
    }


}
