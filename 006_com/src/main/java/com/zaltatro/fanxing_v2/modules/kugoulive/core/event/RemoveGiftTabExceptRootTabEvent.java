/*
 * Requests removal of every gift tab except the root one, under
 * CMD_REMOVE_GIFT_TAB_EXCEPT_ROOT_TAB. It carries no tab id, only an animation flag and an
 * optional Bundle.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import android.os.Bundle;

public class RemoveGiftTabExceptRootTabEvent extends KugouLiveEvent {
    private boolean mNeedAnim;
    /**
     * Stored by reference; null is accepted, and setBundle can replace it later.
     */
    private Bundle mBundle;


    public RemoveGiftTabExceptRootTabEvent( boolean needAnim, Bundle bundle) {
        super(CMD_REMOVE_GIFT_TAB_EXCEPT_ROOT_TAB);
        mNeedAnim = needAnim;
        mBundle = bundle;
    }

    public boolean isNeedAnim() {
        return mNeedAnim;
    }

    public void setNeedAnim(boolean needAnim) {
        mNeedAnim = needAnim;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }
}
