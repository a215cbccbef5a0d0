/*
 * Shows a paged grid of playlist items under a header holding a category button and a sort choice.
 * Pages are fetched on a worker looper by DataHandler, which parks each page in specialItems and
 * signals UiHandler on the main thread to append it to the adapter and redraw. A load starts in
 * tryLoadData only once both pendingLoad (page shown) and activityReady (activity created) are
 * set, whichever comes last. A category picked elsewhere arrives as a local broadcast that sets
 * categoryChanged, and the refresh runs on the next resume or refreshIfChanged call. Without a
 * ParentCallback parent the fragment runs on its own, with its own title bar and empty view;
 * otherwise page switching goes through the parent.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.bills.SpecialDetailFragment;
import com.zaltatro.android.netmusic.discovery.SpecialEntity;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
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
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;
import java.util.List;

public class DiscoverySpecialFragment extends DiscoverySubFragmentBase{
	/**
	 * Zero keeps the parent category name out of the source paths built on item clicks; replaced
	 * by CategoryChangeReceiver.
	 */
	private int categoryId = 0;
	/**
	 * Set by CategoryChangeReceiver and cleared once refreshData has run for the new category.
	 */
	private boolean categoryChanged = false;
	private String categoryName; //歌单类型名称
	private String categorySource;
	private CategoryChangeReceiver categoryReceiver;
	/**
	 * Count of pages loaded without error; each request asks for pageIndex + 1, and resetAndLoad
	 * puts it back to 0.
	 */
	private int pageIndex = 0; //页码
	/**
	 * DataHandler drops any response whose sortType differs from this, so a reply to an earlier
	 * sort cannot land in the new list.
	 */
	private int sortType = 3; // 3:recommend  2:newest order
	private boolean loadFailed = false; //刷新失败
	private boolean dataLoaded = false; //刷新成功
	/**
	 * True only while the worker thread is inside loadSpecials; the scroll listener queues no page
	 * in that window.
	 */
	private boolean loadingMore = false;
	/**
	 * Set when a page comes back with zero items; stops scroll-triggered loads and hides the
	 * footer spinner.
	 */
	private boolean noMoreData = false;
	private SongRequestor songLoader; //用来处理歌曲单点

	private String requestUrl;
	/**
	 * Paused and resumed by scroll speed, and released in onDestroyView.
	 */
	private ImageLoader speedController;

	private UiHandler uiHandler;
	private KGGridListView gridListView;
	private com.zaltatro.android.netmusic.discovery.adapter.SpecialAdapter specialAdapter;
	private HeaderHolder headerHolder;
	private View emptyView;
	private View footerProgress;
	private Button retryButton;
	private View headerView;
	private View footerView;

	/**
	 * Timing of the latest page request, handed to reportLoadResult.
	 */
	private RequestTiming protocolTiming;
	private DataHandler dataHandler;

	/**
	 * True from onActivityCreated until onDestroyView; the handlers and songLoader exist only in
	 * that span.
	 */
	private boolean activityReady = false;
	private String parentCategoryName; // 上一级类名
	private boolean pendingLoad = false;

	public int getThisPage() {
		return 6;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ApmManager.getInstance().startRecord(ApmDataEnum.DISCOVERY_SPECIAL, -2);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		ApmManager.getInstance().onPageResume(ApmDataEnum.DISCOVERY_SPECIAL, -2);
	}


	/**
	 * The base class reads this in a field initializer while the object is being built, before
	 * this class's fields are set, so it returns a constant; the value is passed to the parent's
	 * page callbacks.
	 */
	@Override
	public int getPageType() {
		return 3;
	}

	@Override
	public void onPageShown() {
		pendingLoad = true;
		tryLoadData();
	}

	/**
	 * onPageShown and onActivityCreated can arrive in either order, and whichever comes second
	 * starts the load; if a page is already loaded, the views are only redrawn.
	 */
	private void tryLoadData() {
		if (pendingLoad && activityReady) {
			if (!dataLoaded) {
				resetAndLoad();
			}
			pendingLoad = false;
			updateViews();
		}
	}

	/**
	 * Clears the list and queues page 1; the immediate updateViews shows the cleared list, or the
	 * empty view if resetAndLoad found no network.
	 */
	@Override
	public void refreshData() {
		resetAndLoad();
		updateViews();
	}

	@Override
	public void refreshIfChanged() {
		if(categoryChanged) {
			refreshData();
			categoryChanged = false;
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if(categoryChanged) {
			refreshData();
			categoryChanged = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discovery_special, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Must run first, because the base call sets parentCallback, which picks the mode below.
		super.onViewCreated(view, savedInstanceState);

		if (parentCallback == null) {
			View titleBar = findViewById(R.id.header);
			titleBar.setVisibility(View.VISIBLE);
			enableTitleDelegate();
			initDelegates();
			getTitleDelegate().setTitle("歌单推荐");
			emptyView = view.findViewById(R.id.kg_empty);
			retryButton = (Button)view.findViewById(R.id.retry_button);
			retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					refreshData();
				}
			});
			
			// Marks a load as wanted, so the tryLoadData call in onActivityCreated starts it
			// without waiting for onPageShown.
			pendingLoad = true;
			
			getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
				@Override
				public void onTitleClick(View v) {
						if(gridListView != null && gridListView.getCount() > 0) {
							gridListView.setSelection(0);
						}
				}
			});
		}

		//special image loader
		requestUrl = CommonConstants.SPECIAL_IMAGE_PATH;
		speedController = new ImageLoader(getActivity(), requestUrl);

		//init item list
		gridListView = (KGGridListView) view
				.findViewById(R.id.kugou_special_gridview);
		specialAdapter = new com.zaltatro.android.netmusic.discovery.adapter.SpecialAdapter(getActivity(),
				new com.zaltatro.android.netmusic.discovery.adapter.SpecialAdapter.OnSpecialClickListener() {

					@Override
					public void onItemClick(View view, SpecialItem gti) {
						// The click is traced before the network check, so it is counted even when
						// playback is refused.
						BackgroundServiceUtil.trace(new TraceTask(DiscoverySpecialFragment.this.getContext(), EasyTraceEvent.DISCOVERY_SPECIAL_PLAY_ALL));
						if (!checkNetworkAvailable()) {
							return;
						}
						// Sort values other than 3 and 2 leave this empty.
						String timeStr = "";
						if(sortType==3)
							timeStr="推荐";
						else if(sortType==2)
							timeStr="最新";


						// With categoryId 5, parent name P, button text C, sort 3 and item Z, the
						// source below is /乐库/歌单/P/C/推荐/Z; with categoryId 0 it is /乐库/歌单/C/推荐/Z.
						String categoryNameStr = "";
						if (categoryId != 0) {
							categoryNameStr = parentCategoryName + "/";
						}
						songLoader.setSpecialSource("/乐库/歌单/" + categoryNameStr + headerHolder.categoryButton.getText() + "/" + timeStr + "/" + gti.specialName);
						songLoader.playUserList(view, gti.suid, gti.slid);
					}

					@Override
					public void onItemMoreClick(SpecialItem gti) {
						BackgroundServiceUtil.trace(new TraceTask(DiscoverySpecialFragment.this.getContext(), EasyTraceEvent.DISCOVERY_SPECIAL_ITEM_CLICK));
						if (!checkNetworkAvailable()) {
							return;
						}
						Bundle params = new Bundle();
						params.putInt("activity_index_key", 19);
						params.putString("title_key", gti.specialName);
						params.putInt("list_id", gti.slid);
						params.putString("playlist_name", gti.specialName);
						params.putInt("source_type", 3);
						params.putInt("list_user_id", gti.suid);
						params.putInt("specialid", gti.specialId);
						params.putInt("list_type", 2);
						params.putInt("play_count", gti.playCount);
						params.putInt("collect_count", gti.collectCount);
						String timeStr = "";
						if(sortType==3)
							timeStr="推荐";
						else if(sortType==2)
							timeStr="最新";

						// Here the parent name takes a leading slash, giving 歌单/P/C/最新 for sort 2,
						// or 歌单/C/最新 when categoryId is 0.
						String categoryNameStr = "";
						if (categoryId != 0) {
							categoryNameStr = "/" + parentCategoryName;
						}
						// Written into the host fragment's arguments, which are the parent's
						// arguments when embedded.
						getHostFragment().getArguments().putString("key_custom_identifier", "歌单" + categoryNameStr+"/" + headerHolder.categoryButton.getText() + "/" + timeStr);
						params.putBoolean("from_discovery", true);
						startFragment(SpecialDetailFragment.class, params);
					}
				});


		LayoutInflater mInflater = getContext().getLayoutInflater();
		// Inflated against the grid only for layout params, then attached as a header.
		headerView = mInflater.inflate(R.layout.discovery_category_special_header, gridListView, false);

		headerHolder = new HeaderHolder(headerView);
		gridListView.addHeaderView(headerView);

		footerView = mInflater.inflate(R.layout.discovery_kugou_item_footer,gridListView, false);
		footerProgress = footerView.findViewById(R.id.progress);
		gridListView.addFooterView(footerView);
		// The adapter is set after the header and footer are added.
		gridListView.setGridAdapter(specialAdapter, KGGridListView.GridMode.GRID);
		gridListView.setOnScrollListener(new SpecialScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// Prefetches near the end: with 10 as the first visible item, 5 visible and 16 in
				// total, 10 + 5 + 2 = 17 > 16 triggers a load; with 20 in total it does not.
				if(firstVisibleItem + visibleItemCount + 2 > totalItemCount
						&& noMoreData==false && loadingMore==false) {
					loadNextPage();
				}
			}
			@Override
			public void onSpeedStateChanged(int stateCode) {
				// State 2 resumes image loading and state 1 pauses it while scrolling is fast;
				// other codes change nothing.
				if(stateCode==2) {
					LogUtil.debug("BLUE", "speed state ok");
					speedController.resume();
				}
				else if(stateCode==1){
					speedController.pause();
					LogUtil.debug("BLUE", "speed state too fast");
				}

			}

		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Before this point dataHandler is null, so resetAndLoad and loadNextPage do nothing.
		uiHandler = new UiHandler(this);
		dataHandler = new DataHandler(getWorkLooper(), this);
		categoryName = getResources().getString(R.string.discoveryCateAll);
		Bundle args = getArguments();
		if (args != null)
			categorySource = getArguments().getString(
					"category_source");
		// The receiver ignores category broadcasts whose source differs from this value.
		if (TextUtils.isEmpty(categorySource))
			categorySource = "category_source_from_discovery";
		activityReady = true;
		// Runs before songLoader exists; the first item click can only come after the page has
		// loaded, and this method has finished by then.
		tryLoadData();
		songLoader = new SongRequestor(getHostFragment(),
				new SongRequestor.SongDataCallback() {
					@Override
					public void onGetSongDataComplete(KGSong[] tracks) {
						// Plays only a non-empty result, starting at the position getPlayPosition
						// picks for that track count.
						if ((tracks != null && tracks.length > 0)) {
							PlaybackServiceUtil.playAll(getActivity(),
									tracks, PlaybackServiceUtil.getPlayPosition(tracks.length), -3, getPagePath());
						}
					}

					@Override
					public void onGetRadioSongDataComplete(
							KGSong[] tracks, int from_type, int from) {
						// do nothing
					}
				}, getHostFragment().getSourcePath());

		// Registered here and unregistered in onDestroyView.
		categoryReceiver = new CategoryChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_discovery_special_update_category");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager localBroadcastManager;
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(categoryReceiver, intentFilter);

	}

	private DelegateFragment getHostFragment() {
		return parentCallback != null ? parentCallback.getDelegateFragment() : this;
	}

	/**
	 * Returns true only when a network is connected and the app is online; otherwise it shows the
	 * matching toast or offline tip.
	 */
	private boolean checkNetworkAvailable() {
		boolean ok = false;
		if (!NetworkUtils.isNetworkConnected(getContext()))
			showToast(R.string.network_not_available);
		else if (!EnvManager.isOnline())
			NetworkUtils.showOfflineTips(getContext());
		else
			ok = true;
		return ok;
	}

	@Override
	public void onDestroyView() {
		// The image loader is stopped and released before the view goes away.
		speedController.stopLoading();
		speedController.release();
		super.onDestroyView();
		if(songLoader!=null)
			songLoader.unregisterMetaReceiver();
		// Later onPageShown calls only set pendingLoad, until onActivityCreated runs again.
		activityReady = false;
		if(categoryReceiver!=null) {
			LocalBroadcastManager localBroadcastManager;
			localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
			localBroadcastManager.unregisterReceiver(categoryReceiver);
		}
	}

	@Override
	public ListView getListView() {
		return gridListView;
	}

	@Override
	public void showLoadingView() {
		// Only the footer spinner is shown; the parent's loading page is never asked for here.
		footerProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void showEmptyView() {
		if (parentCallback !=null) {
			super.showEmptyView();
		} else {
			emptyView.setVisibility(View.VISIBLE);
			gridListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showListView() {
		if(parentCallback!=null){
			super.showListView();
		}else {
			gridListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * On failure it shows the empty view; otherwise it redraws the grid, hides the spinner once no
	 * pages remain, and shows the current category name on the header button.
	 */
	private void updateViews() {
		if(loadFailed) {
			showEmptyView();
		} else {
			specialAdapter.notifyDataSetChanged();
			ListViewUtil.refreshListView(gridListView);
			showListView();
			if (noMoreData) {
				footerProgress.setVisibility(View.GONE);
			} else
				footerProgress.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(categoryName))
				headerHolder.categoryButton.setText(categoryName);
		}
	}

	/**
	 * Buffer handed from the worker thread to UiHandler, which appends its items and clears it.
	 */
	public List<SpecialItem> specialItems;
	/**
	 * Clears the flags and the adapter, then queues page 1; offline, it sets loadFailed and sends
	 * no request.
	 */
	private void resetAndLoad() {
		if (dataHandler != null) {
			dataLoaded = false;
			loadFailed = false;
			noMoreData = false;
			pageIndex = 0;
			specialAdapter.clearData();
			specialAdapter.notifyDataSetChanged();
			if (NetworkUtils.isNetworkConnected(getContext())) {
	    		ApmManager.getInstance().startRequest(ApmDataEnum.DISCOVERY_SPECIAL, -2);
				// Dropping a queued request first leaves at most one pending load message.
				dataHandler.removeMessages(1);
				dataHandler.sendEmptyMessage(1);
			} else {
				loadFailed = true;
			}
		}
	}

	/**
	 * Unlike resetAndLoad, keeps the current list and page count; DataHandler ignores the message
	 * once noMoreData is set.
	 */
	private void loadNextPage() {
		if (dataHandler != null) {
			dataHandler.removeMessages(1);
			dataHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Runs on the thread that creates it (the main thread in onActivityCreated); the weak
	 * reference and the isAlive check skip messages that arrive after the fragment is gone.
	 */
	private static class UiHandler extends Handler {
		private final WeakReference<DiscoverySpecialFragment> fragmentRef;

		public UiHandler(DiscoverySpecialFragment fragment) {
			this.fragmentRef = new WeakReference<DiscoverySpecialFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DiscoverySpecialFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
				case 1:
					List<SpecialItem> items = fragment.specialItems;
					if (items != null
							&& items.size() != 0) {
						fragment.specialAdapter.addData(
								items);
						fragment.specialAdapter.notifyDataSetChanged();
						fragment.specialAdapter.setSortType(fragment.sortType);
						// Clearing the buffer stops a later message from adding the same page
						// twice.
						items.clear();
					}

					fragment.updateViews();		
		    		ApmManager.getInstance().endRecord(ApmDataEnum.DISCOVERY_SPECIAL, -2);
					break;
				default:
					break;
				}
			}
		}
	}


	/**
	 * Runs blocking network requests on the work looper and then signals UiHandler; all results
	 * reach the fragment through shared fields.
	 */
	private static class DataHandler extends Handler {
		private final WeakReference<DiscoverySpecialFragment> fragmentRef;

		public DataHandler(Looper looper, DiscoverySpecialFragment fragment) {
			super(looper);
			this.fragmentRef = new WeakReference<DiscoverySpecialFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DiscoverySpecialFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				// Blocks until the fragment, or the parent when embedded, has first started.
				fragment.waitForFragmentFirstStart();
				switch (msg.what) {
				case 1:
					if (fragment.noMoreData) {
						LogUtil.debug("BLUE", "work get no more data");
						break;
					}
					LogUtil.debug("BLUE", "work get special data page: " + (fragment.pageIndex + 1));
					fragment.loadingMore = true;
					com.zaltatro.android.netmusic.discovery.recbanner.SpecialRequester specialProtocol = new com.zaltatro.android.netmusic.discovery.recbanner.SpecialRequester(
							fragment.getActivity());
					SpecialEntity specialEntity = specialProtocol
							.loadSpecials(fragment.categoryId, fragment.pageIndex + 1, fragment.sortType);
					fragment.protocolTiming = specialProtocol.getSpecialResponse();
					fragment.loadingMore = false;
					// A reply for a different sort ends handling here, with no UI message and no
					// APM result.
					if (specialEntity != null && specialEntity.sortType != fragment.sortType) {
						break;
					}
					if (specialEntity != null && specialEntity.isSuccess()) {
						fragment.pageIndex++;
						fragment.dataLoaded = true;
						fragment.loadFailed = false;
						// A fresh first page should find the adapter emptied by resetAndLoad.
						if (fragment.pageIndex == 1
								&& fragment.specialAdapter.getCount() != 0)
							LogUtil.warn("BLUE",
									"something is wrong, page 0 but specialitems.size is not 0");
						// An empty page marks the end; a non-empty one replaces the buffer for
						// UiHandler.
						if (specialEntity.specialItems.size() == 0)
							fragment.noMoreData = true;
						else
							fragment.specialItems = specialEntity.specialItems;
						LogUtil.debug("BLUE", "special data got");
						fragment.reportLoadResult(1,
								fragment.protocolTiming);
					}

					else {
						fragment.dataLoaded = false;
						fragment.loadFailed = true;
						fragment.reportLoadResult(0,
								fragment.protocolTiming);
					}
					// A failed load adds an extra fs value of 2 to the APM record before ending
					// the request.
					if (fragment.loadFailed){
						ApmManager.getInstance().putExtra(ApmDataEnum.DISCOVERY_SPECIAL, "fs", String.valueOf(2));		
						ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_SPECIAL, false);
						ApmManager.getInstance().endRequest(ApmDataEnum.DISCOVERY_SPECIAL, -2);						
					} else {
						ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_SPECIAL, true);
						ApmManager.getInstance().endRequest(ApmDataEnum.DISCOVERY_SPECIAL, -2);						
					}
					// Removing first collapses repeated signals into one UI refresh.
					fragment.uiHandler.removeMessages(1);
					fragment.uiHandler.sendEmptyMessage(1);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * rightResult is 1 for success and 0 for failure; network, server, delay and error fields are
	 * filled only when timing is present.
	 */
	private void reportLoadResult(int rightResult, RequestTiming protocolTiming) {
		StatisticsData data = new StatisticsData();
		data.setFormat(3);
		data.setResult(rightResult);
		data.setType(22);
		data.setPosition(4);

		if (protocolTiming != null) {
			data.setNetType(protocolTiming.getNetType());
			data.setServerIp(protocolTiming.getServerIp());
			data.setDelay(protocolTiming.getCostTime());
			data.setErrorCode(protocolTiming.getErrorCode());
		}
		data.setReportMode(1);

		StatisticsManager.post(new RealtimeStatisticsEvent(getApplicationContext(), data));
	}

	private class HeaderHolder {
		public Button categoryButton;
		public RadioGroup sortGroup;

		public HeaderHolder(View parentView) {
			categoryButton = (Button) parentView.findViewById(R.id.category_btn);
			categoryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BackgroundServiceUtil.trace(new TraceTask(DiscoverySpecialFragment.this.getContext(), EasyTraceEvent.DISCOVERY_SPECIAL_CATEGORY_CLICK));
					// Opens the category picker with the current id and source; the receiver below
					// takes only broadcasts carrying this same source.
					if (checkNetworkAvailable()) {
						Bundle params = new Bundle();
						params.putInt("category_key", categoryId);
						params.putString("category_source", categorySource);
						startFragment(
								DiscoverySpecialCategoryFragment.class,
								params);
					}
				}
			});
			sortGroup = (RadioGroup) parentView.findViewById(R.id.sort_radiogroup);
			sortGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Maps the checked button to 3 for recommend or 2 for newest, tracing
							// the tab with the current category name.
							int sortType = -1;
							if (checkedId == R.id.recommend) {
								sortType = 3;
								EasyTraceTasks.traceSortTab("推荐", "", categoryName);
							} else if (checkedId == R.id.newest) {
								sortType = 2;
								EasyTraceTasks.traceSortTab("最新", "", categoryName);
							}
							if (sortType != DiscoverySpecialFragment.this.sortType) {
								if (checkNetworkAvailable()) {
									DiscoverySpecialFragment.this.sortType = sortType;
									refreshData();
								} else {
									// When offline, the check goes back to the current sort; that
									// check fires this listener again with an equal sort, which
									// does nothing.
									if (DiscoverySpecialFragment.this.sortType == 3)
										sortGroup.check(R.id.recommend);
									else if (DiscoverySpecialFragment.this.sortType == 2)
										sortGroup.check(R.id.newest);
								}
							}
						}
					});
		}
	}

	/**
	 * A missing id (-1) or the current id clears categoryChanged; a new id stores the id and name
	 * and sets the flag. Broadcasts from another source change nothing, and the parent name is
	 * updated for every matching broadcast.
	 */
	private class CategoryChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int categoryId = intent.getIntExtra("key_categoryid", -1);
			String categorySource = intent
					.getStringExtra("category_source");
			if (categorySource != null
					&& categorySource
							.equals(DiscoverySpecialFragment.this.categorySource)) {
				if (categoryId != -1
						&& categoryId != DiscoverySpecialFragment.this.categoryId) {
					DiscoverySpecialFragment.this.categoryId = categoryId;
					categoryChanged = true;
					categoryName = intent.getStringExtra("key_category_name");
				} else
					categoryChanged = false;
				parentCategoryName = intent.getStringExtra("key_parent_category_name");
			}
		}
	}
}
