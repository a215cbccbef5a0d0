/*
 * Adds load-more paging at the bottom of a pull-to-refresh grid that has header and footer support
 * and pulls only from the start. setAdapter attaches a footer holding a spinner and a completion
 * layout. MyScrollListener tracks whether the end of the grid is near, and when scrolling stops
 * there with load-more enabled it calls the inherited onPullUpToRefresh listener. refreshView sets
 * the spinner's visibility from the load-more flag, from whether the adapter is empty and from
 * whether every item already fits on screen.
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
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;

public class KtvPTRGridViewWithHeaderFooter extends PullToRefreshGridViewWithHeaderFooter{

	private GridViewWithHeaderAndFooter mListView;
	private boolean mLastItemVisible = false;
    private boolean mLoadMore = false;
    private ListAdapter adapter;
    
    private int defaultSize = 20;
    
    private boolean isAddFootLoadingView = false;
    private View loadingView;
    private View loading_layout;
    private View complete_layout;

	public KtvPTRGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingView = LayoutInflater.from(context).inflate(R.layout.ktv_pulltorefresh_loading_layout, null);
		// The footer starts hidden and is made visible by the scroll listener the first time
		// scrolling stops near the end.
		loadingView.setVisibility(View.GONE);
		loading_layout = loadingView.findViewById(R.id.loading_layout);
		complete_layout = loadingView.findViewById(R.id.complete_layout);
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		// No adapter is set yet, so isEmpty is true and the spinner is hidden.
		refreshView();
	}

	@Override
    public void setAdapter(ListAdapter listAdapter) {
		// Removing the footer before adding it again keeps exactly one copy when setAdapter is
		// called more than once.
		if(isAddFootLoadingView) {
			mListView.removeFooterView(loadingView);
		}
		mListView.addFooterView(loadingView);
		isAddFootLoadingView = true;
		adapter = listAdapter;
        super.setAdapter(listAdapter);
    }
    
    /**
     * 设置是否开启上拉加载更多
     * @param isLoadMore 
     */
    public void setLoadMoreEnable(boolean isLoadMore) {
    	mLoadMore = isLoadMore;
    	refreshView();
    }
    
    public void showFootLoading() {
    	if(loading_layout != null) {
    		loading_layout.setVisibility(View.VISIBLE);
    	}
    }
    
    public void hiddenFootLoading() {
    	if(loading_layout != null) {
    		loading_layout.setVisibility(View.GONE);
    	}
    }
    
    public void addHeaderView(View headerView) {
    	getRefreshableView().addHeaderView(headerView);
    }
    
    public void removeFooterView() {
    	mListView.removeFooterView(loadingView);
    }

	public void setDefaultSize(int defaultSize) {
		this.defaultSize = defaultSize;
	}

	private void refreshView() {
		boolean isAllShow = false;
		// All items fit on screen when the first visible position is 0 and the last visible
		// position plus one equals the item count; then the spinner stays hidden because there is
		// nothing to scroll to.
		if(mListView.getFirstVisiblePosition() == 0 && mListView.getLastVisiblePosition() + 1 == mListView.getCount()) {
			// Example: 12 items with positions 0 to 11 visible gives 11 + 1 == 12.
			isAllShow = true;
		}
		boolean isEmpty = mListView.getAdapter() == null || mListView.getAdapter().isEmpty();
    	// complete_layout is set to GONE on every path here, so the spinner is the only part of
    	// the footer this method ever shows.
    	if(mLoadMore) {
    		if(isEmpty || isAllShow) {
    			loading_layout.setVisibility(View.GONE);
    		} else {
    			loading_layout.setVisibility(View.VISIBLE);
    		}
			complete_layout.setVisibility(View.GONE);
    	} else {
    		loading_layout.setVisibility(View.GONE);
    		if(isEmpty || isAllShow) {
    			complete_layout.setVisibility(View.GONE);
    		} else {
    			complete_layout.setVisibility(View.GONE);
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
				// Without a pull-up listener, the footer is taken off the grid when scrolling
				// stops.
				if(mOnRefreshListener2 == null) {
					mListView.removeFooterView(loadingView);
				}
				// Near the end, the footer is made visible if hidden, the next page is requested
				// while load-more is enabled, and then the spinner is updated.
				if (mLastItemVisible) {
					if(!loadingView.isShown()) {
						loadingView.setVisibility(View.VISIBLE);
					}
					if(mLoadMore && mOnRefreshListener2 != null) {
						mOnRefreshListener2.onPullUpToRefresh(KtvPTRGridViewWithHeaderFooter.this);
					}
					refreshView();
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Counts as near the end one item early: with 20 items, first 10 and 9 visible, 10 + 9
			// = 19 >= 19.
			mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
		}
	}
}
