package com.zaltatro.common.business.unicom.entity;

/** Whether the carrier server failed the last status query, and when that query was made. */
public class UnicomServerStatus {

    private final boolean failed;
    private final long time;

    public UnicomServerStatus(boolean failed, long time) {
        this.failed = failed;
        this.time = time;
    }

    public boolean isFailed() {
        return failed;
    }

    public long getTime() {
        return time;
    }
}
