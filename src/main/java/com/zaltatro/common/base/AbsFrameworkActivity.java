package com.zaltatro.common.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class AbsFrameworkActivity extends FragmentActivity {

    public Activity getActivity() {
        return this;
    }
}
