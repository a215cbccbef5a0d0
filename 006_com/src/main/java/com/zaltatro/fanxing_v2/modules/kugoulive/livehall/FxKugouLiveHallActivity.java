/*
 * Shows a pull-to-refresh list of concerts and routes taps on them to a live room, a web page or a
 * replay screen. A full load fetches the default concert list, then chains a paged request whose
 * items go after a header item, then fetches subscription flags for the default items. Network
 * callbacks store their results in fields and post numbered messages to the handler, so list and
 * adapter updates happen on the main thread. The datas list mirrors the adapter's rows and is
 * indexed by click position, and loadedConcerts counts the paged items to give the next request
 * offset.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.Protocols.FxProtocolConfig;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.RoomLauncher;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing_v2.common.base.FxSwipeBackBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertTypeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.VipCheckRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcertList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for the concert hall page; all loading state lives in the fields below and is reset by
 * loadConcerts and onConcertsLoaded.
 */
public class FxKugouLiveHallActivity extends FxSwipeBackBaseActivity
{
	private String tag = "FxKugouLiveHallActivity";

	private PullToRefreshListView listView;
	private View emptyView;
	private View refreshLayout;
	private View loadingView;

	private ImageViewCompat refreshImage;
	private TextView refreshText;

	private KugouLiveConcertAdapter adapter;

	/**
	 * Requested page size for paged loads; a page with fewer items ends paging, e.g. 13 items
	 * returned < 20 clears hasMore.
	 */
	private int pageSize = 20;
	int totalCount = 0;
	/**
	 * Rows in adapter order: the default list, then one header item with status -1, then paged
	 * items. Click handlers index into it by position, so it must stay aligned with what the
	 * adapter shows.
	 */
	private List<Object> datas = new ArrayList<Object>();
	/**
	 * Default-list result, written in the network callback and read on the main thread after
	 * message 4; it also supplies the ids for the subscription-status request.
	 */
	private KugouLiveConcertList concertList = null;
	/**
	 * Last non-empty paged response, held until onMoreConcertsLoaded appends it and sets it back
	 * to null.
	 */
	private KugouLiveConcertList pendingList = null;
	/**
	 * Paged items appended so far; its size is the next request offset, e.g. 40 after two full
	 * pages, and the header row is not counted.
	 */
	private List<KugouLiveConcert> loadedConcerts = new ArrayList<KugouLiveConcert>();
	/**
	 * Subscription flags keyed by concert id as a decimal string; cleared on each full reload and
	 * replaced whole when status arrives.
	 */
	private Map<String, Boolean> subscribeMap = new HashMap<String, Boolean>();

	private ListView innerListView;
	/**
	 * Blocks overlapping pull-up loads; cleared by message 6 or 7, or at once when there is no
	 * network.
	 */
	private boolean loadingMore = false;
	private boolean hasMore = true;
	private Dialog dialog;
	/**
	 * Cached VIP result; once true, loadVipStatus stops re-checking.
	 */
	private boolean isVip = false;

	/**
	 * Message codes: 1 full load, 3 end the refresh animation, 4 default list ready, 5
	 * subscription map ready, 6 page ready, 7 page failed, 8 one subscription succeeded with the
	 * concert id as a Long in obj. The no-argument Handler binds to the creating thread's Looper,
	 * which is the main thread for an activity field.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 1: // 查询演唱会
					loadConcerts();
					break;
				case 3: // stop refresh
					listView.onRefreshComplete();
					break;
				case 4: // 演唱会加载完成
					onConcertsLoaded();
					break;
				case 5: // 订阅状态Map加载完成
					onSubscribeMapLoaded();
					break;
				case 6: // 加载更多演唱会完成
					onMoreConcertsLoaded();
					break;
				case 7: // 加载更多演唱会失败
					loadingMore = false;
					break;
				case 8: // 预约成功，更新订阅状态
					onSubscribeMessage(msg);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_kugoulive_hall_activity);
		initPage();
	}

	/**
	 * Views must exist before initEvents attaches listeners to them; the first load is posted as
	 * message 1 after 300 ms instead of running inline.
	 */
	public void initPage() {
		initTitleBar();
		initViews();
		initEvents();
		loadConcertsDelayed(300);
		this.setListView(innerListView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		this.loadVipStatus();//查询会员状态
		Logger.d(tag, "onActivityResume->");
	}

	private void initTitleBar()
	{
		enableTitleDelegate();
		getTitleDelegate().setTitle(getString(R.string.fx_kugou_live_title));
		NetworkUtils.setStatusBarTint(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
	}

	/**
	 * The empty view is inflated without a parent and holds a loading spinner and a retry panel;
	 * it starts in the loading state, and the show* methods swap it to the panel.
	 */
	private void initViews()
	{
		listView = (PullToRefreshListView) findViewById(R.id.fx_kugoulive_hall_listview);
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.fx_livehall_refresh_layout, null);

		innerListView = listView.getRefreshableView();
		adapter = new KugouLiveConcertAdapter(mActivity);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);

		refreshLayout = emptyView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshLayout.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshLayout.findViewById(R.id.fx_common_refresh_img);

		loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);

		refreshLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void initEvents()
	{
		listView.setOnRefreshListener(refreshListener);
		((ListView)listView.getRefreshableView()).setOnScrollListener(scrollListener);
		listView.setOnLastItemVisibleListener(lastItemListener);

		refreshLayout.setOnClickListener(buttonClickListener);
		// Taps on the book/enter button and taps on the rest of a row are told apart by the
		// clicked view's id.
		adapter.setOnItemChildClickListener(new KugouLiveConcertAdapter.OnItemChildClickListener() {

			@Override
			public void onChildClick(View v, int position)
			{
				if(v.getId() == R.id.lb_content_enter_or_book_btn)
				{
					Logger.d(tag, "点击的是子项item的按钮");
					onItemButtonClick(position);
				}
				else
				{
					Logger.d(tag, "点击的是子项item");
					onItemClick(position);
				}
			}
		});
	}

	/**
	 * Acts on the row button by status: 1 (pre-show) needs login and then subscribes unless
	 * already subscribed; 0 enters the room, needing login only when vipSwitch is 1; 2 opens the
	 * replay screen with the concert as a serializable extra. The header row (status -1) hits
	 * default and does nothing, and nothing happens without a network.
	 */
	private void onItemButtonClick(int position)
	{
		try
		{
			if(NetworkChecker.isNetworkAvailable(getActivity()))
			{
				KugouLiveConcert klc = (KugouLiveConcert) datas.get(position);
				Logger.d(tag, "initEvents->onItemButtonClickListener->position:" + position + ";Title:" + klc.getTitle() + ";ConcertId:" + klc.getConcertId() + ";RoomId:" + klc.getRoomId() + ";Status:" + klc.getStatus());
				switch (klc.getStatus())
				{
					case 1:// 预演出
						if (GlobalUser.getKugouId() > 0)
						{
							if (!klc.isSubscribe())
								requestSubscribe(klc.getConcertId(), klc.getVipSwitch());
							else
								ToastUtils.show(mActivity, "你已预约过此场演唱会");
						}
						else
							showLoginDialog("请先登录再进行该操作");
						break;
					case 0:
						if (klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0)
							showLoginDialog("请先登录再进行该操作");
						else
						{
							RoomLauncher.enterRoom(mActivity, "" + klc.getRoomId(), klc.getConcertId(),klc.getVipSwitch(),klc.getTitle());
						}
						break;
					case 2:
						if (klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0)
							showLoginDialog("请先登录再进行该操作");
						else
						{
							Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("kugouliveReviewEntity", klc);
							intent.putExtras(b);
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Status 0 rows open a web page when h5Switch is 1, else the room; status 1 opens a preview
	 * page; status 2 opens the replay screen. The web screen is reached by loading a class and
	 * method by name, so a missing class throws and is caught below.
	 */
	private void onItemClick(int position)
	{
		if(NetworkChecker.isNetworkAvailable(getActivity()))
		{
			try
			{
				KugouLiveConcert klc = (KugouLiveConcert) datas.get(position);
				Logger.d(tag, "onItemClickListener->position:" + position + ";Title:" + klc.getTitle() + ";ConcertId:" + klc.getConcertId() + ";RoomId:" + klc.getRoomId() + ";Status:" + klc.getStatus() + ";H5Switch:" + klc.getH5Switch());
				switch (klc.getStatus())
				{
					case 0:
						if (klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0)
							showLoginDialog("请先登录再进行该操作");
						else
						{
							if(klc.getH5Switch() == 1){
								Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
								Method enterMethod = cls.getDeclaredMethod("startWebActivity",Context.class, String.class,String.class);
								enterMethod.invoke(null, mActivity, klc.getTitle(), klc.getH5Url());
							}
							else
								RoomLauncher.enterRoom(mActivity, "" + klc.getRoomId(), klc.getConcertId(),klc.getVipSwitch(),klc.getTitle());
						}
						break;
					case 1:
						String h5Url = ConfigManager.getInstance().getString(ConfigKeys.KUGOU_LIVE_PREVIEW_URL);
						// When the protocol base URL differs from the one fixed value in
						// isTestH5Url, a fixed page address replaces the configured one.
						if(isTestH5Url())
							h5Url = "http://test.m.live.example/static/mobile/concert/views/index.html";
						if(!TextUtils.isEmpty(h5Url))
						{
							// Appends the query, e.g. concert 55, user 9, not subscribed gives
							// ?concertId=55&kugouId=9&preStatus=false.
							h5Url = h5Url+"?concertId="+klc.getConcertId()+"&kugouId="+GlobalUser.getKugouId()+"&preStatus="+klc.isSubscribe();
							Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
							Method enterMethod = cls.getDeclaredMethod("startWebActivity",Context.class, String.class,String.class);
							enterMethod.invoke(null, mActivity, klc.getTitle(), h5Url);
						}
						else
							ToastUtils.show(mActivity, "此预告不支持进入页面");
						break;
					case 2:
						if (klc.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0)
							showLoginDialog("请先登录再进行该操作");
						else
						{
							Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("kugouliveReviewEntity", klc);
							intent.putExtras(b);
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Without a network it shows the error panel at once; otherwise it posts message 1, so even a
	 * zero delay runs the load asynchronously.
	 */
	private void loadConcertsDelayed(long delayMillis)
	{
		if(!NetworkChecker.isNetworkAvailable(this.getActivity()))
			showNetworkError();
		else
		{
			if(delayMillis > 0)
				handler.sendEmptyMessageDelayed(1, delayMillis);
			else
				handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Full reload: clears subscription flags, resets list mode and hasMore, then requests the
	 * default list with offset 0 and size 0. One error code shows the maintenance panel; any other
	 * error still falls through to the paged load.
	 */
	protected void loadConcerts() {

		if(!NetworkChecker.isNetworkAvailable(this.getActivity()))
			showNetworkError();
		else
		{
			subscribeMap.clear();
			listView.setMode(PullToRefreshBase.Mode.d);
			hasMore = true;
			
			ConcertListProtocol proto = new ConcertListProtocol(mActivity);
			proto.requestConcertList(GlobalUser.getKugouId(), ConcertListProtocol.REQ_TYPE_DEFAULT, 0, 0,
					new ProtocolCallback<KugouLiveConcertList>()
					{
						@Override
						public void onSuccess(KugouLiveConcertList object) {
							concertList = object;
							handler.sendEmptyMessage(4); // concerts loaded
						}
	
						@Override
						public void onError(int code, String msg, ProtocolError type) {
							if(code == 1100008)
								showServiceMaintain();
							else
								loadMoreConcerts();
						}
	
					});
		}
	}

	/**
	 * Requests the next page at offset loadedConcerts.size(). A null or empty response clears
	 * hasMore; a non-empty one is parked in pendingList. Success always posts 6, and failure posts
	 * 7 to clear loadingMore before showing an error panel.
	 */
	private void loadMoreConcerts()
	{
		if(NetworkChecker.isNetworkAvailable(this.getActivity()))
		{
			ConcertListProtocol proto = new ConcertListProtocol(mActivity);
			int offset = 0, size = pageSize;
			if(loadedConcerts != null && !loadedConcerts.isEmpty())
				offset = loadedConcerts.size();
			proto.requestConcertList(GlobalUser.getKugouId(), ConcertListProtocol.REQ_TYPE_PAGED, offset, size,
				new ProtocolCallback<KugouLiveConcertList>()
				{
					@Override
					public void onSuccess(KugouLiveConcertList object) {
						if(object != null && object.getList() != null)
						{
							if(object.getList().isEmpty())
								hasMore = false;
							else
								pendingList = object;
						}
						else
							hasMore = false;
						handler.sendEmptyMessage(6);
					}

					@Override
					public void onError(int code, String msg, ProtocolError type) {
						handler.sendEmptyMessage(7);
						listView.onRefreshComplete();
						if(code == 1100008)
							showServiceMaintain();
						else
							showNetworkError();
					}
				});
		}
		else
			loadingMore = false;
	}

	/**
	 * Runs only for a logged-in user with a non-empty default list, and only the default list's
	 * ids are queried, so paged items never get flags. A null result or an error leaves
	 * subscribeMap unchanged.
	 */
	private void loadSubscribeStatus()
	{
		if(GlobalUser.getKugouId() <= 0 || concertList == null || concertList.getList() == null || concertList.getList().isEmpty())
			return;

		List<Long> ids = new ArrayList<Long>();
		for(KugouLiveConcert klc : concertList.getList())
			ids.add(klc.getConcertId());
		ConcertStatusProtocol proto = new ConcertStatusProtocol(mActivity);
		proto.requestConcertStatus(GlobalUser.getKugouId(), ids, new ProtocolCallback<Map<String,Boolean>>()
		{
			@Override
			public void onSuccess(Map<String, Boolean> object)
			{
				if(object != null)
				{
					subscribeMap = object;
					handler.sendEmptyMessage(5); // subscribe map loaded
				}
			}
	
			@Override
			public void onError(int code, String msg, ProtocolError type) { }
		});
	}

	/**
	 * Sends the subscription for concertId with a trailing argument of 1. On success, message 8
	 * carries concertId autoboxed to Long, which onSubscribeMessage casts back. VIP-only concerts
	 * then show a dialog that reloads status on dismiss; others toast and reload status directly.
	 */
	private void requestSubscribe(final long concertId,final int vipSwitch)
	{
		ConcertTypeProtocol proto = new ConcertTypeProtocol(mActivity);
		proto.requestConcertType(GlobalUser.getKugouId(), new ProtocolCallback<Integer>() {
			@Override
			public void onSuccess(Integer object)
			{
				Logger.d(tag, "requestSubcribe->success->object:" + object);
				Message msg = handler.obtainMessage(8);
				msg.obj = concertId;
				msg.sendToTarget();
				if(vipSwitch == 1)
					showSubscribeDialog();
				else
				{
					ToastUtils.show(mActivity, "演唱会预约成功");
					loadSubscribeStatus();
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError type) {
				// An empty server message gets a generic toast; otherwise the code and message go
				// to the error dialog.
				if(TextUtils.isEmpty(msg))
					ToastUtils.show(mActivity, "预约失败!");
				else
					showSubscribeError(code, msg);
			}

		}, concertId, 1);
	}

	/**
	 * Non-VIP users get a longer message, an OK button that leads to VIP info and a second button;
	 * VIP users get only OK. Whichever way the dialog closes, the dismiss listener reloads
	 * subscription status.
	 */
	private void showSubscribeDialog()
	{
		String msg = "预约成功";
		String okText = "我知道了";
		String cancelText = "";
		if(!isVip)
		{
			msg = "预约成功\n我们将在演唱会开始前通知您，但本场演唱会仅限会员观看，请开通酷狗VIP会员";
			okText = "开通酷狗VIP";
			cancelText = "我知道了";
		}
	    dialog = DialogUtils.createDialog(mActivity, msg, okText, cancelText, new DialogUtils.DialogClickListener() {
			
			@Override
			public void onOKClick(Dialog dialog) {
				try
				{
					dialog.dismiss();
					Logger.d(tag, "subcribeDialog->onOKClick");
					// Checks the live UserEnvironment flag rather than the cached isVip before
					// opening VIP info.
					if(!UserEnvironment.isVipUser())
						openVipInfo();
				}
				catch(Exception e){}
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				Logger.d(tag, "subcribeDialog->onCancelClick");
			}
		});
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				loadSubscribeStatus();
			}
		});
	}
	
	/**
	 * Two specific error codes replace the server text with fixed messages and an OK label; any
	 * other code shows the server's message unchanged.
	 */
	private void showSubscribeError(int code,String msg){
		String okText = "我知道了";
		String cancelText = "";
		if(code == 1118004)
		{
			msg = "演唱会不可预约";
			okText = "确定";
		}
		else if(code == 1118001)
		{
			msg = "已经预约过此场演唱会";
			okText = "确定";
		}
		dialog = DialogUtils.createDialog(mActivity, msg, okText, cancelText, new DialogUtils.DialogClickListener() {
			
			@Override
			public void onOKClick(Dialog dialog) {
				try
				{
					dialog.dismiss();
				}
				catch(Exception e){}
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * The target class is resolved by name at runtime; any failure is caught and printed, and
	 * nothing opens.
	 */
	private void openVipInfo() {
		try {
			Class<?> clazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
			Intent intent = new Intent(mActivity, clazz);
			intent.putExtra("from_type", 0);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pull down without a network only ends the refresh; otherwise it starts a full reload.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			if(!NetworkChecker.isNetworkAvailable(getActivity()))
				listView.onRefreshComplete();
			else
			{
				loadConcertsDelayed(0);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Queues a fallback end of the refresh after 1000 ms. If a load is already running or
			// no pages remain, the stop is re-queued to fire at once.
			stopRefreshDelayed(1000);
			if(!loadingMore && hasMore)
			{
				loadingMore = true;
				loadMoreConcerts();
			}
			else
				stopRefreshDelayed(0);
		}
	};

	/**
	 * Removes any pending message 3 first, so at most one stop is queued and the latest delay
	 * wins.
	 */
	private void stopRefreshDelayed(int delay)
	{
		handler.removeMessages(3);
		if(delay > 0)
			handler.sendEmptyMessageDelayed(3, delay);
		else
			handler.sendEmptyMessage(3);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a network the tap is ignored and the panel stays visible.
			if(!NetworkChecker.isNetworkAvailable(getActivity()))
				return;

			refreshLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadConcerts();
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused only while flinging and resumed in every other scroll state.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		public void onLastItemVisible()
		{
			// Acts only while more pages are expected.
			if(hasMore)
			{
				listView.a();
				handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * Replaces datas with the default list and resets paging state, so the next page starts at
	 * offset 0. If concertList is null, datas keeps its old rows but is still rebound. It then
	 * chains the first paged load and the subscription-status request.
	 */
	private void onConcertsLoaded()
	{
		try
		{
			if(concertList != null && concertList.getList() != null)
			{
				totalCount = concertList.getList().size();
				datas.clear();

				loadedConcerts.clear();
				pendingList = null;
				datas.addAll(concertList.getList());
			}
			if(datas != null){
				adapter.clear();
				adapter.setData(datas);
				adapter.notifyDataSetChanged();
			}
			loadMoreConcerts();
			loadSubscribeStatus();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ends the pull-up state, then appends the pending page. The first non-empty page is preceded
	 * by a header item (roomId 0, status -1) that no click action handles. A short page, e.g. 13 <
	 * 20, disables further paging.
	 */
	private void onMoreConcertsLoaded()
	{
		try
		{
			loadingMore = false;
			listView.onRefreshComplete();

			// hasMore was already cleared by loadMoreConcerts, so the user is told everything is
			// loaded.
			if(!hasMore)
			{
				listView.setMode(PullToRefreshBase.Mode.b);
				ToastUtils.show(mActivity, "数据已加载完！");
			}

			// No usable page means paging is disabled here too, even if hasMore was still true.
			if(pendingList == null || pendingList.getList() == null || pendingList.getList().isEmpty())
			{
				listView.setMode(PullToRefreshBase.Mode.b);
				hasMore = false;
			}
			else
			{
				if(loadedConcerts == null || loadedConcerts.isEmpty())
				{
					KugouLiveConcert title = new KugouLiveConcert();
					title.roomId = 0;
					title.status = -1;
					datas.add(title);
					adapter.addItem(title);
					Logger.d(tag, "initReviewDatas->add title...");
				}

				loadedConcerts.addAll(pendingList.getList());
				datas.addAll(pendingList.getList());
				for(KugouLiveConcert klc : pendingList.getList())
					adapter.addItem(klc);
				adapter.notifyDataSetChanged();
				if(pendingList.getList().size() < pageSize)
				{
					listView.setMode(PullToRefreshBase.Mode.b);
					hasMore = false;
				}
			}

			// Only when neither list produced a row does the empty view switch to the no-data
			// panel.
			if(datas.isEmpty())
				showNoData();

			// Cleared so a later message 6 cannot append the same page twice.
			pendingList = null;
			Logger.d(tag, "initReviewDatas->datas.size:" + datas.size() + ";haveMore:" + hasMore);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks up each row by its id as a string, e.g. id 55 reads key "55". Rows missing from the
	 * map keep their current flag. The adapter is then rebuilt from datas, and exceptions are
	 * dropped silently.
	 */
	private void onSubscribeMapLoaded()
	{
		try {
			if(datas == null || datas.isEmpty() || subscribeMap == null || subscribeMap.isEmpty())
				return;

			for(Object obj : datas)
			{
				KugouLiveConcert klc = (KugouLiveConcert) obj;
				// 标题项和回顾项不在订阅状态Map中
				Boolean subscribed = subscribeMap.get(""+klc.getConcertId());
				if(subscribed != null)
					klc.setSubscribe(subscribed);
			}

			adapter.clear();
			adapter.updateItems(datas);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Marks only the first row whose id matches as subscribed, then rebuilds the adapter. It
	 * returns without change while subscribeMap is empty.
	 */
	private void onSubscribeMessage(Message msg)
	{
		try
		{
			if(datas == null || datas.isEmpty() || subscribeMap.isEmpty())
				return;

			long concertId = (Long)msg.obj;
			for(Object obj : datas)
			{
				KugouLiveConcert klc = (KugouLiveConcert) obj;
				if(klc.getConcertId() == concertId)
				{
					klc.setSubscribe(true);
					break;
				}
			}

			adapter.clear();
			adapter.updateItems(datas);
			adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each error screen uses the same retry panel with its own image and text, hides the spinner,
	 * and relies on buttonClickListener for the retry tap.
	 */
	protected void showNetworkError()
	{
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
		refreshText.setText(R.string.fx_network_error_tips);

		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
	}

	protected void showNoData()
	{
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_data_demonstration));
		refreshText.setText("没有演唱会数据！");

		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
	}

	protected void showServiceMaintain()
	{
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
		refreshText.setText(getResources().getString(R.string.fx_no_service));

		loadingView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
	}

	private boolean isTestH5Url()
	{
		// Returns true for any base URL other than the one fixed value.
		return !"http://api.live.example/show7".equals(FxProtocolConfig.baseUrl);
	}

	private void loadVipStatus()
	{
		// 是会员就不需要再去判断，不是会员，每次在进入或者回到页面的时候都要去判断一次，看会不会有新的会员。
		if(GlobalUser.getKugouId() <= 0 || isVip)
			return;
		// The result is stored when it arrives; errors leave isVip unchanged.
		VipCheckRequest proto = new VipCheckRequest(mActivity);
		proto.checkVip(new ProtocolCallback<Boolean>(){
			@Override
			public void onSuccess(Boolean object) {
				isVip = object;
			}

			@Override
			public void onError(int code, String msg, com.zaltatro.fanxing.pro.base.ProtocolError type){}
		});
	}
	
	/**
	 * A non-null login event reloads subscription status so the flags match the user who just
	 * logged in.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null) {
			this.loadSubscribeStatus();
		}
	}
}
