package com.zaltatro.android.common.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * The scroll listener of a list under a {@link KGScrollRelateLayout}: while the head may scroll,
 * the layout (and a linked layout, such as a letter bar) follows the list's scroll.
 */
public class KGScrollHeadListener implements AbsListView.OnScrollListener {

    protected KGScrollRelateLayout relateLayout;
    private LinearLayout linkedLayout;
    private ImageLoader imageLoader;
    private boolean headScrollEnabled = true;
    private boolean listViewVisible = true;

    public KGScrollHeadListener() {
    }

    public KGScrollHeadListener(KGScrollRelateLayout relateLayout) {
        this.relateLayout = relateLayout;
    }

    public KGScrollRelateLayout getRelateLayout() {
        return relateLayout;
    }

    public void setHeadScrollEnabled(boolean enabled) {
        headScrollEnabled = enabled;
    }

    public void setLinkedLayout(LinearLayout linkedLayout) {
        this.linkedLayout = linkedLayout;
    }

    public boolean isListViewVisible() {
        return listViewVisible;
    }

    public void setListViewVisible(boolean isListViewVisibility) {
        listViewVisible = isListViewVisibility;
    }

    public void setImageLoader(ImageLoader listImageLoader) {
        imageLoader = listImageLoader;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onHeadScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onHeadScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void onHeadScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** The head follows the list: by the first row's offset, or fully once that row is gone. */
    public void onHeadScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!headScrollEnabled || !listViewVisible || relateLayout == null) {
            return;
        }
        View first = view.getChildAt(0);
        int scroll = firstVisibleItem > 0 ? Integer.MAX_VALUE : first == null ? 0 : -first.getTop();
        relateLayout.followList(scroll);
        if (linkedLayout != null) {
            linkedLayout.scrollTo(0, relateLayout.getScrollY());
        }
    }
}
