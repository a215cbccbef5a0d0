/*
 * Signals CMD_LOCK_SCREEN with no further data; UnLockScreenEvent is its counterpart.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class LockScreenEvent extends KugouLiveEvent {

    public LockScreenEvent() {
        super(CMD_LOCK_SCREEN);
    }
    
}
