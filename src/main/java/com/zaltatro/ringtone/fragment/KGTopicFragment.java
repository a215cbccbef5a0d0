/*
 * Shows the ringtones of one named topic as a paged list under a sliding banner header. Lifecycle
 * callbacks read the arguments, build the views and post message 257 to the background handler.
 * The background handler loads a page through RingtoneDataLoader and posts the result or an error
 * code to the UI handler, which fills the adapter and switches between the loading, list, empty
 * and error views. Paging callbacks from RingPullListView post 258 for later pages. The header
 * banner, the title bar fade on scroll and the per-row play state are kept in step with the list
 * and the ringtone playback service.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtoneListResponse;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.recevier.HomeKeyEventBroadCastReceiver;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.widget.RingPullListView;

import java.io.IOException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * As RingPullListView's PageLoadListener, it is asked by the list whether another page exists
 * (hasMore) and told to fetch it (loadPage).
 */
public class KGTopicFragment extends RingtoneBaseFragment implements RingPullListView.PageLoadListener {

	protected RelativeLayout headerLayout;
	protected RingPullListView pullListView;
	protected LinearLayout refreshBar;
	private TextView refreshBarText;
	private ImageView refreshBarImage;
	private Button refreshButton;
	protected View loadingBar;

	private RingtoneListAdapter listAdapter;
	protected FragmentActivity hostActivity;
	/**
	 * One-based page number sent to the loader; 257 resets it to 1, and loadPage derives it from
	 * the adapter size.
	 */
	protected int pageIndex = 1;
	/**
	 * Page size for every request; the hasMore checks and the scroll-to-top rule in 514 compare
	 * against it.
	 */
	protected int pageSize = 20;
	protected String topicName;
	/**
	 * 是否有更多的铃声
	 */
	protected boolean hasMore = true;
	/**
	 * Read from the "isFromPush" argument, defaulting to false.
	 */
	protected boolean fromPush;
	
	HomeKeyEventBroadCastReceiver homeKeyReceiver = null;
	protected ImageView headerImage;
	protected String bannerUrl;
	/**
	 * Written on the background thread from the topic info of the first-page response, and read on
	 * the UI thread in 513 only when the arguments gave no banner URL.
	 */
	private String pendingBannerUrl = "";

	LinearLayout titleAlphaLayout;
	RelativeLayout titleBarLayout;
	protected int playlistUpdateHeight = 0;
	protected int titleBarHeight;
	/**
	 * Skin title bar color, read at the end of initViews and applied as a solid title background
	 * once the list scrolls under the title.
	 */
	int skinColor;

	/**
	 * Read from a dimension resource in setupListView, like playlistUpdateHeight.
	 */
	protected int slideHeaderBottomHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ring_activity_kgtopic, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullListView = (RingPullListView) findViewById(R.id.ring_pull_list);
		// The header is inflated without a parent here, and setupListView installs it later as the
		// list's slide header.
		headerLayout = (RelativeLayout) getLayoutInflater(null).inflate(R.layout.ring_activity_kgtopic_header, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = getActivity();
		Bundle mBundle = getArguments();
		topicName = mBundle.getString("name");
		fromPush = mBundle.getBoolean("isFromPush",false);
		bannerUrl = mBundle.getString("bannerUrl");
		// Removes the literal text "null" so that a missing value sent as that string counts as
		// empty in the TextUtils.isEmpty checks in initViews and in 513.
		bannerUrl = bannerUrl.replace("null", "");
		// The adapter must exist before initViews, because setupListView hands it to the list
		// view.
		listAdapter = new RingtoneListAdapter(hostActivity, false);
		listAdapter.setFragment(this);
		listAdapter.setMainHandler(mUiHandler);
		listAdapter.setSecondaryHandler(mBackgroundHandler);
		listAdapter.setListView(pullListView);
		listAdapter.setShowRank(false);
		pullListView.setDividerHeight(0);
		homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
		// Listens for the system close-dialogs broadcast; onDestroyView unregisters this receiver.
		BroadcastHelper.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// 初始化控件数据
		initViews();
		initTitleDelegate();
		// 自动请求第一页音乐
		showLoading();
		requestFirstPage();

		
		// Only a fresh creation posts the page-view event, so recreation from saved state does not
		// count the visit again.
		if(savedInstanceState == null){
			StatisticsManager.post(new StatisticsEvent(hostActivity, StatisticsKeys.PAGE_TOPIC).setSn(topicName));
		}

	}

	
	private void initViews() {
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(refreshClickListener);
		refreshBarText = (TextView) findViewById(R.id.refresh_bar_text);
		refreshBarImage = (ImageView) findViewById(R.id.refresh_bar_image);
		loadingBar = findViewById(R.id.loading_bar);

		titleAlphaLayout = (LinearLayout) findViewById(R.id.CommonTitleAphaLL);
		titleBarLayout = (RelativeLayout) findViewById(R.id.common_title_bar);

		// Shows the footer progress first; 513 and 514 hide it once a page arrives.
		pullListView.setProggressBarVisible(true);
		pullListView.setOnPageLoadListener(this);
		pullListView.setPageSize(pageSize);
		pullListView.setPageIndex(pageIndex);
		setupListView();

		// 注册网络状态与铃声下载完成广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.boss.check_network_state");
		filter.addAction("com.zaltatro.android.boss.ringtone.load_down");
		// Paired with the unregister in onDestroyView; onReceive of this receiver takes no action.
		BroadcastHelper.registerLocalReceiver(networkReceiver, filter);

		// The play-state listener is removed again in onDestroyView.
		KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);

