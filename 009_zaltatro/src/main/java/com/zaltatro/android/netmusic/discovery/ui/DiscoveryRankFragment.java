/*
 * Shows the ranking lists in a ListView and opens a ranking's song list when an item is tapped.
 * Loading is split across two handlers: requestRefresh and reloadData reach startLoad, which posts
 * to a WorkHandler on the base class's work looper. loadRankList fetches there and posts results
 * to a UiHandler, which binds the data and calls refreshView on the main thread. The dataReady and
 * loadFailed flags are written on the worker and read on the main thread; they decide whether
 * refreshView shows content, the empty state or the loading state. A refresh asked for before
 * onActivityCreated waits in loadRequested until fragmentReady is set.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.setting.OnlineModeConfig;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingListEntity;
import com.zaltatro.android.netmusic.bills.rankinglist.remote.RankingListLoader;
import com.zaltatro.android.netmusic.discovery.RankingListAdapter;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/***
 * 发现-排行榜
 * 
 */
public class DiscoveryRankFragment extends DiscoverySubFragmentBase{
	private ListView listView;

	/*
	 * 适配器
	 */
	private RankingListAdapter adapter;

	// 该值用于描述排行榜的源于哪里
	private String sourceName;
	
	/*
	 * 数据
	 */
	private ArrayList<RankingListEntity> rankList = null;// 用于接收数据

	// UI Handler
	private UiHandler uiHandler = null;

	// 工作线程
	private WorkHandler workHandler = null;

	private DelegateFragment parentFragment;

	/**
	 * Set in onActivityCreated once both handlers exist and cleared in onDestroy; tryLoad does
	 * nothing while it is false.
	 */
	private boolean fragmentReady = false;

	/**
	 * Holds a refresh that was asked for early until tryLoad can serve it.
	 */
	private boolean loadRequested = false;

	private boolean dataReady = false;
	private boolean loadFailed = false;

	private String imageCacheDir;
	private ImageLoader imageLoader;

	@Override
	public int getFragmentType() {
		// Matches this fragment's index in DiscoveryMainFragment's subFragments array.
		return 1; //发现-排行榜
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discovery_rank_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageCacheDir = CommonConstants.IMAGE_CACHE_DIR;
		imageLoader = new ImageLoader(getActivity(), imageCacheDir);
		listView = (ListView) view.findViewById(R.id.discory_rank_listview);

		// Requires parentHost to be set before the view is created; the source path built here
		// goes to the adapter and is reused for song sources on item click.
		parentFragment = parentHost.getHostFragment();
		sourceName = parentFragment.getSourcePath() + "/排行榜";
		adapter = new RankingListAdapter(parentFragment, sourceName, mItemClickListener, imageLoader);

		listView.setOnScrollListener(new ScrollSpeedListener() {

			@Override
			public void onSpeedStateChanged(int state) {
				if (state == 2) {
					imageLoader.b();
				} else if (state == 1) {
					imageLoader.c();
				}

			}
		});

		listView.addFooterView(createFooterView());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mItemClickListener);

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		uiHandler = new UiHandler(this);
		
		workHandler = new WorkHandler(getWorkLooper(), this);
		
		fragmentReady = true;
		
