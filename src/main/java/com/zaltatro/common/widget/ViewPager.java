package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's pager. A pager inside a list can be asked to let go of a touch it is not scrolling;
 * the platform then throws on a multi-touch index that no longer exists, which this pager ignores.
 * It also takes a {@link PageTransformer} (the support library of this build has none): while the
 * pages scroll, each page is handed to it with its position relative to the current page.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    /** Changes how a page looks as it scrolls. */
    public interface PageTransformer {
        /**
         * @param position the page's place relative to the pager's current page: 0 in front,
         *        -1 one page width to the left, 1 one page width to the right
         */
        void transformPage(View page, float position);
    }

    private boolean swipeEnabled = true;
    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;
    private final List<View> drawingOrder = new ArrayList<View>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the transformer; {@code reverseDrawingOrder} draws the right-hand pages first, so that
     * a page on the left lies on top of the pages to its right.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.pageTransformer = transformer;
        this.reverseDrawingOrder = transformer != null && reverseDrawingOrder;
        setChildrenDrawingOrderEnabled(this.reverseDrawingOrder);
        if (transformer != null) {
            transformPages();
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        transformPages();
    }

    private void transformPages() {
        if (pageTransformer == null) {
            return;
        }
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (pageWidth <= 0) {
            return;
        }
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDecor(child)) {
                continue;
            }
            float position = (child.getLeft() - getPaddingLeft() - scrollX) / (float) pageWidth;
            pageTransformer.transformPage(child, position);
        }
    }

    private static boolean isDecor(View child) {
        return child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).isDecor;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (!reverseDrawingOrder) {
            return i;
        }
        if (i == 0) {
            drawingOrder.clear();
            for (int c = 0; c < childCount; c++) {
                drawingOrder.add(getChildAt(c));
            }
            Collections.sort(drawingOrder, new Comparator<View>() {
                @Override
                public int compare(View a, View b) {
                    return b.getLeft() - a.getLeft();
                }
            });
        }
        return i < drawingOrder.size() ? indexOfChild(drawingOrder.get(i)) : i;
    }

    /** Whether the user may change pages by swiping (on by default); off, the pager keeps still under the finger. */
    public void setScanScroll(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Marks a page scroll as under way (true) or over: while it is, the views that hold the pager
     * (a swipe-back screen) leave the touch to the pager.
     */
    public void setScrolling(boolean scrolling) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scrolling);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
