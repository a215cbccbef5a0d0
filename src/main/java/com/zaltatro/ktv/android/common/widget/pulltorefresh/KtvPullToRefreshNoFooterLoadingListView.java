/*
 * Pull-to-refresh ListView that triggers load more from scrolling but adds no loading footer of
 * its own. setLoadMoreEnable and loadFinish only store flags. The scroll listener marks when the
 * end is near and, when scrolling stops there with load more enabled and unfinished, calls
 * onPullUpToRefresh on mOnRefreshListener2. All scroll events are passed on to mOnScrollListener.
 * Header and footer calls go straight to the inner ListView.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class KtvPullToRefreshNoFooterLoadingListView extends
		PullToRefreshListView implements IKtvLoadMore {

	private ListView mListView;
	private boolean mLastItemVisible = false;
	public boolean mLoadMoreEnable = false;
	public boolean mLoadFinish = true;
	private ListAdapter adapter;

	public KtvPullToRefreshNoFooterLoadingListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = (ListView) getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		// With footer dividers disabled, no divider is drawn above footers the caller adds.
		mListView.setFooterDividersEnabled(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// The adapter goes directly to the inner list. The stored reference lets getAdapter return
		// the caller's adapter rather than the header-wrapping adapter ListView uses once headers
		// or footers exist.
		mListView.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void addHeaderView(View view) {
		((ListView) getRefreshableView()).addHeaderView(view);
	}

	public void addFooterView(View view) {
		((ListView) getRefreshableView()).addFooterView(view);
	}

	public void removeFooterView(View view) {
		((ListView) getRefreshableView()).removeFooterView(view);
	}

	@Override
	public void setLoadMoreEnable(boolean loadMore) {
		mLoadMoreEnable = loadMore;
	}

	@Override
	public void loadFinish(boolean loadFinish) {
		mLoadFinish = loadFinish;
	}

	public class MyScrollListener implements AbsListView.OnScrollListener {

		public MyScrollListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// A request fires only on an idle stop near the end with load more enabled and
				// mLoadFinish false, and again on each such stop.
				if (mLastItemVisible && mLoadMoreEnable) {
					if (!mLoadFinish) {
						if (mOnRefreshListener2 != null) {
							mOnRefreshListener2
									.onPullUpToRefresh(KtvPullToRefreshNoFooterLoadingListView.this);
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: 10 items, first 6, 3 visible gives 9 >= 9, true one item before the last.
			// An empty list gives false.
			mLastItemVisible = (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}

	}

}
