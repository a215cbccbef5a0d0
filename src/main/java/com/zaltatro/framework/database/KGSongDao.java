package com.zaltatro.framework.database;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;

/**
 * The songs of the device as KGSongs: a local song by its row id, whether a song's file of a
 * quality is on the device (each quality is a file of its own hash), and a song taken out of the
 * songs table by its file.
 */
public class KGSongDao {

    /**
     * The quality type of the song's file of that quality when the file table holds it and the
     * file is on the device; -1 when playing it at that quality needs the network.
     */
    public static int getDownloadFileCacheType(KGSong song, SongQuality quality) {
        if (song == null || quality == null) {
            return -1;
        }
        String hash = quality == SongQuality.SUPER ? song.getSqHash()
                : quality == SongQuality.HIGH ? song.getHqHash() : song.getHash();
        if (TextUtils.isEmpty(hash)) {
            return -1;
        }
        KGFile file = KGFileDao.getFileByHash(hash);
        if (file == null || TextUtils.isEmpty(file.getFilePath()) || !new File(file.getFilePath()).isFile()) {
            return -1;
        }
        return quality.getType();
    }

    /** The local song of that row id, with the source it plays from; null when there is none. */
    public static KGSong getKGSongById(long kgSongId, String source) {
        LocalMusic music = LocalMusicDao.getLocalMusicById(kgSongId);
        if (music == null) {
            return null;
        }
        KGSong song = new KGSong(source);
        song.setHash(music.getHash());
        song.setSongName(music.getSongName());
        song.setSingerName(music.getSingerName());
        song.setDisplayName(music.getDisplayName());
        song.setFileId(music.getFileId());
        song.setFilePath(music.getFilePath());
        song.setDuration(music.getDuration());
        song.setMvHash(music.getMvHash());
        song.setHasLocalFile(true);
        return song;
    }

    /** Takes the song of that file out of the songs table (the PC transfer's delete); gives the rows deleted. */
    public static int removeAudioFromKGSongs(long fileId) {
        return LocalMusicDao.deleteLocalMusicByFileIds(new long[]{fileId});
    }
}
