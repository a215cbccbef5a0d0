/*
 * Wraps a pull-to-refresh staggered grid with a footer that shows a loading row while more pages
 * are expected. Pull-down refresh comes from the base class. Load-more is driven by the scroll
 * listener: it tracks whether the end is near and, when scrolling stops there, asks the refresh
 * listener for the next page after a short delay. Callers turn the footer on with
 * setLoadMoreEnable, pass false to setLoadMoreFinish while a page is pending, and pass true once
 * it has arrived.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;

public class KtvPTRStaggeredGridView extends PullToRefreshStaggeredGridView {

	private StaggeredGridView mListView;
	private View loading_layout;
	private View complete_layout;
	private View footerView;
	private boolean mLastItemVisible = false;
	private boolean mLoadMore = false;
	/**
	 * Starts true, so no load-more request is posted until setLoadMoreFinish(false) is called.
	 */
	private boolean mLoadMoreFinish = true;

	public KtvPTRStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflated with no parent; the grid takes over its layout once it is added as a footer
		// below.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.ktv_pulltorefresh_loading_layout, null);
		loading_layout = footerView
				.findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.GONE);
		complete_layout = footerView
				.findViewById(R.id.complete_layout);
		complete_layout.setVisibility(View.GONE);
		setMode(Mode.PULL_FROM_START);

		mListView = getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		mListView.addFooterView(footerView);
		// With mLoadMore still false, this hides the whole footer until load-more is enabled.
		refreshView();
	}

	/**
	 * 设置可以加载更多
	 */
	public void setLoadMoreEnable(boolean isLoadMore) {
		this.mLoadMore = isLoadMore;
		refreshView();
	}

	/**
	 * 加载更多结束
	 */
	public void setLoadMoreFinish(boolean isFinish) {
		this.mLoadMoreFinish = isFinish;
		refreshView();
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	private void refreshView() {
		// The footer is hidden while load-more is off; otherwise the spinner shows only while a
		// load is pending.
		if (mLoadMore == false) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			if (this.mLoadMoreFinish) {
				loading_layout.setVisibility(View.GONE);
				if (mListView.getFirstVisiblePosition() == 0
						&& mListView.getLastVisiblePosition() + 1 == mListView
								.getChildCount()) {
					complete_layout.setVisibility(View.GONE);
				} else {
					complete_layout.setVisibility(View.GONE);
				}
			} else {
				loading_layout.setVisibility(View.VISIBLE);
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
			if (scrollState == SCROLL_STATE_IDLE
					&& mLastItemVisible == true) {
				// The request runs 500 ms later on this view's message queue, and only while a
				// load is still unfinished.
				if(mLoadMoreFinish == false) {
					postDelayed(new Runnable() {

						@Override
						public void run() {
							if(mOnRefreshListener2 != null) {
								mOnRefreshListener2.onPullUpToRefresh(KtvPTRStaggeredGridView.this);
							}
						}
					}, 500);
				}
				refreshView();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True once the last or second-to-last position is on screen: with 20 items, first 15
			// and 4 visible gives 19 >= 19.
			mLastItemVisible = (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	}
}
