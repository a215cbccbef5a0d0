/*
 * Shows the user's consumption records in a list with a loading footer and a tips overlay for the
 * loading, failure and empty states. A reload is posted to the worker thread when the view is
 * created and whenever the tips layout's refresh button is clicked. onWorkerMessage fetches the
 * records through ConsumeRecordApi, drops those whose sum is null or "0", and sends UI messages.
 * onHandleMessage turns those messages into adapter updates, footer text or tips states. Tapping
 * the title bar, once bound through the hosting activity or parent fragment, scrolls the list back
 * to the top.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.ConsumeHistoryAdapter;
import com.zaltatro.game.base.BaseFragment;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.ConsumeRecordApi;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.entity.ConsumeRecord;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

public class HistoryConsumeFragment extends BaseWorkerFragment implements OnScrollListener {

	protected Context context;
	protected ListAdapterBase<ConsumeRecord> adapter;
	protected ListView listView;
	protected TipsLayout tipsLayout;

	/**
	 * Batch size that drives the footer. A filtered batch smaller than this, such as 7 records,
	 * leads to the shown status. A batch of 10 or more gets the hidden status, which fills in the
	 * footer tip text.
	 */
	private final int pageSize = 10;
	private boolean hasMore = false;
	
	private View footerView; // 底部加载更多
	private View noDataView;
	private boolean loaded = false;
	/**
	 * Becomes true on the first setUserVisibleHint call. Until then, onCreateView binds the title
	 * click itself; afterwards the binding happens only when the fragment turns visible.
	 */
	private boolean userVisibleHinted;

	/**
	 * Footer states for updateFooterStatus: the shown status clears the tip text, and the hidden
	 * status sets it.
	 */
	private final int statusHidden = 0;
	private final int statusShown = 1;

	public HistoryConsumeFragment() {
	}

	public static HistoryConsumeFragment newInstance() {
		HistoryConsumeFragment mFragment = new HistoryConsumeFragment();
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because createAdapter and the no-data view inflation both need a Context.
		this.context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.game_common_listview, null);

		footerView = inflater.inflate(R.layout.game_view_footer_loading, null);
		// The spinner inside the footer is hidden, so the footer only ever displays its tip text.
		footerView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.lv_list);
		listView.setOnScrollListener(this);
		tipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);

		// The footer is added before setAdapter because older Android versions require footers to
		// be added before the adapter is set.
		listView.addFooterView(footerView);
		tipsLayout.setOnRefreshButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				postEmptyMessage(MSG_WORKER_RELOAD_DATA);
			}
		});
		// The adapter is created after listView is looked up, since createAdapter passes listView
		// into it.
		adapter = createAdapter();
		listView.setAdapter(adapter);
		// Queues the first load on the worker thread; the results come back through
		// onWorkerMessage.
		if (!loaded) {
			postEmptyMessage(MSG_WORKER_RELOAD_DATA);
		}

		setupListView(listView);

		if (!userVisibleHinted) {
			bindTitleScrollToTop();
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisibleHinted = true;

		if (isVisibleToUser) {
			bindTitleScrollToTop();
		}
	}

	/**
	 * 创建适配器
	 */
	protected ListAdapterBase<ConsumeRecord> createAdapter() {

		return new ConsumeHistoryAdapter(context, listView);
	}

	/**
	 * Runs on the worker thread. It returns null when the response is missing, is not ok, or
	 * carries no list, and the caller treats null as a failure. An empty list is returned as is
	 * and ends in the no-data state.
	 */
	protected ArrayList<ConsumeRecord> loadHistoryList() {

		ConsumeRecordApi task = new ConsumeRecordApi();
		ConsumeRecordApi.ConsumeRecordResult response = task.loadConsumeRecords();
		ArrayList<ConsumeRecord> list = null;
		if (response != null && response.isOk()) {
			list = response.getConsumeInfos();

			if (list != null && list.size() > 0) {
				hasMore = true;
			}

		}
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);

		switch (msg.what) {
		case MSG_WORKER_RELOAD_DATA:
			// The loading state goes to the UI side before the blocking request starts.
			sendEmptyMessage(MSG_UI_SHOW_LOADING);
			ArrayList<ConsumeRecord> datas = loadHistoryList();
			if (datas != null) {
				// Filtering happens before the size checks, so a response that holds only zero-sum
				// records ends in the no-data state instead of showing an empty list.
				datas = filterValidRecords(datas);
				if (datas.size() > 0) {
					Message message = obtainMessage();
					message.what = MSG_UI_UPDATE_CONTENT;
					message.obj = datas;
					message.sendToTarget();

					// 显示完加载完成
					if (datas.size() < pageSize) {
						// Sent after the content message, so for a short batch the UI applies the
						// shown status twice. For example, with 3 records UPDATE_CONTENT sets
						// shown, and then this message sets shown again.
						sendEmptyMessage(MSG_UI_ALL_REQUEST_SUCCESS);
					}
				} else {
					// 没有消费记录
					sendEmptyMessage(MSG_UI_NODATA);
				}

			} else {
				sendEmptyMessage(MSG_UI_REQUEST_FAILD);
			}

			break;
		}

	}

	// 后台线程加载列表
	private static final int MSG_WORKER_RELOAD_DATA = 0x2000;

	private static final int MSG_UI_SHOW_LOADING = 0x1000;
	private static final int MSG_UI_UPDATE_CONTENT = 0x1001;

	private static final int MSG_UI_REQUEST_FAILD = 0x1002;

	// 底部显示提示信息
	private static final int MSG_UI_ALL_REQUEST_SUCCESS = 0x1003;

	// 无相关记录
	private static final int MSG_UI_NODATA = 0x1004;
	// 过滤消费数目为空或为0的记录
	protected ArrayList<ConsumeRecord> filterValidRecords(ArrayList<ConsumeRecord> datas) {
		ArrayList<ConsumeRecord> tempDatas = new ArrayList<ConsumeRecord>();
		for (ConsumeRecord info : datas) {
			// The sum is trimmed before the comparison, so " 0 " is dropped. "0.00" and "00" are
			// kept, because only the exact string "0" matches.
			if (info.getConsumeSum() != null && !info.getConsumeSum().trim().equals("0")) {
				tempDatas.add(info);
			}
		}
		return tempDatas;
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_UI_SHOW_LOADING:

			// State 1 is used for loading, 2 for failure, and 3 together with a custom view for no
			// data.
			tipsLayout.showState(1);

			break;
		case MSG_UI_UPDATE_CONTENT:

			// The instanceof check guards the unchecked cast. The worker sends this message only
			// with a filtered list.
			if (msg.obj instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<ConsumeRecord> datas = (ArrayList<ConsumeRecord>) msg.obj;
				adapter.addItems(datas);
				adapter.notifyDataSetChanged();
				if (datas.size() < pageSize) {
					hasMore = true;
					updateFooterStatus(statusShown);
				} else {
					hasMore = false;
					updateFooterStatus(statusHidden);
				}

				tipsLayout.hideTips();

			} else {// 无消费记录
				tipsLayout.setCustomView(noDataView);
				tipsLayout.showState(3);
			}
			break;
		case MSG_UI_REQUEST_FAILD:

			tipsLayout.showState(2);
			break;
		case MSG_UI_ALL_REQUEST_SUCCESS:
			hasMore = true;
			updateFooterStatus(statusShown);
			break;
		case MSG_UI_NODATA:
			// The no-data view is inflated once and reused for later empty results.
			if (noDataView == null) {
				noDataView = LayoutInflater.from(context).inflate(R.layout.game_view_loading_nodata, null);
				TextView tv = (TextView) noDataView.findViewById(R.id.tv_loading_wrong);
				tv.setText("\u6682\u65e0\u6d88\u8d39\u8bb0\u5f55");
			}
			tipsLayout.setCustomView(noDataView);

			tipsLayout.showState(3);
			break;
		default:

		}
	}

	private void updateFooterStatus(int status) {

		if (footerView != null) {
			// Both branches look up the same tip TextView inside the footer. Any status other than
			// these two leaves the footer unchanged.
			if (status == statusShown) {
				TextView tv = (TextView) footerView.findViewById(R.id.tv_loading_tips);
				tv.setText("");
			} else if (status == statusHidden) {
				TextView tv = (TextView) footerView.findViewById(R.id.tv_loading_tips);
				tv.setText("\u4e3a\u4fdd\u969c\u60a8\u7684\u6570\u636e\u5b89\u5168\uff0c\u66f4\u591a\u6d88\u8d39\u8bb0\u5f55\u8054\u7cfb\u5ba2\u670d\u67e5\u770b");
			}
		}

	}

	/**
	 * 绑定title点击滚到到顶部的效果
	 */
	private void bindTitleScrollToTop() {
		TitleBarDelegate titleDelegate = null;
		// Casting through Object lets the instanceof test compile however the activity type and
		// DelegateActivity are related.
		if (getActivity() != null && (Object) getActivity() instanceof DelegateActivity) {
			DelegateActivity activity = (DelegateActivity) (Object) getActivity();
			if (activity != null) {
				// The delegate is created on demand, so the click callback can be attached even if
				// the host has not set up its title bar yet.
				if (activity.getTitleDelegate() == null) {
					activity.initTitleDelegate();
				}
				titleDelegate = activity.getTitleDelegate();
			}
		} else if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) getParentFragment();
			if (fragment != null) {
				if (fragment.getDelegate2() == null) {
					fragment.initDelegate();
				}
				titleDelegate = fragment.getDelegate2();
			}
		}

		if (titleDelegate != null) {
			titleDelegate.setClickCallback(new TitleBarDelegate.ClickCallback() {
				@Override
				public void onTitleClick(View v) {
					if (listView != null) {
						// Jumps straight to the first row without a smooth scroll.
						listView.setSelection(0);
					}
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Empty hook that onCreateView calls after the adapter is set, so subclasses can adjust the
	 * list.
	 */
	protected void setupListView(ListView listView) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (listView != null) {
			// The loading layout id is searched for anywhere under the list, including inside the
			// footer. A relayout is requested only when such a view exists and scrolling has
			// stopped.
			View mLoading = listView.findViewById(R.id.loading_layout);
			if (mLoading != null) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (listView != null) {
						listView.requestLayout();
					}
				}
			}
		}

	}

}
