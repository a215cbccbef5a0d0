package com.zaltatro.fanxing.slide;

import com.zaltatro.fanxing.base.DelegateActivity;

/**
 * A live-show screen with the module's title bar (see {@link DelegateActivity}) that the user
 * closes by going back, as {@link SwipeBackActivity}.
 */
public class DelegateSwipeBackActivity extends DelegateActivity {

    private boolean swipeBackEnabled = true;

    /** Whether the swipe gesture may close the screen; the back key always closes it. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }
}
