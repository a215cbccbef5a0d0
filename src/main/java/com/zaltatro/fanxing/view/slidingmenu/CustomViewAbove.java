package com.zaltatro.fanxing.view.slidingmenu;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The page above the menu: it holds the activity's content and is dragged aside to show the
 * menu beneath.
 */
public class CustomViewAbove extends FrameLayout {

    /** Told while the page moves (position 0 closed, 1 open) and when it settles. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public CustomViewAbove(Context context) {
        super(context);
    }
}
