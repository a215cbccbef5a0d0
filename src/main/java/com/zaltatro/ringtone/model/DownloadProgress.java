/*
 * Holds a download's integer progress and status; progress has a setter but no getter, so only
 * status can be read back.
 */
package com.zaltatro.ringtone.model;

public class DownloadProgress {

    private int progress;
    private int status;

    public void setProgress(int mProgress) {
        this.progress = mProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int mStatus) {
        this.status = mStatus;
    }

}
