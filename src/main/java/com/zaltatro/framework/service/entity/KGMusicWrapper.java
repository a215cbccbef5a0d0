package com.zaltatro.framework.service.entity;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.SongDownloader;
import com.zaltatro.framework.database.LocalMusicDao;

import java.io.File;
import java.io.Serializable;

/**
 * One entry of the play queue: the song as the screens know it (KGSong) and the file the player
 * opens (KGFile: a local path, a url, or both). The player plays the local file when it exists,
 * else streams the url. A local song's file is looked up in the file table by its file id, else in the local-music
 * table.
 */
public class KGMusicWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final KGFile file;
    private final KGSong song;

    public KGMusicWrapper(KGFile file) {
        this.file = file;
        this.song = songOf(file);
    }

    public KGMusicWrapper(KGSong song) {
        this.song = song;
        this.file = fileOf(song);
    }

    public KGMusicWrapper(KGMusic music) {
        this(music.toKGSong());
    }

    private static KGFile fileOf(KGSong song) {
        KGFile file = song.getFileId() > 0 ? FileServiceUtil.getFileById(song.getFileId()) : null;
        if (file == null && song.getFileId() > 0) {
            // a playlist's song gets the id of its local file in the local-music table
            LocalMusic local = LocalMusicDao.getLocalMusicByFileId(song.getFileId());
            file = local == null ? null : local.getKgFile();
        }
        if (file == null) {
            file = new KGFile().setFileId(song.getFileId()).setUrl(song.getPlayUrl())
                    .setSongName(song.getSongName()).setSingerName(song.getSingerName())
                    .setDisplayName(song.getDisplayName()).setDuration(song.getDuration())
                    .setMusicHash(song.getHash()); // the file row keeps the song's hash (its music hash)
        }
        if (TextUtils.isEmpty(file.getHash())) {
            file.setHash(song.getHash());
        }
        return file;
    }

    private static KGSong songOf(KGFile file) {
        KGSong song = new KGSong();
        song.setHash(file.getHash());
        song.setFileId(file.getFileId());
        song.setSongName(file.getSongName());
        song.setSingerName(file.getSingerName());
        song.setDisplayName(file.getDisplayName());
        song.setDuration(file.getDuration());
        song.setHasLocalFile(!TextUtils.isEmpty(file.getFilePath()));
        return song;
    }

    public KGFile getKGFile() {
        return file;
    }

    public KGSong getKGSong() {
        return song;
    }

    public String getHash() {
        return file.getHash();
    }

    /** The name shown for the song: its display name, else "singer - song", else the file name. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(file.getDisplayName())) {
            return file.getDisplayName();
        }
        if (!TextUtils.isEmpty(file.getSongName())) {
            return TextUtils.isEmpty(file.getSingerName()) ? file.getSongName()
                    : file.getSingerName() + " - " + file.getSongName();
        }
        return file.getFileName();
    }

    public long getDuration() {
        return file.getDuration();
    }

    /** True when the song is not on the device and is played from its url. */
    public boolean isNetPlay() {
        String path = file.getFilePath();
        return TextUtils.isEmpty(path) || !new File(path).exists();
    }

    /** What the media player opens: the local file, else the url, else the song-file server's stream of its hash. */
    public String getDataSource() {
        if (isNetPlay() && TextUtils.isEmpty(file.getUrl()) && !TextUtils.isEmpty(getHash())) {
            return SongDownloader.urlOf(getHash());
        }
        return isNetPlay() && !TextUtils.isEmpty(file.getUrl()) ? file.getUrl() : file.getFilePath();
    }

    /** The same song: the same hash when both have one, else the same file or the same source. */
    public boolean isSameSong(KGMusicWrapper other) {
        KGFile o = other.file;
        if (!TextUtils.isEmpty(file.getHash()) && !TextUtils.isEmpty(o.getHash())) {
            return file.getHash().equalsIgnoreCase(o.getHash());
        }
        if ((file.getFileId() != 0 && file.getFileId() == o.getFileId()) || (file.getId() != 0 && file.getId() == o.getId())) {
            return true;
        }
        String source = other.getDataSource();
        return source != null && source.equals(getDataSource());
    }
}
