/*
 * Requests removal of one gift tab under CMD_REMOVE_GIFT_TAB, with the same tab id, animation flag
 * and optional Bundle as AddGiftTabEvent.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import android.os.Bundle;

public class RemoveGiftTabEvent extends KugouLiveEvent {
    private int mTabId;
    private boolean mNeedAnim;
    /**
     * The Bundle is kept by reference and not null-checked; the setters can replace any field
     * after construction.
     */
    private Bundle mBundle;


    public RemoveGiftTabEvent( int tabId, boolean needAnim, Bundle bundle) {
        super(CMD_REMOVE_GIFT_TAB);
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
