package com.zaltatro.common.filemanager.entity;

import java.io.Serializable;

/**
 * What every download info tells of its file: id, key, hash, path, sizes and the download's state.
 */
public abstract class BaseDownloadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long fileId;
    private String fileKey;
    private String hash;
    private String filePath;
    private long fileSize;
    private long downloadedSize;
    private DownloadState state = DownloadState.NONE;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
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

    public void setState(DownloadState state) {
        this.state = state;
    }
}
