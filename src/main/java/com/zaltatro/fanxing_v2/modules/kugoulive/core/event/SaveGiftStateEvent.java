/*
 * Hands a Bundle over under CMD_SAVE_GIFT_STATE. The reference is kept as given, so both sides
 * share one bundle.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import android.os.Bundle;

public class SaveGiftStateEvent extends KugouLiveEvent {
    private Bundle bundle;

    public SaveGiftStateEvent(Bundle bundle) {
        super(CMD_SAVE_GIFT_STATE);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

}
