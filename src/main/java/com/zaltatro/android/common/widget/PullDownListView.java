package com.zaltatro.android.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;

/**
 * A list that loads its next page when it is scrolled to its end: the page listener loads the
 * page on the given worker looper, then takes it on the main thread and answers how it went
 * (5: a full page, more may follow; -1: the last page; else a failure, the same page is asked for
 * again on the next scroll to the end). A footer shows while a page loads.
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {

    /** Loads a page (on the worker looper) and takes it (on the main thread). */
    public interface OnPageDownListener {
        Object loadPage(int page, int pagesize);

        int onPageLoaded(int page, int pagesize, Object data);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    private OnPageDownListener pageDownListener;
    private AbsListView.OnScrollListener scrollListener;
    private View footer;
    private int page = 1;
    private int pagesize = 20;
    private boolean pageDown = true;
    private boolean hasMore = true;
    private boolean loading;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = LayoutInflater.from(context).inflate(R.layout.global_footer_layout, this, false);
        ((TextView) footer.findViewById(R.id.footer_title)).setText(R.string.default_list_loading_content);
        super.setOnScrollListener(this);
    }

    public void setLooper(Looper looper) {
        workHandler = new Handler(looper);
    }

    public void setPageDownListener(OnPageDownListener listener) {
        this.pageDownListener = listener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
        hasMore = true;
    }

    public int getPagezie() {
        return pagesize;
    }

    public void setPagezie(int pagesize) {
        this.pagesize = pagesize;
    }

    /** Whether the list loads its next page at its end. */
    public void setmDowm(boolean pageDown) {
        this.pageDown = pageDown;
    }

    public void setListViewScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /** Leaves room under the rows for the playing bar. */
    public void setHasPlayingBar(boolean hasPlayingBar) {
        int bottom = hasPlayingBar ? getResources().getDimensionPixelSize(R.dimen.playing_bar_height_without_shadow) : 0;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
        setClipToPadding(!hasPlayingBar);
    }

    public void hideFooter() {
        if (getFooterViewsCount() > 0) {
            removeFooterView(footer);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        if (!pageDown || !hasMore || loading || workHandler == null || pageDownListener == null) {
            return;
        }
        loading = true;
        if (getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        }
        final int next = page + 1;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final Object data = pageDownListener.loadPage(next, pagesize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int result = pageDownListener.onPageLoaded(next, pagesize, data);
                        if (result == 5 || result == -1) {
                            page = next;
                            hasMore = result == 5;
                        }
                        if (!hasMore) {
                            hideFooter();
                        }
                        loading = false;
                        if (getAdapter() != null) {
                            invalidateViews();
                        }
                    }
                });
            }
        });
    }
}
