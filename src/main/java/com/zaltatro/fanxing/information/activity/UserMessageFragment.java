/*
 * Shows the logged-in user's system messages in a pull-to-refresh list and opens star-card or VIP
 * renewal pages from controls inside those messages. A first load or a retry (NORMAL) shows a
 * loading view. A pull-down (REFRESH) asks again with cursor 0. A pull-up (LOADMORE) asks for the
 * page before the oldest shown row, and refreshState tells the shared reply callback whether to
 * replace rows or append them. A time saved under LAST_SAVED_MSG_TIME is read at start, used
 * unless it is a week old, and written back from the first row before each NORMAL load and on
 * stop. Renewal clicks fetch price lists, build VipPriceItem lists and launch JoinStarCardFragment
 * or JoinVipFragment behind one shared waiting dialog.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.adapter.InfoMessageAdapter;
import com.zaltatro.fanxing.information.protocol.MessageContentModel;
import com.zaltatro.fanxing.information.protocol.MessageListProtocol;
import com.zaltatro.fanxing.information.protocol.SMessageListModel;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.mall.vip.VipPriceItem;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.mall.SGetStarCard;
import com.zaltatro.fanxing.pro.imp.mall.SGetVipInfo;
import com.zaltatro.fanxing.pro.imp.mall.VipPrice;
import com.zaltatro.fanxing.pro.imp.mall.StarCardProtocol;
import com.zaltatro.fanxing.pro.imp.mall.VipInfoProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base fragment's title delegate, isAlive, finish, isAllLogin and mActivity members, none
 * of which are defined here.
 */
public class UserMessageFragment extends FXStatusBarTintDelegateFragment
{
	private static final String TAG = UserMessageFragment.class.getName();

	private View loadingView;
	private View refreshView;
	private View noDataView;
	private TextView refreshText;
	private ImageViewCompat refreshImage;
	private TextView noDataText;
	private ImageViewCompat noDataImage;
	private PullToRefreshListView messageListView;

	private InfoMessageAdapter adapter;
	private Toast toast;
	/**
	 * Sent as the first argument of each message-list request; it is 0 when the saved value is a
	 * week old or older, or when hasNewMsg is set.
	 */
	private long lastSavedMsgTime;
	/**
	 * Time cursor for the next pull-up page; reset to 0 on a NORMAL load and set from the last row
	 * after each reply that lists rows.
	 */
	private long pageCursor;
	/**
	 * Read once from the arguments; when true, every load shows the adapter's new flag and sends
	 * lastSavedMsgTime as 0.
	 */
	private boolean hasNewMsg;
	/**
	 * The reply callback reads this field when the reply arrives, not when the request was sent,
	 * so its value then decides whether rows are replaced or appended.
	 */
	private ListLoadType refreshState = ListLoadType.NORMAL;
	private boolean showTitleBar = true;
	private Dialog loadingDialog;
	/**
	 * Filled only by a star-card reply that has prices, but hideLoadingDialog also checks its
	 * size, so its contents matter after the VIP requests too.
	 */
	private ArrayList<VipPriceItem> joinItemList = new ArrayList<VipPriceItem>();

	public UserMessageFragment()
	{
		// Prints the Hack class only when SupportConfig.hackEnabled is set; the same block recurs
		// in each anonymous class below.
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    enableTitleDelegate();
	    // When setShowTitleBar(false) was called before the view was created, the title bar and
	    // status bar views are hidden instead.
	    if(this.showTitleBar) {
            getTitleDelegate().setMenuVisible(false);
        	getTitleDelegate().setTitle(getString(R.string.ta_information_table_system_message));
	    } else {
	    	view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
	    	view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
	    }
	    // Views are found only in the logged-in branch, so when the user is not logged in
	    // messageListView stays null and the setListView step below is skipped.
	    if(GlobalUser.isLogin()) {
	        EventBus.getDefault().post(new UpdateRedDotEvent("HIDE_RED_DOT"));
	        // Requires arguments to be set on this fragment; a missing hasNewMsg key gives false.
	        hasNewMsg = getArguments().getBoolean("hasNewMsg",false);
	        // The saved time must be read and the views found before reloadData, because
	        // loadMessages sends lastSavedMsgTime and uses every view field.
	        loadLastSavedTime();
	        initViews(view);
	        reloadData();
	        Logger.debug(TAG, "onViewCreated");
	    } else {
	        isAllLogin(true);
	    }
	    if (messageListView != null) {
	        setListView((AbsListView) messageListView.getRefreshableView());
	    }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Takes effect only if called before onViewCreated, the one place the flag is read.
     */
    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    private void loadLastSavedTime()
	{
		// The limit is 604800000 ms. A saved value of 0, as written after logout, makes the
		// difference the whole current time, so lastSavedMsgTime becomes 0 in either branch.
		long currMsgTime = PrefsManager.getInstance().get("LAST_SAVED_MSG_TIME", 0L);
		long currTime = System.currentTimeMillis();
		if (currTime - currMsgTime < 7 * 24 * 60 * 60 * 1000)
		{
			lastSavedMsgTime = PrefsManager.getInstance().get("LAST_SAVED_MSG_TIME", 0L);
		}
		else
		{
			lastSavedMsgTime = 0;
		}
	}

	private void initViews(View view)
	{
		loadingView = view.findViewById(R.id.loading_view);
		refreshView = view.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.nodata_view);
		refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);

		noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
		noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);

		messageListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// BOTH allows pull-down and pull-up; a LOADMORE reply with no rows narrows this to
		// PULL_FROM_START, and any later reply with rows sets BOTH again.
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new InfoMessageAdapter(getActivity());
		adapter.setListener(adapterListener);
		messageListView.setAdapter(adapter);
		messageListView.setOnScrollListener(scrollListener);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
			}
		});

		messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The state is set before loadMessages because both the request cursor and the
				// reply handling read it.
				refreshState = ListLoadType.REFRESH;
				loadMessages();
				Logger.debug(TAG, "onPullDownToRefresh");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refreshState = ListLoadType.LOADMORE;
				loadMessages();
				Logger.debug(TAG, "onPullUpToRefresh");
			}
		});
		messageListView.setOnLastItemVisibleListener(lastItemVisibleListener);

		initRefreshLayout();
	}

	/**
	 * Handles renewal controls in message rows: onRenew fetches star-card prices, and
	 * onLevelSelected fetches VIP prices for the chosen type; both report the same UMS event.
	 */
	private InfoMessageAdapter.Listener adapterListener = new InfoMessageAdapter.Listener()
	{
		{
			if (SupportConfig.hackEnabled)
			{
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onRenew()
		{
			requestStarCardList();
			LogUtil.info("Halvex", "看的空间-系统消息-星卡续费");
			UmsReporter.onEvent(UserMessageFragment.this.mActivity, "fx_click_fxzone_sysmsg_renewal");
		}

		@Override
		public void onLevelSelected(int type)
		{
			renewByType(type);
			LogUtil.info("Halvex", "看的空间-系统消息-vip续费");
			UmsReporter.onEvent(UserMessageFragment.this.mActivity, "fx_click_fxzone_sysmsg_renewal");
		}

	};

	private void requestStarCardList()
	{
		showLoadingDialog();
		StarCardProtocol protocol = new StarCardProtocol(getActivity());
		protocol.getStarCard(new ResultCallback<SGetStarCard>()
		{
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetStarCard mStarCard)
			{
				// A null reply, a null list or an empty list takes the else branch, which toasts
				// and closes this page with finish; joinItemList then keeps any earlier contents.
				if (mStarCard != null && mStarCard.getVipPriceList() != null && mStarCard.getVipPriceList().size() > 0)
				{
					List<VipPrice> vipPriceList = mStarCard.getVipPriceList();
					// Cleared first so a second renewal does not append prices to the earlier
					// list.
					joinItemList.clear();
					for (VipPrice vipPrice : vipPriceList)
					{
						joinItemList.add(new VipPriceItem(vipPrice, vipPrice.getMonth() + "个月: ", vipPrice.getPrice() + "星币"));
					}

					// EXTRA_FROM_ACTIVITY defaults to false when there are no arguments and is
					// passed to the launcher unchanged.
					boolean fromActivity = false;
			        if (getArguments() != null) {
			            fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
			        }

					Bundle args = new Bundle();
					args.putSerializable("joinItemList", joinItemList);
					FansProfileLauncher.startFragment(UserMessageFragment.this, fromActivity,
							JoinStarCardFragment.class, args);
				}
				else
				{
					ToastUtils.showMessage(getActivity(), "没有获取到相关信息");
					finish();
				}
				// Runs after either branch with isError false, so the dialog closes at once only
				// when joinItemList has items; otherwise hideLoadingDialog delays the dismissal.
				hideLoadingDialog(false);
			}

			@Override
			public void onFail(int errorCode, String errorMessage)
			{
				// Error 1100008 gets the shared network-error display, and any other code gets a
				// generic failure toast; both VIP requests use the same split.
				if (errorCode != 1100008)
				{
					ToastUtils.showMessage(getActivity(), "获取相关信息失败");
				}
				else
				{
					NetworkUtil.showNetworkError(getActivity());
				}
				hideLoadingDialog(true);
			}

		});

	}

	/**
	 * Type 1 requests VIP info type 1; every other value, not just 2, requests type 2.
	 */
	private void renewByType(int type)
	{
		if (type == 1)
		{
			requestVipInfoType1();
		}
		else
		{
			requestVipInfoType2();
		}
	}

	/**
	 * Differs from requestVipInfoType2 only in the type 1 passed to getVipInfo and to
	 * openJoinVipPage.
	 */
	private void requestVipInfoType1()
	{
		showLoadingDialog();
		VipInfoProtocol protocol = new VipInfoProtocol(getActivity());
		protocol.getVipInfo(1, new ResultCallback<SGetVipInfo>()
		{
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetVipInfo dataModel)
			{
				List<VipPrice> vipPriceList = dataModel.getVipPriceList();
				String vipInfo = dataModel.getVipInfo();
				int richLevelLimit = dataModel.getRichLevelLimit();
				ArrayList<VipPriceItem> itemList = new ArrayList<VipPriceItem>();
				for (VipPrice vipPrice : vipPriceList)
				{
					// Each price becomes one item whose labels join the month count and price with
					// fixed text; for example, 3 months at 300 gives "3个月VIP会员: " and "300星币".
					itemList.add(new VipPriceItem(vipPrice, vipPrice.getMonth() + "个月VIP会员: ", vipPrice.getPrice() + "星币"));
				}
				// The dialog is hidden before the page opens; these items are not stored in
				// joinItemList, so its size here comes from any earlier star-card reply.
				hideLoadingDialog(false);
				openJoinVipPage(richLevelLimit, 1, itemList, vipInfo);
			}

			@Override
			public void onFail(int errorCode, String errorMessage)
			{
				if (errorCode != 1100008)
				{
					ToastUtils.showMessage(getActivity(), "获取相关信息失败");
				}
				else
				{
					NetworkUtil.showNetworkError(getActivity());
				}
				hideLoadingDialog(true);
			}

		});
	}

	private void requestVipInfoType2()
	{
		showLoadingDialog();
		VipInfoProtocol protocol = new VipInfoProtocol(getActivity());
		protocol.getVipInfo(2, new ResultCallback<SGetVipInfo>()
		{
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetVipInfo dataModel)
			{
				List<VipPrice> vipPriceList = dataModel.getVipPriceList();
				String vipInfo = dataModel.getVipInfo();
				int richLevelLimit = dataModel.getRichLevelLimit();
				ArrayList<VipPriceItem> itemList = new ArrayList<VipPriceItem>();
				for (VipPrice vipPrice : vipPriceList)
				{
					itemList.add(new VipPriceItem(vipPrice, vipPrice.getMonth() + "个月VIP会员: ", vipPrice.getPrice() + "星币"));
				}
				hideLoadingDialog(false);
				openJoinVipPage(richLevelLimit, 2, itemList, vipInfo);
			}

			@Override
			public void onFail(int errorCode, String errorMessage)
			{
				if (errorCode != 1100008)
				{
					ToastUtils.showMessage(getActivity(), "获取相关信息失败");
				}
				else
				{
					NetworkUtil.showNetworkError(getActivity());
				}
				hideLoadingDialog(true);
			}

		});
	}

	/**
	 * Packs the rich-level limit, type, price items and info text under EXTRA_TYPE_* keys and
	 * starts JoinVipFragment the same way the star-card page is started.
	 */
	private void openJoinVipPage(int minRichLevel, int type, ArrayList<VipPriceItem> itemList, String vipInfo)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("EXTRA_TYPE_LIMIT", minRichLevel);
		bundle.putInt("EXTRA_TYPE", type);
		bundle.putSerializable("EXTRA_TYPE_LIST", itemList);
		bundle.putString("EXTRA_TYPE_LIST_INFO", vipInfo);

		boolean fromActivity = false;
        if (getArguments() != null) {
            fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
		FansProfileLauncher.startFragment(this,
		        fromActivity, JoinVipFragment.class, bundle);
	}

	/**
	 * Does nothing once the fragment is no longer alive; the dialog is created once and reused,
	 * and show is skipped while it is already showing.
	 */
	private void showLoadingDialog()
	{
		if (!isAlive())
		{
			return;
		}

		if (loadingDialog == null)
		{
			loadingDialog = WaitingDialogs.show(getActivity());
		}
		if (!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}

	/**
	 * With isError true the dialog is dismissed at once. With isError false it is dismissed at
	 * once only if joinItemList has items; otherwise it is still showing at the second check and
	 * is dismissed 300 ms later on the main thread, as in a first VIP renewal with an empty
	 * joinItemList.
	 */
	private void hideLoadingDialog(boolean isError)
	{
		if (!isAlive())
		{
			return;
		}
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				if (isError)
				{
					loadingDialog.dismiss();
				}
				else
				{
					if (joinItemList.size() > 0)
					{
						loadingDialog.dismiss();
					}
				}
			}
			if (loadingDialog.isShowing())
			{
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					{
						if (SupportConfig.hackEnabled)
						{
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run()
					{
						loadingDialog.dismiss();
					}
				}, 300);
			}
		}
	}

	/**
	 * Each of the four show methods below leaves exactly one of the loading, refresh, no-data and
	 * list views visible.
	 */
	private void showLoadingView()
	{
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		messageListView.setVisibility(View.GONE);
	}

	/**
	 * The refresh view serves as the error view for both network and service errors; tapping it
	 * reloads, as set in initRefreshLayout.
	 */
	private void showNetworkError()
	{
		refreshText.setText(R.string.fx_network_error_tips);
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		messageListView.setVisibility(View.GONE);
	}

	private void showServiceError()
	{
		refreshText.setText(R.string.fx_no_service);
		refreshImage.setImageResource(R.drawable.fx_service_maintain);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		messageListView.setVisibility(View.GONE);
	}

	private void showNoData()
	{
		noDataText.setText(R.string.no_user_message);
		noDataImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		messageListView.setVisibility(View.GONE);
	}

	private void showListView()
	{
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		messageListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts one message-list request; only a NORMAL load shows the full-screen loading view,
	 * saves the first row's time and resets the cursor.
	 */
	private void loadMessages()
	{
		// Shows the pull indicator for every kind of load; onRefreshComplete in either callback
		// ends it.
		messageListView.setRefreshing(true);

		if (refreshState == ListLoadType.NORMAL)
		{
			showLoadingView();
		}
		// A pull-down asks again from the newest message, as the first load does, and keeps the
		// list on screen until the reply replaces it.
		{
			if (refreshState == ListLoadType.NORMAL)
			{
				// Saves the current first row's time before the list is replaced; on the very
				// first load the adapter is empty, so nothing is written.
				saveLastMsgTime();
				pageCursor = 0;
			}

			// hasNewMsg does not change after onViewCreated, so this zeroing repeats on every
			// load.
			adapter.setShowNewFlag(hasNewMsg);
			if (hasNewMsg)
			{
				lastSavedMsgTime = 0;
			}

			MessageListProtocol protocol = new MessageListProtocol(getActivity());
			// REFRESH sends cursor 0 without changing pageCursor; NORMAL also sends 0 because it
			// was just reset; LOADMORE sends the stored cursor.
			protocol.requestMessageList(lastSavedMsgTime, refreshState == ListLoadType.REFRESH ? 0 : pageCursor, new MessageListProtocol.Callback()
			{
				{
					if (SupportConfig.hackEnabled)
					{
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(SMessageListModel dataModel)
				{
					messageListView.onRefreshComplete();
					// For NORMAL and REFRESH, an empty reply replaces the screen with the no-data
					// view; for LOADMORE it falls through to the no-more toast below.
					if (refreshState != ListLoadType.LOADMORE)
					{
						if (dataModel == null || dataModel.getMsgContent() == null || dataModel.getMsgContent().size() <= 0)
						{
							showNoData();
							return;
						}
					}

					if (dataModel != null && dataModel.getMsgContent() != null && dataModel.getMsgContent().size() != 0)
					{
						messageListView.setMode(PullToRefreshBase.Mode.BOTH);

						// NORMAL and REFRESH replace the rows; only LOADMORE appends them.
						if (refreshState != ListLoadType.LOADMORE)
						{
							adapter.clearItems();
						}

						// message types 5 to 8 and 21 are not listed here
						for (MessageContentModel item : dataModel.getMsgContent())
						{
							int msgType = item.getType();
							// && binds tighter than ||, so this reads type < 5 or (type > 8 and
							// type != 21): types 3 and 9 are added, while 6 and 21 are not.
							if (msgType < 5 || msgType > 8 && msgType != 21)
							{
								adapter.addItem(item);
							}
						}
						adapter.notifyDataSetChanged();

						// The next page ends one second before the oldest shown item. For
						// example, if the last item's time is 50000, the next request uses 49000.
						// Nothing is read while every item was of a type left out.
						if (adapter.getCount() > 0)
						{
							pageCursor = adapter.getItem(adapter.getCount() - 1).getTime() - 1000;
						}

						// The list view is shown even when every row was filtered out and the
						// adapter is empty.
						showListView();

					}
					else
					{
						// The toast is kept in the field so onDestroy can cancel it; pull-up stays
						// off until a reply with rows sets BOTH again.
						toast = ToastUtils.showToastRes(getActivity(), R.string.pull_to_refresh_no_more);
						messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError)
				{
					LogUtil.error("dornetest", "get message fail");
					messageListView.onRefreshComplete();
					// The server's message is toasted for every failure, including pull-down and
					// pull-up failures that keep the current view.
					toast = ToastUtils.showToast(getActivity(), errorMessage);
					// 1100008 shows the service-error view; any other code on an initial load
					// shows the network-error view.
					if (errorCode == 1100008)
					{
						showServiceError();
					}
					else if (refreshState == ListLoadType.NORMAL)
					{
						showNetworkError();
					}
				}

			});
		}
	}

	/**
	 * Tapping the error view runs a full NORMAL reload.
	 */
	private void initRefreshLayout()
	{
		refreshView.setOnClickListener(new View.OnClickListener()
		{
			{
				if (SupportConfig.hackEnabled)
				{
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v)
			{
				Logger.debug(TAG, "initRefreshLayout");
				reloadData();
			}
		});
	}

	/**
	 * Calls the list's footerRefreshView each time the last row comes into view.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{
		{
			if (SupportConfig.hackEnabled)
			{
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onLastItemVisible()
		{
			messageListView.footerRefreshView();
		}
	};

	/**
	 * Entry point for the first load and for retries; it sets NORMAL before loadMessages so the
	 * loading view shows and the cursor resets.
	 */
	private void reloadData()
	{
		Logger.debug(TAG, "reLoadData");
		refreshState = ListLoadType.NORMAL;
		loadMessages();
	}

	/**
	 * Writes the first row's time; an adapter that is empty or was never created leaves the stored
	 * value as it is.
	 */
	private void saveLastMsgTime()
	{
		if (adapter != null && adapter.getCount() > 0)
		{
			PrefsManager.getInstance().put("LAST_SAVED_MSG_TIME", adapter.getItem(0).getTime());
		}
	}

	/**
	 * Pauses ImageLoadController while the list flings and resumes it for any other scroll state.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		{
			if (SupportConfig.hackEnabled)
			{
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			{
				// 用户的触摸手势导致的惯性滑动过程
				ImageLoadController.pause();
			}
			else
			{
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}
	};

	@Override
	protected void onReceiveUserInfoChanged()
	{
		super.onReceiveUserInfoChanged();
		// On logout the saved time is reset to 0, which loadLastSavedTime treats as a week old or
		// older, so the next load sends 0.
		if (!GlobalUser.isLogin())
		{
			PrefsManager.getInstance().put("LAST_SAVED_MSG_TIME", 0L);
		}
	}

	@Override
	public void onStop()
	{
		// Saves on every stop; when the user was not logged in at view creation, the adapter is
		// null and nothing is written.
		super.onStop();
		saveLastMsgTime();
	}

	@Override
	public void onDestroy()
	{
		// Cancels only the last toast stored in the field; toasts shown with
		// ToastUtils.showMessage are not kept and are not cancelled.
		super.onDestroy();
		if (toast != null)
		{
			toast.cancel();
		}
	}

}
