package com.zaltatro.common.module.deletate.delegate;

import android.view.View;

/**
 * Told of title-bar actions that no listener of their own takes: the screen hands it to its
 * delegates when it enables them (most pass null).
 */
public interface DelegateListener {

    /** The title bar's menu button was pressed. */
    void onMenuClick(View v);
}
