/*
 * A tab fragment that shows a server-loaded, paged list of colour ringtones and lets the user
 * subscribe to one. Work is split across two handlers: network calls run on mBackgroundHandler,
 * which posts result messages to mUiHandler, and the UI side then picks which of four screens to
 * show (list, retry bar, loading bar or no-SIM layout). Setup waits until the activity is created
 * and the tab is visible. Loading waits until isReady is set, and the data and error flags are
 * shared between the threads through synchronized accessors. A broadcast receiver and the
 * playback-service listener keep each row's subscribed and playing state current, and "cmm" SIMs
 * also get a category banner as a list header.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneResult;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NavigationUtils;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.RingtoneAdapter;
import com.zaltatro.ringtone.dialog.RingtoneTipDialog;
import com.zaltatro.ringtone.dialog.VerifyDialog;
import com.zaltatro.ringtone.model.ColorRingtone;
import com.zaltatro.ringtone.model.RingtoneResponse;
import com.zaltatro.ringtone.model.SwitchCfgInfo;
import com.zaltatro.ringtone.net.RingtoneDetailResult;
import com.zaltatro.ringtone.net.RingtoneListRequest;
import com.zaltatro.ringtone.net.RingtoneListResult;
import com.zaltatro.ringtone.net.RingtoneStatEvent;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtoneFileHelper;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩铃页：分类入口与彩铃列表
 */
public class ColorSubFragment extends RingtoneSubFragmentBase {
	SwitchCfgInfo switchCfgInfo;
	/**
	 * Both are set only in setUserVisibleHint; initialized stays true after the first initialize()
	 * call, so views are built and the receiver is registered only once.
	 */
	protected boolean userVisible;
	protected boolean initialized;
	/**
	 * Set in onActivityCreated. initIfReady needs this and userVisible both true, so whichever of
	 * the two callbacks comes last does the setup.
	 */
	private boolean isActivityCreated;
	/**
	 * True from the end of initIfReady until onDestroy; loadIfReady and onShowOnReady do nothing
	 * useful while it is false.
	 */
	private boolean isReady = false;
	/**
	 * A load request that is waiting for readiness; it is cleared only once loadIfReady gets past
	 * the no-SIM, network and offline checks.
	 */
	private boolean isPendingShow = false;
	
	/**
	 * Starts true, so the first ready call loads even without a pending show request.
	 */
	private boolean needsRefresh = true;
	/**
	 * Created only for a "cmm" SIM in initViews, so both stay null for other operators; updateView
	 * checks for that before touching them.
	 */
	private BannerHolder banner;
	private LoadingFooter loadingFooter;

	@Override
	public int getTabKey() {
		return KGRingtoneMainFragment.TAB_KEY_COLOR;
	}
	
