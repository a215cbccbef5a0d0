/*
 * Shows the signed-in user's messages in a pull-to-refresh list with paging by a time cursor.
 * onCreate checks login, then builds the views and calls reload, which starts the first request.
 * Every load (first load, pull-down refresh, load-more and retry) goes through requestMessages.
 * Callers set loadMode before calling it, and the mode decides whether the loading page shows,
 * whether the cursor resets and whether old rows are cleared. The four show methods switch between
 * the loading, error, empty and list views so that exactly one is visible.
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
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.adapter.InfoMessageAdapter;
import com.zaltatro.fanxing.information.protocol.MessageContentModel;
import com.zaltatro.fanxing.information.protocol.MessageListProtocol;
import com.zaltatro.fanxing.information.protocol.SMessageListModel;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import de.greenrobot.event.EventBus;

/**
 * Screen listing the signed-in user's messages. The list is paged by time: lastMsgId is the
 * cursor sent to the server, and the time of the newest message shown is kept in preferences under
 * LAST_SAVED_MSG_TIME.
 */
public class UserMessageActivity extends DelegateActivity {
	private PullToRefreshListView listView;
	private View loadingView;
	private View refreshView;
	private View noDataView;

	private TextView refreshText;
	private TextView noDataText;

	private ImageViewCompat refreshImage;
	private ImageViewCompat noDataImage;

	private InfoMessageAdapter adapter;

	private Toast toast;

	/**
	 * Time sent with each request. It starts from the preference value, or 0 if none is saved.
	 */
	private long lastMsgTime;
	/**
	 * Cursor for the next page. It is 0 for a fresh load and otherwise the oldest shown item's
	 * time minus one second.
	 */
	private long lastMsgId;

	/**
	 * When the launching intent reports new messages, the stored time is ignored on every request
	 * in this activity.
	 */
	private boolean hasNewMessage;

	// 加载的模式
	private ListLoadType loadMode = ListLoadType.NORMAL;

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
		getTitleDelegate().setShowMenu(false);
		getTitleDelegate().setTitle(getString(R.string.ta_information_table_system_message));

