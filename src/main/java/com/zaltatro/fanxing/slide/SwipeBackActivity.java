package com.zaltatro.fanxing.slide;

import com.zaltatro.fanxing.base.BaseActivity;

/**
 * A live-show screen that the user closes by going back (the swipe gesture of a phone is the back
 * key here, as for the music screens' {@code KGSwipeBackActivity}).
 */
public class SwipeBackActivity extends BaseActivity {

    private boolean swipeBackEnabled = true;

    /** Whether the swipe gesture may close the screen; the back key always closes it. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }
}
