package com.zaltatro.ktv.framework.common.entity;

/**
 * A span of a recording, in milliseconds: where the partner's voice or the singer's own voice is
 * muted in a chorus recording.
 */
public class Interval {
    private long startMs;
    private long endMs;

    public Interval(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }
}
