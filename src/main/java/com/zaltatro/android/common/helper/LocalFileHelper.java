package com.zaltatro.android.common.helper;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;

/**
 * Finds the files that the file service keeps for a song or an MV, so that a downloaded one plays
 * from the disk.
 */
public class LocalFileHelper {

    private LocalFileHelper() {
    }

    /** A file row counts when it names a path, and, when mustExist, that path is on the disk. */
    public static boolean isFileAvailable(KGFile file, boolean mustExist) {
        if (file == null || TextUtils.isEmpty(file.getFilePath())) {
            return false;
        }
        return !mustExist || new File(file.getFilePath()).exists();
    }

    /** The look-up form of an MV: its hash and file name. */
    public static KGFile buildFileInfo(MV mv) {
        return new KGFile().setHash(mv.getHash()).setFileName(mv.getFileName());
    }

    /**
     * The file kept under the hash of info, or null; with dir, only one under that folder;
     * mustExist asks for a file on the disk too, nameMustMatch for the file name of info.
     */
    public static KGFile findLocalFile(KGFile info, boolean mustExist, String dir, boolean nameMustMatch) {
        if (info == null || TextUtils.isEmpty(info.getHash())) {
            return null;
        }
        KGFile file = KGFileDao.getFileByHash(info.getHash());
        if (!isFileAvailable(file, mustExist)) {
            return null;
        }
        if (dir != null && !file.getFilePath().startsWith(dir)) {
            return null;
        }
        if (nameMustMatch && info.getFileName() != null && file.getFileName() != null
                && !info.getFileName().equals(file.getFileName())) {
            return null;
        }
        return file;
    }
}
