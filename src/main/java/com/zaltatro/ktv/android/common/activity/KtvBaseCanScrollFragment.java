package com.zaltatro.ktv.android.common.activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.main.activity.ScrollDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * Swipe base fragment that also reports vertical scroll state through ScrollDelegate.
 */
public abstract class KtvBaseCanScrollFragment extends KtvSwipeBaseFragment implements ScrollDelegate {

    public KtvBaseCanScrollFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

}
