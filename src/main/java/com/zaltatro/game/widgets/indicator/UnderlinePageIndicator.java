package com.zaltatro.game.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the current page of a ViewPager that follows the pager while it scrolls. With
 * fades on, the line fades out once the pager rests.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    private static final int FADE_DELAY = 300;
    private static final int FADE_STEPS = 10;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ViewPager viewPager;
    protected int currentPage;
    protected float positionOffset;
    protected boolean needsLayout;
    private boolean fades = true;
    private ViewPager.OnPageChangeListener listener;

    protected final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            needsLayout = false;
            requestLayout();
        }
    };

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fades) {
                return;
            }
            int alpha = Math.max(paint.getAlpha() - 255 / FADE_STEPS, 0);
            paint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_DELAY / FADE_STEPS);
            }
        }
    };

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFF33B5E5);
    }

    public void setSelectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        removeCallbacks(fadeRunnable);
        if (fades) {
            postDelayed(fadeRunnable, FADE_DELAY);
        } else {
            paint.setAlpha(255);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPage = position;
        positionOffset = offset;
        if (fades) {
            removeCallbacks(fadeRunnable);
            paint.setAlpha(255);
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            postDelayed(fadeRunnable, FADE_DELAY);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        positionOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
