/*
 * Extends a pull-to-refresh list with a load-more footer that appears once scrolling stops near
 * the end. The scroll listener records whether the last rows are visible. When the list comes to
 * rest there with load-more enabled, it calls onPullUpToRefresh on the second refresh listener,
 * and refreshView then sets the spinner from whether the list is empty or fits on one screen.
 * Callers enable load-more and call loadFinish after each page. The footer is attached only by
 * setAdapter.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import com.zaltatro.common.widget.listview.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;

public class KtvPullToRefreshListView extends PullToRefreshListView {

	private ListViewCompat mListView;
	private View loadingView;
	private View loading_layout;
	private View complete_layout;

	private boolean mLastItemVisible = false;
	private boolean mLoadMore = false;
	private ListAdapter adapter;
	private int defaultSize = 20;
	private boolean isAddFootLoadingView = false;

	public KtvPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 加载更多
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.ktv_pulltorefresh_loading_layout, null);
		// The whole footer starts hidden and is first shown by the scroll listener when scrolling
		// stops near the end.
		loadingView.setVisibility(View.GONE);
		loading_layout = loadingView
				.findViewById(R.id.loading_layout);
		complete_layout = loadingView
				.findViewById(R.id.complete_layout);
		setMode(Mode.PULL_FROM_START);
		mListView = getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		mListView.setFooterDividersEnabled(false);
		refreshView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Removing any earlier copy before adding keeps a single footer across repeated setAdapter
		// calls.
		if(isAddFootLoadingView){
			mListView.removeFooterView(loadingView);
		}
		mListView.addFooterView(loadingView);
		isAddFootLoadingView = true;
		this.adapter = adapter;
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Returns the adapter as passed to setAdapter, or null before that call.
	 */
	public ListAdapter getAdapter(){
		return adapter;
	}

	/**
	 * 设置可以加载更多
	 */
	public void setLoadMoreEnable(boolean isLoadMore) {
		mLoadMore = isLoadMore;
		refreshView();
	}

	/** A page has loaded: the pull ends, and with the last page (finished) no more is asked for. */
	public void loadFinish(boolean finished) {
		onRefreshComplete();
		setLoadMoreEnable(!finished);
	}

	public void showFootLoading() {
		// Toggles only the spinner inside the footer, so it has no visible effect while the footer
		// itself is hidden.
		if (loading_layout != null) {
			loading_layout.setVisibility(View.VISIBLE);
		}
	}

	public void hiddenFootLoading() {
		if (loading_layout != null) {
			loading_layout.setVisibility(View.GONE);
		}
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}
	
	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void removeFooterView(){
		mListView.removeFooterView(loadingView);
	}
	
    public void setDefaultSize(int size) {
        defaultSize = size;
    }
	
	private void refreshView() {
		boolean allShow = false;
		// Every row fits on screen when the first position is 0 and the last is count minus one:
		// with 5 rows, positions 0 through 4 visible gives allShow.
		if (mListView.getFirstVisiblePosition() == 0
				&& mListView.getLastVisiblePosition() + 1 == mListView
						.getCount()) {
			allShow = true;
		}

		boolean isEmpty = false;
		if (mListView.getAdapter() == null || mListView.getAdapter().isEmpty()) {
			isEmpty = true;
		}

		// With load-more on, the spinner is hidden for an empty list or one that fits on screen,
		// since there is nothing further to scroll to.
		if (mLoadMore) {
			if (isEmpty || allShow) {
				loading_layout.setVisibility(View.GONE);
			} else {
				loading_layout.setVisibility(View.VISIBLE);
			}
			complete_layout.setVisibility(View.GONE);
		} else {
			loading_layout.setVisibility(View.GONE);
			if (isEmpty || allShow) {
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
			if (scrollState == SCROLL_STATE_IDLE) {
				// Without a refresh listener no page can be requested, so the footer is detached
				// at every idle.
				if(mOnRefreshListener2==null){
					mListView.removeFooterView(loadingView);
				}
				if (mLastItemVisible == true) {
					if(!loadingView.isShown()){
						loadingView.setVisibility(View.VISIBLE);
					}
					// Fires on every idle stop near the end while load-more stays enabled, so
					// callers switch it off through loadFinish or setLoadMoreEnable when the data
					// runs out.
					if (mLoadMore) {
						if(mOnRefreshListener2!=null){
							mOnRefreshListener2.onPullUpToRefresh(KtvPullToRefreshListView.this);
						}
					}
					refreshView();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mLastItemVisible = (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	}

	/**
	 * Whether an overscroll at the list's ends pulls the refresh header. This list's pull follows
	 * the finger only and never starts from an overscroll, so either value leaves it as it is.
	 */
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}
}
