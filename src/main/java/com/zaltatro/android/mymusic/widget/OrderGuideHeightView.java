/*
 * Makes a view grow tall enough to hold a guide bubble overlay. The target height is computed once
 * in the constructor from resource dimensions. onLayout enlarges the layout params to that height
 * when the measured height falls short, adding the status bar height when the view sits at the top
 * of the screen.
 */
package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.util.DensityUtil;

public class OrderGuideHeightView extends View {
    // 引导气泡浮层的高度
    private int expectedHeight = 0;

    public OrderGuideHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calculateHeight();

    }

    /**
     * Measures the tip text to get the bubble width, then derives the bubble height as 0.46 of
     * that width and the drop height as 0.22 of the bubble height. Only dropHeight feeds
     * expectedHeight. For example, a 40dp margin of 120 px, text 200 px wide and a guide margin of
     * 20 px give a width of (120+200+20)*2 = 680, a height of 312 and a drop of 68.
     */
    private void calculateHeight() {

        String sampleText = getResources().getString(R.string.ch_select_tip);
        Rect textBounds = new Rect();
        Paint paitPaint = new Paint();
        Resources res = getResources();
        paitPaint.setTextSize(res.getDimensionPixelSize(R.dimen.sleeptimer_circle_width));
        paitPaint.getTextBounds(sampleText, 0, sampleText.length(), textBounds);
        // 计算气泡的宽度
        int imageTextMargin = DensityUtil.dipToPx(KGCommonApplication.getContext(), 40.0f);
        int pupoWidth = (imageTextMargin + textBounds.width() +

        res.getDimensionPixelSize(R.dimen.local_guide_margin)

        ) * 2;

        // 按气泡和水滴的比例0.46,计算气泡的高度
        int pupoHeight = (int) (pupoWidth * 0.46f);
        // 计算水滴的高度
        int dropHeight = (int) (pupoHeight * 0.22f);

        // The total is two space_grade_7_5 gaps, plus one space_grade_7 gap, plus half of what is
        // left of a space_grade_7_5 gap after subtracting the drop. A drop taller than that gap
        // makes the last term negative.
        expectedHeight = getResources().getDimensionPixelOffset(R.dimen.space_grade_7_5) * 2
                + getResources().getDimensionPixelOffset(R.dimen.space_grade_7)
                + (getResources().getDimensionPixelOffset(R.dimen.space_grade_7_5) - dropHeight) / 2;

    }

    /**
     * 重置高度,以容纳引导气泡浮层
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a view shorter than the target is resized. requestLayout then starts a new pass
        // with the larger height.
        if (getMeasuredHeight() < expectedHeight) {
            int xy[] = new int[2];
            this.getLocationOnScreen(xy);
            // A screen y of 0 is taken to mean the view starts under the status bar, so that bar's
            // height is added on top.
            boolean needAddSystembar = xy[1] == 0 ? true : false;
            if (!needAddSystembar) {
                getLayoutParams().height = expectedHeight;
            } else {
                getLayoutParams().height = expectedHeight
                        + NetworkUtils.getStatusBarHeight(KGCommonApplication.getContext());
            }
            requestLayout();
        }
    }
}
