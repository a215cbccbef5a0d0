package com.zaltatro.common.filemanager.entity;

/**
 * What a running download reports to the callbacks: which file, how many bytes of how many,
 * its state and its speed (bytes per second).
 */
public class KGDownloadingInfo extends KGFileDownloadInfo {

    private static final long serialVersionUID = 1L;

    private long jobId;
    private String fileName;
    private String mimeType;
    private int type;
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

    public String getKey() {
        return getFileKey();
    }

    public void setKey(String fileKey) {
        setFileKey(fileKey);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public long getTotalBytes() {
        return getFileSize();
    }

    public long getSize() {
        return getFileSize();
    }

    public void setTotalSize(long fileSize) {
        setFileSize(fileSize);
    }

    public long getDownloadedBytes() {
        return getDownloadedSize();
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
        long fileSize = getFileSize();
        return fileSize > 0 ? (int) (100L * getDownloadedSize() / fileSize) : 0;
    }

    @Override
    public String toString() {
        return "KGDownloadingInfo{job=" + jobId + ", key=" + getFileKey() + ", state=" + getState()
                + ", " + getDownloadedSize() + "/" + getFileSize() + "}";
    }

}
