/*
 * Carries an animation flag and a bundle under CMD_REMOVE_GIFT_TAB_EXCEPT_ROOT_TAB. Unlike
 * RemoveGiftTabEvent it names no tab id, so which tabs are affected is left to whoever handles the
 * code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import android.os.Bundle;

public class RemoveGiftTabExceptRootTabEvent extends KugouLiveEvent {
    
    private boolean mNeedAnim;

    private Bundle mBundle;

    public RemoveGiftTabExceptRootTabEvent(boolean needAnim, Bundle bundle) {
        super(CMD_REMOVE_GIFT_TAB_EXCEPT_ROOT_TAB);
        mNeedAnim = needAnim;
        mBundle = bundle;
    }

    public boolean isNeedAnim() {
        return mNeedAnim;
    }

    public void setNeedAnim(boolean mNeedAnim) {
        this.mNeedAnim = mNeedAnim;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }
    
}
