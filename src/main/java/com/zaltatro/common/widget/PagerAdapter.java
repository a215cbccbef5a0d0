package com.zaltatro.common.widget;

/**
 * The adapter of the app's ViewPager: the support library's pager adapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
