/*
 * Pull-to-refresh staggered grid with a footer row for loading further pages; the footer has a
 * loading part and a completed part and shows only when load-more is enabled. A scroll listener
 * tracks whether the end is nearly visible. When scrolling stops there while loading is
 * unfinished, the listener asks the refresh listener for the next page after 500 ms. The mLoadMore
 * and mLoadMoreFinish flags, set by callers, decide through refreshView which footer part shows.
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

/**
 * Description: 瀑布流刷新控件
 * <pre>
 * -------------------
 * KtvPTRStaggeredGridView 	:  瀑布流刷新控件
 * </pre>
 */
public class KtvPTRStaggeredGridView extends PullToRefreshStaggeredGridView{

	private StaggeredGridView mListView;
	private boolean mLastItemVisible = false;
	private boolean mLoadMore = false;
	/**
	 * True means no further page is pending, so reaching the bottom does not trigger a load; set
	 * it to false to enable the pull-up callback.
	 */
	private boolean mLoadMoreFinish = true;
	
	private View footerView;
	private View loading_layout;
	private View complete_layout;
	
    public KtvPTRStaggeredGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        footerView = LayoutInflater.from(context).inflate(R.layout.ktv_pulltorefresh_loading_layout, null);
        loading_layout = footerView.findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.GONE);
        complete_layout = footerView.findViewById(R.id.complete_layout);
        complete_layout.setVisibility(View.GONE);
        // Only pulling from the top is enabled; loading further pages is driven by the scroll
        // listener instead.
        setMode(Mode.PULL_FROM_START);
        mListView = getRefreshableView();
        mListView.setOnScrollListener(new MyScrollListener());
        mListView.addFooterView(footerView);
        refreshView();
    }

    
    /**
     * 设置是否显示更多状态栏
     * @param isLoadMore
     */
    public void setLoadMoreEnable(boolean isLoadMore){
    	mLoadMore = isLoadMore;
    	refreshView();
    }
    
    /**
     * 设置加载更多是否已完成, 未完成时显示"正在加载"
     * @param mLoadMoreFinish
     */
    public void setLoadMoreFinish(boolean mLoadMoreFinish) {
		this.mLoadMoreFinish = mLoadMoreFinish;
		refreshView();
	}

	/** 
	 *	添加listview头部显示view
	 */
    public void addHeaderView(View view){
    	getRefreshableView().addHeaderView(view);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // Goes straight to the inner grid, without calling the superclass setAdapter.
        mListView.setAdapter(adapter);
    }
    
    /** 
     *	刷新状态
     */
	private void refreshView() {
		if(!mLoadMore){
			footerView.setVisibility(View.GONE);
		}else{
			footerView.setVisibility(View.VISIBLE);
			if (mLoadMoreFinish ) {
				loading_layout.setVisibility(View.GONE);
				// All content fits on screen when the first visible position is 0 and the last
				// visible position plus one equals the child count, for example 0, 5 and 6; the
				// completed part then stays hidden.
				if (mListView.getFirstVisiblePosition() == 0
						&& mListView.getLastVisiblePosition() + 1 == mListView
								.getChildCount()) {// 判断当前界面是否填充不了
					complete_layout.setVisibility(View.GONE);
				} else {
					complete_layout.setVisibility(View.VISIBLE);
				}
			} else {
				loading_layout.setVisibility(View.VISIBLE);
				complete_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Description:监听看到listview底部
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The caller's listener hears the state change before the load check runs.
			if(mOnScrollListener != null){
				mOnScrollListener.onScrollStateChanged(view,scrollState);
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {// 判断是否滚动到底部
				if (!mLoadMoreFinish) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mOnRefreshListener2!=null){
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
			// The end counts as reached one row early: first 10, visible 9 and total 20 give 19 >=
			// 19.
			mLastItemVisible = (totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}

	}

}
