package com.zaltatro.framework.statistics.easytrace.entity;

/** A share that was started: what is shared, to which platform, and its kind (1 song, 3 MV, 4 list). */
public class ShareTraceEvent {

    private final String name;
    private final String platform;
    private final int type;

    public ShareTraceEvent(String name, String platform, int type) {
        this.name = name;
        this.platform = platform;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public int getType() {
        return type;
    }
}
