/*
 * Shows the user's consumption records in a single-request list. Worker message 8192 fetches the
 * records through ConsumeHistoryTask and drops those whose coin is null or "0". It then posts UI
 * messages: 4096 for loading, 4097 with the data, 4099 when fewer than pageSize remain, 4100 when
 * nothing remains, and 4098 when the request fails. handleMessage turns these into TipsLayout
 * states and footer text. Clicking the title scrolls the list to the top; it is bound either in
 * onCreateView or when the fragment becomes visible.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.ConsumeHistoryAdapter;
import com.zaltatro.game.base.BaseFragment;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.ConsumeHistoryTask;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleDelegate;
import com.zaltatro.game.entity.ConsumeRecord;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

/**
 * 消费记录
 */
public class HistoryConsumeFragment extends BaseWorkerFragment implements AbsListView.OnScrollListener {

	public static HistoryConsumeFragment newInstance() {
		HistoryConsumeFragment mFragment = new HistoryConsumeFragment();
		return mFragment;
	}

	/**
	 * Captured in onCreate so that createAdapter and the lazily inflated no-data view have a
	 * context.
	 */
	protected Context activityContext;
	protected ListView listView;
	private View footerView;
	private View noDataView;
	protected ListAdapterBase<ConsumeRecord> adapter;

	protected TipsLayout tipsLayout;

	/**
	 * Becomes true on the first setUserVisibleHint call. After that, title binding happens only
	 * when the fragment becomes visible, not in onCreateView.
	 */
	private boolean visibleHintSeen;
	/**
	 * A filtered result with fewer than 10 records marks the list as complete.
	 */
	private final int pageSize = 10;
	private boolean noMoreData = false;
	private boolean initialLoaded = false;

