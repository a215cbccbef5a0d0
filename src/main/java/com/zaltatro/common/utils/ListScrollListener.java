package com.zaltatro.common.utils;

import android.widget.AbsListView;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * Holds back a list's picture requests while the list is flung and sends them when it comes to
 * rest, so that rows flying past do not each start a download.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

    private final ImageLoader imageLoader;

    public ListScrollListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (imageLoader == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
