/*
 * Holds a task's progress value and status code, both stored exactly as given.
 */
package com.zaltatro.ringtone.model;

public class TaskProgress {
    private int progress;
    
    private int status;
    
    public void setProgress(int progress) {
        this.progress = progress;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

}
