package com.zaltatro.fanxing.view.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe a page aside to close it: the activity's content lies on a page above a menu view; a
 * drag from the left moves the page to the right. Let go past half the width and the page opens
 * fully (the menu is "opened"), else it falls back closed.
 */
public class SlidingMenu extends FrameLayout {

    /** The menu lies to the left of the page. */
    public static final int LEFT = 0;
    /** Drags start anywhere on the page. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Drags start only near the page's left edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** No drag opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final CustomViewAbove above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private View menu;
    private int touchMode = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private CustomViewAbove.OnPageChangeListener pageListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        above = new CustomViewAbove(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalArgumentException("only a menu on the left is offered");
        }
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setActionbarOverlay(boolean overlay) {
        // The page covers the whole window either way: there is no separate action bar layer.
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void setOnPageChangeListener(CustomViewAbove.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    /** Puts the activity's window content on the page (slide style and overlay as the callers pass). */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
        if (content != null) {
            decor.removeView(content);
            setContent(content);
        }
        decor.addView(this, new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private boolean canStartDrag(MotionEvent ev) {
        if (!slidingEnabled || touchMode == TOUCHMODE_NONE) {
            return false;
        }
        if (touchMode == TOUCHMODE_MARGIN && ev.getX() > getWidth() / 10f) {
            return false;
        }
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && canStartDrag(ev)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            dragging = dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            if (!dragging) {
                return true;
            }
        }
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && canStartDrag(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle(above.getTranslationX() > getWidth() / 2f);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        above.setTranslationX(x);
        if (pageListener != null && getWidth() > 0) {
            pageListener.onPageScrolled(0, x / getWidth(), (int) x);
        }
    }

    private void settle(final boolean open) {
        ValueAnimator animator = ValueAnimator.ofFloat(above.getTranslationX(), open ? getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                moveTo((Float) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (pageListener != null) {
                    pageListener.onPageSelected(open ? 1 : 0);
                }
                if (open && openedListener != null) {
                    openedListener.onOpened();
                } else if (!open && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
        animator.start();
    }
}
