/*
 * Shows a paged grid of specials for one tag id passed in the arguments. Pages are loaded on a
 * worker looper and rendered on the main thread. A request goes requestNextPage → DataLoadHandler,
 * which makes the network call, updates the paging flags and stores new items in similarItems
 * under the fragment's lock. UiUpdateHandler then moves those items into the adapter, clears
 * similarItems and picks the loading, error or list view. currentPage, loading, noMoreData and
 * loadFailed are shared by both threads. Views and the adapter are built in onViewCreated, but the
 * handlers and the first request start only in onActivityCreated, so requestNextPage does nothing
 * before then.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.discovery.SpecialEntity;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.android.netmusic.discovery.adapter.SpecialAdapter;
import com.zaltatro.android.netmusic.discovery.recbanner.SpecialRequester;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpecialSimilarTagFragment extends DelegateFragment{

	/**
	 * Buffer between the two handlers: filled by the worker, drained into the adapter and cleared
	 * by the UI handler, each time inside synchronized(fragment) in this class.
	 */
	public List<SpecialItem> similarItems;
	private KGGridListView gridListView;
	private SpecialAdapter adapter;
	private SongRequestor songLoader;
	private View footerView;
	private ImageLoader imageLoader;
	private RequestTiming requestInfo;
	private View loadingView;
	private View errorView;
	private UiUpdateHandler uiHandler;
	private DataLoadHandler dataHandler;
	private View loadMoreView;
	private Button retryButton;
	private String title;
	
	private String cachePath;

	private int tagId = 0;
	/**
	 * Number of pages loaded so far. Requests ask for currentPage + 1, so server pages start at 1.
	 * It grows only on success, so a failed page is asked for again.
	 */
	private int currentPage = 0;
	/**
	 * Items per page; a response reporting a different page size is dropped and treated as a
	 * failure.
	 */
	private int pageSize = 3;
	private boolean loadFailed = false;
	/**
	 * True only while the worker's network call runs; onScroll reads it so it does not queue more
	 * requests meanwhile.
	 */
	private boolean loading = false;
	private boolean noMoreData = false;

	@Override
	public int getThisPage() {
		return 26;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.zaltatro.android.R.layout.special_similar_tag, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View v = findViewById(R.id.title_bar_container);
		v.setVisibility(View.VISIBLE);
		enableTitleDelegate();
		initDelegates();
		// Arguments are read without a null check, so the fragment must be started with a Bundle;
		// a missing tag_id reads as 0.
		title = getArguments().getString("title_key");
		tagId = getArguments().getInt("tag_id");
		getTitleDelegate().setTitle(title);
		
		loadingView = view.findViewById(R.id.loading_wrap);
		errorView = view.findViewById(R.id.refresh_wrap);
		retryButton = (Button) view.findViewById(R.id.networkbtn);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry starts over: paging flags and adapter data are reset before page 1 is
				// requested again.
				if (checkNetwork()) {
					loadFailed = false;
					noMoreData = false;
					currentPage = 0;
					adapter.clearData();
					adapter.notifyDataSetChanged();
					requestNextPage();
					showLoadingView();
				} else {
					showErrorView();
				}
			}
		});
		cachePath = CommonConstants.IMAGE_CACHE_DIR;
		imageLoader = new ImageLoader(getActivity(), cachePath);

		gridListView = (KGGridListView) view.findViewById(R.id.gridlistview);
		adapter = new SpecialAdapter(getActivity(), new SpecialAdapter.OnSpecialClickListener() {

			@Override
			public void onItemClick(View v, SpecialItem special) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SPECIAL_PLAY));
				if (checkNetwork()) {
					songLoader.setSpecialSource(getSourcePath() + "/" + special.specialName);
					songLoader.playUserList(v, special.suid, special.slid);
				}
			}

			@Override
			public void onItemMoreClick(SpecialItem special) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SPECIAL_CLICK));
				if (checkNetwork()) {
					Bundle bundle = new Bundle();
					bundle.putInt("activity_index_key", 19);
					bundle.putString("title_key", special.specialName);
					bundle.putInt("list_id", special.slid);
					bundle.putString("playlist_name", special.specialName);
					bundle.putInt("source_type", 3);
					bundle.putInt("list_user_id", special.suid);
					bundle.putInt("specialid", special.specialId);
					bundle.putInt("list_type", 2);
					bundle.putInt("play_count", special.playCount);
					bundle.putInt("collect_count", special.collectCount);
					bundle.putBoolean("from_discovery", true);
					startFragment(SpecialDetailFragment.class, bundle);
				}
			}
		}, imageLoader);
		// An 11 dp blank header adds space above the first grid row.
		View fillView = new View(getContext());
		fillView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				NetworkUtils.dipToPx(getContext(), 11.0F)));
		gridListView.addHeaderView(fillView);
		
		// The footer's load_more_container is the indicator that updateListView shows or hides
		// depending on noMoreData and loadFailed.
		footerView = getContext().getLayoutInflater().inflate(
				R.layout.special_list_item_load_more, gridListView, false);
		loadMoreView = footerView
				.findViewById(R.id.load_more_container);

		gridListView.addFooterView(footerView);
		gridListView.setGridAdapter(adapter, KGGridListView.GridMode.GRID);
		gridListView.setOnScrollListener(new SpecialScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				// Loads ahead when fewer than two rows remain after the visible ones. Example: 12
				// rows in total (header and footer included), first visible 7 and 4 visible gives
				// 11 > 10, so a page is requested unless a load is running or no more data is
				// expected.
				if ((firstVisibleItem + visibleItemCount > totalItemCount - 2)
						&& !noMoreData && !loading) {
					if (checkNetwork()) {
						requestNextPage();
					} else {
						// With no network the footer indicator is hidden; checkNetwork has already
						// shown a toast or dialog.
						loadMoreView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onSpeedStateChanged(int state) {
				// State 2 resumes image loading and state 1 pauses it; other states change
				// nothing.
				if (state == 2) {
					LogUtil.debug("BLUE", "speed state ok");
					imageLoader.resume();
				} else if (state == 1) {
					imageLoader.pause();
					LogUtil.debug("BLUE", "speed state too fast");
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created with no looper argument, so it binds to the looper of the thread running
		// onActivityCreated, the main thread, and handles UI updates there.
		uiHandler = new UiUpdateHandler(this);
		// Network work is posted to the looper returned by getWorkLooper.
		dataHandler = new DataLoadHandler(this.getWorkLooper(), this);

		songLoader = new SongRequestor(this, new SongRequestor.SongDataCallback() {

			@Override
			public void onGetSongDataComplete(KGSong[] songs) {
				// Null or empty song arrays are ignored; otherwise all songs are queued, starting
				// at the position chosen for that length.
				if (songs != null && songs.length > 0) {
					PlaybackServiceUtil.playAll(getActivity(), songs, PlaybackServiceUtil.getPlayPosition(songs.length),
							-3L, getPagePath());
				}
			}

			@Override
			public void onGetRadioSongDataComplete(KGSong[] result, int act, int rc) {
				//do nothing
			}
		}, getSourcePath());
		
		// First page request; without a network the error view with its retry button is shown
		// instead.
		if (checkNetwork()) {
			requestNextPage();
			showLoadingView();
		} else {
			showErrorView();
		}
	}

	private boolean checkNetwork() {
		// Two checks in order: with no connectivity a toast is shown; with connectivity but the
		// app offline a dialog is shown. Either case returns false.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			// 没联网
			showToast(R.string.error_no_internet_msg);
			return false;
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineModeDialog(getContext());
			return false;
		}
		return true;
	}

	@Override
	public void onDestroyView() {
		imageLoader.cancelAll();
		imageLoader.release();
		super.onDestroyView();
		// songLoader is created only in onActivityCreated, so it can still be null here.
		if (songLoader != null) {
			songLoader.unregisterMetaReceiver();
		}
	}

	private void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		gridListView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	private void showErrorView() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		gridListView.setVisibility(View.GONE);
	}

	private void showListView() {
		loadingView.setVisibility(View.GONE);
		gridListView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	private void updateListView() {
		// The error view replaces the list only when the last load failed and nothing is shown
		// yet; a failure after earlier pages keeps the list and just hides the footer.
		if (loadFailed && (adapter.getData() == null || adapter.getData().size() < 1)) {
			//加载失败，没有缓存
			showErrorView();
		} else {
			adapter.notifyDataSetChanged();
			ListViewUtil.refreshListView(gridListView);
			showListView();
			if (noMoreData || loadFailed) {
				loadMoreView.setVisibility(View.GONE);
			} else {
				loadMoreView.setVisibility(View.VISIBLE);
			}
		}

	}

	private void requestNextPage() {
		if (dataHandler != null) {
			// Removing any pending request first merges repeated scroll callbacks into a single
			// queued message.
			dataHandler.removeMessages(DataLoadHandler.WHAT_NEXTPAGE);
			dataHandler.sendEmptyMessage(DataLoadHandler.WHAT_NEXTPAGE);
		}
	}

	
	/**
	 * status is 1 on success and 0 on failure; timing, error code, server and URL are added only
	 * when info is non-null.
	 */
	private void reportLoadResult(int status, RequestTiming info) {
		StatisticsData data = new StatisticsData();
		data.setType(3);
		data.setState(status);
		data.setPageId(22);
		data.setCategory(4);
		if (info != null) {
			data.setDelay(info.getCostTime());
			data.setErrorCode(info.getErrorCode());
			data.setServerIp(info.getServerIp());
			data.setRequestUrl(info.getUrl());
		}
		data.setReportMode(1);
		StatisticsManager.post(new RealtimeStatisticsEvent(getApplicationContext(), data));
	}
	
	/**
	 * Worker-side handler that holds the fragment weakly, so a queued message does not keep a dead
	 * fragment reachable; messages are skipped once it is gone or not alive.
	 */
	private static class DataLoadHandler extends Handler {

		private final static int WHAT_NEXTPAGE = 1;
		private final WeakReference<SpecialSimilarTagFragment> fragmentRef;

		public DataLoadHandler(Looper looper, SpecialSimilarTagFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<SpecialSimilarTagFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SpecialSimilarTagFragment fragment = fragmentRef.get();
			
			if (fragment != null && fragment.isAlive()) {
				fragment.waitForFragmentFirstStart();
				switch (msg.what) {
				case WHAT_NEXTPAGE:
					if (fragment.noMoreData) {
						LogUtil.debug("BLUE", "work get no more data");
						break;
					}
					LogUtil.debug("BLUE", "work get special data page: " + (fragment.currentPage + 1));
					// loading stays true only across the blocking call below, so onScroll queues
					// no new request during it.
					fragment.loading = true;
					SpecialRequester specialProtocol = new SpecialRequester(fragment.getActivity());
					SpecialEntity entity = specialProtocol.loadTagSpecials(fragment.tagId, fragment.currentPage +1,
							fragment.pageSize);
					fragment.requestInfo = specialProtocol.getSpecialResponse();
					fragment.loading = false;
					if (entity != null && entity.pageSize != fragment.pageSize) {
						// a response for another page size is dropped
						entity = null;
					}
					// An empty page still counts as success: currentPage advances and noMoreData
					// is set, so later requests stop at the check above.
					if (entity != null && entity.isSuccess()) {
					    fragment.currentPage++;
                        fragment.loadFailed = false;
                        if(fragment.currentPage == 1){
                            if(fragment.adapter.getCount() != 0){
                                LogUtil.warn("BLUE", "something is wrong, page 0 but specialitems.size is not 0");
                            }
                        }
						if (entity.specialItems.size() == 0) {
							fragment.noMoreData = true;
							//最后一页，但是此处不直接返回显示		
						}else{
							synchronized (fragment) {
								// Items not yet drained by the UI handler are appended to;
								// otherwise the response's own list becomes the buffer.
								if (fragment.similarItems != null && fragment.similarItems.size() != 0) {
									fragment.similarItems.addAll(entity.specialItems);
								} else {
									fragment.similarItems = entity.specialItems;
								}
							}
						}
						LogUtil.debug("BLUE", "special data got");
						fragment.reportLoadResult(1, fragment.requestInfo);
					} else {
						// currentPage is left unchanged, so the next request asks for the same
						// page.
						fragment.loadFailed = true;
						fragment.reportLoadResult(0, fragment.requestInfo);
					}
					// The UI update is queued after both success and failure, replacing any update
					// still pending.
					fragment.uiHandler.removeMessages(UiUpdateHandler.WHAT_UPDATE);
					fragment.uiHandler.sendEmptyMessage(UiUpdateHandler.WHAT_UPDATE);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Main-thread handler, also holding the fragment weakly, that moves buffered items into the
	 * adapter.
	 */
	private static class UiUpdateHandler extends Handler {
		private final static int WHAT_UPDATE = 1;
		private final WeakReference<SpecialSimilarTagFragment> fragmentRef;

		public UiUpdateHandler(SpecialSimilarTagFragment fragment) {
			fragmentRef = new WeakReference<SpecialSimilarTagFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SpecialSimilarTagFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
				case WHAT_UPDATE:
					synchronized (fragment) {
						if (fragment.similarItems != null && fragment.similarItems.size() != 0) {
							fragment.adapter.addData(fragment.similarItems);
							fragment.adapter.notifyDataSetChanged();
							fragment.adapter.setPageSize(fragment.pageSize);
							// After clearing, the size is 0, so the worker's next page replaces
							// the list instead of appending to it.
							fragment.similarItems.clear();
						}
					}
					// Runs even when nothing was buffered, so a failed or empty load still updates
					// the loading, error and footer views.
					fragment.updateListView();
					break;
				default:
					break;
				}
			}
		}
	}
}
