package com.zaltatro.common.filemanager.entity;

import java.io.Serializable;

/**
 * The stored record of one download of a file: its job, file, hash, sizes and state, as the file
 * service keeps it after the job has ended.
 */
public class KGFileDownloadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long downloadId;
    private long fileId;
    private String fileKey;
    private String fileHash;
    private String filePath;
    private long fileSize;
    private long downloadedSize;
    private DownloadState state = DownloadState.NONE;

    public long getDownloadId() {
        return downloadId;
    }

    public long getId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getHashKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getDownloadSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public DownloadState getState() {
        return state;
    }

    public DownloadState getStatus() {
        return state;
    }

    public DownloadState getDownloadState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public boolean isFinished() {
        return state == DownloadState.FINISHED;
    }

    /** This record; callers that hold a download info of their own ask it for the file's record. */
    public KGFileDownloadInfo getFileDownloadInfo() {
        return this;
    }

}
