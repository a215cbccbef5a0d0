/*
 * Carries a request to add one gift tab under CMD_ADD_GIFT_TAB: the tab id, an animation flag and
 * an optional Bundle of extras, all mutable through setters after construction.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import android.os.Bundle;

public class AddGiftTabEvent extends KugouLiveEvent {
    private int mTabId;
    private boolean mNeedAnim;
    /**
     * Stored by reference without copying and never null-checked, so a null Bundle is accepted as
     * is.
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

    public void setTabId(int tabId) {
        mTabId = tabId;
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