		if (GlobalUser.isLogin()) {
			//进入消息列表,重置消息红点
			EventBus.getDefault().post(new UpdateRedDotEvent("HIDE_RED_DOT"));

			// Read before reload so the first requestMessages call already sees the flag and the
			// saved time.
			hasNewMessage = getIntent().getBooleanExtra("hasNewMsg", false);
			lastMsgTime = PrefsManager.getInstance().getLong("LAST_SAVED_MSG_TIME", 0L);
			initViews();
			reload();
		} else {
			// Not logged in, so no views are built and no request is made; adapter stays null for
			// the rest of the lifecycle.
			isAllLogin(true);
		}
	}

	private void initViews() {
		loadingView = (View) findViewById(R.id.loading_view);
		refreshView = (View) findViewById(R.id.refresh_view);
		noDataView = (View) findViewById(R.id.nodata_view);

		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Only pull-down is enabled here. Load-more reaches requestMessages through
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.RefreshMode.PULL_FROM_START);

		adapter = new InfoMessageAdapter(this);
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
				loadMode = ListLoadType.REFRESH;
				requestMessages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = ListLoadType.LOADMORE;
				requestMessages();
			}
		});

		// Handling is passed to the list itself whenever the last row becomes visible.
		listView.setOnLastItemVisibleListener(lastItemListener);

		setRetryListener();
	}

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onLastItemVisible() {
			listView.handleLastItemVisible();
		}
	};

	/**
	 * Image loading is paused only while the list flings, and resumed on any other scroll state,
	 * so thumbnails are not fetched for rows that scroll past quickly.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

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

	private void showContent() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void requestMessages() {
		// Only the first load and a retry replace the screen with the loading page; refresh and
		// load-more keep the list visible under the pull indicator.
		if (loadMode == ListLoadType.NORMAL) {
			showLoading();
		}

		if (loadMode == ListLoadType.NORMAL || loadMode == ListLoadType.REFRESH) {
			//首次加载或刷新列表时保存列表第一条消息的时间
			saveLastMsgTime();
			lastMsgId = 0L;
		}

		//有新消息时,强制从头拉取所有数据
		if (hasNewMessage) {
			lastMsgTime = 0L;
		}

		MessageListProtocol protocol = new MessageListProtocol(this);
		protocol.requestMessageList(lastMsgTime, lastMsgId, new MessageListProtocol.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SMessageListModel dataEntity) {
				LogUtil.debug("msgtest", "get message success");
				// The empty page is shown only outside LOADMORE. For example, a refresh with a
				// null or zero-size result shows it, while a null load-more result just stops the
				// indicator.
				if (loadMode != ListLoadType.LOADMORE && (dataEntity == null || dataEntity.getMsgContent().size() <= 0)) {

					listView.onRefreshComplete();
					showNoData();
				} else if (dataEntity == null) {
					listView.onRefreshComplete();
				} else {

					if (loadMode != ListLoadType.LOADMORE) {//非加载更多模式,清空列表原有数据再添加
						adapter.clearItems();
					}

					// Outside LOADMORE the empty case was already taken above, so this toast and
					// the disabling of further pulls happen only when a load-more page comes back
					// empty.
					if (dataEntity.getMsgContent().size() == 0) {
						toast = ToastUtils.showToast(mContext, R.string.pull_to_refresh_no_more);
						listView.setMode(PullToRefreshBase.RefreshMode.DISABLED);
					}

					for (MessageContentModel model : dataEntity.getMsgContent()) {
						int type = model.getType();
						// Items of type 5 to 8 and type 21 are never added; for example a type 6
						// item is skipped and a type 9 item is kept.
						if ((type >= 5 && type <= 8) || type == 21) {
							continue;
						}
						adapter.addItem(model);
					}
					adapter.notifyDataSetChanged();

					// Moves the cursor one second before the oldest item shown, so the next
					// load-more starts below it. For example, if the last item's time is
					// 1700000000000, the next request sends 1699999999000. Nothing is read if every
					// returned item was filtered out and the adapter is left empty.
					if (adapter.getCount() > 0) {
						lastMsgId = adapter.getItem(adapter.getCount() - 1).getTime() - 1000L;
					}

					listView.onRefreshComplete();
					showContent();
				}
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errorType) {
				LogUtil.debug("msgtest", "get message fail");
				listView.onRefreshComplete();
				// 显示为刷新加载页面
				toast = ToastUtils.showToast(mContext, msg);
				// A failed refresh or load-more keeps the current rows and shows only the toast.
				// Only a first load or retry switches to the network error page, whose click
				// handler retries.
				if (loadMode == ListLoadType.NORMAL) {
					showNetworkError();
				}
				listView.onRefreshComplete();
			}

		});

	}

	/**
	 * Tapping the error page repeats the full load in NORMAL mode.
	 */
	private void setRetryListener() {
		refreshView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}

	/**
	 * 重新请求所有数据
	 */
	private void reload() {
		// Resets the mode so the loading page shows and the cursor restarts from the newest
		// message.
		loadMode = ListLoadType.NORMAL;
		requestMessages();
	}

	private void saveLastMsgTime() {
		// The adapter is null when the user was not logged in, and empty before any rows arrive.
		// In both cases the stored time is left unchanged.
		if (adapter != null && adapter.getCount() > 0) {
			PrefsManager.getInstance().putLong("LAST_SAVED_MSG_TIME", adapter.getItem(0).getTime());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stores the newest shown time each time the screen stops, so the next visit sends it as
		// lastMsgTime.
		saveLastMsgTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the most recent toast is kept, so only that one is cancelled when the activity is
		// destroyed.
		if (toast != null) {
			toast.cancel();
		}
	}
}
