package com.zaltatro.common.volley.toolbox;

import android.widget.AbsListView;

/**
 * Holds image loading back while a list is flung and lets it go on when the list slows down or
 * stops, so a fast scroll does not fetch images for rows that only pass by.
 */
public class ImageScrollListener implements AbsListView.OnScrollListener {

    private final ImageLoader imageLoader;
    private final AbsListView.OnScrollListener next;

    public ImageScrollListener(ImageLoader imageLoader) {
        this(imageLoader, null);
    }

    /** @param next a listener that also gets every call, or null */
    public ImageScrollListener(ImageLoader imageLoader, AbsListView.OnScrollListener next) {
        this.imageLoader = imageLoader;
        this.next = next;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (imageLoader != null) {
            if (scrollState == SCROLL_STATE_FLING) {
                imageLoader.pause();
            } else {
                imageLoader.resume();
            }
        }
        if (next != null) {
            next.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (next != null) {
            next.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
