/*
 * Signals CMD_UNLOCK_SCREEN, the counterpart of LockScreenEvent, with no other data.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class UnLockScreenEvent extends KugouLiveEvent {

    public UnLockScreenEvent() {
        super(CMD_UNLOCK_SCREEN);
    }
    
}
