package com.zaltatro.common.widget;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a pager's pages go round: it offers many pages (maxCount) and page n shows the wrapped
 * adapter's page n % count, so swiping past the last page shows the first again. With one page or
 * none there is nothing to go round and the wrapped adapter's count is used.
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {

    private static final int DEFAULT_MAX_COUNT = 10000;

    private final android.support.v4.view.PagerAdapter adapter;
    private int maxCount = DEFAULT_MAX_COUNT;

    public InfiniteLoopViewPagerAdapter(android.support.v4.view.PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /** The number of pages offered while the pages go round. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** The wrapped adapter's number of pages. */
    public int getRealCount() {
        return adapter.getCount();
    }

    public boolean isLooping() {
        return getRealCount() > 1;
    }

    /** The wrapped adapter's page shown at this position. */
    public int getRealPosition(int position) {
        int real = getRealCount();
        return real > 0 ? position % real : 0;
    }

    /** A position near the middle that shows the wrapped adapter's first page. */
    public int getStartPosition() {
        if (!isLooping()) {
            return 0;
        }
        int middle = maxCount / 2;
        return middle - middle % getRealCount();
    }

    @Override
    public int getCount() {
        return isLooping() ? maxCount : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // The wrapped pages may have changed with the data: every page is made again.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }
}
