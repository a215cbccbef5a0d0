/*
 * Requests gift tab removal under CMD_REMOVE_GIFT_TAB, with the same tab id, animation flag and
 * bundle fields as AddGiftTabEvent. The setters can change these after construction, and because
 * the same object is passed on, a receiver that reads later sees the changed values.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import android.os.Bundle;

public class RemoveGiftTabEvent extends KugouLiveEvent {

    private int mTabId;

    private boolean mNeedAnim;

    private Bundle mBundle;

    public RemoveGiftTabEvent(int tabId, boolean needAnim, Bundle bundle) {
        super(CMD_REMOVE_GIFT_TAB);
        mTabId = tabId;
        mNeedAnim = needAnim;
        mBundle = bundle;
    }
    
    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int mTabId) {
        this.mTabId = mTabId;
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
