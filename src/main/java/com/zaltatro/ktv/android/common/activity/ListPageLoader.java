package com.zaltatro.ktv.android.common.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

/**
 * Pages a list screen's data (001 zone/activity/FansFollowListFragment): it asks its page for one
 * page at a time ({@link #requestPage}, pages counted from 1), and the page reports back with
 * {@link #onLoadSuccess} or {@link #onLoadFail}. It keeps the list's pull and load-more footer and
 * the empty, loading and error states in step with what has been loaded.
 */
public abstract class ListPageLoader {

    /** One requested page. */
    public static class PageItem {
        private final int page;
        private final int pageSize;

        PageItem(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public boolean isFirstPage() {
            return page == 1;
        }
    }

    private final KtvBaseFragment fragment;
    private final int pageSize;
    private int listViewId;
    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyView;
    /** The last page that loaded; 0 before the first. */
    private int loadedPage;
    private PageItem pending;
    private boolean more = true;
    private boolean released;

    public ListPageLoader(KtvBaseFragment fragment, int pageSize) {
        this.fragment = fragment;
        this.pageSize = pageSize;
    }

    /** Whether the list shows nothing (the page's adapter is empty). */
    protected abstract boolean isDataEmpty();

    /** Requests the given page; the answer comes back through onLoadSuccess or onLoadFail. */
    protected abstract void requestPage(PageItem page);

    public void setListViewId(int listViewId) {
        this.listViewId = listViewId;
    }

    /** Finds the list in the page's views and puts the empty, loading and error states over it. */
    public void initView(View root) {
        listView = (KtvPullToRefreshListView) root.findViewById(listViewId);
        listView.setLoadMoreEnable(true);
        emptyView = new EmptyLayout(fragment.getActivity(), (AdapterView<?>) listView.getRefreshableView());
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
    }

    public EmptyLayout getEmptyView() {
        return emptyView;
    }

    /** Loads the first page again; {@code showLoading} shows the loading state meanwhile. */
    public void refresh(boolean showLoading) {
        load(new PageItem(1, pageSize), showLoading);
    }

    /** Loads the page after the last one that loaded. */
    public void loadMore(boolean showLoading) {
        load(new PageItem(loadedPage + 1, pageSize), showLoading && isDataEmpty());
    }

    /** Whether the server may hold more pages than those loaded. */
    public boolean hasMore() {
        return more;
    }

    private void load(PageItem page, boolean showLoading) {
        if (released) {
            return;
        }
        pending = page;
        if (showLoading && emptyView != null) {
            emptyView.showLoading();
        }
        requestPage(page);
    }

    /**
     * The requested page came: {@code count} items ({@code fromCache}: a kept copy, the server's
     * answer follows); {@code total}, when above 0, is how many the server holds in all.
     */
    public void onLoadSuccess(int count, boolean fromCache, int total) {
        if (released || pending == null) {
            return;
        }
        if (!fromCache) {
            loadedPage = pending.getPage();
            more = total > 0 ? loadedPage * pageSize < total : count >= pageSize;
            pending = null;
            listView.onRefreshComplete();
            listView.loadFinish(!more);
        }
        if (isDataEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.hideAllView();
        }
    }

    /** The requested page failed; with nothing listed the error state shows {@code message}. */
    public void onLoadFail(boolean fromCache, int errorCode, String message) {
        if (released) {
            return;
        }
        if (!fromCache) {
            pending = null;
            listView.onRefreshComplete();
        }
        if (isDataEmpty()) {
            emptyView.setErrorMessage(message);
            emptyView.showError();
        }
    }

    /** The page is gone: later answers are dropped. */
    public void release() {
        released = true;
        pending = null;
    }
}
