/*
 * A room fragment with an on/off tab flag that activate() sets and deactivate() clears, for
 * subclasses to read.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class AbsRoomTabFragment extends BaseRoomFragment {
    /**
     * False until activate() is first called.
     */
    protected boolean tabActive;

    public AbsRoomTabFragment() {
        // Keeps a reference to the Nuwa Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void activate() {
        this.tabActive = true;
    }

    public void deactivate() {
        this.tabActive = false;
    }
}
