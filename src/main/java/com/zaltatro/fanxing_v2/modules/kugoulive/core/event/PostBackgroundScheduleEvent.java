/*
 * Carries an int key, a long interval and a long delay under CMD_POST_BACKGROUND_SCHEDULE. It
 * matches PostScheduleEvent field for field and differs only in the command code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class PostBackgroundScheduleEvent extends KugouLiveEvent {

    private int mKey;

    private long mInterval;

    private long mDelay;

    public PostBackgroundScheduleEvent(int key, long interval, long delay) {
        super(CMD_POST_BACKGROUND_SCHEDULE);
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