	private final int footerStatusLoading = 0;
	private final int footerStatusDone = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_common_listview, null);
		footerView = inflater.inflate(R.layout.game_view_footer_loading, null);
		// The footer's spinner is hidden; the footer only ever shows the tip text set by
		// updateFooterStatus.
		footerView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.lv_list);
		listView.setOnScrollListener(this);
		tipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		listView.addFooterView(footerView);
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button runs the same worker load again.
				sendEmptyWorkerMessage(8192);
			}
		});

		adapter = createAdapter();
		listView.setAdapter(adapter);
		if (!initialLoaded) {
			sendEmptyWorkerMessage(8192);
		}
		onListReady(listView);
		// If no visibility hint has arrived yet, the title is bound now; otherwise
		// setUserVisibleHint binds it when the fragment turns visible.
		if (!visibleHintSeen) {
			bindTitleScroll();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleHintSeen = true;
		if (isVisibleToUser) {
			bindTitleScroll();
		}
	}

	protected ListAdapterBase<ConsumeRecord> createAdapter() {
		return new ConsumeHistoryAdapter(activityContext, listView);
	}

	/**
	 * Makes one request with no page argument. It returns null for no response or an unsuccessful
	 * one, which the worker maps to 4098. The returned list may be empty.
	 */
	protected ArrayList<ConsumeRecord> fetchConsumeRecords() {
		ConsumeHistoryTask task = new ConsumeHistoryTask();
		ConsumeHistoryTask.Response response = task.load();
		if (response != null && response.isSuccess()) {
			ArrayList<ConsumeRecord> list = response.getRecords();
			if (list != null && list.size() > 0) {
				noMoreData = true;
			}
			return list;
		}
		return null;
	}

	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		case 8192:
			// The loading state is posted before the blocking fetch so that it appears while the
			// request runs.
			sendEmptyUiMessage(4096);
			ArrayList<ConsumeRecord> datas = fetchConsumeRecords();
			if (datas != null) {
				// Filtering can empty a non-empty result, which then shows the "no records" view
				// rather than the error state.
				datas = filterRecords(datas);
				if (datas.size() > 0) {
					Message message = obtainUiMessage();
					message.what = 4097;
					message.obj = datas;
					message.sendToTarget();
					// With 7 records, 4097 and then 4099 are sent, and both end with the footer
					// done. With 12 records, only 4097 is sent and the footer shows the
					// contact-support text.
					if (datas.size() < pageSize) {
						sendEmptyUiMessage(4099);
					}
				} else {
					sendEmptyUiMessage(4100);
				}
			} else {
				sendEmptyUiMessage(4098);
			}
			break;
		}
	}

	/**过滤掉游币为空或为'0'的数据
	 * @param datas
	 * @return
	 */
	protected ArrayList<ConsumeRecord> filterRecords(ArrayList<ConsumeRecord> datas) {
		// Builds a new list and leaves the input unchanged. A record is kept only if its coin is
		// non-null and its trimmed coin is not exactly "0": " 0 " is dropped, "0.0" is kept.
		ArrayList<ConsumeRecord> tempDatas = new ArrayList<>();
		for (ConsumeRecord info : datas) {
			if (info.getCoin() != null && !info.getCoin().trim().equals("0")) {//如果游币不为0，且游币不为空，才能显示
				tempDatas.add(info);
			}
		}
		return tempDatas;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ArrayList<ConsumeRecord> datas;
		switch (msg.what) {
		case 4096:
			tipsLayout.showState(1);
			break;
		case 4097:
			// An obj that is not a list falls back to the no-data view.
			if (msg.obj instanceof ArrayList<?>) {
				datas = (ArrayList<ConsumeRecord>) msg.obj;
				adapter.setData(datas);
				adapter.notifyDataSetChanged();
				if (datas.size() < pageSize) {
					noMoreData = true;
					updateFooterStatus(footerStatusDone);
				} else {
					noMoreData = false;
					updateFooterStatus(footerStatusLoading);
				}
				tipsLayout.hideTips();
			} else {
				tipsLayout.setCustomView(noDataView);
				tipsLayout.showState(3);
			}
			break;
		case 4098:
			tipsLayout.showState(2);
			break;
		case 4099:
			noMoreData = true;
			updateFooterStatus(footerStatusDone);
			break;
		case 4100:
			if (noDataView == null) {
				noDataView = LayoutInflater.from(activityContext).inflate(R.layout.game_view_loading_nodata, null);
				((TextView) noDataView.findViewById(R.id.tv_loading_wrong)).setText("暂无消费记录");
			}
			tipsLayout.setCustomView(noDataView);
			tipsLayout.showState(3);
			break;
		}
	}

	/**
	 * footerStatusDone clears the tip text and footerStatusLoading shows the contact-support text;
	 * any other value, or a missing footer, changes nothing.
	 */
	private void updateFooterStatus(int status) {
		if (footerView != null) {
			if (status == footerStatusDone) {
				((TextView) footerView.findViewById(R.id.tv_loading_tips)).setText("");
			} else if (status == footerStatusLoading) {
				((TextView) footerView.findViewById(R.id.tv_loading_tips)).setText("为保障您的数据安全，更多消费记录联系客服查看");
			}
		}
	}

	/**
	 * Looks for a title delegate first on a DelegateActivity and then on a parent BaseFragment,
	 * creating it there if it does not exist yet. Clicking the title then jumps the list to its
	 * first row. If neither host is found, nothing is bound.
	 */
	private void bindTitleScroll() {
		TitleDelegate titleDelegate = null;
		if (getActivity() != null && (Object) getActivity() instanceof DelegateActivity) {
			DelegateActivity activity = (DelegateActivity) (Object) getActivity();
			if (activity != null) {
				if (activity.getTitleDelegate() == null) {
					activity.initTitleDelegate();
				}
				titleDelegate = activity.getTitleDelegate();
			}
		} else if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) getParentFragment();
			if (fragment != null) {
				if (fragment.getTitleDelegate() == null) {
					fragment.initTitleDelegate();
				}
				titleDelegate = fragment.getTitleDelegate();
			}
		}
		if (titleDelegate != null) {
			titleDelegate.setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
				@Override
				public void onTitleClick(View v) {
					if (listView != null) {
						listView.setSelection(0);
					}
				}
			});
		}
	}

	/**
	 * Hook called once the list and adapter are set up; it does nothing here.
	 */
	protected void onListReady(ListView listView) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only acts when a view with the loading_layout id is inside the list.
		if (listView == null || listView.findViewById(R.id.loading_layout) == null) {
			return;
		}

		// Requests a new layout each time scrolling comes to rest.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (listView != null) {
				listView.requestLayout();
			}
		}
	}
}
