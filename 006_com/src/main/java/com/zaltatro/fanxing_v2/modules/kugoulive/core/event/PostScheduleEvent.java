/*
 * Carries a schedule key, an interval and a delay under CMD_POST_SCHEDULE. Its fields match
 * PostBackgroundScheduleEvent, and only the command code separates the two.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PostScheduleEvent extends KugouLiveEvent {
    /**
     * No setters exist, so key, interval and delay are fixed once the constructor returns.
     */
    private int mKey;
    private long mInterval;
    private long mDelay;

    public PostScheduleEvent(int key, long interval, long delay) {
        super(CMD_POST_SCHEDULE);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mKey = key;
        mInterval = interval;
        mDelay = delay;
    }

    public int getKey() {
        return mKey;
    }

    public long getInterval() {
        return mInterval;
    }

    public long getDelay() {
        return mDelay;
    }
}
