package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.common.base.AbsFrameworkActivity;

/**
 * The module's own activities' base: the host's screen base (toasts, progress dialog, key events
 * handed to the top fragment).
 */
public abstract class KtvBaseActivity extends AbsFrameworkActivity {
}
