/*
 * Carries two long counters, totalNum and getNum, under CMD_SYNC_STICK.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SyncStickEvent extends KugouLiveEvent {
    /**
     * Both fields are public and non-final, so any holder of the event can overwrite them after it
     * is posted.
     */
    public long totalNum;
    public long getNum;

    public SyncStickEvent(long totalNum, long getNum) {
        super(CMD_SYNC_STICK);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.totalNum = totalNum;
        this.getNum = getNum;
    }
}
