package com.zaltatro.framework.service.entity;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.io.Serializable;

/**
 * One entry of the play queue: the song's file (a local path, a url, or both) with the names the
 * player shows. The player plays the local file when it exists, else streams the url.
 */
public class KGMusicWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final KGFile file;

    public KGMusicWrapper(KGFile file) {
        this.file = file;
    }

    public KGFile getKGFile() {
        return file;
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

    /** What the media player opens: the local file, else the url. */
    public String getDataSource() {
        return isNetPlay() && !TextUtils.isEmpty(file.getUrl()) ? file.getUrl() : file.getFilePath();
    }

    /** The same song: the same hash when both have one, else the same id or the same source. */
    public boolean isSameSong(KGFile other) {
        if (other == null) {
            return false;
        }
        if (!TextUtils.isEmpty(file.getHash()) && !TextUtils.isEmpty(other.getHash())) {
            return file.getHash().equalsIgnoreCase(other.getHash());
        }
        if (file.getId() != 0 && file.getId() == other.getId()) {
            return true;
        }
        String source = new KGMusicWrapper(other).getDataSource();
        return source != null && source.equals(getDataSource());
    }
}
