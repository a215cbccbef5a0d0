package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.database.LocalMusicDao;

import java.io.File;

/**
 * Adds a song file that came in by transfer to the local songs: a file row and a local song
 * row, named after the file ("singer - song" names are split into the two).
 */
public class MediaStoreHelper {

    /** Gives the local song's id, or -1 when the file is missing. */
    public static long insert(String path, boolean scan, boolean userAdd) {
        File file = new File(path);
        if (!file.isFile()) {
            return -1;
        }
        String name = FileUtils.getFileNameWithoutExtension(path);
        KGFile kgFile = new KGFile();
        kgFile.setFilePath(path);
        kgFile.setFileName(file.getName());
        kgFile.setExtension(FileUtils.getExtension(path));
        kgFile.setFileSize(file.length());
        long fileId = KGFileDao.save(path, kgFile, 0, DownloadState.FINISHED, file.length());
        LocalMusic music = new LocalMusic();
        music.setFileId(fileId);
        music.setFilePath(path);
        music.setDisplayName(name);
        int dash = name.indexOf(" - ");
        if (dash > 0) {
            music.setSingerName(name.substring(0, dash));
            music.setSongName(name.substring(dash + 3));
        } else {
            music.setSongName(name);
        }
        return LocalMusicDao.save(music);
    }
}
