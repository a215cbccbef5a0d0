/*
 * Draws an underline page indicator bar one page-slot wide that slides with the ViewPager's scroll
 * offset and can be inset at both ends. setWidth picks the inset, and onDraw reads it together
 * with the viewPager, currentPage, positionOffset and paint state inherited from
 * UnderlinePageIndicator. setViewPager must be given a pager that already has an adapter, and it
 * schedules the inherited layoutRunnable when needsLayout is set.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.widgets.indicator.UnderlinePageIndicator;

/**
 * 修改 小范围线
 */
@SuppressWarnings("deprecation")
public class UnderlinePageIndicatorEx extends UnderlinePageIndicator {
    public UnderlinePageIndicatorEx(Context context) {
        super(context, null);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.game_vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int lineWidth = 1;

    /**
     * 设置线两端的缩进比例
     *
     * @param lineWidth 左右各缩进tab宽度的1/lineWidth，-1表示整个tab宽度
     */
    public void setWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null) {
            return;
        }
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // A page index past the adapter's end is moved to the last page, and this pass draws
        // nothing.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        final int paddingLeft = getPaddingLeft();
        // Example: width 400, padding 20 on each side and 4 pages give pageWidth 90; on page 1,
        // halfway to page 2 (offset 0.5), left is 20 + 90 × 1.5 = 155 and right is 245.
        final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
        final float left = paddingLeft + pageWidth * (currentPage + positionOffset);
        final float right = left + pageWidth;
        final float top = getPaddingTop();
        final float bottom = getHeight() - getPaddingBottom();
        if (lineWidth == -1) {//显示全长
            canvas.drawRect(left, top, right, bottom, paint);
        } else if (lineWidth != 0) {//避免分母为0
            // With lineWidth 3 in the example above, each end is inset by 30, so the bar runs from
            // 185 to 215.
            canvas.drawRect(left + pageWidth / lineWidth, top, right - pageWidth / lineWidth, bottom, paint);
        } else {
            canvas.drawRect(left + pageWidth, top, right - pageWidth, bottom, paint);
        }
    }

    /* (non-Javadoc)
     * @see com.zaltatro.game.widgets.indicator.UnderlinePageIndicator#setViewPager(android.support.v4.view.ViewPager)
     */
    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again does nothing, and a pager without an adapter is rejected
        // before any state changes.
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        invalidate();
        // The layout check is posted so it runs after the current message, and layoutRunnable is
        // posted only if needsLayout is still set then.
        post(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (needsLayout) {
                    post(layoutRunnable);
                }
            }
        });
    }


}
