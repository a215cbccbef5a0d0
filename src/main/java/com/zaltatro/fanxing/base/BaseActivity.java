package com.zaltatro.fanxing.base;

import com.zaltatro.common.base.AbsFrameworkActivity;

/**
 * The base of the live-show module's own screens: a host activity.
 */
public class BaseActivity extends AbsFrameworkActivity {

    /** This screen, as the module's screens name it. */
    protected android.app.Activity mActivity = this;

    /** This screen as a context, and its fragment manager, as the module's screens name them. */
    protected android.content.Context mContext = this;
    protected android.support.v4.app.FragmentManager fragmentManager;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }
}
