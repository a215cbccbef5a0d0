/*
 * Carries a schedule key, an interval and a delay under CMD_POST_BACKGROUND_SCHEDULE. Its fields
 * match PostScheduleEvent exactly, so a receiver tells the two apart only by getCmd().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PostBackgroundScheduleEvent extends KugouLiveEvent {
    /**
     * Fields are set only in the constructor and have no setters, so the values stay fixed after
     * posting.
     */
    private int mKey;
    private long mInterval;
    private long mDelay;

    public PostBackgroundScheduleEvent(int key, long interval, long delay) {
        super(CMD_POST_BACKGROUND_SCHEDULE);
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
