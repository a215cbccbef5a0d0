package com.zaltatro.android.mediatransfer.playback;

import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.database.LocalMusicDao;

import java.io.File;

/**
 * The local songs by file path: whether a path is one of them, and refreshing its stored size
 * when the file at that path was replaced.
 */
public class LocalSongStore {

    public static boolean exists(String path) {
        return !LocalMusicDao.queryLocalAudiosFromKGSongByFile(path).isEmpty();
    }

    public static void update(String path) {
        KGFile file = KGFileDao.getFileByPath(path);
        if (file != null) {
            file.setFileSize(new File(path).length());
            KGFileDao.save(file.getFileKey() != null ? file.getFileKey() : path, file, 0,
                    com.zaltatro.common.filemanager.entity.DownloadState.FINISHED, file.getFileSize());
        }
    }
}
