package com.zaltatro.common.base;

import android.view.View;

import com.zaltatro.common.widget.ViewPager;

/**
 * The pager transition of the stacked web pages: the page in front slides as usual, the page
 * being uncovered on the left stays in place underneath it and brightens as it comes forward.
 */
public class DefaultPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setTranslationX(0f);
            page.setAlpha(1f);
        } else if (position < 0f) {
            // stays where it is while the page above it moves away to the right
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f + position));
        } else {
            page.setTranslationX(0f);
            page.setAlpha(1f);
        }
    }
}
