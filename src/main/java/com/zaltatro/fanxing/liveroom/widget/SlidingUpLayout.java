package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose last child is a panel that slides up over the rest: collapsed it shows only its
 * top ({@code panelHeight}); a fling up on its drag view expands it, one down collapses it.
 */
public class SlidingUpLayout extends FrameLayout {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        /** The panel stopped between collapsed and expanded; this layout has no such stop. */
        default void onPanelAnchored(View panel) {
        }
    }

    public interface DragViewTouchListener {
        void onDragViewTouchUP();

        /** A finger went down on the drag view (the interview room stops the swipe-back then). */
        default void onDragViewTouchDown() {
        }
    }

    private int panelHeight;
    private boolean expanded;
    private boolean dragViewTouchEvents = true;
    private View dragView;
    private float downY;
    private PanelSlideListener panelSlideListener;
    private DragViewTouchListener dragTouchListener;

    public SlidingUpLayout(Context context) {
        super(context);
    }

    public SlidingUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public void setDragTouchLisenter(DragViewTouchListener listener) {
        dragTouchListener = listener;
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View view) {
        dragView = view;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expandPane() {
        slideTo(true);
    }

    public void collapsePane() {
        slideTo(false);
    }

    private View panel() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private void slideTo(boolean expand) {
        View panel = panel();
        if (panel == null) {
            return;
        }
        expanded = expand;
        float offset = expand ? 1f : 0f;
        panel.setTranslationY(expand ? 0 : Math.max(0, panel.getHeight() - panelHeight));
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(panel, offset);
            if (expand) {
                panelSlideListener.onPanelExpanded(panel);
            } else {
                panelSlideListener.onPanelCollapsed(panel);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = panel();
        if (panel != null && !expanded) {
            panel.setTranslationY(Math.max(0, panel.getHeight() - panelHeight));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            if (dragViewTouchEvents && dragView != null && dragTouchListener != null && isOn(dragView, event)) {
                dragTouchListener.onDragViewTouchDown();
            }
        }
        if (dragViewTouchEvents && dragView != null && event.getAction() == MotionEvent.ACTION_UP && isOn(dragView, event)) {
            float dy = event.getY() - downY;
            if (dy < -panelHeight / 2f && !expanded) {
                expandPane();
            } else if (dy > panelHeight / 2f && expanded) {
                collapsePane();
            }
            if (dragTouchListener != null) {
                dragTouchListener.onDragViewTouchUP();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isOn(View view, MotionEvent event) {
        int[] at = new int[2];
        int[] me = new int[2];
        view.getLocationOnScreen(at);
        getLocationOnScreen(me);
        float x = event.getX() + me[0];
        float y = event.getY() + me[1];
        return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
    }
}
