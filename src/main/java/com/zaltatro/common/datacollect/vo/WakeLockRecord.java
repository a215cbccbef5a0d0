package com.zaltatro.common.datacollect.vo;

import android.os.SystemClock;

/**
 * That a wake lock was taken or let go, by whom (the lock's tag) and when
 * ({@link SystemClock#elapsedRealtime()}); handed to
 * {@link com.zaltatro.common.datacollect.DataCollector#collect(WakeLockRecord)}.
 */
public class WakeLockRecord {

    private final boolean acquired;

    private final String owner;

    private final long time;

    private WakeLockRecord(boolean acquired, String owner, long time) {
        this.acquired = acquired;
        this.owner = owner;
        this.time = time;
    }

    public static WakeLockRecord create(boolean acquired, String owner) {
        return new WakeLockRecord(acquired, owner, SystemClock.elapsedRealtime());
    }

    public boolean isAcquired() {
        return acquired;
    }

    public String getOwner() {
        return owner;
    }

    public long getTime() {
        return time;
    }
}
