/*
 * Extends a pull-to-refresh grid with a load-more footer that is attached along with each adapter
 * and revealed when scrolling stops near the end. The constructor inflates the footer, fixes the
 * mode to pull-from-start, and installs MyScrollListener on the inner grid. MyScrollListener
 * forwards scroll events to the inherited mOnScrollListener and records in onScroll whether the
 * end is near. On an idle stop near the end it calls onPullUpToRefresh on the inherited refresh
 * listener when load-more is enabled. setLoadMoreEnable and loadFinish store flags that
 * refreshView turns into footer and row visibility.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;

public class KtvPTRGridViewWithHeaderFooter extends PullToRefreshGridViewWithHeaderFooter implements IKtvLoadMore {

    private boolean mLastItemVisible = false;

    /**
     * Off by default, so the footer rows stay hidden and no pull-up callback fires until
     * setLoadMoreEnable(true).
     */
    private boolean mLoadMoreEnable = false;
    
    /**
     * True means no load is in progress; false makes refreshView show the loading row.
     */
    public boolean mLoadFinish = true;
    
    private View footerView; // 加载更多view    
    private View loadingLayout; // 加载更多view
    private View completeLayout; // 加载完毕view
    
    /**
     * Records whether setAdapter has already added footerView to the grid.
     */
    private boolean isAddFootLoadingView = false;
    
    private GridViewWithHeaderAndFooter mListView;
    public KtvPTRGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = LayoutInflater.from(context).inflate(
                R.layout.ktv_pulltorefresh_loading_layout, null);
        // Starts GONE; only refreshView with load-more enabled, or an idle stop at the end, makes
        // it visible.
        footerView.setVisibility(View.GONE);
        loadingLayout = footerView.findViewById(R.id.loading_layout);
        completeLayout = footerView.findViewById(R.id.complete_layout);
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        mListView = getRefreshableView();
        // Replaces the grid's own scroll listener. Outside listeners still get events through the
        // forwarding in MyScrollListener.
        mListView.setOnScrollListener(new MyScrollListener());
        refreshView();
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Removing first keeps a single footer when setAdapter runs again. The footer is added
        // before the adapter is passed on.
        if (isAddFootLoadingView) {
            mListView.removeFooterView(footerView);
        }
        mListView.addFooterView(footerView);
        isAddFootLoadingView = true;
        super.setAdapter(adapter);
    }

    @Override
    public void setLoadMoreEnable(boolean isLoadMore) {
        mLoadMoreEnable = isLoadMore;
        refreshView();
    }

    @Override
    public void loadFinish(boolean loadFinish) {
        mLoadFinish = loadFinish;
        refreshView();
    }
    
    public void hiddenFootLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
    
    public void addHeaderView(View view) {
        getRefreshableView().addHeaderView(view);
    }
    private void refreshView() {
        // When load-more is disabled both rows are hidden, but footerView keeps its current
        // visibility.
        if (mLoadMoreEnable == false) {
            loadingLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            if (mLoadFinish) {
                loadingLayout.setVisibility(View.GONE);
                if (mListView.getFirstVisiblePosition() == 0 && mListView.getLastVisiblePosition() + 1 == mListView.getChildCount()) {
                    completeLayout.setVisibility(View.GONE);
                } else {
                    completeLayout.setVisibility(View.GONE);
                }
            } else {
                // While a load runs, the loading row shows and the complete row is hidden.
                loadingLayout.setVisibility(View.VISIBLE);
                completeLayout.setVisibility(View.GONE);
            }
        }
    }

    public class MyScrollListener implements AbsListView.OnScrollListener {
        public MyScrollListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 让外部设置的OnScrollListener也能收到onScrollStateChanged()事件
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }

            if (scrollState == SCROLL_STATE_IDLE) {
                // 停止滚动时,如果滚动到最后一行,则加载更多
                if(mOnRefreshListener2==null){
                    mListView.removeFooterView(footerView);
                }
                
                if (mLastItemVisible) {
                    if (!footerView.isShown()) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    refreshView();
                    // The call depends only on mLoadMoreEnable and the listener, not on
                    // mLoadFinish, so each idle stop near the end triggers it again.
                    if (mLoadMoreEnable && mOnRefreshListener2 != null) {
                        mOnRefreshListener2.onPullUpToRefresh(KtvPTRGridViewWithHeaderFooter.this);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //判断是否最后一个条目
            mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount -1);
            // 让外部设置的OnScrollListener也能收到onScroll()事件
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }
    }
}