		// Serves a requestRefresh that arrived before the handlers were created.
		tryLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fragmentReady = false;
	}
	
	private void refreshView() {
		// Data wins over failure; with neither flag set the loading state shows, which is the
		// state a fresh startLoad produces by clearing both flags.
		if (dataReady) {
			adapter.notifyDataSetChanged();
			ListViewUtil.refresh(listView);
			showContentState();
		} else if (loadFailed) {
			showEmptyState();
		} else {
			showLoadingState();
		}
	}
	
	@Override
	public void requestRefresh() {
		loadRequested = true;
		tryLoad();
	}
	
	// 尝试加载
	private void tryLoad() {
		if (loadRequested && fragmentReady) {
			// Once data is ready, a later refresh only redraws; reloadData is the path that forces
			// a new fetch.
			if (!dataReady) {
				startLoad();
			}
			loadRequested = false;
			refreshView();
		}
	}

	private void startLoad() {
		// Skips the call while a fetch is running on the worker, or before onActivityCreated has
		// created the work handler.
		if (loading || workHandler == null) {
			return;
		}
		dataReady = false;
		loadFailed = false;
		adapter.clearData();
		// Without network no message is posted and the fragment goes straight to the failed state,
		// so the following refreshView shows the empty state. Removing a pending message 1 first
		// keeps at most one fetch queued.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			workHandler.removeMessages(1);
			workHandler.sendEmptyMessage(1); // 开始线程
		} else {
			loadFailed = true;
		}
	}

	@Override
	public void reloadData() {
		startLoad();
		refreshView();
	}

	/*
	 * ListOnItemClickListener
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_internet_connection_in_the_settings);
				return;
			}

			if (!OnlineModeConfig.isOnlineMode()) {
				NetworkUtils.showOfflineModeDialog(getContext());
				return;
			}
			if (v != null) {
				// The adapter position is read from the clicked row's tag stored under
				// R.id.favorite_container_img; every entry field below comes from that position.
				if (v.getTag(R.id.favorite_container_img) != null) {
					Object tagObj = v.getTag(R.id.favorite_container_img);
					int tag = -1;

					if (tagObj != null) {
						tag = (Integer) tagObj;
					}
					ListClickEvent.report(((RankingListEntity) adapter.getItem(tag)).getRankName(), parentFragment.getSourcePath());

					Bundle bundle = new Bundle();
					// 排行榜名称
					bundle.putString("rank_name", ((RankingListEntity) adapter.getItem(tag)).getRankName());
					bundle.putInt("rank_id", ((RankingListEntity) adapter.getItem(tag)).getRankId());
					bundle.putInt("rank_type", ((RankingListEntity) adapter.getItem(tag)).getRankType());
					bundle.putInt("depend_id", ((RankingListEntity) adapter.getItem(tag)).getDependId());
					bundle.putInt("depend_type", ((RankingListEntity) adapter.getItem(tag)).getDependType());

					// The song source extends this page's source path with the ranking name.
					bundle.putString("song_source", sourceName + "/" + ((RankingListEntity) adapter.getItem(tag)).getRankName());
					bundle.putString("list_image_url", ((RankingListEntity) adapter.getItem(tag)).getListImageUrl());
					bundle.putString("detail_image_url", ((RankingListEntity) adapter.getItem(tag)).getDetailImageUrl());
					bundle.putString("rank_description_intro", ((RankingListEntity) adapter.getItem(tag)).getIntro());

					/** 独占标识 **/
					parentFragment.getArguments().putString("key_custom_identifier", "排行榜");
					/** fragment跳转 **/
					parentFragment.startFragment(RankingSongListFragment.class, bundle);
				}
			}
		}
	};

	/*
	 * 从接口中获取数据
	 */
	private boolean loading = false;
	
	private void loadRankList() {
		// Runs on the work looper; the loading flag stops startLoad from queuing another fetch
		// until this one ends.
		loading = true;
		// 从接口中获取数据
		RankingListLoader rankingListProtocol = new RankingListLoader(getContext());
		if (rankList != null && rankList.size() > 0) {
			rankList.clear();
		}
		// 在UI线程中更新UI
		uiHandler.sendEmptyMessage(2);
		rankList = rankingListProtocol.fetchRankingLists();
		// The result flags and UI messages below are set and sent only after this call on the
		// parent returns.
		parentFragment.waitForFragmentFirstStart();
		// An empty list counts as a failure, the same as null.
		if (rankList != null && rankList.size() > 0) {
			reportLoadState(1);//加载成功
			dataReady = true;
			loadFailed = false;
			// 在UI线程中更新UI
			uiHandler.removeMessages(DiscoveryRankFragment.MESSAGE_UPDATE_VIEW);
			uiHandler.sendEmptyMessage(DiscoveryRankFragment.MESSAGE_UPDATE_VIEW);
			uiHandler.sendEmptyMessage(DiscoveryRankFragment.MESSAGE_ERROR_HIDE);
		} else {
			reportLoadState(0);//加载失败
			dataReady = false;
			loadFailed = true;
			uiHandler.sendEmptyMessage(DiscoveryRankFragment.MESSAGE_ERROR_SHOW);
		}
		loading = false;
	}

	/*
	 * 在自己的UI线程中进行UI操作
	 */
	private void bindRankList() {
		// Because the list is cleared at the end, a repeated update message with no new fetch
		// returns here.
		if (rankList == null || rankList.size() == 0) {
			return;
		}
		if (adapter != null) {
			// 下载数据更新适配器
			adapter.setData(rankList);
		}
		rankList.clear();
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}

	}

	/**
	 * 创建ListView的底部View，增加底部空白区域
	 */
	private View createFooterView() {
		int heigth = getContext().getResources().getDimensionPixelSize(R.dimen.footer_height_in_musiczone);
		View emptyFooter = new View(getContext());
		emptyFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heigth));
		return emptyFooter;
	}

	@Override
	public void onDestroyView() {
	    // Stopping the image loader and dropping queued messages on both handlers keeps queued
	    // fetches and redraws from running after the views go away. Messages sent later by a fetch
	    // that is already running still pass through the handlers' isAlive checks.
	    imageLoader.d();
	    imageLoader.c();
		uiHandler.removeCallbacksAndMessages(null);
		workHandler.removeCallbacksAndMessages(null);
		adapter.release();
		super.onDestroyView();
	}

	private static final int MESSAGE_UPDATE_VIEW = 1;
	private static final int MESSAGE_ERROR_SHOW = 3;
	private static final int MESSAGE_ERROR_HIDE = 4;
	/**
	 * Main-thread handler that holds the fragment weakly and skips messages once the fragment is
	 * gone or not alive. Every case ends in refreshView; only MESSAGE_UPDATE_VIEW binds the new
	 * list first.
	 */
	static class UiHandler extends Handler {
		private final WeakReference<DiscoveryRankFragment> fragmentRef;

		public UiHandler(DiscoveryRankFragment fragment) {
			fragmentRef = new WeakReference<DiscoveryRankFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DiscoveryRankFragment fragment = fragmentRef.get();

			switch (msg.what) {
			case MESSAGE_UPDATE_VIEW:
				if (fragment != null && fragment.isAlive()) {
					fragment.bindRankList();
					fragment.refreshView();
				}
				break;
			case 2: // 显示载入
				if (fragment != null && fragment.isAlive()) {
					fragment.refreshView();
				}
				break;
			case MESSAGE_ERROR_SHOW: // 显示重新载入
				if (fragment != null && fragment.isAlive()) {
					fragment.refreshView();
				}
				break;
			case MESSAGE_ERROR_HIDE:
				if (fragment != null && fragment.isAlive()) {
					fragment.refreshView();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs on the looper passed in from getWorkLooper, so loadRankList's network fetch stays off
	 * the main thread; message 1 is the only one it handles.
	 */
	static class WorkHandler extends Handler {
		private final WeakReference<DiscoveryRankFragment> fragmentRef;

		public WorkHandler(Looper looper, DiscoveryRankFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<DiscoveryRankFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 获取榜单
				DiscoveryRankFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.isAlive()) {
					fragment.loadRankList();
					LogUtil.logMessage("锁Handler执行" + System.currentTimeMillis());
				}

				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 上报PV加载数据源
	 * 
	 * @param reportInt 0：加载失败；1：加载成功
	 */
	private void reportLoadState(int reportInt) {
		// Posted from the worker thread once for each fetch attempt that reaches the network.
		StatisticsData kpiData = new StatisticsData();
		kpiData.setModule(2);
		kpiData.setResult(reportInt);
		kpiData.setPage(22);

		StatisticsManager.post(new StatisticsSendTask(getApplicationContext(), kpiData));
	}
}
