package com.zaltatro.android.mediatransfer.playback;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.database.LocalMusicDao;

import java.io.File;
import java.util.ArrayList;

/**
 * The local songs as the transfer screens list them: each with its file, its file row or, for a
 * song with no file row, the file at its path (songs with neither are left out).
 */
public class LocalMusicLoader {

    public static ArrayList<LocalMusic> getAllLocalSongs() {
        ArrayList<LocalMusic> songs = new ArrayList<LocalMusic>();
        for (LocalMusic music : LocalMusicDao.getLocalMusicWithFile()) {
            KGFile file = KGFileDao.getFileById(music.getFileId());
            File onCard = music.getFilePath() == null ? null : new File(music.getFilePath());
            if (file == null && onCard != null && onCard.isFile()) {
                file = new KGFile().setFilePath(onCard.getPath()).setExtension(FileUtils.getExtension(onCard.getPath()))
                        .setFileSize(onCard.length());
            }
            if (file != null) {
                music.setKGFile(file);
                songs.add(music);
            }
        }
        return songs;
    }

    /** The local song stored at that path, or null. */
    public static LocalMusic getSongByPath(String path) {
        ArrayList<LocalMusic> songs = LocalMusicDao.queryLocalAudiosFromKGSongByFile(path);
        return songs.isEmpty() ? null : songs.get(0);
    }
}
