package com.zaltatro.common.filemanager.entity;

/**
 * The stored record of one download of a file: its job, file, hash, sizes and state, as the file
 * service keeps it after the job has ended.
 */
public class KGFileDownloadInfo extends BaseDownloadInfo {

    private static final long serialVersionUID = 1L;

    private long downloadId;

    public long getDownloadId() {
        return downloadId;
    }

    public long getId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getHashKey() {
        return getFileKey();
    }

    public String getFileHash() {
        return getHash();
    }

    public void setFileHash(String fileHash) {
        setHash(fileHash);
    }

    public DownloadState getStatus() {
        return getState();
    }

    public DownloadState getDownloadState() {
        return getState();
    }

    public boolean isFinished() {
        return getState() == DownloadState.FINISHED;
    }

    /** This record; callers that hold a download info of their own ask it for the file's record. */
    public KGFileDownloadInfo getFileDownloadInfo() {
        return this;
    }

}
