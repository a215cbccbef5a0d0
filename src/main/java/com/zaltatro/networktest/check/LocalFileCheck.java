/*
 * Clears old files whose names contain "localFile" from the configured local file directory,
 * logging each one, then copies the current log file from the common log directory into it. The
 * check is marked required, not repeatable and without dependencies, and all the work runs inside
 * execute.
 */
package com.zaltatro.networktest.check;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.setting.log.LocalFileLogger;
import com.zaltatro.networktest.NetworkTestConfig;

import java.io.File;

public class LocalFileCheck extends BaseCheck {

    public LocalFileCheck(CheckParams params) {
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
        deleteLocalFiles();
        // Returns false on every path, whatever the delete and copy steps did.
        return false;
    }

    private void deleteLocalFiles() {
        // 先删除之前运行过程中生成的localFile文件
        File dir = new File(NetworkTestConfig.localFileDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                // Any name containing "localFile" anywhere matches, not only a prefix.
                if (f.getName().contains("localFile")) {
                    FileUtils.deleteFile(f);
                    LocalFileLogger.log("FileCheck", "delete filename: " + f.getName() + ", " + f.getAbsolutePath());
                }
            }
        }
        String localfilename = LocalFileLogger.getFileName();
        // Plain concatenation, so localFileDir must already end with a path separator.
        String localfileout = NetworkTestConfig.localFileDir + localfilename;
        // Runs after the deletion loop, so this fresh copy is not removed even if its name
        // contains "localFile"; it also runs when the directory did not exist.
        FileUtils.copyFile(CommonConstants.LOG_DIR + localfilename, localfileout);
    }
}
