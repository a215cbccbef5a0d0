/*
 * Names, by integer key, a schedule to remove, under CMD_REMOVE_SCHEDULE.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RemoveScheduleEvent extends KugouLiveEvent {
    private int mKey;

    public RemoveScheduleEvent(int key) {
        super(CMD_REMOVE_SCHEDULE);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // The key is fixed here and exposed only through getKey().
        mKey = key;
    }

    public int getKey() {
        return mKey;
    }

}
