/*
 * Carries an add-gift-tab request under CMD_ADD_GIFT_TAB, holding a tab id, an animation flag and
 * a bundle that the setters can replace after construction.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import android.os.Bundle;

public class AddGiftTabEvent extends KugouLiveEvent {

    private int mTabId;

    private boolean mNeedAnim;

    /**
     * Kept by reference, not copied, so changes either side makes to the bundle are visible to the
     * other.
     */
    private Bundle mBundle;

    public AddGiftTabEvent(int tabId, boolean needAnim, Bundle bundle) {
        super(CMD_ADD_GIFT_TAB);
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
