package com.zaltatro.common.msgcenter.activity;

import android.support.v4.app.Fragment;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;

/** The base of the message centre's screens: a framework fragment that knows the shown screen. */
public class BaseMsgCenterFragment extends AbsFrameworkFragment {

    /** The screen that the host shows now; this one when the host does not say. */
    public Fragment getCurrentFragment() {
        ViewPagerFrameworkDelegate delegate = getDelegate();
        Fragment current = delegate == null ? null : delegate.getCurrentFragment();
        return current != null ? current : this;
    }
}
