package com.zaltatro.fanxing.base;

import com.zaltatro.common.base.AbsFrameworkActivity;

/**
 * The base of the live-show module's own screens: a host activity.
 */
public class BaseActivity extends AbsFrameworkActivity {

    /** This screen, as the module's screens name it. */
    protected android.app.Activity mActivity = this;
}
