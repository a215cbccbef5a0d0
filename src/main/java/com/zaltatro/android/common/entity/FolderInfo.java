package com.zaltatro.android.common.entity;

/** A folder in which a scan found audio files, with how many. */
public class FolderInfo {

    private final String path;
    private final int songCount;

    public FolderInfo(String path, int songCount) {
        this.path = path;
        this.songCount = songCount;
    }

    public String getPath() {
        return path;
    }

    public int getSongCount() {
        return songCount;
    }
}
