/*
 * Shows a list of ranking entries on a discovery page and opens a detail page when an entry is
 * clicked. The list is fetched on a worker looper and handed to the main thread through a Handler.
 * Loading starts only when both flags are set: attached (set in onActivityCreated) and pendingLoad
 * (set in onPageShown), in either order, and tryLoad checks both. WorkHandler runs loadRankingList
 * off the UI thread, which stores rankingList under the fragment's lock and posts codes to
 * UiHandler. UiHandler moves the data into the adapter through applyRankingList and redraws
 * through updateUi, where dataLoaded and loadFailed pick the list, empty or loading view. APM
 * timing for the page starts in onCreate, stops in onResume, resets before each network fetch and
 * finishes on success or failure.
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
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingItem;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingListProtocol;
import com.zaltatro.android.netmusic.discovery.RankingListAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DiscoveryRankFragment extends DiscoverySubFragmentBase {

	// 排行榜
	private ListView listView;
	private RankingListAdapter rankAdapter;
	private ArrayList<RankingItem> rankingList = null;
	private ImageLoader imageLoader;
	private String imageCachePath;
	private DelegateFragment sourceFragment;

	public int getThisPage() {
		return 7;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Timing is started before super.onCreate, so the interval also covers the base class's
	    // creation work.
	    ApmManager.getInstance().startTiming(ApmDataEnum.DISCOVERY_RANK, -2L);
		super.onCreate(savedInstanceState);
	};

	   @Override
	    public void onResume() {
	        super.onResume();
	        ApmManager.getInstance().stopTiming(ApmDataEnum.DISCOVERY_RANK, -2L);
	    }
	
	@Override
	public int getPageType() {
		return 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discovery_rank_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageCachePath = CommonConstants.IMAGE_CACHE_DIR;
		imageLoader = new ImageLoader(getActivity(), imageCachePath);
		listView = (ListView) view.findViewById(R.id.discovery_rank_listview);

		// The current fragment is cast to DelegateFragment and kept. Its source path, with the
		// ranking segment appended, goes to the adapter and later into each clicked entry's
		// song_source.
		sourceFragment = (DelegateFragment) getCurrentFragment();
		sourcePath = sourceFragment.getSourcePath() + "/排行榜";
		rankAdapter = new RankingListAdapter(this, sourcePath, itemClickListener, imageLoader, false);
		listView.setOnScrollListener(new SpecialScrollListener() {

			@Override
			public void onSpeedStateChanged(int speedState) {
				// Speed state 2 resumes image loading and 1 pauses it; any other value leaves the
				// loader as it is.
				if (speedState == 2) {
					imageLoader.resume();
				} else if (speedState == 1) {
					imageLoader.pause();
				}
			}
		});

		// The footer is added before setAdapter, because on older platform versions addFooterView
		// fails once an adapter is set.
		listView.addFooterView(createFooterView());
		listView.setAdapter(rankAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Handlers are built before attached is set. startLoading skips while workHandler is null,
		// and an earlier onPageShown has only recorded pendingLoad, so this tryLoad performs that
		// deferred load.
		uiHandler = new UiHandler(this);
		workHandler = new WorkHandler(getWorkLooper(), this);
		attached = true;
		tryLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing attached makes any later onPageShown only record pendingLoad without loading.
		attached = false;
	}

	private UiHandler uiHandler = null;
	private WorkHandler workHandler = null;

	// 更新UI
	private void updateUi() {
		// This touches views, so it must run on the main thread; the worker thread reaches it only
		// through UiHandler. With dataLoaded and loadFailed both false, the loading view is shown.
		if (dataLoaded) {
			rankAdapter.notifyDataSetChanged();
			ListViewUtil.resetListView(listView);
			showListView();
		} else {
			if (loadFailed) {
				// The failure branch closes the page's APM timing as unsuccessful before showing
				// the empty view.
				ApmManager.getInstance().setTag(ApmDataEnum.DISCOVERY_RANK,"fs", String.valueOf(2));
				ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_RANK, false);
				ApmManager.getInstance().finishTiming(ApmDataEnum.DISCOVERY_RANK, -2L);

				showEmptyView();
			} else {
				showLoadingView();
			}
		}
	}

	/**
	 * dataLoaded and loadFailed are written on the worker thread in loadRankingList and read on
	 * the main thread in updateUi.
	 */
	private boolean attached = false;
	private boolean pendingLoad = false;
	private boolean dataLoaded = false;
	private boolean loadFailed = false;

	@Override
	public void onPageShown() {
		pendingLoad = true;
		tryLoad();
	}

	/**
	 * Example: if onPageShown runs first, pendingLoad is true but attached is false, so nothing
	 * happens; onActivityCreated then sets attached and its own tryLoad loads. If data is already
	 * loaded, no fetch is made, but pendingLoad is still cleared and the view redrawn.
	 */
	private void tryLoad() {
		if (pendingLoad && attached) {
			if (!dataLoaded) {
				startLoading();
			}

			pendingLoad = false;
			updateUi();
		}
	}

	//开始加载
	private void startLoading() {
		// The loading guard stops a second fetch from being queued while loadRankingList is still
		// running. Without a network, loadFailed is set, so the following updateUi shows the empty
		// view and no request is made.
		if (!loading && workHandler != null) {

			dataLoaded = false;
			loadFailed = false;

			// The adapter is emptied before the fetch, so stale entries are not shown under the
			// loading view.
			rankAdapter.clear();
			if (NetworkUtils.isNetworkConnected(getContext())) {
                ApmManager.getInstance().resetTiming(ApmDataEnum.DISCOVERY_RANK, -2L);
				// Removing before sending keeps at most one pending load message in the worker
				// queue.
				workHandler.removeMessages(1); // load ranking list
				workHandler.sendEmptyMessage(1); // load ranking list
			} else {
				loadFailed = true;
			}
		}
	}

	@Override
	public void refreshData() {
		startLoading();
		updateUi();
	}

	//加载榜单
	static class WorkHandler extends Handler {
		private final WeakReference<DiscoveryRankFragment> fragmentRef;

		public WorkHandler(Looper looper, DiscoveryRankFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<DiscoveryRankFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				DiscoveryRankFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.isAlive()) {
					fragment.loadRankingList();
					LogUtil.debug("锁Handler执行" + System.currentTimeMillis());
				}
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Built without a looper, so it binds to the looper of the thread that constructs it in
	 * onActivityCreated. Code 1 closes APM timing as success and applies the data; codes 2, 3 and
	 * 4 only redraw. On success both 1 and 4 are posted, so updateUi runs twice.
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
			case 1:
			    if (fragment != null && fragment.isAlive()) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_RANK, true);
                    ApmManager.getInstance().finishTiming(ApmDataEnum.DISCOVERY_RANK, -2L);
                    fragment.applyRankingList();
                    fragment.updateUi();
                }
				break;

			case 2:
				if (fragment != null && fragment.isAlive()) {
					fragment.updateUi();
				}
				break;

			case 3:
				if (fragment != null && fragment.isAlive()) {
					fragment.updateUi();

				}
				break;

			case 4:
				if (fragment != null && fragment.isAlive()) {
					fragment.updateUi();

				}
				break;

			}
		}
	}

	private boolean loading = false;

	/**
	 * 加载排行榜
	 */
	private void loadRankingList() {
		// Runs on the worker looper and blocks during the fetch. rankingList is touched under the
		// fragment's lock because applyRankingList, synchronized on the same object, reads it on
		// the main thread.
		loading = true;
		RankingListProtocol rankingListProtocol = new RankingListProtocol(getContext());
		synchronized (this) {
			if (rankingList != null && rankingList.size() > 0) {
				rankingList.clear();
			}
		}

		// dataLoaded is already false here, so this redraw shows the loading view.
		uiHandler.sendEmptyMessage(2); // loading started -->
										// updateUi()
		ArrayList<RankingItem> fetchedList = rankingListProtocol.fetchRankingLists(0);
		synchronized (this) {
			rankingList = fetchedList;
		}

		// The source fragment's wait is called before any result is posted, so the UI messages
		// below are sent only after it returns.
		sourceFragment.waitForFragmentFirstStart();
		// A null or empty result counts as failure (statistics state 0); any non-empty list counts
		// as success (state 1).
		if (fetchedList != null && fetchedList.size() > 0) {
			reportStatistics(1, rankingListProtocol.getHttpResponse());

			dataLoaded = true;
			loadFailed = false;
			uiHandler.removeMessages(1); // DRAW_RANKING_LIST
			uiHandler.sendEmptyMessage(1); // DRAW_RANKING_LIST
			uiHandler.sendEmptyMessage(4);
		} else {
			reportStatistics(0, rankingListProtocol.getHttpResponse());

			dataLoaded = false;
			loadFailed = true;
			uiHandler.sendEmptyMessage(3); // RANKING_LIST_FAILED -> updateUi()
		}
		loading = false;
	}

	/**
	 * 加载排行榜完成
	 */
	private synchronized void applyRankingList() {
		// The adapter gets a copy, and then rankingList is cleared, so clearing never empties the
		// adapter's data. A later code 1 finds the list empty and returns early. The adapter is
		// attached again if the list has none.
		if (rankingList == null || rankingList.size() == 0)
			return;
		if (rankAdapter != null) {
			rankAdapter.setData(new ArrayList<RankingItem>(rankingList));
		}
		rankingList.clear();
		if (listView.getAdapter() == null) {
			listView.setAdapter(rankAdapter);
		}

	}

	/**
	 * 动态创建列表尾部，内容为空
	 * 
	 * @return 空View对象
	 */
	private View createFooterView() {
		// The footer fills the width (-1 is MATCH_PARENT) and takes its height from a dimension
		// resource; it only pads the end of the list.
		int heigth = getContext().getResources().getDimensionPixelSize(
				R.dimen.special_detail_fragment_dimen4);
		View emptyFooter = new View(getContext());
		emptyFooter.setLayoutParams(new AbsListView.LayoutParams(-1, heigth));
		return emptyFooter;
	}

	@Override
	public void onDestroyView() {
		// Queued loads and redraws are dropped so none of them touches destroyed views. A fetch
		// that is already running on the worker is not stopped by this.
		imageLoader.clearTasks();
		imageLoader.destroy();
		uiHandler.removeCallbacksAndMessages(null);
		workHandler.removeCallbacksAndMessages(null);
		rankAdapter.release();
		super.onDestroyView();
	}

	@Override
	public void refreshIfChanged() {

		super.refreshIfChanged();
		if (rankAdapter != null) {
			rankAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Apart from the state and the optional request timings copied from the protocol's response,
	 * every field is a constant.
	 */
	private void reportStatistics(int state, RequestTiming delay) {
		StatisticsData data = new StatisticsData();
		data.setSourceType(2);
		data.setState(state);
		data.setPageId(22);
		data.setPlatform(2);
		if (delay != null) {
			data.setDnsTime(delay.getDnsTime());
			data.setConnectTime(delay.getConnectTime());
			data.setFirstByteTime(delay.getResponseTime());
			data.setTotalTime(delay.getCostTime());
		}
		data.setResultCode(1);
		StatisticsManager.track(new RealtimeStatisticsEvent(getApplicationContext(), data));
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Without connectivity a toast is shown. If connected but EnvManager reports offline,
			// network settings are opened instead.
			if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
				showToast(R.string.error1);
				return;
			}
			if (!EnvManager.isOnline()) {
				NetworkUtils.openNetworkSettings(getContext());
				return;
			}

			// The index comes from the view's absolute_position tag, not the callback position.
			// The plain footer view carries no such tag, so clicks on it do nothing.
			if (view != null && view.getTag(R.id.absolute_position) != null) {
				int pos = ((Integer) view.getTag(R.id.absolute_position)).intValue();
				EasyTraceTasks.traceRankClick(rankAdapter
						.getItem(pos).getRankName(), sourceFragment.getSourcePath());
				//排行榜分组
				Bundle bundle = new Bundle();
				// Entries with child names open DiscoveryKuRankFragment with the parent id. All
				// other entries open RankingSongListFragment with the ranking's ids, types and
				// images.
				if (rankAdapter.getItem(pos).getChildNames() != null && rankAdapter.getItem(pos).getChildNames().size() > 0) {
					bundle.putString("rank_name", rankAdapter
							.getItem(pos).getRankName());
					bundle.putString("detail_image_url",
							rankAdapter.getItem(pos).getBannerUrl());
					bundle.putString("rank_description_intro",
							rankAdapter.getItem(pos).getIntro());
					bundle.putInt("rank_parent_id",
							rankAdapter.getItem(pos).getId());

                    sourceFragment.getArguments().putString("key_custom_identifier", "排行榜");
                    sourceFragment.startFragment(DiscoveryKuRankFragment.class,
							bundle);
				//排行榜
				} else {
					
					bundle.putString("rank_name", rankAdapter
							.getItem(pos).getRankName());
					bundle.putInt("rank_id",
							rankAdapter.getItem(pos).getRankId());
					bundle.putInt("rank_type",
							rankAdapter.getItem(pos)
									.getRankType());
					bundle.putInt("depend_id",
							rankAdapter.getItem(pos).getDependId());
					bundle.putInt("depend_type",
							rankAdapter.getItem(pos).getDependType());
					// For example, with a source path of Home the song source becomes Home/排行榜/
					// followed by the ranking name.
					bundle.putString("song_source", sourcePath + "/"
							+ rankAdapter.getItem(pos).getRankName());
					bundle.putString("list_image_url", rankAdapter
							.getItem(pos).getImageUrl());
					bundle.putString("detail_image_url",
							rankAdapter.getItem(pos).getBannerUrl());
					bundle.putInt("rank_is_vol",
							rankAdapter.getItem(pos).getIsVol());
					bundle.putString("rank_description_intro",
							rankAdapter.getItem(pos).getIntro());


                    sourceFragment.getArguments().putString("key_custom_identifier", "排行榜");
                    sourceFragment.startFragment(RankingSongListFragment.class,
							bundle);
				}
			}

		}

	};

	private String sourcePath;

	@Override
	public ListView getListView() {
		return listView;
	}
}
