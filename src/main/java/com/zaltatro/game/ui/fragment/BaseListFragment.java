package com.zaltatro.game.ui.fragment;

import com.zaltatro.common.widget.CommonLoadingView;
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

import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.ui.adapter.BaseListAdapter;

import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

/**
 * BaseListFragment提供统一的数据接入模式，父类调用loadData获取数据。
 * @param <T> 列表项类型
 */
public abstract class BaseListFragment<T> extends DelegateFragment
	implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	protected Context context;
	protected ListView listView;
	protected BaseListAdapter<T> adapter;
	protected TipsLayout tipsLayout;
	private View footerView;
	private boolean allLoaded;

	protected int pageSize = 30;
	/**
	 * Counts load requests started since the last refresh, minus failed ones. A value of 1 means
	 * the first page is loading, so the full-page tips layout is used instead of the footer.
	 */
	private volatile int loadingCount = 0;
	private boolean initialized = false;
	private boolean footerRemovable = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(getLayoutId(), null);
		listView = (ListView) mainView.findViewById(R.id.gm_lv_list);
		// The layout from getLayoutId must contain both ids, otherwise view creation fails with
		// IllegalArgumentException.
		if (listView == null) {
			throw new IllegalArgumentException("can not find R.id.gm_lv_list.");
		}
		
		tipsLayout = (TipsLayout) mainView.findViewById(R.id.gm_custom_tipslayout);
		if (tipsLayout == null) {
			throw new IllegalArgumentException("can not find R.id.gm_custom_tipslayout.");
		}
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		onListViewReady(listView);
		footerView = inflater.inflate(R.layout.gm_view_footer_loading, null);
		footerView.findViewById(R.id.gm_custom_loading_view).setVisibility(View.GONE);
		
		footerView.findViewById(R.id.gm_tv_loading_tips).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getView().findViewById(R.id.gm_custom_loading_view).getVisibility() != View.VISIBLE) {
					if(!allLoaded) {
						footerView.findViewById(R.id.gm_custom_loading_view).setVisibility(View.VISIBLE);
						sendEmptyToWorker(8192);
					}
				}
			}
		});
		
		listView.addFooterView(footerView);
		adapter = createAdapter();
		
		listView.setAdapter(adapter);
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmptyToWorker(8192);
			}
		});
		
		if (!initialized) {
			sendEmptyToWorker(8192);
		}
		refreshTheme();
		return mainView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		View mParent = getView();
		View mLoadingLayout = mParent.findViewById(R.id.gm_loading_layout);
		if (mLoadingLayout == null) {
			return;
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Reaching the last row while idle or flinging loads the next page. A visible spinner
			// marks a request in flight and blocks duplicate requests.
			if (view.getLastVisiblePosition() >= view.getCount() - 1) {
				if (allLoaded) {
					TextView tv = (TextView) footerView.findViewById(R.id.gm_tv_loading_tips);
					tv.setText("全部加载完毕");
					footerView.findViewById(R.id.gm_custom_loading_view).setVisibility(View.GONE);
				} else {
					if (footerView.findViewById(R.id.gm_custom_loading_view).getVisibility() != View.VISIBLE) {
						footerView.findViewById(R.id.gm_custom_loading_view).setVisibility(View.VISIBLE);
						sendEmptyToWorker(8192);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Resetting loadingCount makes the next load use the full-page loading and error states again.
	 */
	public void refresh() {
		allLoaded = false;
		synchronized (this) {
			loadingCount = 0;
		}
		if (adapter != null) {
			adapter.clear();
		}
		if (listView != null && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		sendEmptyToWorker(8192);
	}

	private void updateFooterState(int state) {
		TextView tv = (TextView) footerView.findViewById(R.id.gm_tv_loading_tips);
		CommonLoadingView mCustomLoadingView = (CommonLoadingView) footerView.findViewById(R.id.gm_custom_loading_view);
		if (state == 1) {
			tv.setText("正在加载...");
			mCustomLoadingView.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			tv.setText("加载更多");
			mCustomLoadingView.setVisibility(View.GONE);
		} else if (state == 3) {
			tv.setText("已到达最底部");
			mCustomLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 4096: // 正在加载
			// On the first request, e.g. right after refresh, loadingCount is 1 and the full-page
			// loading state shows. Later pages show the footer spinner instead.
			if (loadingCount == 1) {
				tipsLayout.setState(1);
			} else {
				updateFooterState(1);
				tipsLayout.hide();
			}
			break;

		case 4097: { // 加载成功
			if (msg.obj instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<T> t = (ArrayList<T>) msg.obj;
				adapter.addAll(t);
				adapter.notifyDataSetChanged();
			}

			updateFooterState(2);
			tipsLayout.hide();

			break;
		}
		case 4098: // 加载失败
			// A failed request is taken back. On the first page 1 becomes 0 and the full-page
			// error (state 2) shows; on a later page 3 becomes 2, the list stays and only a toast
			// appears.
			synchronized (this) {
				if (loadingCount > 0) {
					loadingCount--;
				}
			}
			if (loadingCount == 0) {
				tipsLayout.setState(2);
			} else {
				updateFooterState(2);
				tipsLayout.hide();
				showToast("数据加载失败");
			}
			break;
		
		case 4099: // 没有更多数据了
			allLoaded = true;
			updateFooterState(3); 
			if (footerRemovable) {
				listView.removeFooterView(footerView);
			}
			// With fewer than pageSize items, the height of item 0 times the count estimates the
			// list height. For example, 5 rows of 120px give 600px on a 1920px screen, so the
			// footer is removed. All rows are assumed to share item 0's height.
			if (adapter.getCount() > 0 && adapter.getCount() < pageSize) { //是否显示最后一个footer
				View item = adapter.getView(0, null, null);
				if (item != null) {
					item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					int itemHeight = item.getMeasuredHeight();
					int screenHeight = CommonUtils.getScreenSize(activity).y;
					if (screenHeight > itemHeight * adapter.getCount()) {
						listView.removeFooterView(footerView);
					}
				}
			}
			break;
			
		case 4100: // 无数据
			synchronized (this) {
				if (loadingCount > 0) {
					loadingCount--;
				}
			}
			if (loadingCount == 0) {
				tipsLayout.hide();
			}
			allLoaded = true;
			updateFooterState(3);
			if (footerRemovable) {
				listView.removeFooterView(footerView);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		case 8192: // 加载下一页数据
			// loadData runs in this worker handler, and a null result is treated as failure.
			synchronized (this) {
				loadingCount++;
			}
			sendEmptyToUi(4096);
			ArrayList<T> temp = loadData();
			if (temp != null) {
				// An empty page with items already shown still counts as success. Only an empty
				// first result means no data.
				if (temp.size() > 0 || adapter.getCount() > 0) {
					Message uimsg = obtainUiMessage();
					uimsg.what = 4097;
					uimsg.obj = temp;
					uimsg.sendToTarget();
					// A page shorter than pageSize is the last one. 4097 is queued before 4099 so
					// the items are added before the end state is applied.
					if (temp.size() < pageSize) {
						sendEmptyToUi(4099);
					}
				} else {
					sendEmptyToUi(4100);
				}
			} else {
				sendEmptyToUi(4098);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are skipped and positions are shifted by the header count. The footer falls
		// beyond adapter.getCount() and is ignored.
		if (position <= listView.getHeaderViewsCount() - 1) {
			return;
		}
		if (position - listView.getHeaderViewsCount() < adapter.getCount()) {
			T data = adapter.getItem(position - listView.getHeaderViewsCount());
			onItemSelected(data);
		}
	}

	public boolean hasPlayingBar() {
		return false;
	}

	protected int getLoadingCount() {
		return loadingCount;
	}

	protected void onListViewReady(ListView listView) {
	}

	protected void onItemSelected(T t) {
	}
	
	private void refreshTheme() {
	}
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		refreshTheme();
	}

	protected abstract int getLayoutId();

	/**
	 * Returns one page. Null is reported as failure, and fewer than pageSize items ends paging.
	 */
	protected abstract ArrayList<T> loadData();

	protected abstract BaseListAdapter<T> createAdapter();
	
}
