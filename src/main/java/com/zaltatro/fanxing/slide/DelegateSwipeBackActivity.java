package com.zaltatro.fanxing.slide;

import com.zaltatro.fanxing.base.DelegateActivity;

/**
 * A live-show screen with the module's title bar (see {@link DelegateActivity}) that the user
 * closes by going back, as {@link SwipeBackActivity}.
 */
public class DelegateSwipeBackActivity extends DelegateActivity {

    private boolean swipeBackEnabled = true;
    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper(this);

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    /** The frame that holds this screen's content (as {@link SwipeBackActivity}'s). */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /** Whether the swipe gesture may close the screen; the back key always closes it. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }
}
