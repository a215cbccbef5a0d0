/*
 * Blank view that reserves vertical space for a guide overlay. The constructor computes a minimum
 * height once from the width of the warning text and a few dimensions. During layout, a view
 * measured shorter than that sets its layout height and asks for another layout pass.
 */
package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.utils.ScreenUtils;

/**
 * 根据引导提示的尺寸计算所需的最小高度，布局时不足则撑高自身。
 * */
public class OrderGuideHeightView extends View
{
    public OrderGuideHeightView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        measureHeight();
    }

    private int guideHeight = 0;

    /**
     * 测量提示文字的宽度，推算提示图标的高度，再结合菜单高度得到所需的最小高度。
     * */
    private void measureHeight()
    {
        String text = getResources().getString(R.string.share_warning);
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_normal));
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Width is twice the sum of 40dp, the text width and the larger padding. Example: 120px
        // for 40dp, 300px of text and 30px of padding give 900; the tips height is then 414, and
        // the circle height is (int)(0.22*414) = 91.
        int tipsWidth = 2 * (ScreenUtils.dip2px(KGCommonApplication.getContext(), 40.0F) + bounds.width() + getResources().getDimensionPixelSize(R.dimen.padding_larger));
        int tipsHeight = (int) (0.46f * (float) tipsWidth);
        int circleHeight = (int) (0.22f * (float) tipsHeight);
        int distanceHeight = getResources().getDimensionPixelOffset(R.dimen.share_menu_height);
        // Two menu heights, plus the circle tips height, plus half of the menu height minus the
        // circle height (integer division). Example: a 150px menu and 60px tips give 300 + 60 +
        // (150-91)/2 = 389.
        guideHeight = (2 * distanceHeight) + getResources().getDimensionPixelOffset(R.dimen.circle_tips_height) + ((distanceHeight - circleHeight) / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (getMeasuredHeight() < guideHeight)
        {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // 紧贴屏幕顶部时加上状态栏高度
            if (location[1] == 0)
            {
                getLayoutParams().height = guideHeight + NetworkUtils.getStatusBarHeight(KGCommonApplication.getContext());
            }
            else
            {
                getLayoutParams().height = guideHeight;
            }
            // Changing LayoutParams.height alone does not resize the view; requestLayout makes the
            // new height take effect.
            requestLayout();
        }
    }
}
