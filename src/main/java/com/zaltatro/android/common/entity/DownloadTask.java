package com.zaltatro.android.common.entity;

/**
 * A finished download of a song: the file it made.
 */
public class DownloadTask {

    private final long fileId;

    public DownloadTask(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return fileId;
    }
}
