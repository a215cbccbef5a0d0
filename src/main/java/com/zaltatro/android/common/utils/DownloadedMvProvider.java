package com.zaltatro.android.common.utils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The MVs downloaded to this device: the file service's files in the MV download folder that are on the disk. */
public class DownloadedMvProvider {

    private DownloadedMvProvider() {
    }

    public static List<KGFile> getDownloadedFiles() {
        List<KGFile> files = new ArrayList<KGFile>();
        for (KGFile file : KGFileDao.getFilesUnder(CommonConstants.MV_DOWNLOAD_DIR)) {
            if (file.getFilePath() != null && new File(file.getFilePath()).exists()) {
                files.add(file);
            }
        }
        return files;
    }
}
