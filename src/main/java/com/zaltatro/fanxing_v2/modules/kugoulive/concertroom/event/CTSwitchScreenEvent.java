/*
 * Event with command code 30 that carries a full-screen flag. The flag is fixed at construction
 * and read back unchanged through isFullScreen().
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTSwitchScreenEvent extends KugouLiveEvent {

    private boolean mIsFullScreen;

    public CTSwitchScreenEvent(boolean full) {
        super(30);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.mIsFullScreen = full;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

}
