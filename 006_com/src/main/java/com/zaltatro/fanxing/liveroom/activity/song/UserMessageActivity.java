/*
 * Shows the signed-in user's message list with pull-to-refresh and paging, switching among the
 * loading, network-error, empty and list views so that exactly one of them is visible at a time.
 * onCreate reads the cached newest-message time, builds the views and calls reload. Each load,
 * whether from reload, a pull down or a pull up, sets loadMode and then goes through
 * requestMessages. The fetch callback reads loadMode and the nextTime cursor to decide whether to
 * replace or append rows. saveLastMsgTime writes the first row's time back to CacheManager before
 * each full load or refresh and in onStop.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.LoadState;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.adapter.MessageListAdapter;
import com.zaltatro.fanxing.information.protocol.MessageContentModel;
import com.zaltatro.fanxing.information.protocol.SMessageListModel;
import com.zaltatro.fanxing.information.protocol.GetMessageListProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import de.greenrobot.event.EventBus;

public class UserMessageActivity extends DelegateActivity {
	private MessageListAdapter adapter;
	private PullToRefreshListView listView;
	private View loadingView;// 加载视图
	private View refreshView;// 刷新视图
	private View noDataView;// 无数据视图
	private ImageViewCompat refreshImage;
	private TextView refreshText;
	private ImageViewCompat noDataImage;
	private TextView noDataText;
	/**
	 * Set only in onCreate from the intent; while it is true, every request sends 0 instead of the
	 * cached time.
	 */
	private boolean hasNewMsg;
	/**
	 * Read from the cache only in onCreate; saveLastMsgTime updates the cache but not this field,
	 * so requests keep sending the value loaded at creation.
	 */
	private long lastSavedMsgTime;
	/**
	 * Paging cursor: 0 for a first page, otherwise derived from the last row after each successful
	 * load.
	 */
	private long nextTime;
	/**
	 * Shared by the pull listeners, reload and the fetch callback. The callback reads it when the
	 * response arrives, so it reflects the most recent load that was started.
	 */
	private LoadState loadMode = LoadState.NORMAL;
	private Toast toast;

	public UserMessageActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_common_listview_activity);
		enableTitleDelegate();
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setTitle(getString(R.string.ta_information_table_system_message));
		// Views and data are set up only for a signed-in user, so otherwise adapter and listView
		// stay null.
		if (GlobalUser.isLogin()) {
			EventBus.getDefault().post(new UpdateRedDotEvent("HIDE_RED_DOT"));
			hasNewMsg = getIntent().getBooleanExtra("hasNewMsg", false);
			lastSavedMsgTime = CacheManager.getInstance().getLong("LAST_SAVED_MSG_TIME", 0L);
			initViews();
			reload();
		} else {
			isAllLogin(true);
		}
	}

	private void initViews() {
		loadingView = findViewById(R.id.loading_view);
		refreshView = findViewById(R.id.refresh_view);
		noDataView = findViewById(R.id.nodata_view);
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// BOTH lets a pull down refresh and a pull up fetch the next page; an empty load-more
		// result later narrows this to PULL_FROM_START.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MessageListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = LoadState.REFRESH;
				requestMessages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = LoadState.LOADMORE;
				requestMessages();
			}
		});
		listView.setOnLastItemVisibleListener(lastItemListener);
		initListeners();
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showNetworkError() {
		refreshText.setText(R.string.fx_network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showNoData() {
		noDataText.setText(R.string.no_user_message);
		noDataImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取用户消息列表
	 */
	private void requestMessages() {
		// Only a full reload hides the list behind the loading view; a refresh or load-more keeps
		// the current rows on screen.
		if (loadMode == LoadState.NORMAL) {
			showLoading();
		}
		if (loadMode == LoadState.NORMAL || loadMode == LoadState.REFRESH) {
			// Runs before the callback clears the adapter, so the first row of the old list is
			// what reaches the cache.
			saveLastMsgTime();
			nextTime = 0;
		}
		if (hasNewMsg) {
			lastSavedMsgTime = 0;
		}
		GetMessageListProtocol protocol = new GetMessageListProtocol(this);
		protocol.fetch(lastSavedMsgTime, nextTime, new GetMessageListProtocol.GetMessageListCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SMessageListModel object) {
				LogUtil.debug("msgtest", "get message success");
				// A null or empty result on a full load or refresh shows the empty view. In
				// load-more mode a null result only ends the pull and leaves the existing rows.
				if (loadMode != LoadState.LOADMORE && (object == null || object.getMsgContent().size() <= 0)) {
					listView.onRefreshComplete();
					showNoData();
				} else if (object == null) {
					listView.onRefreshComplete();
				} else {
					// Full loads and refreshes replace the rows; load-more appends to them.
					if (loadMode != LoadState.LOADMORE) {
						adapter.clear();
					}
					// Reachable only in load-more mode, because an empty first page is handled
					// above. Pull-up then stays off for this screen, since only initViews sets
					// BOTH.
					if (object.getMsgContent().size() == 0) {
						toast = ToastUtils.show(mContext, R.string.pull_to_refresh_no_more);
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					// A page whose messages are all filtered out still passes the size checks
					// above, so the list is shown and nextTime keeps its previous value.
					for (MessageContentModel msg : object.getMsgContent()) {
						// 跳过类型5到8及21的消息
						int msgType = msg.getType();
						if ((msgType >= 5 && msgType <= 8) || msgType == 21) {
							continue;
						}
						adapter.addItem(msg);
					}
					adapter.notifyDataSetChanged();
					// The next page starts one second before the oldest shown item, so
					// 1,700,000,000,000 becomes 1,699,999,999,000. Nothing is read while the
					// adapter is empty.
					if (adapter.getCount() > 0) {
						nextTime = adapter.getItem(adapter.getCount() - 1).getTime() - 1000;
					}
					listView.onRefreshComplete();
					showList();
				}
			}

			@Override
			public void onFail(int code, String msg, ErrorType type) {
				LogUtil.debug("msgtest", "get message fail");
				listView.onRefreshComplete();
				// Only the latest toast is kept, so onDestroy can cancel it.
				toast = ToastUtils.show(mContext, msg);
				// Only a full reload switches to the network-error view; a failed refresh or page
				// keeps the current rows and just shows the toast.
				if (loadMode == LoadState.NORMAL) {
					showNetworkError();
				}
				listView.onRefreshComplete();
			}
		});
	}

	private void initListeners() {
		refreshView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Tapping the error view retries as a full reload.
				reload();
			}
		});
	}

	private void reload() {
		loadMode = LoadState.NORMAL;
		requestMessages();
	}

	private void saveLastMsgTime() {
		// adapter is null when onStop runs for a signed-out user, because initViews never ran in
		// that case.
		if (adapter != null && adapter.getCount() > 0) {
			CacheManager.getInstance().putLong("LAST_SAVED_MSG_TIME", adapter.getItem(0).getTime());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveLastMsgTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the most recently shown toast is cancelled.
		if (toast != null) {
			toast.cancel();
		}
	}

	private PullToRefreshBase.LastItemVisibleListener lastItemListener = new PullToRefreshBase.LastItemVisibleListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onLastItemVisible() {
			// Paging on reaching the end is left to the list widget's loadMore.
			listView.loadMore();
		}
	};
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses only during a fling and resumes for every other state,
			// including touch scrolling.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				// 如果继续在滚动List，则无需加载了
				ImageLoadController.pause();
			} else { // 否则加载
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
}
