/*
 * Drives a live-room list screen with a looping banner gallery as its header and a shared
 * loading/notice panel as its empty view, on top of a list base class. The room-type and banner
 * loaders are built on the base class's handler, and handleExtraMessage reacts to numbered
 * messages on it. Room-list results are cached, list failures are retried a bounded number of
 * times, banner results rebuild the gallery and its dot indicators, and banner failures switch the
 * panel to a no-data or no-network notice. The notice text and drawable live in fields that each
 * error path sets just before showing the panel.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.adapter.BannerGalleryAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveRoomInfo;
import com.zaltatro.fanxing.livehall.callback.BannerNavigator;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.livehall.loader.HallBannerLoader;
import com.zaltatro.fanxing.livehall.loader.RoomTypeLoader;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.widget.BannerGallery;
import com.zaltatro.proto.show.Froom;

import java.util.ArrayList;
import java.util.List;

public class LiveHallFragment extends BaseListFragment {

	private static final String TAG = LiveHallFragment.class.getSimpleName();

	private View bannerView;
	private View refreshLayout;
	private ImageView refreshImage;
	private TextView refreshText;
	private View refreshTextContainer;
	private BannerGallery bannerGallery;
	private LinearLayout indicatorContainer;
	private View loadingView;

	/**
	 * Both loaders are created in showEmptyState during view creation; reload and the banner retry
	 * path use them, so neither may run before that.
	 */
	private HallBannerLoader bannerProtocol;
	private RoomTypeLoader rankProtocol;

	/* 列表重试次数 */
	private int listRetryCount = 0;
	/* banner重试次数 */
	private int bannerRetryCount = 0;
	/* 无数据的视图提示 */
	private Drawable errorDrawable;
	/* banner适配器 */
	private BannerGalleryAdapter bannerAdapter;
	/* banner的数量 */
	private int bannerCount = 0;
	/* 当前所在位置的标识 */
	private int selectedIndicator = 0;
	/* 列表为空的提示文字 */
	private String emptyText = "";
	/* 刷新文字提示 */
	private String hintText = "";
	/* banner数据列表 */
	private List<Froom.Banner> banners = new ArrayList<Froom.Banner>();

	/* 异常提示的重试监听 */
	private OnClickListener retryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a connection the panel switches straight to the no-network notice instead of
			// starting a request.
			if (!ToastUtil.checkNetwork(getActivity())) {
				showNetworkError();
			} else {
				onRefreshRequested(false);
			}
		}
	};
	/* banner点击监听 */
	private OnItemClickListener bannerItemClickListener = new OnItemClickListener() {
		// The network check comes first, so offline clicks are not counted for analytics. The
		// gallery reports positions far beyond the banner count, so the position is reduced modulo
		// the list size: with 4 banners, position 402 opens banner 2.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!ToastUtil.checkNetwork(getActivity())) {
				return;
			}

			FxLog.info("Teval", "banner击事件统计");

			/* 事件统计 */
			Analytics.onEvent(getActivity(), EventIds.bannerClick);

			if (banners == null || banners.size() <= 0) {
				return;
			}
			position = position % banners.size();
			if (banners.size() > position) {
				BannerNavigator.openBanner(getActivity(), banners.get(position));
			}
		}
	};
	/* banner滚动监听 */
	private OnItemSelectedListener bannerItemSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position is reduced modulo bannerCount inside updateIndicator.
			updateIndicator(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected View getEmptyView() {
		return refreshLayout;
	}

	@Override
	protected View getHeaderView() {
		return bannerView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FxLog.debug(TAG, "onCreateView");
		// Both layouts are inflated without a parent and before super.onCreateView, so
		// getHeaderView and getEmptyView return non-null views from this point on.
		bannerView = inflater.inflate(R.layout.fx_livehall_banner, null);
		refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FxLog.debug(TAG, "onViewCreated");
		// initTopView must run first because requestMoreData and showEmptyState use the views it
		// looks up.
		initTopView(view);
		requestMoreData();
		showEmptyState();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FxLog.debug(TAG, "onActivityCreated");
		bannerGallery.setOnItemSelectedListener(bannerItemSelectedListener);
		// A selection that is a multiple of the banner count maps to banner 0 under the modulo
		// used by the click and indicator code. Banners is normally still empty here, giving 0,
		// and handleBannerMessage sets it again once banners arrive.
		bannerGallery.setSelection(100 * banners.size());
		// 初始化适配器
		initAdapter();
		// Refreshes the base adapter after initAdapter may have added placeholder rows.
		updateAdapter();
		// 获取Banner
		requestBanners();
		// The cached room list is delivered as message 16, the same code under which
		// handleExtraMessage saves a non-empty list back to this cache.
		loadCacheAsync(ConfigManager.getInstance().getConfig(ShowUrls.liveHall), Froom.SRoomTypeList.class, 16);
	}

	@Override
	public void onResume() {
		super.onResume();
		bannerGallery.requestFocus();
	}

	/**
	 * Only when a network is available: fills an empty list with 9 blank LiveRoomInfo rows and
	 * shows the first-load indicator. shouldRetryList later treats a first row whose room id is 0
	 * as not yet loaded.
	 */
	private void initAdapter() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (roomList.size() == 0) {
				for (int i = 0; i < 9; i++) {
					roomList.add(new LiveRoomInfo());
				}
			}
			showFirstLoading();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible with no rows re-posts message 23, removing any pending copy first so at
		// most one is queued.
		if (!hidden && roomList.size() == 0) {
			getHandler().removeMessages(23);
			getHandler().sendEmptyMessage(23);
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the wiring from showEmptyState: the selection listener, the gallery's auto-scroll
		// and its addIgnoredView registration.
		super.onDestroyView();
		bannerGallery.setOnItemSelectedListener(null);
		bannerGallery.stopAutoScroll();
		removeIgnoredView(bannerGallery);
	}

	/**
	 * 初始化Header View
	 */
	private void initTopView(View view) {
		// All views are looked up in the two layouts inflated in onCreateView.
		bannerGallery = (BannerGallery) bannerView.findViewById(R.id.fx_livehall_banner_gallery);
		indicatorContainer = (LinearLayout) bannerView.findViewById(R.id.fx_livehall_indicator_container);
		refreshTextContainer = refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshTextContainer.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageView) refreshTextContainer.findViewById(R.id.fx_common_refresh_img);
		loadingView = refreshLayout.findViewById(R.id.fx_livehall_loading_view);
	}

	/**
	 * 设置异常提示的重试监听
	 */
	private void requestMoreData() {
		refreshTextContainer.setOnClickListener(retryClickListener);
	}

	private void showEmptyState() {

		// Registered with the base class here and removed again in onDestroyView.
		addIgnoredView(bannerGallery);

		rankProtocol = new RoomTypeLoader(getHandler());

		// Starts with the loading view shown and the notice hidden; getLiveUserIds reverses both.
		loadingView.setVisibility(View.VISIBLE);
		refreshTextContainer.setVisibility(View.GONE);

		bannerProtocol = new HallBannerLoader(getHandler());
		bannerAdapter = new BannerGalleryAdapter(getActivity());
		bannerAdapter.setBanners(banners);

		bannerGallery.setFocusable(true);
		bannerGallery.setUnselectedAlpha(100f);
		bannerGallery.setAdapter(bannerAdapter);
		bannerGallery.setOnItemClickListener(bannerItemClickListener);
		bannerGallery.setOnItemSelectedListener(bannerItemSelectedListener);

		// Usually runs with no banners yet, so no dots are built and auto-scroll is left alone
		// until handleBannerMessage calls this again.
		buildIndicators(); // 初始化指示器
	}

	private void getLiveUserIds() {
		// Switches the panel from loading to the notice, using whatever emptyText and
		// errorDrawable the caller set just before. hintText is never assigned in this class, so
		// the text is emptyText alone.
		hideFirstLoading();
		loadingView.setVisibility(View.GONE);
		refreshTextContainer.setVisibility(View.VISIBLE);
		refreshImage.setImageDrawable(errorDrawable);
		refreshText.setText(emptyText + hintText);
	}

	private void retryBannerLoad() {
		bannerProtocol.loadBanner(getActivity());
	}

	/** 构建指示器 */
	private void buildIndicators() {
		// Rebuilds one dot per banner, each with an id equal to its index so that updateIndicator
		// can find dot i with findViewById(i). Each dot is 13 dp square with 3 dp padding,
		// converted to pixels for the device.
		indicatorContainer.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			ImageView localImageView = new ImageView(getActivity());
			localImageView.setId(i);
			ScaleType localScaleType = ScaleType.FIT_XY;
			localImageView.setScaleType(localScaleType);
			int indicatorDimens = AndroidUtil.dipToPx(getActivity(), 13);
			LayoutParams localLayoutParams = new LayoutParams(indicatorDimens, indicatorDimens);
			localImageView.setLayoutParams(localLayoutParams);
			int paddingDimens = AndroidUtil.dipToPx(getActivity(), 3);
			localImageView.setPadding(paddingDimens, paddingDimens, paddingDimens, paddingDimens);
			localImageView.setImageResource(R.drawable.fx_livehall_banner_indicator_not_selecte);
			indicatorContainer.addView(localImageView);
		}
		// One banner disables flinging and auto-scroll, and two or more enable both. With no
		// banners the gallery's scroll state is left as it was.
		if (banners.size() == 1) {
			bannerGallery.setFling(false);
			bannerGallery.stopAutoScroll();
		} else if (banners.size() > 1) {
			bannerGallery.setFling(true);
			bannerGallery.startAutoScroll();
		}
	}

	@Override
	protected void handleExtraMessage(Message msg) {
		switch (msg.what) {
		// 直播列表
		case 16: {
			// A delivered room list ends the retry cycle and the first-load indicator. Only a list
			// with at least one room is cached, so an empty response never replaces a cached one.
			listRetryCount = 0;
			hideFirstLoading();
			final Froom.SRoomTypeList typeList = (Froom.SRoomTypeList) msg.obj;
			if (null != typeList && null != typeList.getRoomInfoList() && !typeList.getRoomInfoList().isEmpty()) {
				saveCache(ConfigManager.getInstance().getConfig(ShowUrls.liveHall), typeList);
			}
			break;
		}
		// 直播列表
		case 17: {
			// Retries only while the first row still has room id 0. The post-increment check lets
			// counts 0, 1 and 2 through, giving three re-posts of message 23; the fourth failure
			// clears the rows and hides the first-load indicator.
			FxLog.debug(TAG, "data load failed retry list times: " + listRetryCount);
			if (shouldRetryList()) {
				if (listRetryCount++ < 3) { // 重试次数不超过3次
					getHandler().removeMessages(23);
					getHandler().sendEmptyMessage(23);
				} else {
					roomList.clear();
					updateAdapter();
					hideFirstLoading();
				}
			}
			break;
		}
		// 获取Banner信息
		case 20: {
			handleBannerMessage(msg);
			// The counter is reset after the banners are applied, so a later failure series again
			// gets three retries.
			bannerRetryCount = 0;
			break;
		}
		// 获取Banner信息
		case 21: {

			// The notice is chosen from current connectivity: no-data text and drawable when a
			// network is available, network-error ones otherwise.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				emptyText = getString(R.string.no_data);
				errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_demonstration);
			} else {
				emptyText = getString(R.string.network_error_tips);
				errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
			}

			getLiveUserIds();

			FxLog.debug(TAG, "data load failed retry banner times: " + bannerRetryCount);
			// Retries the banner request only while no banners are held, and at most three times.
			if (initRefresh()) {
				retryBannerLoad();
			}
			break;
		}
		case 26: {
			loadFallbackData();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Short-circuit evaluation means the counter only advances while banners is empty, so holding
	 * banners never uses up retries. Starting at 0, it returns true for counts 0, 1 and 2 and
	 * false from the fourth call.
	 */
	public boolean initRefresh() {
		return banners.size() == 0 && bannerRetryCount++ < 3;
	}

	private boolean shouldRetryList() {
		// An empty list gives false, so a cleared list is not retried again.
		return roomList.size() > 0 && roomList.get(0).getRoomId() == 0;
	}

	private void requestBanners() {
		// Reads the cached banner response synchronously and, if present, posts it as message 20
		// so it takes the same path as a loaded response. With no cache, nothing is posted.
		final Froom.SIndexBanner sib = loadCache(ConfigManager.getInstance().getConfig(ShowUrls.roomBanner), Froom.SIndexBanner.class);
		if (null != sib) {
			final Message msg = getHandler().obtainMessage();
			msg.what = 20;
			msg.obj = sib;
			msg.sendToTarget();
		}
	}

	/**
	 * 将banner信息放到Banner列表
	 */
	private void handleBannerMessage(Message msg) {
		// The response is read without a null check.
		final Froom.SIndexBanner sIndexBanner = (Froom.SIndexBanner) msg.obj;
		final List<Froom.Banner> bannerList = sIndexBanner.getBannerList();
		// Fills the existing banners list, the same object the adapter got through setBanners,
		// rather than replacing it. bannerCount, banners, adapter and selection change only when
		// the list is non-null and the adapter exists.
		if ((bannerList != null) && (bannerAdapter != null)) {
			bannerCount = bannerList.size();
			banners.clear();
			banners.addAll(bannerList);
			bannerAdapter.updateBanners(bannerList);
			// With 6 banners the selection becomes 600, which maps to banner 0.
			bannerGallery.setSelection(100 * bannerList.size());
			if (!bannerList.isEmpty()) {
				saveCache(ConfigManager.getInstance().getConfig(ShowUrls.roomBanner), sIndexBanner);
			}
		}
		// Dots are rebuilt and reset to the first one even when the response carried no list.
		buildIndicators();
		updateIndicator(0);
	}

	private void updateIndicator(int selIndex) {
		// Returns early until a banner message has set bannerCount. The index is reduced modulo
		// that count, so position 7 with 3 banners lights dot 1. The new dot is selected and
		// recorded only if the previously selected dot is found by its id.
		if (bannerCount == 0) {
			return;
		}
		selIndex = selIndex % bannerCount;
		final ImageView preSelImg = (ImageView) indicatorContainer.findViewById(selectedIndicator);
		if (preSelImg != null) {
			preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_not_selecte));
			final ImageView curSelImg = (ImageView) indicatorContainer.findViewById(selIndex);
			curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_selected));
			selectedIndicator = selIndex;
		}
	}

	@Override
	protected PageListener createRoomListProvider() {
		// loadPage passes the page number straight to the room-type loader.
		return new PageListener() {

			@Override
			public void loadPage(int page) {
				// 获取直播列表
				rankProtocol.loadRoomType(getActivity(), page);
			}

			@Override
			public void reload() {
				// Puts the panel back into loading, then reloads the first page of rooms and the
				// banners together.
				loadingView.setVisibility(View.VISIBLE);
				refreshTextContainer.setVisibility(View.GONE);
				// 获取直播列表
				rankProtocol.loadRoomType(getActivity(), 1);
				// Banner信息
				retryBannerLoad();
			}
		};
	}

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected void onEmptyData() {
		// An empty room list always gets the no-data notice, whatever the connectivity.
		emptyText = getString(R.string.no_data);
		errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_demonstration);
		getLiveUserIds();
	}

	@Override
	protected void loadFallbackData() {
		// Reached on message 26. Offline shows the network notice; a connected device gets the
		// service-maintenance text and drawable.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			showNetworkError();
		} else {
			emptyText = getString(R.string.fx_no_service);
			errorDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
			getLiveUserIds();
		}
	}

	private void showNetworkError() {
		emptyText = getString(R.string.network_error_tips);
		errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
		getLiveUserIds();
	}
}
