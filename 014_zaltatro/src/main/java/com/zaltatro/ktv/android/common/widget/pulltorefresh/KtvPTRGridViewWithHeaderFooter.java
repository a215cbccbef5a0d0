/*
 * Adds a "load more" footer to a pull-to-refresh grid that supports headers and footers. The
 * footer is inflated from a layout with a loading part and a complete part. setLoadMoreEnable and
 * loadFinish store flags and call refreshView, which picks which parts show. The inner scroll
 * listener records in onScroll whether the end is near. When scrolling stops there, with load more
 * enabled and loading not finished, it calls onPullUpToRefresh on mOnRefreshListener2. Scroll
 * events are also passed on to mOnScrollListener.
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

public class KtvPTRGridViewWithHeaderFooter extends
		PullToRefreshGridViewWithHeaderFooter implements IKtvLoadMore {

	private GridViewWithHeaderAndFooter mListView;
	private View footerView, loadingLayout, completeLayout;
	private boolean mLastItemVisible = false;
	private boolean mLoadMoreEnable = false;
	/**
	 * True means no further page is expected, so it defaults to true and nothing is requested
	 * until loadFinish(false) is called.
	 */
	public boolean mLoadFinish = true;
	private boolean isAddFootLoadingView = false;

	public KtvPTRGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
		super(context, attrs);

		footerView = LayoutInflater.from(context).inflate(
				R.layout.ktv_pulltorefresh_loading_layout, null);
		// The footer starts hidden; refreshView shows it once load more is enabled, and the idle
		// scroll handler shows it near the end.
		footerView.setVisibility(View.GONE);
		loadingLayout = footerView.findViewById(R.id.loading_layout);
		completeLayout = footerView.findViewById(R.id.complete_layout);
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = (GridViewWithHeaderAndFooter) getRefreshableView();
		// This replaces any scroll listener on the grid, so outside listeners get events only
		// through the mOnScrollListener forwarding below.
		mListView.setOnScrollListener(new MyScrollListener());
		// With the default flags (load more disabled), this hides both footer parts.
		refreshView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is removed before it is added again, so repeated setAdapter calls do not
		// stack the same footer twice; it is attached before the adapter reaches super.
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

	/**
	 * Only the loading part is hidden; the next refreshView call may show it again.
	 */
	public void hiddenFootLoading(){
		if (loadingLayout != null){
			loadingLayout.setVisibility(GONE);
		}
	}
	
	public void addHeaderView(View view){
		((GridViewWithHeaderAndFooter)getRefreshableView()).addHeaderView(view);
	}
	
	private void refreshView() {
		if (!mLoadMoreEnable) {
			loadingLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			if (mLoadFinish) {
				loadingLayout.setVisibility(View.GONE);
				if (mListView.getFirstVisiblePosition() == 0
						&& (mListView.getLastVisiblePosition() + 1) == mListView
								.getChildCount()) {
					completeLayout.setVisibility(View.GONE);
				} else {
					completeLayout.setVisibility(View.GONE);
				}
			} else {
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
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
			// Requests fire only when scrolling stops, not on every scroll frame. Each stop near
			// the end fires again while mLoadFinish stays false.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (mOnRefreshListener2 == null) {
					mListView.removeFooterView(footerView);
				}
				if (mLastItemVisible) {
					if (!footerView.isShown()) {
						footerView.setVisibility(View.VISIBLE);
					}
					refreshView();
					if (mLoadMoreEnable) {
						if (!mLoadFinish) {
							if (mOnRefreshListener2 != null) {
								mOnRefreshListener2
										.onPullUpToRefresh(KtvPTRGridViewWithHeaderFooter.this);
							}
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The check becomes true one item before the real end: with 20 items, first 15 and 4
			// visible, 19 >= 19 holds. With 0 items it is always false.
			mLastItemVisible = (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}

	}

}
