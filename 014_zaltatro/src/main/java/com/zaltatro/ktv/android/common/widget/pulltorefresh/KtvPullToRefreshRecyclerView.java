/*
 * Gives a RecyclerView pull-to-refresh list a load-more footer by wrapping the caller's
 * BaseRecyclerAdapter. setAdapter wraps it in a HeaderAndFooterWrapper when headers or footers
 * were queued, and then always in a LoadMoreWrapper whose load-more view is the inflated footer.
 * The wrapper's load-more request becomes onPullUpToRefresh while load more is enabled and
 * unfinished. addHeaderView and addFooterView only queue views, so they must run before
 * setAdapter. Data changes in the caller's adapter are relayed to the outer wrapper, and
 * refreshView sets the footer parts from the two flags.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter.DataSetChangedListener;
import com.zaltatro.ktv.android.common.adapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.zaltatro.ktv.android.common.adapter.recycler.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

public class KtvPullToRefreshRecyclerView extends PullToRefreshRecyclerView
		implements IKtvLoadMore {
	/**
	 * This is the outermost adapter set on the RecyclerView and returned by getAdapter; it stays
	 * null until setAdapter runs.
	 */
	private LoadMoreWrapper mLoadMoreWrapper;
	private RecyclerView mListView;
	private View mFooterView, loadingLayout, completeLayout;
	private boolean mLastItemVisible = false;
	public boolean mLoadMoreEnable = false;
	public boolean mLoadFinish = true;
	private BaseRecyclerAdapter adapter;
	/**
	 * Queued views take effect only at the next setAdapter call; adding one afterwards changes
	 * nothing on screen.
	 */
	private List<View> headViews = new ArrayList<View>();
	private List<View> footerViews = new ArrayList<View>();
	private static final String TAG = "KtvPullToRefreshRecyclerView";
	private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

	public KtvPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.ktv_pulltorefresh_loading_layout, null);
		loadingLayout = mFooterView.findViewById(R.id.loading_layout);
		completeLayout = mFooterView.findViewById(R.id.complete_layout);
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = (RecyclerView) getRefreshableView();
	}

	public void setAdapter(BaseRecyclerAdapter adapter) {
		// The header/footer wrapper is built only when at least one view is queued; otherwise the
		// LoadMoreWrapper wraps the caller's adapter directly.
		if (headViews.size() > 0 || footerViews.size() > 0) {
			mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(
					adapter);
			for (View headView : headViews) {
				// The layout params are replaced with full width and wrap-content height for each
				// queued view, and for the load-more footer below.
				headView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				mHeaderAndFooterWrapper.addHeaderView(headView);
			}
			for (View footerView : footerViews) {
				footerView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				mHeaderAndFooterWrapper.addFooterView(footerView);
			}
			mLoadMoreWrapper = new LoadMoreWrapper(mHeaderAndFooterWrapper);
		} else {
			mLoadMoreWrapper = new LoadMoreWrapper(adapter);
		}
		mFooterView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoadMoreWrapper.setLoadMoreView(mFooterView);
		mLoadMoreWrapper
				.setOnLoadMoreRequestedListener(new LoadMoreWrapper.OnLoadMoreRequestedListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onLoadMoreRequested() {
						// The request is dropped unless load more is enabled and the last load did
						// not report being finished.
						if (mLoadMoreEnable) {
							if (!mLoadFinish) {
								if (mOnRefreshListener2 != null) {
									mOnRefreshListener2
											.onPullUpToRefresh(KtvPullToRefreshRecyclerView.this);
								}
							}
						}
					}
				});
		this.adapter = adapter;
		// The RecyclerView holds the wrapper, not the caller's adapter, so anything reading
		// mListView.getAdapter() sees the wrapper.
		mListView.setAdapter(mLoadMoreWrapper);
		mLoadMoreWrapper.notifyDataSetChanged();

		// 监听数据修改
		adapter.setDataSetChangedListener(new DataSetChangedListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDataSetChanged() {
				LogUtil.d(TAG, "DataSetChangedAgent onDataSetChanged()");
				// The RecyclerView observes only the outer wrapper, so notifying it makes changes
				// in the caller's adapter redraw.
				mLoadMoreWrapper.notifyDataSetChanged();
			}
		});
	}

	public RecyclerView.Adapter getAdapter() {
		return mLoadMoreWrapper;
	}

	public void showFootLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(VISIBLE);
		}
	}

	public void hiddenFootLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(GONE);
		}
	}

	public void addHeaderView(View view) {
		headViews.add(view);
	}

	public void addFooterView(View view) {
		footerViews.add(view);
	}

	@Override
	public void setLoadMoreEnable(boolean loadMore) {
		mLoadMoreEnable = loadMore;
		// Before setAdapter there is no wrapper, so only the field is stored.
		if (mLoadMoreWrapper != null)
			mLoadMoreWrapper.setLoadMoreEnable(loadMore);
		refreshView();
	}

	@Override
	public void loadFinish(boolean loadFinish) {
		mLoadFinish = loadFinish;
		refreshView();
	}

	private void refreshView() {
		if (!mLoadMoreEnable) {
			loadingLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.GONE);
		} else {
			mFooterView.setVisibility(View.VISIBLE);
			if (mLoadFinish) {
				loadingLayout.setVisibility(View.GONE);

				int firstVisibleItem = 0;
				int lastVisibleItem = 0;
				// Visible positions are read only from a LinearLayoutManager; with any other
				// layout manager both stay 0.
				RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager llayoutManager = (LinearLayoutManager) layoutManager;
					firstVisibleItem = llayoutManager
							.findFirstVisibleItemPosition();
					lastVisibleItem = llayoutManager
							.findLastVisibleItemPosition();
				} else if (layoutManager instanceof GridLayoutManager) {
					GridLayoutManager glayoutManager = (GridLayoutManager) layoutManager;
					firstVisibleItem = glayoutManager
							.findFirstVisibleItemPosition();
					lastVisibleItem = glayoutManager
							.findLastVisibleItemPosition();
				}

				if (firstVisibleItem == 0
						&& (lastVisibleItem + 1) == mListView.getChildCount()) {
					completeLayout.setVisibility(View.GONE);
				} else {
					completeLayout.setVisibility(View.GONE);
				}
			} else {
				// This returns early, leaving the footer parts as they were, when there is no
				// adapter or the caller's adapter is empty, e.g. loadFinish(false) before any
				// data.
				if (mListView.getAdapter() == null || adapter.getItemCount() == 0) {
					return;
				}
				loadingLayout.setVisibility(View.VISIBLE);
				completeLayout.setVisibility(View.GONE);
			}
		}
	}

}
