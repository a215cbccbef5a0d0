package com.zaltatro.common.filemanager.entity;

import java.io.Serializable;

/**
 * What a running download reports to the callbacks: which file, how many bytes of how many,
 * its state and its speed (bytes per second).
 */
public class KGDownloadingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long jobId;
    private long fileId;
    private String fileKey;
    private String hash;
    private String fileName;
    private String filePath;
    private String mimeType;
    private int type;
    private long fileSize;
    private long downloadedSize;
    private DownloadState state = DownloadState.NONE;
    private long speed;
    private long averageSpeed;

    public long getJobId() {
        return jobId;
    }

    public long getTaskId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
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

    public String getKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getTotalBytes() {
        return fileSize;
    }

    public long getSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTotalSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getDownloadSize() {
        return downloadedSize;
    }

    public long getDownloadedBytes() {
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

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(long averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    /** Downloaded share in percent, 0 while the size is unknown. */
    public int getProgress() {
        return fileSize > 0 ? (int) (100L * downloadedSize / fileSize) : 0;
    }

    @Override
    public String toString() {
        return "KGDownloadingInfo{job=" + jobId + ", key=" + fileKey + ", state=" + state
                + ", " + downloadedSize + "/" + fileSize + "}";
    }

}