	/**
	 * Marks a show request. When ready, it posts a load and a playing-state refresh 300 ms later.
	 * When not ready, the flag waits for initIfReady, which sets it again anyway.
	 */
	@Override
	public void onShowOnReady() {
		isPendingShow = true;
		if (isReady && mUiHandler != null) {
			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadIfReady();
					refreshPlayingState();
				}
			}, 300);
		}
	}
	
	private void loadIfReady() {
		// Reduces to isReady && (isPendingShow || needsRefresh).
		if ((isPendingShow && isReady) || (needsRefresh && isReady)) {
			// simOperator can still be empty if this runs before initialize() has read the SIM.
			if (TextUtils.isEmpty(simOperator)) {
				simOperator = CarrierUtil.getSimOperator(getContext());
			}
			// Checks go in the order no SIM, no connection, offline mode. Each early branch only
			// switches the screen and leaves both flags set, so a later call tries again.
			if (simOperator.equals("nonecard")) {
				showNoSim();
			} else if (!NavigationUtils.isNetworkConnected(getContext())) {
				showRetry();
			} else if (!UserEnvironment.isOnlineMode()) {
				NavigationUtils.showOfflineTip(getContext());
				showRetry();
			} else {
				showLoading();
				updateView();
				// The first page is only requested when nothing has loaded yet and no load is in
				// flight, so showing the tab again with data already loaded just redraws it.
				if (!hasData() && !isLoading) {
					isLoading = true;
					// Removing any queued copy first means at most one first-page request waits in
					// the queue.
					mBackgroundHandler.removeMessages(MSG_LOAD_FIRST);
					mBackgroundHandler.sendEmptyMessage(MSG_LOAD_FIRST);
				}
				needsRefresh = false;
				isPendingShow = false;
			}
		}
	}

	/**
	 * Forces a full reload from the first page. It differs from loadIfReady in three ways: it
	 * skips the offline-mode check, it ignores existing data, and it clears both flags so
	 * updateView shows the loading bar. nextCursor is not reset here, but a successful
	 * MSG_UPDATE_FIRST overwrites it.
	 */
	public void onRefresh() {
		if (TextUtils.isEmpty(simOperator)) {
			simOperator = CarrierUtil.getSimOperator(getContext());
		}
		if (simOperator.equals("nonecard")) {
			showNoSim();
		} else if (mBackgroundHandler != null) {
			noMoreData = false;
			// The footer may already have been removed when the last page arrived, or may still be
			// attached. Removing before adding keeps exactly one copy.
			listView.removeFooterView(loadingFooterView);
			listView.addFooterView(loadingFooterView);
			
			setHasError(false);
			setHasData(false);
			if (!NavigationUtils.isNetworkConnected(getContext())) {
				showRetry();
			} else {
				showLoading();
				updateView();
				isLoading = true;
				mBackgroundHandler.removeMessages(MSG_LOAD_FIRST);
				mBackgroundHandler.sendEmptyMessage(MSG_LOAD_FIRST);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.color_sub_fragment, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back from the superclass instead of using the argument. Only a visible
		// hint triggers setup.
		if(getUserVisibleHint()){
			userVisible = true;
			onUserVisible();
		}else{
			userVisible = false;
		}
	}
	
	protected void onUserVisible(){
		initIfReady();
	}
	
	/**
	 * The adapter wiring and the readiness flags are reapplied every time the tab becomes visible.
	 * The one-time setup in initialize() is not.
	 */
	protected void initIfReady(){
		if (isActivityCreated && userVisible) {
			if (!initialized) {
				initialize();
			}
			initialized = true;
			adapter.setUiHandler(this.mUiHandler);
			adapter.setBackgroundHandler(mBackgroundHandler);
			adapter.setFragment(this);
			isReady = true;
			isPendingShow = true;
			loadIfReady();
		}
	}
	
	/**
	 * Order matters: the SIM operator must be read before initViews, because initViews adds the
	 * banner headers only for "cmm". The receiver registered here is unregistered in onDestroy.
	 */
	private void initialize(){
		simOperator = CarrierUtil.getSimOperator(getContext());
		initViews();
		updateSimView();

		simReceiver = new RingtoneActionReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_SIM_STATE_CHANGED);
		iFilter.addAction("com.zaltatro.android.action.ringtone_sub_success");
		iFilter.addAction("com.zaltatro.android.action.playback_service_initialized");
		iFilter.addAction("com.zaltatro.android.boss.manager_delete_color_ringtone_message");
		iFilter.addAction("com.zaltatro.android.boss.ringphonechanged");
		iFilter.addAction("com.zaltatro.android.boss.manager_default_color_message");
		BroadcastHelper.registerReceiver(simReceiver, iFilter);

	}
	
	
	private void onSimChanged() {
		// Acts only when an operator was already known and the current SIM reports a different
		// one. An empty or unchanged operator leaves everything as it is.
		if (!TextUtils.isEmpty(simOperator)
				&& !simOperator.equals(CarrierUtil.getSimOperator(getContext()))) {
			if (LogUtil.isEnabled)
				LogUtil.debug("jdoe-ringtone", "colorringtonefragment--sim卡变了 sim = "
						+ simOperator);
			simOperator = CarrierUtil.getSimOperator(getContext());
			// On a dual-SIM phone the tip text shows "1" when the active card id equals the first
			// SIM id, and "2" otherwise. Any exception is printed and skipped, so the screen
			// update and reload below still run.
			try{
					UnicomManager manager=UnicomManager.getInstance(getContext());
					manager.loadSimInfo();
					if (manager.isDualSim()) {
						String  simcard=CarrierUtil.getSimCardId(getContext());
						String  simStr="2";
						if(!TextUtils.isEmpty(simcard)&&simcard.equals(manager.getFirstSimId())){
							simStr="1";
						}
						TextView  text  =(TextView) phoneTipLayout
								.findViewById(R.id.color_sub_current_phonenum_text);
						text.setText(getString(R.string.color_sub_current_phonenum_txt,simStr));
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			updateSimView();
			// Reloads the list for the new SIM from the first page.
			onRefresh();
		}
	}

	private void updateSimView() {
		// "nonecard" is the operator tag that leads to the no-SIM image and text; any other tag
		// shows the list.
		if (simOperator.equals("nonecard")) {
			ImageView imageView = (ImageView) abnormalSimLayout
					.findViewById(R.id.color_sub_abnormal_sim_img);
			TextView textView = (TextView) abnormalSimLayout
					.findViewById(R.id.color_sub_abnormal_sim_text);
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.ring_no_conten_img));
			textView.setText(R.string.color_sub_no_sim_txt);
			showNoSim();
		} else {
			showList();
		}
	}

	/**
	 * 初始化界面元素UI
	 */
	private void initViews() {

		abnormalSimLayout = (LinearLayout) findViewById(R.id.sim_abnormal_layout);
		listView = (ListView) findViewById(R.id.content_list);
		defaultSource = CommonConstants.DEFAULT_RINGTONE_SOURCE;

		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent because it is attached later as a list footer, and onRefresh
		// re-adds it.
		loadingFooterView = inflater.inflate(R.layout.loading_layout2, null);
		refreshBar = findViewById(R.id.refresh_bar);
		loadingBar = findViewById(R.id.loading_bar);

		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		adapter = new RingtoneAdapter(getActivity());
		// A "cmm" SIM without both a stored verified phone and code must verify first. The clicked
		// position is saved in pendingPosition, and the verify dialog's confirm callback sends the
		// subscription request for it.
		adapter.setOnItemClickListener(new RingtoneAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// 移动卡未验证手机号时，先弹出验证框
				if (CarrierUtil.getSimOperator(mBaseActivity).equals("cmm")
						&& (TextUtils.isEmpty(RingtoneStore
						.getVerifiedPhone(mBaseActivity)) || TextUtils.isEmpty(RingtoneStore
						.getVerifiedCode(mBaseActivity)))) {
					pendingPosition = position;
					showVerifyDialog();
					return;
				}

				showLoadingDialog();
				if (mBackgroundHandler != null) {
					// arg1 carries the adapter position. Removing queued subscription messages
					// means only the latest click is handled.
					Message msg = Message.obtain();
					msg.what = MSG_SUB_COLOR_RINGTONE;
					msg.arg1 = position;
					pendingPosition = position;
					mBackgroundHandler.removeMessages(MSG_SUB_COLOR_RINGTONE);
					mBackgroundHandler.sendMessage(msg);
				}
			}
		});
		// Headers and footers are added before setAdapter, which older platform versions require.
		listView.addFooterView(loadingFooterView);

		// Headers appear in the order they are added: loading indicator, then banner, then (below)
		// the dual-SIM tip.
		if (simOperator.equals("cmm")) {
			banner = new BannerHolder(inflater, listView);
			loadingFooter = new LoadingFooter(inflater, listView);
			listView.addHeaderView(loadingFooter.getRootView());
			listView.addHeaderView(banner.getBannerView());
		}
		
		try {
			UnicomManager manager=UnicomManager.getInstance(getContext());
			manager.loadSimInfo();
			// The SIM tip header is added only on dual-SIM phones, so phoneTipLayout stays null
			// otherwise.
			if (manager.isDualSim()) {
				String  simcard=CarrierUtil.getSimCardId(getContext());
				if (!TextUtils.isEmpty(simcard)&&simcard.equals(manager.getFirstSimId())) {
					initSimTip(true);
				} else{
					initSimTip(false);
				}
				listView.addHeaderView(phoneTipLayout);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// totalItemCount includes headers and footers. For example, first=0, visible=10,
				// total=10 triggers a load, and loadMore's own guards keep repeated scroll events
				// from sending duplicates.
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount)//加载更多
						loadMore();
			}
		});
		
		// Paired with the removal in onDestroyView; the receiver registers the listener again when
		// the playback service reports it has started.
		KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
	}

	@Override
	public void onFragmentResume() { 
		super.onFragmentResume();
		// Applies the redraw deferred by the subscribe-success broadcast.
		if (needRefreshAdapter && adapter != null) {
			adapter.notifyDataSetChanged();
			needRefreshAdapter = false;
		}
		refreshPlayingState();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Leaving the fragment stops any preview playback, and the list is redrawn to drop the
		// playing mark.
		KGRingtonePlaybackServiceUtil.pauseRingtone();
		refreshPlayingState();
	}
	
	@Override
	public void onDestroyView() {
		if(playstateListener!=null){
			KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isActivityCreated = true;
		initIfReady();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isReady = false;
		if (simReceiver != null) {
			BroadcastHelper.unregisterReceiver(simReceiver);
			simReceiver = null;
		}
	}

	private LinearLayout phoneTipLayout;
	private LinearLayout abnormalSimLayout;

	private ListView listView;
	private RingtoneAdapter adapter;
	private View refreshBar;
	private Button refreshButton;
	private View loadingBar;
	private String defaultSource; // 默认铃声来源

	//当前手机卡的tag，三大运营商为:cmm,unc,ctm
	private String simOperator;
	private RingtoneActionReceiver simReceiver = null;

	/**
	 * The background handler handles LOAD_FIRST, LOAD_MORE, SUB_COLOR_RINGTONE and
	 * SUB_DEFAULT_RINGTONE. The UI handler in this class handles UPDATE_VIEW, UPDATE_FIRST,
	 * UPDATE_MORE, SUB_RESULT, SIM_CHANGED and UPDATE_PLAYSTATUS.
	 */
	private static final int MSG_LOAD_FIRST = 2;
	private static final int MSG_UPDATE_VIEW = 1;
	private static final int MSG_LOAD_MORE = 18;
	private static final int MSG_UPDATE_FIRST = 3;
	private static final int MSG_UPDATE_MORE = 9;
	private static final int MSG_SUB_COLOR_RINGTONE = 16;
	private static final int MSG_SUB_RESULT = 7;

	private static final int MSG_SIM_CHANGED = 17;

	private static final int MSG_SUB_DEFAULT_RINGTONE = 20;

	private static final int MSG_UPDATE_PLAYINGPOS = 5;
	private static final int MSG_UPDATE_PLAYSTATUS = 530;

	/**
	 * Adapter position of the last ringtone the user chose, kept so it can be reused after phone
	 * verification; -1 until the first click.
	 */
	private int pendingPosition = -1;
	/**
	 * detailInfo is the last successful first page. shownDetailInfo is the one last handed to the
	 * adapter, and comparing them by identity stops updateView from replacing adapter data on
	 * every call.
	 */
	private RingtoneDetailResult detailInfo;
	private RingtoneDetailResult shownDetailInfo;
	
	/**
	 * Set before a load message is posted and cleared on the UI thread after the result is
	 * applied. loadIfReady and loadMore check it to avoid overlapping requests.
	 */
	private boolean isLoading;
	private View loadingFooterView;
	/**
	 * Written by the background thread after each load and read on the UI thread, which is why
	 * hasFlag and setFlag are synchronized.
	 */
	private byte stateFlags = 0;

	/**
	 * The two flags use separate bits (2 and 8), so either can change without touching the other.
	 */
	private static final byte FLAG_HAS_DATA = 1 << 1;

	private static final byte FLAG_HAS_ERROR = 1 << 3;

	private boolean hasData() {
		return hasFlag(FLAG_HAS_DATA);
	}

	private boolean hasError() {
		return hasFlag(FLAG_HAS_ERROR);
	}

	private void setHasData(boolean hasData) {
		setFlag(FLAG_HAS_DATA, hasData);
	}

	private void setHasError(boolean hasError) {
		setFlag(FLAG_HAS_ERROR, hasError);
	}

	private synchronized boolean hasFlag(byte flag) {
		return (stateFlags & flag) != 0;
	}

	/**
	 * Sets with OR and clears with AND-NOT. For example, stateFlags 0b1010 with HAS_DATA cleared
	 * becomes 0b1000, and HAS_ERROR stays set.
	 */
	private synchronized void setFlag(byte flag, boolean set) {
		if (set) {
			stateFlags |= (int) flag;
		} else {
			stateFlags &= ~flag;
		}
	}
	
	/**
	 * Paging cursor returned by the server and passed back on the next load-more. Null, together
	 * with noMoreData, ends paging.
	 */
	private String nextCursor;
	private boolean noMoreData;
	private boolean needRefreshAdapter;

	/**
	 * Picks the screen from the flags. No data shows loading, or retry if there is an error. Data
	 * shows the list and rebinds the adapter only when a new first page has arrived. The SIM is
	 * read again on each call, and the early returns for a "cmm" SIM without banner objects skip
	 * the final notify.
	 */
	private void updateView() {
		simOperator = CarrierUtil.getSimOperator(getContext());
		if (!hasData()) {
			if (!hasError()) {
				showLoading();
			} else {
				showRetry();
			}
		} else {
			showList();
			if (detailInfo != null) {
				if (detailInfo != shownDetailInfo) {
					// setData replaces the contents, so pages appended by load-more are dropped
					// when a new first page arrives.
					adapter.setData(detailInfo.ringtones);// 更新第一个list中数据
					shownDetailInfo = detailInfo;
				}
				if (simOperator.equals("cmm")) {
					if (loadingFooter == null || banner == null) {
						return;
					}
					loadingFooter.hideProgress();
					banner.getBannerView().setVisibility(View.VISIBLE);
					updateBannerText();
				}
			} else {
				// Data is flagged but no first page is stored. For "cmm", the error and non-error
				// cases look the same: the spinner shows and the banner is hidden.
				if (simOperator.equals("cmm")) {
					if (loadingFooter == null || banner == null) {
						return;
					}
					if (!hasError()) {
						loadingFooter.showProgress();
						banner.getBannerView().setVisibility(View.GONE);
					} else {
						if(LogUtil.isEnabled) {
							LogUtil.debug("MaxP", "detail loaded error, but still show loading");
                        }
						loadingFooter.showProgress();
						banner.getBannerView().setVisibility(View.GONE);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		ListViewUtil.refreshListView(listView);
	}

	/**
	 * The condition holds whenever there are at least length-1 categories (3 with four buttons).
	 * Only the first three buttons get server names; the last keeps its layout text. Example: 5
	 * categories name buttons 0-2, while 2 categories hide the banner.
	 */
	private void updateBannerText() {
		List<RingtoneDetailResult.ColorCategory> list = detailInfo.categories;
		if (list.size() == banner.bgButtons.length
				|| list.size() >= banner.bgButtons.length - 1) {
			// 如果返回的数据比预定义的数量小1，那么当做正常处理（对应精选专题功能）
			for (int i = 0; i < banner.bgButtons.length - 1; i++) {
				RingtoneDetailResult.ColorCategory entry = list.get(i);
				if (entry != null) {
					banner.bgButtons[i].setText(entry.getName());
				}
			}
		} else {
			//如果获取有误，则直接显示没有
			if (simOperator.equals("cmm")) {
				loadingFooter.hideProgress();
				banner.getBannerView().setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Appends a load-more page to the rows already shown. If that page's load set the error flag,
	 * the whole list is swapped for the retry bar.
	 */
	private void updateWithDetail(RingtoneDetailResult detailInfo) {
		if (!hasError()) {
			if(adapter != null){
				adapter.appendData(detailInfo.ringtones);
				adapter.notifyDataSetChanged();
			}
		} else {
			showRetry();
		}
	}
	
	/**
	 * Skipped when paging has ended or another load is running. Otherwise it shows the footer
	 * spinner and queues one request.
	 */
	private void loadMore() {
		if (noMoreData || isLoading) {
			return;
		}
		isLoading = true;
		loadingFooterView.setVisibility(View.VISIBLE);
		mBackgroundHandler.removeMessages(MSG_LOAD_MORE);
		mBackgroundHandler.sendEmptyMessage(MSG_LOAD_MORE);
	}

	@Override
	protected void handleUiMessage(Message msg) {

		super.handleUiMessage(msg);
		switch (msg.what) {
			// arg1 is the position sent with the request. When the response carries a download
			// URL, the background thread has already saved the file and shown the tip, so this
			// branch only dismisses the dialog. Only the no-download success path stores the
			// ringtone, notifies, broadcasts and records statistics.
			case MSG_SUB_RESULT:
				dismissLoadingDialog();
				//处理铃声设置请求的返回结果
				if (msg.obj != null
						&& msg.obj instanceof RingtoneResponse) {
					RingtoneResponse details = (RingtoneResponse) msg.obj;
					if (details.isSuccess()) {
						
						if(details.getDownloadUrl() == null){//不需要下载，直接设置成功
							int setPisition = msg.arg1;
							RingtoneResult result = Ringtone.toRingtoneResult((Ringtone)adapter.getData().get(setPisition));
							RingtoneStore.saveColorRingtone(getContext(), result);
							adapter.notifyDataSetChanged();
							NetworkUtils.showToast(getContext(), "设置成功", Toast.LENGTH_SHORT);
							BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.color_manage_state"));
							
							// The statistics label stays empty unless the SIM is "unc" or "ctm".
							String carrierName = "";
							if(CarrierUtil.getSimOperator(getContext()).equals("unc")){
								carrierName = "联通";
							}else if(CarrierUtil.getSimOperator(getContext()).equals("ctm")){
								carrierName = "电信";
							}
							StatisticsManager.dispatch(new StatisticsEvent(
									getContext(), StatisticsKeys.COLOR_RINGTONE_SET).setIvar1(carrierName));
						}
						
					} else {
						NetworkUtils.showToast(getContext(), "设置失败",Toast.LENGTH_SHORT);
					}
				} else {
					if (!NetworkUtils.isNetworkAvailable(getContext())) {
						NetworkUtils.showToast(getContext(), "请检查网络！",Toast.LENGTH_SHORT);
					} else {
						NetworkUtils.showToast(getContext(), "设置失败",Toast.LENGTH_SHORT);
					}
				}
				break;
			case MSG_UPDATE_PLAYSTATUS:
				handlePlayerStatus(adapter.getData(), adapter);
				break;
			case MSG_UPDATE_VIEW:
				updateView();
				isLoading = false;
				break;
			// For the first page, cursor and detailInfo change only on success, and a null cursor
			// ends paging. For later pages, a cursor with exactly 20 rows keeps paging, fewer than
			// 20 ends it, and more than 20 updates the cursor but leaves noMoreData alone.
			// Example: 13 rows with a cursor end paging.
			case MSG_UPDATE_FIRST:
			case MSG_UPDATE_MORE:
				RingtoneDetailResult detail = null;
				if (msg.obj != null) {
					detail = (RingtoneDetailResult) msg.obj;
					if(MSG_UPDATE_FIRST == msg.what){
						if(detail.isSuccess()){
							detailInfo = detail;
							if(detail.nextCursor != null){
								nextCursor = detail.nextCursor;
								noMoreData = false;
							}else{
								nextCursor = null;
								noMoreData = true;
								listView.removeFooterView(loadingFooterView);
							}
						}
					}else{
						if(detail.nextCursor != null){
							nextCursor = detail.nextCursor;
							if(detail.ringtones.size() == 20){
								noMoreData = false;
								loadingFooterView.setVisibility(View.INVISIBLE);
							}else if(detail.ringtones.size() < 20){
								nextCursor = null;
								noMoreData = true;
								listView.removeFooterView(loadingFooterView);
							}
						}else{
							nextCursor = null;
							noMoreData = true;
							listView.removeFooterView(loadingFooterView);
						}
					}
				}
				// A load-more page is applied directly. A first page goes through MSG_UPDATE_VIEW,
				// whose handler also clears isLoading.
				if (MSG_UPDATE_MORE == msg.what) {
					updateWithDetail(detail);
					isLoading = false;
				} else {
					mUiHandler.removeMessages(MSG_UPDATE_VIEW);
					mUiHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
				}
				break;
			case MSG_SIM_CHANGED:
				onSimChanged();
				break;
		}

	}
	
	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			// Queries the default ringtone only when none is stored, then fetches the list. Unless
			// default-ringtone mode is on, each listed ringtone whose id matches one the user
			// already has is marked subscribed and takes that ringtone's colour source; the inner
			// loop stops at the first match.
			case MSG_LOAD_FIRST:
				//首次加载时取得该手机卡默认或设置的彩铃列表
				if (TextUtils.isEmpty(RingtoneStore
						.getDefaultColorRingtone(mBaseActivity))) {
					RingtoneResponse ringToneReponse = new RingtoneListRequest()
							.queryDefaultColorRingtone(mBaseActivity,
									NetworkUtils.getPhoneNumber(mBaseActivity));
					if (ringToneReponse != null && ringToneReponse.isSuccess() && ringToneReponse.getDefaultColorRingtone() != null){
						RingtoneStore.setDefaultColorRingtone(mBaseActivity, ringToneReponse.getDefaultColorRingtone());//更新默认彩铃
					} 
				}
				//取彩铃分类列表，从服务端获取的。
				boolean success = false;
				RingtoneDetailResult detailResult = RingtoneListRequest.requestColorRingtoneList(getContext(), NetworkUtils.getPhoneNumber(getContext()));
				
				List<Ringtone> rts = null;
				if (!RingtonePrefs.isDefaultRingtoneMode(mBaseActivity)) {

				   rts = getLocalRingtones();

				}
				if (detailResult != null
						&& detailResult.isSuccess()) {
					success = true;
					if(rts != null && detailResult.ringtones != null){
						for(ColorRingtone crt :detailResult.ringtones){
							for(Ringtone rt : rts){
								if(rt.getId() != null && crt.getId() != null && rt.getId().equals(crt.getId())){
									crt.setSubscribed(1);
									crt.setColorSource(rt.getColorSource());
									break;
								}
							}
						}
					}
				}
				waitForFragmentFirstStart();
				// Flags are written here on the background thread before the result is posted, so
				// the UI-side updateView sees them.
				setHasData(success);
				setHasError(!success);
				Message msg2 = mUiHandler.obtainMessage();
				msg2.what = MSG_UPDATE_FIRST;
				msg2.obj = detailResult;
				mUiHandler.removeMessages(MSG_UPDATE_FIRST);
				mUiHandler.sendMessage(msg2);
				break;
			// For a "unc" SIM, items with colour source 2 are set directly and all others are
			// ordered; other operators always order. A response with a download URL saves the file
			// and posts the tip dialog, but still sends SUB_RESULT.
			case MSG_SUB_COLOR_RINGTONE:
				//向服务端发送设置彩铃请求
				int position = msg.arg1;
				Ringtone item =(Ringtone) adapter.getData().get(position);
				RingtoneResponse reponse = null;
				if (CarrierUtil.getSimOperator(mBaseActivity).equals("unc")) {
					if(item.getColorSource() == 2){
						reponse = new RingtoneListRequest().setColorRingtone(mBaseActivity,
								NetworkUtils.getPhoneNumber(mBaseActivity), item);
					}else{
						reponse = new RingtoneListRequest().orderColorRingtone(mBaseActivity,
								NetworkUtils.getPhoneNumber(mBaseActivity), item.getId(),RingtoneStore.getSubscriberInfo(mBaseActivity));
					}
				} else {
					reponse = new RingtoneListRequest().orderColorRingtone(mBaseActivity,
							NetworkUtils.getPhoneNumber(mBaseActivity), item.getId(),RingtoneStore.getSubscriberInfo(mBaseActivity));
				}
				if (reponse != null && reponse.isSuccess() && reponse.getDownloadUrl() != null) {
					// 需要下载
					Ringtone rt = new Ringtone();
					rt.setName(item.getName());
					rt.setUrl(reponse.getDownloadUrl());
					rt.setId(item.getId());
					RingtoneFileHelper.saveRingtone(rt);
					showSetSuccessToast(rt.getName());
				} else if (CarrierUtil.getSimOperator(mBaseActivity).equals("cmm")
						&& reponse != null && "100021".equals(reponse.getErrorCode())) {
					// 返回100021时引导用户重新验证手机号
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();
							showVerifyDialog();
						}
					});
					break;
				}
				Message resultMsg = new Message();
				resultMsg.what = MSG_SUB_RESULT;
				resultMsg.obj = reponse;
				resultMsg.arg1 = position;
				mUiHandler.removeMessages(MSG_SUB_RESULT);
				mUiHandler.sendMessage(resultMsg);
				break;
			// Requests the page after nextCursor. Unlike the first load, it always fetches the
			// user's ringtones for marking, whatever the default mode. A failed page sets
			// hasError, which updateWithDetail turns into the retry screen.
			case MSG_LOAD_MORE:
				RingtoneDetailResult detailInfo = RingtoneListRequest.requestMoreColorRingtones(getActivity(), NetworkUtils.getPhoneNumber(getContext()), nextCursor);
				List<Ringtone> ringtoneList = getLocalRingtones();
				boolean suc = false;
				if(detailInfo != null && detailInfo.isLoadMoreSuccess()){
					suc = true;
					if(ringtoneList != null && detailInfo.ringtones != null){
						for(ColorRingtone crt :detailInfo.ringtones){
							for(Ringtone rt : ringtoneList){
								if(rt.getId() != null && crt.getId() != null && rt.getId().equals(crt.getId())){
									crt.setSubscribed(1);
									crt.setColorSource(rt.getColorSource());
									break;
								}
							}
						}
					}
				}
				waitForFragmentFirstStart();
				setHasData(suc);
				setHasError(!suc);
				Message more = mUiHandler.obtainMessage();
				more.what = MSG_UPDATE_MORE;
				more.obj = detailInfo;
				mUiHandler.removeMessages(MSG_UPDATE_MORE);
				mUiHandler.sendMessage(more);
				break;
			case MSG_SUB_DEFAULT_RINGTONE:
				new RingtoneListRequest().setDefaultRingtone(getActivity(), 3, 0);
				break;
		}
	}

	/**
	 * Each of these four helpers makes exactly one of the list, retry bar, loading bar and no-SIM
	 * layout visible and hides the other three.
	 */
	private void showList() {
		listView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		abnormalSimLayout.setVisibility(View.GONE);
	}
	
	/*
	 * 显示刷新界面
	 */
	private void showRetry() {
		listView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		abnormalSimLayout.setVisibility(View.GONE);
	}
	
	private void showLoading() {
		listView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		abnormalSimLayout.setVisibility(View.GONE);
	}
	private void showNoSim() {
		listView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		abnormalSimLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns false after a toast when there is no connection, or after the offline tip in offline
	 * mode. The banner checks it before opening a category.
	 */
	final boolean checkNetworkAvailable() {
		if (!NavigationUtils.isNetworkConnected(getContext())) {// 检查网络连通性
			NetworkUtils.showToast(getContext(), getResources()
							.getString(R.string.no_network), Toast.LENGTH_SHORT);
			return false;
		} else if (!UserEnvironment.isOnlineMode()) {
			NavigationUtils.showOfflineTip(getContext());
			return false;
		} else{
			return true;
		}
	}

	/**
	 * 彩铃设置前需要先验证手机号码
	 */
	private void showVerifyDialog() {
		// Confirming re-sends the subscription for pendingPosition and does not use the entered
		// values. Cancelling does nothing and leaves pendingPosition set.
		VerifyDialog dialog = new VerifyDialog(getActivity());
		dialog.setMessage("亲，设置彩铃需先验证手机号哦~");
		dialog.setCallback(new VerifyDialog.Callback() {
			@Override
			public void onConfirm(String msg, String phoneNum) {
				showLoadingDialog();
				Message setMsg = mBackgroundHandler.obtainMessage();
				setMsg.what = MSG_SUB_COLOR_RINGTONE;
				setMsg.arg1 = pendingPosition;
				mBackgroundHandler.removeMessages(MSG_SUB_COLOR_RINGTONE);
				mBackgroundHandler.sendMessage(setMsg);
			}
			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	private void showSetSuccessToast(final String ringtoneName) {
		// Called from the background thread, so the dialog is built on the UI handler. Despite the
		// method's name, it shows a tip dialog, not a toast.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				String tip = "“" + ringtoneName + "”"+"已设置为默认彩铃，预计1小时内生效";
				RingtoneTipDialog dialog = new RingtoneTipDialog(getActivity(),1);
				dialog.setMessage(tip);
				dialog.setPositiveHint("知道了");
				dialog.show();
			}
		});
	}
	
	private List<Ringtone> getLocalRingtones(){
		// Starts from an empty list so callers get an empty list rather than null when the query
		// fails. It makes network calls, so it runs only from background messages.
		List<Ringtone> ringToneList = new ArrayList<Ringtone>();
		RingtoneListResult ringToneResult = new RingtoneListRequest().queryUserRingtones(mBaseActivity,
				NetworkUtils.getPhoneNumber(mBaseActivity));
		if(ringToneResult != null && ringToneResult.getRingtones() != null){
			ringToneList = ringToneResult.getRingtones();
		}
		// For a "unc" SIM, carrier-side ringtones are added only when the status query reports
		// STATUS_OPEN.
		if (CarrierUtil.getSimOperator(mBaseActivity).equals("unc")) {
			RingtoneResponse ringToneReponse = new RingtoneListRequest()
					.queryUnicomStatus(mBaseActivity, NetworkUtils.getPhoneNumber(mBaseActivity));
			if(ringToneReponse != null && ringToneReponse.isSuccess() && ringToneReponse.getStatus() == RingtoneResponse.STATUS_OPEN){
				ringToneList.addAll(new RingtoneListRequest().queryUnicomRingtones(mBaseActivity, NetworkUtils.getPhoneNumber(mBaseActivity)));
			}
		}
		return ringToneList;
	}
	
	/**
	 * Registered in initialize() for six actions. A subscription success marks the row by "rbtID"
	 * (colour source default 1) and defers a redraw to resume. A deletion clears the mark. A SIM
	 * change goes to the UI handler, a phone change reloads the first page without checking
	 * isLoading, and a default change just redraws.
	 */
	private class RingtoneActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				List<ColorRingtone> list = adapter.getData();
				if (intent.getAction().equals("com.zaltatro.android.action.ringtone_sub_success")) {
					String deletedID = intent.getStringExtra("rbtID");
					needRefreshAdapter = true;
					if(!TextUtils.isEmpty(deletedID) && list != null){
						for(ColorRingtone rt : list){
							if(rt.getId() != null && rt.getId().equals(deletedID)){
								rt.setSubscribed(1);
								rt.setColorSource(intent.getIntExtra("colorSource", 1));
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else if (action.equals("com.zaltatro.android.action.playback_service_initialized")) {
					KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
					mUiHandler.sendEmptyMessage(MSG_UPDATE_PLAYINGPOS);
				} else if (action.equals("com.zaltatro.android.boss.manager_delete_color_ringtone_message")) {
					String deletedID = intent.getStringExtra("deletedID");
					if(!TextUtils.isEmpty(deletedID) && list != null){
						for(ColorRingtone rt : list){
							if(rt.getId() != null && rt.getId().equals(deletedID)){
								rt.setSubscribed(0);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else if (action.equals(Intent.ACTION_SIM_STATE_CHANGED)) {
					mUiHandler.sendEmptyMessage(MSG_SIM_CHANGED);
				} else if(action.equals("com.zaltatro.android.boss.ringphonechanged")){
					mBackgroundHandler.removeMessages(MSG_LOAD_FIRST);
					mBackgroundHandler.sendEmptyMessage(MSG_LOAD_FIRST);
				} else if(action.equals("com.zaltatro.android.boss.manager_default_color_message")){
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}
	
	/**
	 * true gives the label "1" and false gives "2". The tip button opens the redirect activity
	 * with extra "redirect" = 1.
	 */
	private void initSimTip(boolean isVisible) {
		LayoutInflater inflater  = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String simCountStr = "2";
		if(isVisible){
			simCountStr = "1";
		}
	
		phoneTipLayout = (LinearLayout) inflater.inflate(
				R.layout.rbt_tip_layout, null);
	
		TextView text = (TextView) phoneTipLayout
				.findViewById(R.id.color_sub_current_phonenum_text);
		ImageButton btn = (ImageButton) phoneTipLayout
				.findViewById(R.id.color_sub_current_phonenum_text_tip);
		text.setText(getString(R.string.color_sub_current_phonenum_txt,
				simCountStr));
	
		btn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						KGRingtoneRedirectTransparentActivity.class);
				intent.putExtra("redirect", 1);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据播放服务当前的铃声更新列表中的播放状态
	 */
	public void refreshPlayingState() {
		if (adapter != null) {
			String playingId = KGRingtonePlaybackServiceUtil.getRingtoneId();
			if (playingId != null && adapter.getCount() > 0) {
				Ringtone playing = null;
				for (ColorRingtone rt : adapter.getData()) {
					if (playingId.equals(rt.getId())) {
						playing = rt;
						break;
					}
				}
				if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(playing)) {
					adapter.clearPlayingState();
					if (playing != null) {
						playing.setPlayState(6);
					}
				} else if (playing != null) {
					playing.setPlayState(0);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds four buttons tagged with their index 0-3. Indexes below 3 open the category list for
	 * that server category, or log and return when fewer categories came back. Index 3 opens the
	 * selected-topics page. Each button sends its own statistics code.
	 */
	private final class BannerHolder {
		public View.OnClickListener bannerClickListener = new View.OnClickListener() {

			public void onBannerClick(View v) {
				if (checkNetworkAvailable()) {
					try {
						Object data = v
								.getTag(R.id.kg_ringtone_sub_banner_tag_id);
						Integer position = (data instanceof Integer) ? (Integer) data
								: null;
						if (position == null) {
							return;
						}
						if (position.intValue() < 3) {
							List<RingtoneDetailResult.ColorCategory> categories = detailInfo.categories;
							// 如果实际取回来的比预定义得少，则不会多出精选专题
							RingtoneDetailResult.ColorCategory cat = (position >= 0 && position < categories
									.size()) ? categories.get(position) : null;
							if (cat == null) {
								if (LogUtil.isEnabled)
									LogUtil.error("MaxP",
											"get entry failed, position is "
													+ position);
								return;
							}
							if (LogUtil.isEnabled)
								LogUtil.debug("MaxP-ringBI",
										"点击彩铃分类入口" + cat.getName());

							Bundle bundle = new Bundle();
							bundle.putBoolean("isFromRingtoneClassify", true);
							bundle.putInt("ctId", cat.getId());
							bundle.putString("chartname", cat.getName());
							ColorSubFragment.this.startFragment(
									ColorRingListFragment.class, bundle);
							switch(position){//点击统计
								case 0:
									StatisticsManager.send(new RingtoneStatEvent(getContext(), 14,1));
									if(LogUtil.isEnabled) {
                                        LogUtil.debug("kroe_colorringtone", "点击榜单位置1");
                                    }
									break;
								case 1:
									StatisticsManager.send(new RingtoneStatEvent(getContext(), 16,1));
									if(LogUtil.isEnabled) {
                                        LogUtil.debug("kroe_colorringtone", "点击榜单位置2");
                                    }
									break;
								case 2:
									StatisticsManager.send(new RingtoneStatEvent(getContext(), 17,1));
									if(LogUtil.isEnabled) {
                                        LogUtil.debug("kroe_colorringtone", "点击榜单位置3");
                                    }
									break;
							}
						} else {
							//进入精选专题页面
							startFragment(
									SelectedTopicsFragment.class,null);
							StatisticsManager.send(new RingtoneStatEvent(getContext(), 15,1));
							if(LogUtil.isEnabled) {
                                LogUtil.debug("kroe_colorringtone", "点击精选专题");
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onClick(View v) {
				// A failure in click collection is swallowed so the banner navigation below still
				// runs.
				try {
					DataCollector.getInstance().collectClick(v);
				} catch (Throwable e) {
				}
				onBannerClick(v);
			}
		};

		private View bannerView;
		private Button bgButton1;
		private Button bgButton2;
		private Button bgButton3;
		private Button bgButton4;
		private Button[] bgButtons;

		public BannerHolder(LayoutInflater inflater, ViewGroup parent) {
			bannerView = inflater.inflate(R.layout.kg_color_subbanner, parent,
					false);
			bgButton1 = (Button) bannerView.findViewById(R.id.sub_banner_bg_1);
			bgButton2 = (Button) bannerView.findViewById(R.id.sub_banner_bg_2);
			bgButton3 = (Button) bannerView.findViewById(R.id.sub_banner_bg_3);
			bgButton4 = (Button) bannerView.findViewById(R.id.sub_banner_bg_4);
			bgButtons = new Button[] { bgButton1, bgButton2, bgButton3,
					bgButton4 };
			for (int i = 0; i < bgButtons.length; i++) {
				// The Integer tag is read back with an instanceof check in onBannerClick to find
				// the button's index.
				bgButtons[i].setTag(R.id.kg_ringtone_sub_banner_tag_id,
						new Integer(i));
				bgButtons[i].setOnClickListener(bannerClickListener);
			}
		}

		public View getBannerView() {
			return bannerView;
		}

	}

	/**
	 * Keeps the inflater and parent group given at construction for subclasses.
	 */
	private abstract class ViewHolderBase {
		protected LayoutInflater inflater;
		protected ViewGroup group;

		public ViewHolderBase(LayoutInflater _inflater, ViewGroup _group) {
			inflater = _inflater;
			group = _group;
		}

	}

	/**
	 * Despite its name, initViews adds this as a list header. updateView toggles its spinner while
	 * the "cmm" banner waits for category data.
	 */
	private final class LoadingFooter extends ViewHolderBase {
		private View rootView;
		private View progressView;

		public LoadingFooter(LayoutInflater inflater, ViewGroup group) {
			super(inflater, group);
			rootView = inflater.inflate(R.layout.ringtone_sub_loading_layout,
					group, false);
			progressView = rootView.findViewById(R.id.progress_footer);
		}

		public void hideProgress() {
			progressView.setVisibility(View.GONE);
		}

		public void showProgress() {
			progressView.setVisibility(View.VISIBLE);
		}

		public View getRootView() {
			return rootView;
		}
	}

	/**
	 * Returns null until initViews has run.
	 */
	@Override
	public ListView getListView() {
		return listView;
	}
	

}
