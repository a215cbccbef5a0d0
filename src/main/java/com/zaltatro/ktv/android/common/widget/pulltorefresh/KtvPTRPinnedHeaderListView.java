/*
 * Adds load-more paging at the bottom of a pull-to-refresh pinned-header list that pulls only from
 * the start. The constructor attaches a footer with a spinner and a completion layout once.
 * refreshView shows that footer only while load-more is enabled, and shows the spinner only while
 * mLoadMoreFinish is false. When scrolling stops near the end, MyScrollListener calls the
 * inherited onPullUpToRefresh listener, gated by mLoadMoreFinish and isLoading.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;

public class KtvPTRPinnedHeaderListView extends PullToRefreshPinnedHeaderListView{

	private PinnedHeaderListView mListView;
	private boolean mLastItemVisible = false;
    private boolean mLoadMore = false;
    /**
     * Starts true, so no page is requested until setLoadMoreFinish(false) is called.
     */
    private boolean mLoadMoreFinish = true;
    private View footerView;
    private View loading_layout;
    private View complete_layout;
    
    /**
     * Set by the caller through setLoading. While it is true, scroll stops request no further
     * page. It does not change the footer.
     */
    private boolean isLoading;
    
    
	public KtvPTRPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = LayoutInflater.from(context).inflate(R.layout.ktv_pulltorefresh_loading_layout, null);
		loading_layout = footerView.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.GONE);
		complete_layout = footerView.findViewById(R.id.complete_layout);
		complete_layout.setVisibility(View.GONE);
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		mListView.addFooterView(footerView);
		refreshView();
	}
	
	/**
     * 设置是否开启上拉加载更多
     * @param isLoadMore 
     */
    public void setLoadMoreEnable(boolean isLoadMore) {
    	mLoadMore = isLoadMore;
    	refreshView();
    }
    
    public void setLoading(boolean isLoading) {
    	this.isLoading = isLoading;
    }
    
    public void setLoadMoreFinish(boolean isLoadMoreFinish) {
    	mLoadMoreFinish = isLoadMoreFinish;
    	refreshView();
    }
    
    public void setFooterViewVisible(int visibility) {
    	// Overrides the visibility that refreshView chose, until the next setLoadMoreEnable or
    	// setLoadMoreFinish call.
    	footerView.setVisibility(visibility);
    }
    
    public void addHeaderView(View headerView) {
    	getRefreshableView().addHeaderView(headerView);
    }
    
    @Override
    public void setAdapter(ListAdapter listAdapter) {
    	// Passes the adapter straight to the inner list view instead of to the superclass method.
    	// The footer is already attached by the constructor.
    	mListView.setAdapter(listAdapter);
    }


	private void refreshView() {
    	if(!mLoadMore) {
    		footerView.setVisibility(View.GONE);
    	} else {
    		footerView.setVisibility(View.VISIBLE);
    		if(mLoadMoreFinish) {
    			loading_layout.setVisibility(View.GONE);
    			complete_layout.setVisibility(View.GONE);
    		} else {
    			complete_layout.setVisibility(View.GONE);
    			loading_layout.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    
    public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
			
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// All four conditions must hold: more pages remain, no load is running, the end is
				// in view and a pull-up listener is registered.
				if(!mLoadMoreFinish && !isLoading && mLastItemVisible && mOnRefreshListener2 != null) {
					mOnRefreshListener2.onPullUpToRefresh(KtvPTRPinnedHeaderListView.this);
				}
				
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Counts as the end one item early: with 30 items, first 20 and 9 visible, 20 + 9 = 29
			// >= 29.
			mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
		}
	}
}
