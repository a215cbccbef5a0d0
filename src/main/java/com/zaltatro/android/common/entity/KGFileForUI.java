package com.zaltatro.android.common.entity;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * A file row of a song list (recently played): the file with the library song it belongs to, and
 * whether the row waits for its file to load.
 */
public class KGFileForUI extends KGFile {

    private static final long serialVersionUID = 1L;

    private KGMusic music;
    private boolean loading;

    public KGFileForUI(KGFile file) {
        setId(file.getId()).setFileId(file.getFileId()).setUrl(file.getUrl()).setFilePath(file.getFilePath())
                .setSourcePath(file.getSourcePath()).setFileName(file.getFileName())
                .setExtension(file.getExtension()).setFileSize(file.getFileSize()).setFileKey(file.getFileKey())
                .setFileHash(file.getFileHash()).setMusicHash(file.getMusicHash())
                .setQualityType(file.getQualityType()).setBitrate(file.getBitrate())
                .setDuration(file.getDuration()).setSongName(file.getSongName())
                .setSingerName(file.getSingerName()).setDisplayName(file.getDisplayName())
                .setSongId(file.getSongId()).setRecordId(file.getRecordId()).setMixId(file.getMixId())
                .setAlbumId(file.getAlbumId()).setMimeType(file.getMimeType()).setSource(file.getSource());
    }

    public KGMusic getMusic() {
        return music;
    }

    public KGMusic getKgMusic() {
        return music;
    }

    public void setMusic(KGMusic music) {
        this.music = music;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The row's title: the display name, else "singer - song". */
    public String getShowName() {
        if (!TextUtils.isEmpty(getDisplayName())) {
            return getDisplayName();
        }
        return TextUtils.isEmpty(getSingerName()) ? getSongName() : getSingerName() + " - " + getSongName();
    }

    public String getDisplayNameWithExt() {
        String ext = getExtName();
        return TextUtils.isEmpty(ext) ? getShowName() : getShowName() + "." + ext;
    }
}
