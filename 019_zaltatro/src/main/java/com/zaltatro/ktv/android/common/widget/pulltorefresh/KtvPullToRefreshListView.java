/*
 * Pull-to-refresh list with a footer row that offers further pages when scrolling reaches the
 * bottom. The footer is attached in setAdapter and starts GONE. The scroll listener reveals it
 * and, if load-more is enabled, calls onPullUpToRefresh after 500 ms. refreshView chooses between
 * the footer's loading and completed parts from mLoadMore, from whether the adapter is empty, and
 * from whether all rows already fit on screen.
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

/**
 *  Description: PullToRefresh
 */

public class KtvPullToRefreshListView extends PullToRefreshListView {

	private ListViewCompat mListView;
	private boolean mLastItemVisible = false;
	private boolean mLoadMore = false;
	private ListAdapter adapter;
	private int defaultSize = 20;//默认单页获取列表数
	private boolean isAddFootLoadingView = false;//是否增加列表适配器底部视图
	private View loadingView;
	private View loading_layout;
	private View complete_layout;

	public KtvPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.ktv_pulltorefresh_loading_layout, null);
		// The whole footer starts hidden; the scroll listener makes it visible the first time the
		// bottom is reached.
		loadingView.setVisibility(View.GONE);
		loading_layout = loadingView.findViewById(R.id.loading_layout);
		complete_layout = loadingView.findViewById(R.id.complete_layout);
		setMode(Mode.PULL_FROM_START);
		mListView = getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		mListView.setFooterDividersEnabled(false);
		refreshView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
	    // Removing first keeps a single copy when setAdapter is called again. Adding before
	    // super.setAdapter puts the footer into the wrapped adapter, which ListView requires on
	    // older platform versions.
	    if(isAddFootLoadingView){
	        mListView.removeFooterView(loadingView);
	    }
		mListView.addFooterView(loadingView);
		isAddFootLoadingView = true;
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	/**
	 * 设置是否显示更多状态栏
	 * 
	 * @param isLoadMore
	 */
	public void setLoadMoreEnable(boolean isLoadMore) {
		mLoadMore = isLoadMore;
		refreshView();
	}
	
	/**
	 * Sets the loading part directly; the next refreshView call may override it.
	 */
	public void showFootLoading(){
		if(loading_layout != null){
			loading_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hiddenFootLoading(){
		if(loading_layout != null){
			loading_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加listview头部显示view
	 */
	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}
	
	/**
	 * 去除底部
	 */
	public void removeFooterView() {
		mListView.removeFooterView(loadingView);
	}
	
	/**
	 * 设置默认单页获取列表数
	 */
	public void setDefaultSize(int defaultSize) {
		this.defaultSize = defaultSize;
	}

	/**
	 * 刷新状态
	 */
	private void refreshView() {
		boolean isAllShow = false;
		boolean isEmpty = false;
		// getCount includes header and footer rows: with 8 rows, a first position of 0 and a last
		// of 7 mean everything fits, so neither footer part shows.
		if(mListView.getFirstVisiblePosition() == 0 && mListView.getLastVisiblePosition() + 1 == mListView.getCount()){//判断当前界面是否填充不了
			isAllShow = true;
		}
		if(mListView.getAdapter() == null || mListView.getAdapter().isEmpty()){//判断适配器是否取出数据
			isEmpty = true;
		}
		// With load-more on, the loading part shows; with it off, the completed part shows; both
		// stay hidden for an empty list or a list that fits on screen.
		if (mLoadMore) {
			if (isEmpty || isAllShow) {
				loading_layout.setVisibility(View.GONE);
			} else {
				loading_layout.setVisibility(View.VISIBLE);
			}
			complete_layout.setVisibility(View.GONE);
		} else {
			loading_layout.setVisibility(View.GONE);
			if (isEmpty || isAllShow) {
				complete_layout.setVisibility(View.GONE);
			} else {
				complete_layout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Description:监听看到listview底部
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止
				// Without a pull-up listener the footer is taken off at every idle state.
				if(mOnRefreshListener2 == null){
					mListView.removeFooterView(loadingView);
				}
				if (mLastItemVisible) {// 判断是否滚动到底部
					if (!loadingView.isShown()) {
						loadingView.setVisibility(View.VISIBLE);
					}
					if (mLoadMore) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mOnRefreshListener2 != null) {
									mOnRefreshListener2
											.onPullUpToRefresh(KtvPullToRefreshListView.this);
								}
							}
						}, 500);
					}
					refreshView();
				}
			}
			// Unlike the staggered grid, the caller's listener is told after this class's own
			// handling.
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Same threshold as the staggered grid: the bottom counts as reached one row before
			// the true end.
			mLastItemVisible = (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}

	}

}
