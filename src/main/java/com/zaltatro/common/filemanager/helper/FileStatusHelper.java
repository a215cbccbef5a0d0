package com.zaltatro.common.filemanager.helper;

import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;

/**
 * The status of a song's file as the song lists show it, looked up by the file's hash in the file
 * service's table ({@link KGFileDao}).
 */
public class FileStatusHelper {

    /** The file with that hash is in the table and on disk. */
    public static final int STATUS_EXISTS = 1;
    /** No file with that hash is in the table, or it is no longer on disk. */
    public static final int STATUS_MISSING = 0;

    private FileStatusHelper() {
    }

    public static int getStatusByHash(String hash) {
        KGFile file = KGFileDao.getFileByHash(hash);
        if (file == null || file.getFilePath() == null) {
            return STATUS_MISSING;
        }
        return new File(file.getFilePath()).isFile() ? STATUS_EXISTS : STATUS_MISSING;
    }
}
