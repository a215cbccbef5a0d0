/*
 * Carries one int key under CMD_REMOVE_SCHEDULE; the key has no setter once built.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class RemoveScheduleEvent extends KugouLiveEvent {

    private int mKey;

    public RemoveScheduleEvent(int mKey) {
        super(CMD_REMOVE_SCHEDULE);
        this.mKey = mKey;
    }

    public int getKey() {
        return mKey;
    }

}
