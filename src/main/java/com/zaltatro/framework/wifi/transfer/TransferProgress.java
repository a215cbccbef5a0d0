/*
 * Mutable status record that the transfer code updates and passes to the progress callback after
 * each step. It holds the path, percentage, state code (1 ready, 2 running, 3 finished, 5
 * cancelled, as set by FileTransferTask), file length and a throughput sample. addReadLength
 * collects bytes, and updateSpeed turns them into a speed.
 */
package com.zaltatro.framework.wifi.transfer;

public class TransferProgress {

    private String path;
    private int state;
    private int progress;
    private int speed;
    private long lastSpeedTime;
    private long startTime;
    private long fileLength; //文件总大小
    private long bytesSinceSpeedUpdate; //两次速度更新间隔的传输量
    private String displayName;

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long mFileLength) {
        fileLength = mFileLength;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    void setState(int mState) {
        state = mState;
    }

    public void setPath(String mPath) {
        path = mPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int mProgress) {
        progress = mProgress;
    }

    void setStartTime(long mStartTime) {
        startTime = mStartTime;
        // Resetting lastSpeedTime here makes the first speed sample measure from the start.
        lastSpeedTime = mStartTime;
    }

    void addReadLength(long readLen) {
        bytesSinceSpeedUpdate += readLen;
    }

    /**
     * In other states it samples only once more than 1000 ms have passed, which also keeps the
     * divisor above zero. For example, 2,500,000 bytes over 1,250 ms give a speed of 2,000 and
     * reset the counter. At 1000 ms or less it returns false and keeps accumulating.
     */
    boolean updateSpeed() {
        boolean didUpdateSpeed = true;
        // the ready and finished states always report true without sampling
        if (state != 1 && state != 3) {
            long now = System.currentTimeMillis();
            long duration = now - lastSpeedTime;
            if (duration <= 1000) {
                didUpdateSpeed = false;
            }
            if (didUpdateSpeed) {
                speed = (int) (bytesSinceSpeedUpdate / duration);
                lastSpeedTime = System.currentTimeMillis();
                bytesSinceSpeedUpdate = 0;
            }
        }
        return didUpdateSpeed;
    }

    /**
     * Bytes per millisecond over the last sampling interval
     * @return
     */
    public int getSpeed() {
        return speed;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String mFileName) {
        displayName = mFileName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[path : " + path + " displayName : " + displayName + 
                " progress : " + progress + " currentSpeed : " + speed + " ]");
        return sb.toString();
    }
    
    
}
