package com.zaltatro.fanxing.slide;

import android.os.Bundle;

import com.zaltatro.fanxing.base.BaseActivity;

/**
 * A live-show screen that the user closes by going back (the swipe gesture of a phone is the back
 * key here, as for the music screens' {@code KGSwipeBackActivity}).
 */
public class SwipeBackActivity extends BaseActivity {

    private boolean swipeBackEnabled = true;
    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    /** The frame that holds this screen's content. */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /** Whether the swipe gesture may close the screen; the back key always closes it. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }
}
