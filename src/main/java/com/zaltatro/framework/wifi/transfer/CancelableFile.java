/*
 * Pairs a File with a cancellation flag that one thread sets and another polls. The accessors
 * synchronize on the instance and the flag is volatile, so the reading thread sees a change on its
 * next check.
 */
package com.zaltatro.framework.wifi.transfer;

import com.zaltatro.common.utils.LogUtil;

import java.io.File;

public class CancelableFile {
    private File file;
    private volatile boolean cancelled;

    public synchronized void setCancelled(boolean cancle) {
        LogUtil.info("cancle : " + cancle);
        this.cancelled = cancle;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File mFile) {
        this.file = mFile;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("file : " + (this.file == null ? null : this.file.getAbsoluteFile())).append("cancle ? ")
                .append(cancelled);
        return builder.toString();
    }
}
