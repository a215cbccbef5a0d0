package com.zaltatro.android.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;

/**
 * A list that loads its rows page by page: when it is scrolled to its end while paging is on,
 * the listener loads the next page on the worker looper ({@link OnPageDownListener#loadPage}),
 * then takes it on the main thread ({@link OnPageDownListener#onPageLoaded}), which answers 5
 * when a full page came (more may follow), 1 when there was no network (the same page is asked
 * again next time) and anything else when the last page came. A "loading more" footer shows
 * while paging is on.
 */
public class PullDownListView extends ListView {

    public interface OnPageDownListener {
        Object loadPage(int page, int pagesize);

        int onPageLoaded(int page, int pagesize, Object data);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView footer;
    private Handler workHandler;
    private OnPageDownListener listener;
    private OnScrollListener scrollListener;
    private int page = 1;
    private int pagesize = 20;
    private boolean mDown = true;
    private boolean loading;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText(R.string.pull_down_list_loading_more);
        footer.setPadding(0, 24, 0, 24);
        footer.setGravity(android.view.Gravity.CENTER);
        addFooterView(footer, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
                if (total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
    }

    public void setLooper(Looper looper) {
        workHandler = new Handler(looper);
    }

    public void setPageDownListener(OnPageDownListener listener) {
        this.listener = listener;
    }

    public void setPagezie(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getPagezie() {
        return pagesize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    /** Whether scrolling to the end loads another page. */
    public void setmDowm(boolean down) {
        mDown = down;
    }

    public void hideFooter() {
        footer.setVisibility(GONE);
        footer.setHeight(0);
    }

    /** The list ends above the playing bar at the screen's bottom, when there is one. */
    public void setHasPlayingBar(boolean hasPlayingBar) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                hasPlayingBar ? getResources().getDimensionPixelSize(R.dimen.pull_down_list_playing_bar_height) : 0);
    }

    public void setListViewScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    private void loadNextPage() {
        if (!mDown || loading || listener == null || workHandler == null) {
            return;
        }
        loading = true;
        final int asked = page;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final Object data = listener.loadPage(asked, pagesize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int status = listener.onPageLoaded(asked, pagesize, data);
                        if (status == 5) {
                            page = asked + 1;
                        } else if (status != 1) {
                            mDown = false;
                            hideFooter();
                        }
                        ListAdapter adapter = getAdapter();
                        if (adapter instanceof HeaderViewListAdapter) {
                            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                        }
                        if (adapter instanceof BaseAdapter) {
                            ((BaseAdapter) adapter).notifyDataSetChanged();
                        }
                        loading = false;
                    }
                });
            }
        });
    }
}
