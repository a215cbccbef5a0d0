package com.zaltatro.game.swipeback;

import android.view.MotionEvent;

import com.zaltatro.game.delegate.DelegateActivity;

/**
 * A game activity that closes with a swipe to the right that starts at its left edge.
 */
public abstract class GameSwipeBackActivity extends DelegateActivity {

    private static final float EDGE_DP = 24;
    private static final float DISTANCE_DP = 100;

    private float downX = -1;

    /** Whether the swipe closes the screen; a screen turns it off through viewer. */
    protected boolean enableGesture = true;
    protected final GameSwipeBackActivity viewer = this;

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = enableGesture && ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0 && ev.getX() - downX >= DISTANCE_DP * density) {
                    downX = -1;
                    finish();
                    return true;
                }
                downX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
