package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The game that a picture circle names, shown past its last picture: a swipe to the left over it
 * enters the game's page (its pop-out panel shows), a swipe to the right leaves it. The listener
 * hears of both, and of the start and end of each swipe.
 */
public class PopGameView extends RelativeLayout {

    public interface GestureListener {
        void onEnterGamePage();

        void onExitGamePage();

        void onGestureStart();

        void onGestureEnd();
    }

    private static final float DISTANCE_DP = 60;

    private GestureListener listener;
    private boolean enabled = true;
    private float downX;

    public PopGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the pop-out panel (the last child). */
    public void setPopOutViewVisiable(int visibility) {
        if (getChildCount() > 0) {
            getChildAt(getChildCount() - 1).setVisibility(visibility);
        }
    }

    public void showPopGame() {
        setVisibility(View.VISIBLE);
        setPopOutViewVisiable(View.VISIBLE);
    }

    /** No game to show: swipes over it do nothing. */
    public void disablePopGame() {
        enabled = false;
        setPopOutViewVisiable(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enabled && listener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    listener.onGestureStart();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dx = ev.getX() - downX;
                    float distance = DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (dx <= -distance) {
                        listener.onEnterGamePage();
                    } else if (dx >= distance) {
                        listener.onExitGamePage();
                    }
                    listener.onGestureEnd();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
