/*
 * Carries an int key with a long interval and delay under CMD_POST_SCHEDULE. None of them has a
 * setter, so the values stay as given to the constructor.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class PostScheduleEvent extends KugouLiveEvent {

    private int mKey;

    private long mInterval;

    private long mDelay;

    public PostScheduleEvent(int key, long interval, long delay) {
        super(CMD_POST_SCHEDULE);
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