		headerImage = (ImageView) headerLayout.findViewById(R.id.listHeaderImg);
		// With a banner URL, Glide delivers the bitmap to bitmapTarget, which sizes the header.
		// Without one, the header image is cut to 45dp until 513 may start a load from
		// pendingBannerUrl.
		if (!TextUtils.isEmpty(bannerUrl)) {
			com.bumptech.glide.Glide.with(mBaseActivity).load(bannerUrl).asBitmap().into(bitmapTarget);
			headerImage.setVisibility(View.VISIBLE);
		} else {
			headerImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RingtoneUtils.dpToPx(hostActivity, 45.0F)));
		}
		skinColor =  SkinManager.getInstance().getColor(SkinColor.TITLE_BAR);
	}

	public void setupListView() {
		// Base title height in pixels; computeTitleBarHeight may enlarge it, and the scroll
		// listener compares row tops against the result.
		titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
		computeTitleBarHeight();
		playlistUpdateHeight = getContext().getResources().getDimensionPixelSize(R.dimen.playlist_update_layout_height);
		slideHeaderBottomHeight = getContext().getResources()
				.getDimensionPixelSize(R.dimen.bills_detail_slideheader_bottombar_content_height);
		pullListView.setSlideHeaderBackground(R.drawable.ring_singer_big_bg);
		pullListView.setSlideHeaderView(headerLayout);
		// Starting height of the slide header, taken from NetworkUtils.getSlideHeaderHeight.
		pullListView.setDefaultSlideHeaderViewHeight(NetworkUtils.getSlideHeaderHeight());
		pullListView.setHeaderDividersEnabled(false);
		pullListView.setDivider(null);
		pullListView.setAdapter(listAdapter);
		// Replaces the list's scroll listener; scrollListener passes every event back to
		// pullListView before handling the title bar.
		pullListView.setOnScrollListener(this.scrollListener);
	}

	/**
	 * 计算title高度
	 */
	private void computeTitleBarHeight() {
		// From SDK 19 on, adds the status bar height to the title height. For example, a 48px
		// title with a 24px status bar gives 72px, so the title switches only when a row passes
		// below the status bar.
		if (NetworkUtils.getSdkVersion() >= 19) {
			titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height)
					+ NetworkUtils.getStatusBarHeight(getActivity());
		}
	}

	/**
	 * 请求第一页铃声
	 */
	public void requestFirstPage() {
		// Runs case 257 of handleBackgroundMessage on the background handler's thread.
		mBackgroundHandler.sendEmptyMessage(257);
	}

	protected void postUiMessageWhat(int what) {
		// Drops any queued message with the same code, so only the latest message of each kind is
		// waiting.
		mUiHandler.removeMessages(what);
		mUiHandler.sendEmptyMessage(what);
	}

	protected void postUiMessage(Message message) {
		// Same de-duplication as postUiMessageWhat, but keeps the message's obj, such as the page
		// list.
		mUiHandler.removeMessages(message.what);
		mUiHandler.sendMessage(message);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleUiMessage(Message message) {
		super.handleUiMessage(message);
		switch (message.what) {
		// 下一页请求失败
		case 521:
			// A failed later page keeps the rows already shown; the error view appears only when
			// the list is empty.
			if (listAdapter.getCount() <= 0) {
				showNetworkError();
			}
			break;

		// 播放状态变化
		case 530:
			handlePlayerStatus(listAdapter.getItems(),listAdapter);
			break;

		// Codes 515 to 518 only change the footer text of the list and leave the loaded rows in
		// place.
		case 515:
			pullListView.setProggressBarVisible("网络加载失败");
			break;
		case 516:
			pullListView.setProggressBarVisible("程序异常");
			break;
		case 517:
			pullListView.setProggressBarVisible("数据解析异常");
			break;
		case 518:
			pullListView.setProggressBarVisible("暂无更多");
			break;

		// 第一页加载完成
		case 513:
			List<ImageRingtone> list1 = (List<ImageRingtone>) message.obj;
			// Uses the topic image found by the background load only when the arguments gave no
			// banner. The argument URL always takes priority.
			if(TextUtils.isEmpty(bannerUrl) && !TextUtils.isEmpty(pendingBannerUrl)){
				bannerUrl = pendingBannerUrl;
				com.bumptech.glide.Glide.with(mBaseActivity).load(bannerUrl).asBitmap().into(bitmapTarget);
			}
			// Clears the adapter before appending, so a refresh replaces the old rows instead of
			// adding to them.
			listAdapter.clearItems();
			if (list1 != null && list1.size() > 0) {
				listAdapter.appendItems(list1);
				listAdapter.notifyDataSetChanged();
				pullListView.setSelection(0);
			}
			// With no rows and an untagged header, an online device shows "no ringtones found" and
			// an offline one shows the network error with a retry button.
			if(listAdapter.getCount() <= 0 && headerLayout.getTag() == null){
				if(NetworkUtils.isNetworkAvailable(getContext())){
					showEmptyView();
				}else{
					showNetworkError();
				}
			}else{
				showList();
			}
			pullListView.setProggressBarVisible(false);
			break;

		// 下一页加载完成
		case 514:
			List<ImageRingtone> list = (List<ImageRingtone>) message.obj;
			// 空返回
			if (list != null && list.size() > 0) {
				listAdapter.appendItems(list);
			}
			pullListView.setProggressBarVisible(false);
			// 数据量小于一页时
			if (listAdapter.getCount() <= pageSize) {
				pullListView.setSelection(0);
			}
			listAdapter.notifyDataSetChanged();
			// Unlike 513, this path shows the network error for an empty list without checking
			// connectivity.
			if(listAdapter.getCount() <= 0 && headerLayout.getTag() == null){ 
				showNetworkError();
			}else{
				showList();
			}
			pullListView.setProggressBarVisible(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message message) {
		super.handleBackgroundMessage(message);
		// Runs on the background handler's thread, so the network calls below do not block the UI.
		String carrierTypeId = CarrierUtil.getCarrierTypeId(hostActivity);
		RingtoneListResponse response;
		// Reset for every message. Codes other than 257 and 258 leave it true.
		hasMore = true;
		switch (message.what) {
		// Reports a statistics event before a manual refresh; refreshClickListener sends it
		// together with 257.
		case 531:
			RingtoneDataLoader loader = new RingtoneDataLoader();
			loader.reportStatistics(getActivity(), 8, 0);
			break;

		// 请求第一页
		case 257:
			response = null;
			pageIndex = 1;
			try {
				RingtoneDataLoader dataLoader = new RingtoneDataLoader();
				response = dataLoader.loadRingtones(hostActivity,carrierTypeId, topicName, pageIndex, pageSize,
						RingtoneUtils.getCmmHeaders(hostActivity));
			} catch (ConnectTimeoutException e) {
				postUiMessageWhat(515);
			} catch (IOException e) {
				postUiMessageWhat(516);
			} catch (JSONException e) {
				postUiMessageWhat(517);
			} catch (Exception e) {
				postUiMessageWhat(517);
			}
			// A full page means more may follow. A shorter non-negative count ends paging; for
			// example, 13 of 20 sets hasMore false. A null response keeps it true, so paging can
			// be retried.
			if(response != null && response.getCount() == pageSize){
				hasMore = true;
			}else if(response != null && response.getCount() >= 0){
				hasMore = false;
			}else{
				hasMore = true;
			}

			// Waits for the fragment's first start before any result is posted to the UI handler.
			waitForFragmentFirstStart();
			Message msg;
			if (response != null) {
				if (response.getTopicInfo() != null) {
					// Picks the big picture, then the small one, then the default. A URL that is
					// the text "null" is skipped like an empty one.
					if (!TextUtils.isEmpty(response.getTopicInfo().getBigPicUrl()) && !response.getTopicInfo().getBigPicUrl().equals("null")) {
						pendingBannerUrl = response.getTopicInfo().getBigPicUrl();
					} else if(!TextUtils.isEmpty(response.getTopicInfo().getSmallPicUrl()) && !response.getTopicInfo().getSmallPicUrl().equals("null")){
						pendingBannerUrl = response.getTopicInfo().getSmallPicUrl();
					} else {
						pendingBannerUrl = response.getTopicInfo().getDefaultPicUrl();
					}
				}
				msg = mUiHandler.obtainMessage(513, response.getRingtones());
			} else {
				msg = mUiHandler.obtainMessage(513, null);
			}
			postUiMessage(msg);
			break;
		// 请求下一页
		case 258:
			response = null;
			try {
				RingtoneDataLoader dataLoader = new RingtoneDataLoader();
				// pageIndex was set by loadPage on the UI thread just before 258 was sent.
				response = dataLoader.loadRingtones(hostActivity,carrierTypeId, topicName, pageIndex, pageSize,
						RingtoneUtils.getCmmHeaders(hostActivity));
			} catch (ConnectTimeoutException e) {
				postUiMessageWhat(515);
			} catch (IOException e) {
				postUiMessageWhat(516);
			} catch (JSONException e) {
				postUiMessageWhat(517);
			} catch (Exception e) {
				postUiMessageWhat(517);
			}
			if(response != null && response.getCount() == pageSize){
				hasMore = true;
			}else if(response != null && response.getCount() >= 0){
				hasMore = false;
			}else{
				hasMore = true;
			}

			if (response != null) {
				postUiMessage(mUiHandler.obtainMessage(514, response.getRingtones()));
			} else {
				// A failed page posts 521, which shows the error view only if no rows are loaded.
				postUiMessageWhat(521);
			}
			break;
		default:
			break;
		}
	}

	protected void showLoading() {
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
	}

	protected void showList() {
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
	}

	private void showNetworkError() {
		refreshBar.setVisibility(View.VISIBLE);
		refreshBarText.setText("无法连接网络");
		refreshBarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_network_error));
		refreshButton.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
	}

	private void showEmptyView() {
		refreshBar.setVisibility(View.VISIBLE);
		refreshBarText.setText("没有找到相关铃声");
		refreshBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_icon));
		refreshButton.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
	}

	@Override
	public void loadPage(int loadPageSize, int type) {
		pullListView.setProggressBarVisible(true);
		// Next page from the rows already loaded: with 40 rows and a page size of 20, 40 / 20 + 1
		// = 3.
		pageIndex = listAdapter.getCount() / loadPageSize + 1;
		pullListView.setPageIndex(pageIndex);
		mBackgroundHandler.sendEmptyMessage(258);
	}

	@Override
	public boolean hasMore() {
		// Needs both a whole number of pages and the last response's flag. For example, 45 rows
		// with pageSize 20 leaves 5, so no further page is asked for, whatever hasMore says.
		return listAdapter.getCount() % pageSize == 0 && hasMore;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroyView() {
		if (titleBarLayout != null) {
			// Sets the title background back to full opacity before the view is destroyed.
			titleBarLayout.getBackground().setAlpha(255);
		}
		// Stops playback through TaskExecutor instead of directly in this lifecycle call.
		TaskExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				KGRingtonePlaybackServiceUtil.stopRingtone();
			}
		});
		if (homeKeyReceiver != null) {
			BroadcastHelper.unregisterReceiver(homeKeyReceiver);
		}
		if (networkReceiver != null){
			BroadcastHelper.unregisterLocalReceiver(networkReceiver);
		}

		// Clears every pending message on both handlers, so a late 513 or 514 cannot reach views
		// that are being destroyed.
		mBackgroundHandler.removeCallbacksAndMessages(null);
		mUiHandler.removeCallbacksAndMessages(null);
		KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
		super.onDestroyView();
	}

	private void initTitleDelegate() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle(topicName);
		getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
		// The title text starts hidden over a translucent background. scrollListener shows it once
		// the list scrolls under the title bar.
		getTitleDelegate().setTitleVisible(false);

		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

			@Override
			public void onTitleClick(View v) {
				// A tap on the title jumps back to the top, but only when the list has rows.
				if (pullListView != null && pullListView.getCount() > 0) {
					pullListView.setSelection(0);
				}
			}
		});
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the ringtone whenever this screen pauses, then refreshes the row icons to match.
		KGRingtonePlaybackServiceUtil.pauseRingtone();
		updatePlayingState();
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePlayingState();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		KGRingtonePlaybackServiceUtil.pauseRingtone();
		updatePlayingState();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		updatePlayingState();
	}

	public void updatePlayingState() {
		if (listAdapter != null) {
			// Finds the row whose id matches the service's current ringtone id. When the service
			// reports that ringtone as its data source, all rows are stopped and the match gets
			// status 6. Otherwise the match gets status 0.
			String currentPlayId = KGRingtonePlaybackServiceUtil.getRingtoneId();
			if (currentPlayId != null) {
				if(listAdapter.getCount() > 0){
					Ringtone ringtone = null;
					for (Ringtone item : listAdapter.getItems()) {
						if (currentPlayId.equals(item.getId())) {
							ringtone = item;
							break;
						}
					}
					if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) {
						listAdapter.stopAllPlaying();
						if(ringtone != null){
							ringtone.setPlayStatus(6);
						}
					} else {
						if(ringtone != null){
							ringtone.setPlayStatus(0);
						}
					}
				}
			}
			// Redraws the list even when nothing is playing, so rows show any status set
			// elsewhere.
			listAdapter.notifyDataSetChanged();
		}
	}

	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Forwarded first, because this listener replaces the one the pull list would
			// otherwise receive.
			pullListView.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			pullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// Picks the child just after the header views. With no such child on screen, the title
			// is left unchanged.
			View v = view.getChildAt(pullListView.getHeaderViewsCount());
			if (v == null)
				return;
			int top = v.getTop();
			// A row top above titleBarHeight gives a solid skin-colored, visible title. A top
			// below it gives the translucent, hidden title, but only while the first item is at
			// the top. A top exactly equal changes nothing.
			if (top < titleBarHeight) {
				getTitleDelegate().setTitleBackgroundColor(skinColor);
				getTitleDelegate().setTitleVisible(true);
			} else if (top > titleBarHeight) {
				if (firstVisibleItem == 0) {
					getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
					getTitleDelegate().setTitleVisible(false);
				}
			}
		}

	};

	protected View.OnClickListener refreshClickListener = new View.OnClickListener() {

		public void performRefresh(View v) {
			// When offline, opens the network settings instead of retrying. When online, reports
			// 531, shows loading and reloads the first page with 257.
			if (!UserEnvironment.isOnline()) {
				NetworkUtils.openNetworkSettings(getActivity());
			} else {
				mBackgroundHandler.sendEmptyMessage(531);
				showLoading();
				mBackgroundHandler.sendEmptyMessage(257);
			}
		}

		@Override
		public void onClick(View v) {
			// Click collection errors are swallowed, so the refresh still runs.
			try {
				DataCollector.getInstance().collectClick(v);
			} catch (Throwable t) {
			}
			performRefresh(v);
		}
	};
	/**
	 * Registered in initViews for the network-state and ringtone-downloaded local actions, and
	 * unregistered in onDestroyView.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	};

	private SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {

		@Override
		public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {

			if (resource != null) {
				// A loaded banner bitmap becomes the slide header background, and a bitmap with
				// positive height grows the header image to 224dp. A null bitmap falls back to the
				// default header drawable.
				pullListView.setSlideHeaderBackground(resource);
				if (resource.getHeight() > 0) {
					headerImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RingtoneUtils.dpToPx(hostActivity, 224.0F)));
				}
			} else {
				pullListView.setSlideHeaderBackground(R.drawable.ring_singer_big_bg);
			}
		}

		@Override
		public void onLoadFailed(Exception e, Drawable drawable) {
			// A failed download shows a fixed placeholder banner; the header image keeps its
			// current size.
			pullListView.setSlideHeaderBackground(R.drawable.ring_load_banner2);
		}


	};


}
