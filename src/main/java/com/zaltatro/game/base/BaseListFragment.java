/*
 * Paged list screen. onViewCreated wires the ListView, a footer and the adapter. A
 * MSG_WORKER_REFRESH message then makes onWorkerMessage fetch the next page with fetchData and
 * report the outcome as MSG_UI_* messages, which onHandleMessage applies to the adapter, footer
 * and tipsLayout. pageIndex is shared by both sides: the worker side increments it before
 * fetching, and the UI side steps it back on failure or an empty page, so a retry asks for the
 * same page again. allLoaded stops the footer and scroll listeners from requesting more pages once
 * the end is reached. The listeners hold the fragment weakly.
 */
package com.zaltatro.game.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.game.R;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.game.widgets.TipsLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseListFragment<T> extends BaseWorkerFragment {

	protected TipsLayout tipsLayout;
	protected ListView listView;
	protected View footerView;
	protected LayoutInflater inflater;
	protected Context activity;

	protected ListAdapterBase<T> adapter;
	/**
	 * Here it is compared with the raw fetch size: a fetch shorter than this marks the last page.
	 */
	protected int pageSize = 10;
	/**
	 * The 1-based number of the page being loaded or last loaded; 0 means nothing is loaded yet.
	 * The worker side increments it before each fetch.
	 */
	private int pageIndex = 0;
	/**
	 * Set once setUserVisibleHint has been called (e.g. inside a ViewPager); if it never is,
	 * onViewCreated binds the title bar itself.
	 */
	private boolean userVisibleHintSet;
	/**
	 * While false, onViewCreated schedules the first page load.
	 */
	private boolean initialLoadDone = false;
	/**
	 * Public so the static listeners can read it; set on an empty or short page and reset by
	 * refresh().
	 */
	public boolean allLoaded;
	private boolean removeFooterWhenDone = false;

	/**
	 * Hook called after the listeners are set but before the placeholder header, footer and
	 * adapter are added; a subclass that adds its own header here prevents the blank placeholder
	 * header.
	 */
	protected void onListViewReady(ListView listView) {
	}

	protected void setRemoveFooterWhenDone(boolean remove) {
		removeFooterWhenDone = remove;
	}

	// region 基础资源
	protected abstract int onSwipeLeft();

	/**
	 * May return null to get the default loading footer; any footer used should contain
	 * tv_loading_tips and custom_loading_view, which updateFooterState and the scroll listener
	 * look up.
	 */
	protected abstract View createFooterView();

	protected abstract ListAdapterBase<T> createAdapter();

	/**
	 * Called from onWorkerMessage; return null to signal failure, and an empty or short list to
	 * signal the end.
	 */
	protected abstract ArrayList<T> fetchData();
	// endregion

	// region 分页设置
	protected int getPageIndex() {
		return pageIndex;
	}

	protected void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	// endregion

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	/**
	 * 使用ViewPager切换Fragment时会回调
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisibleHintSet = true;
		if (isVisibleToUser) {
			bindTitleScrollToTop();
		}
	}

	/**
	 * Finds the title bar delegate from the host DelegateActivity, or else from the parent
	 * BaseFragment, creating it when absent, and makes a title click jump the list back to its
	 * first row; with neither host nothing is bound.
	 */
	private void bindTitleScrollToTop() {
		TitleBarDelegate delegate = null;
		if (getActivity() != null && getActivity() instanceof DelegateActivity) {
			DelegateActivity da = (DelegateActivity) getActivity();
			if (da != null) {
				if (da.getTitleDelegate() == null) {
					da.initTitleDelegate();
				}
				delegate = da.getTitleDelegate();
			}
		} else if (getParentFragment() != null
				&& getParentFragment() instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) getParentFragment();
			if (fragment != null) {
				if (fragment.getDelegate2() == null) {
					fragment.initDelegate();
				}
				delegate = fragment.getDelegate2();
			}
		}
		if (delegate != null) {
			delegate.setClickCallback(new TitleBarDelegate.ClickCallback() {
				@Override
				public void onTitleClick(View v) {
					if (listView != null)
						listView.setSelection(0);
				}
			});
		}
	}

	/**
	 * 不能直接使用，布局由子类提供
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout id returned by onSwipeLeft with no parent; that layout must contain
		// lv_list and custom_tipslayout or onViewCreated throws.
		return inflater.inflate(onSwipeLeft(), null);
	}

	/**
	 * 主要是 ListView 的初始化
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inflater = LayoutInflater.from(activity);
		listView = (ListView) view.findViewById(R.id.lv_list);
		if (listView == null) {
			throw new IllegalArgumentException("can not find R.id.lv_list.");
		}
		tipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);
		if (tipsLayout == null) {
			throw new IllegalArgumentException(
					"can not find R.id.custom_tipslayout.");
		}
		listView.setOnScrollListener(new ScrollLoadListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		onListViewReady(listView);
		// Guarantees at least one header, so adapter positions are offset by getHeaderViewsCount,
		// which ItemClickListener subtracts.
		if (listView.getHeaderViewsCount() <= 0) {
			// 算是一个“空白占位头”
			listView.addHeaderView(new View(activity));
		}
		footerView = createFooterView();
		// The default footer starts hidden with its spinner off; the first appended page makes it
		// visible, and tapping its tips text loads the next page.
		if (footerView == null) {
			footerView = inflater.inflate(R.layout.game_view_footer_loading,
					null);
			footerView.setVisibility(View.GONE);
			footerView.findViewById(R.id.custom_loading_view).setVisibility(
					View.GONE);
			footerView.findViewById(R.id.tv_loading_tips).setOnClickListener(
					new FooterClickListener(this, FOOTER_TYPE_LOADING));
		}
		listView.addFooterView(footerView);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		tipsLayout.setOnRefreshButtonClickListener(new FooterClickListener(
				this, FOOTER_TYPE_ERROR));
		// pageIndex is reset so the worker's increment yields page 1; the fetch runs 500 ms later.
		if (!initialLoadDone) {
			pageIndex = 0;
			postEmptyMessageDelayed(MSG_WORKER_REFRESH, 500L);
		}
		// Outside a ViewPager, setUserVisibleHint may never be called, so the title bar is bound
		// here instead.
		if (!userVisibleHintSet)
			bindTitleScrollToTop();
	}

	/**
	 * 刷新被调用
	 */
	public void refresh() {
		// Resets paging so the next fetch is page 1, which the UI side treats as a full reload by
		// clearing the adapter before appending.
		allLoaded = false;
		pageIndex = 0;
		if (adapter != null)
			adapter.clearAndRefresh();
		postEmptyMessage(MSG_WORKER_REFRESH);
	}

	protected static final int FOOTER_TYPE_LOADING = 1;
	protected static final int FOOTER_TYPE_ERROR = 2;
	protected static final int FOOTER_TYPE_ALL = 3;

	/**
	 * Does nothing unless the footer has both tv_loading_tips and custom_loading_view.
	 * FOOTER_TYPE_ERROR is also the idle state after a successful append: it hides the spinner, so
	 * the scroll listener may request the next page.
	 */
	protected void updateFooterState(int state) {
		TextView tipsView = (TextView) footerView
				.findViewById(R.id.tv_loading_tips);
		CommonLoadingView loadingView = (CommonLoadingView) footerView
				.findViewById(R.id.custom_loading_view);
		if (tipsView != null && loadingView != null) {
			if (state == FOOTER_TYPE_LOADING) {
				tipsView.setText("正在加载...");
				loadingView.setVisibility(View.VISIBLE);
			} else if (state == FOOTER_TYPE_ERROR) {
				tipsView.setText("加载更多");
				loadingView.setVisibility(View.GONE);
			} else if (state == FOOTER_TYPE_ALL) {
				tipsView.setText("全部加载完毕");
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	// region 处理并刷新数据
	private static final int MSG_UI_LOADING = 4096;
	public static final int MSG_UI_APPEND = 4097;
	private static final int MSG_UI_FAIL = 4098;
	protected static final int MSG_UI_LOADED = 4099;
	protected static final int MSG_UI_EMPTY = 4100;

	private static final int MSG_WORKER_REFRESH = 8192;

	// endregion

	// region 处理一些UI上能看到的消息
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_UI_LOADING:
			// A page 1 load shows full-page tipsLayout state 1; later pages show progress in the
			// footer instead.
			if (pageIndex == 1) {
				tipsLayout.show(1);
			} else {
				updateFooterState(FOOTER_TYPE_LOADING);
				tipsLayout.dismiss();
			}
			break;
		case MSG_UI_APPEND:
			if (msg.obj instanceof ArrayList) {
				ArrayList<T> items = (ArrayList<T>) msg.obj;
				// Page 1 replaces whatever the adapter held (e.g. after refresh()) and reveals the
				// footer, which starts hidden.
				if (pageIndex == 1) {
					adapter.clearItems();
					footerView.setVisibility(View.VISIBLE);
				}
				adapter.addItems(items);
				adapter.notifyDataSetChanged();
			}
			// Returning the footer to its idle state hides the spinner, which lets scroll loading
			// fire again.
			updateFooterState(FOOTER_TYPE_ERROR);
			tipsLayout.dismiss();
			// 埋点
			ApmManager.getInstance().record(ApmDataEnum.ad, -2L);
			break;
		case MSG_UI_FAIL:
			// Undoes the worker's increment so the next request fetches the failed page again.
			// Example: page 3 fails, pageIndex drops to 2, the footer offers a retry, and the
			// retry loads page 3; a failed page 1 drops to 0 and shows full-page state 2.
			if (pageIndex > 0) {
				pageIndex--;
			}
			if (pageIndex == 0) {
				tipsLayout.show(2);
			} else {
				updateFooterState(FOOTER_TYPE_ERROR);
				tipsLayout.dismiss();
				showToast("数据加载失败");
			}
			// 埋点
			ApmManager.getInstance().record(ApmDataEnum.ad, -2L);
			break;
		case MSG_UI_EMPTY:// 最后一页,没有数据
			// An empty page (possibly emptied by filterData) also undoes the increment, and it
			// ends paging even when the raw fetch was full.
			if (pageIndex > 0) {
				pageIndex--;
			}
			if (pageIndex == 0) {
				tipsLayout.dismiss();
			}
			allLoaded = true;
			updateFooterState(FOOTER_TYPE_ALL);
			if (removeFooterWhenDone)
				listView.removeFooterView(footerView);
			// 埋点
			ApmManager.getInstance().record(ApmDataEnum.ad, -2L);
			break;
		case MSG_UI_LOADED:
			// Sent after APPEND or EMPTY when the raw fetch had fewer than pageSize items.
			allLoaded = true;
			updateFooterState(FOOTER_TYPE_ALL);
			if (removeFooterWhenDone)
				listView.removeFooterView(footerView);
			break;
		}
	}

	// endregion

	// region 处理工作线程
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case MSG_WORKER_REFRESH:
			// Example with pageSize 10: pageIndex 2 becomes 3. A fetch of 7 items that all survive
			// filterData sends APPEND then LOADED. A fetch of 10 items that filterData empties
			// sends only EMPTY, which still ends paging.
			++pageIndex;
			sendEmptyMessage(MSG_UI_LOADING);
			ArrayList<T> items = fetchData();
			if (items != null) {
				// Measured before filtering, so items removed by filterData do not make a full
				// page look like the last one.
				int fetchSize = items.size();
				ArrayList<T> remindItems = filterData(items);
				if (remindItems != null && remindItems.size() > 0) {
					Message m = obtainMessage();
					m.what = MSG_UI_APPEND;
					m.obj = remindItems;
					m.sendToTarget();
				} else {
					sendEmptyMessage(MSG_UI_EMPTY);
				}
				// 判断是否已经加载完毕，目前的标准是pageSize
				if (fetchSize < pageSize) {
					sendEmptyMessage(MSG_UI_LOADED);
				}
			} else {
				sendEmptyMessage(MSG_UI_FAIL);
			}
			break;
		}
	}

	/**
	 * Hook run on the worker side before items reach the UI; the default keeps every item.
	 */
	protected ArrayList<T> filterData(ArrayList<T> data) {
		return data;
	}

	// endregion

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the adapter free its resources when the view goes away; a new adapter is created in
		// the next onViewCreated.
		if (adapter != null) {
			adapter.release();
		}
	}

	// region 事件监听器
	private static class FooterClickListener implements View.OnClickListener {

		/**
		 * Weak so the listener does not keep a destroyed fragment reachable.
		 */
		private WeakReference<BaseListFragment> fragmentRef;
		private int type;

		FooterClickListener(BaseListFragment fragment, int type) {
			fragmentRef = new WeakReference<>(fragment);
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (fragmentRef != null && fragmentRef.get() != null) {
				// The loading footer requests a page only when its spinner is hidden (no load in
				// flight) and paging has not ended; the error-type listener on tipsLayout always
				// retries.
				if (type == FOOTER_TYPE_LOADING) {
					if (fragmentRef.get().getView()
							.findViewById(R.id.custom_loading_view)
							.getVisibility() != View.VISIBLE) {
						if (!fragmentRef.get().allLoaded) {
							fragmentRef.get().postEmptyMessage(
									MSG_WORKER_REFRESH);
						}
					}
				} else if (type == FOOTER_TYPE_ERROR) {
					fragmentRef.get().postEmptyMessage(MSG_WORKER_REFRESH);
				}
			}
		}
	}

	/**
	 * Loads the next page when scrolling stops or flings with the last row in view.
	 */
	private static class ScrollLoadListener implements AbsListView.OnScrollListener {

		private WeakReference<BaseListFragment> fragmentRef;

		ScrollLoadListener(BaseListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (fragmentRef.get() != null) {
				if (fragmentRef.get().listView != null) {
					if (scrollState == SCROLL_STATE_IDLE
							&& fragmentRef.get().listView != null) {
						fragmentRef.get().listView.requestLayout();
					}
					// 滑到底部时自动加载下一页
					if (fragmentRef.get().listView
							.findViewById(R.id.loading_layout) != null
							&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)) {
						// The count includes headers and the footer. With one header, 20 items and
						// the footer, the count is 22, and the check passes only once position 21,
						// the footer, is visible.
						if ((view.getLastVisiblePosition() >= view.getCount() - 1)) {
							if (fragmentRef.get().allLoaded) {
								((TextView) fragmentRef.get().footerView
										.findViewById(R.id.tv_loading_tips))
										.setText("全部加载完毕");
								fragmentRef.get().footerView
										.findViewById(R.id.custom_loading_view)
										.setVisibility(View.GONE);
							} else {
								// The spinner doubles as an in-flight flag: it is shown before the
								// request is posted and hidden when the result changes the footer
								// state, so repeated scroll events do not queue duplicate fetches.
								if (fragmentRef.get().footerView
										.findViewById(R.id.custom_loading_view)
										.getVisibility() != View.VISIBLE) {
									fragmentRef.get().footerView
											.findViewById(
													R.id.custom_loading_view)
											.setVisibility(View.VISIBLE);
									fragmentRef.get().postEmptyMessage(MSG_WORKER_REFRESH);
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	private static class ItemClickListener implements AdapterView.OnItemClickListener {

		private WeakReference<BaseListFragment> fragmentRef;

		ItemClickListener(BaseListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores clicks once the host activity is finishing or gone.
			if (fragmentRef != null && fragmentRef.get() != null
					&& fragmentRef.get().getActivity() != null && !fragmentRef
					.get().getActivity().isFinishing()) {
				// Maps the list position to an adapter index by removing headers: with one header
				// and 10 items, positions 1 to 10 reach onItemClicked as items 0 to 9, while
				// header and footer taps are skipped. onListItemClick still receives every
				// position.
				if (position > fragmentRef.get().listView.getHeaderViewsCount() - 1
						&& (position - fragmentRef.get().listView.getHeaderViewsCount() < fragmentRef
								.get().adapter.getCount())) {
					fragmentRef.get().onItemClicked(
							fragmentRef.get().adapter.getItem(position
									- fragmentRef.get().listView
											.getHeaderViewsCount()));
				}
				fragmentRef.get().onListItemClick(parent, view, position, id);
			}
		}
	}

	/**
	 * Override to handle a tap on a data row; header and footer taps never arrive here.
	 */
	protected void onItemClicked(T item) {
	}

	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	// endregion
}
