package com.zaltatro.fm.framework.component.base;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.CircleFlowIndicator;

/** The FM home's page pager: the host pager whose swipes also move a dot indicator. */
public class ViewPager extends com.zaltatro.common.widget.ViewPager {
    private CircleFlowIndicator flowIndicator;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        flowIndicator = indicator;
        if (indicator != null && getAdapter() != null) {
            indicator.setCount(getAdapter().getCount());
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (flowIndicator != null) {
            flowIndicator.setIndicatorOffset(offset < 0.5f ? position : position + 1);
        }
    }
}
