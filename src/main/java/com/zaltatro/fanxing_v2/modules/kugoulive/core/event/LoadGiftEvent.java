/*
 * Reports the outcome of a gift load under CMD_LOAD_GIFT as a single boolean that receivers read
 * through isSuccess().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LoadGiftEvent extends KugouLiveEvent {
    /**
     * Declared final, so the result is fixed when the event is built.
     */
    private final boolean isSuccess;

    public LoadGiftEvent(boolean isSuccess) {
        super(CMD_LOAD_GIFT);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
