/*
 * Shows the recommended-MV tab as one list with a banner carousel header, a row of tag buttons and
 * sectioned MV items below. Loading starts only once both onActivityCreated and onLoadRequested
 * have happened: tryLoad posts banner and recommendation loads to DataLoadHandler on a worker
 * looper. That handler fetches the data, records loaded or error bits in the shared stateFlags
 * byte and posts the result to UiUpdateHandler on the main thread. The UI handler stores the data
 * and schedules refreshView, which picks the loading, error or content view from the flags. Clicks
 * on MV items, banners and tags first pass the network and online-mode check, then open a fragment
 * or start playback.
 */
package com.zaltatro.android.mv;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KugouWebUtils;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.android.mv.MvBannerResult.BannerItem;
import com.zaltatro.android.mv.MvBannerResult.InnerExtra;
import com.zaltatro.android.mv.MvBannerResult.MvExtra;
import com.zaltatro.android.mv.MvBannerResult.SpecialExtra;
import com.zaltatro.android.mv.MvBannerResult.StarExtra;
import com.zaltatro.android.mv.adapter.BannerPagerAdapter;
import com.zaltatro.android.mv.adapter.MvRecAdapter;
import com.zaltatro.android.mv.data.MvBannerLoader;
import com.zaltatro.android.mv.data.MvRecLoader;
import com.zaltatro.android.mv.data.MvRecommendData;
import com.zaltatro.android.mv.data.StringListHolder;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.android.netmusic.mv.MVDetailFragment;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.stats.banner.BannerStatsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * MV基础页-推荐
 */
public class MVTabRecFragment extends MVSubFragmentBase {

	/**
	 * Set only on the UI thread, from a successful FILL_DETAIL result. It stays null until then,
	 * and a failed reload leaves the previous data in place.
	 */
	private MvRecommendData mvDetail = null;
	/**
	 * One of the two gates of tryLoad; it is cleared in onDestroy so a later load request posts
	 * nothing to this instance's handlers.
	 */
	private boolean activityCreated = false;
	/**
	 * The other gate of tryLoad: it stays true until the loads are actually posted, so a request
	 * made before the activity exists is not lost.
	 */
	private boolean loadRequested = false;
	private MvRecAdapter mvAdapter;
	private ListView listView;
	/**
	 * Replaced wholesale by an enabled FILL_TAGS response.
	 */
	private ArrayList<String> tagIds = new ArrayList<String>();
	/**
	 * True from onFragmentPause until the next start or resume; the banner pager reads it to hold
	 * its auto-advance.
	 */
	private boolean paused;
	private BannerStatsHelper statsHelper;
	/**
	 * Holds the BANNER_LOADED, DETAIL_LOADED and error bits. The worker thread writes it and the
	 * main thread reads it, so all access goes through the synchronized hasFlag and setFlag.
	 */
	private byte stateFlags = 0;
	private UiUpdateHandler uiHandler;
	private DataLoadHandler loadHandler;
	/**
	 * Set on the UI thread from a successful FILL_BANNERS result; bindBanners builds the pager
	 * from it.
	 */
	List<BannerItem> banners;
	/**
	 * Overwritten on the worker thread after each banner load with the loader's response info.
	 */
	private RequestTiming requestInfo;
	private String cacheKey;
	private ImageLoader imageLoader;
	private Button retryButton;
	/**
	 * Height of the blank footer view, taken from the pull-loading layout dimension so the last
	 * item is not flush with the bottom.
	 */
	private int footerHeight;
	
	/**
	 * Passed to MvRecAdapter; both callbacks do nothing when isNetworkReady fails, because that
	 * method has already shown the tip.
	 */
	private MvRecAdapter.MvActionListener mvClickListener = new MvRecAdapter.MvActionListener() {
		
		@Override
		public void onHeaderMoreClick(int itemType) {
			if (isNetworkReady()) {
				// The entry value comes from the host's arguments. It falls back to 4 when there
				// are no arguments or the key is absent; for example, null arguments leave -1,
				// which becomes 4.
				int pageEnty = -1;
				if (stateHost.getHostFragment().getArguments() != null) {
					pageEnty = stateHost.getHostFragment().getArguments().getInt("mv_page_entry_key", -1);
				}
				if(pageEnty==-1){
					pageEnty = 4;
				}
				// Header type 0 opens MVNewFragment and type 1 opens MVTabFragment; any other type
				// is ignored.
				if (itemType == 0) {
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.MV_REC_PREMIERE_MORE));
					Bundle bundle = new Bundle();
					bundle.putInt("mv_page_entry_key", pageEnty);
					stateHost.getHostFragment().startFragment(MVNewFragment.class, bundle);
				} else if (itemType == 1) {
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.MV_REC_HOTTEST_MORE));
					Bundle bundle = new Bundle();
					bundle.putInt("mv_page_entry_key", pageEnty);
					stateHost.getHostFragment().startFragment(MVTabFragment.class, bundle);
				}
			}
		}
		
		@Override
		public void onMvClick(MV mv) {
			if (isNetworkReady()) {
					traceEntry(mv.categoryType);
					MvPlaybackHelper mvOperator = new MvPlaybackHelper(
							stateHost.getHostFragment());				
					// The playlist is the MVs of the clicked item's category. If the adapter
					// returns none, the clicked MV is added so the list passed on is never empty.
					ArrayList<MV> mvList = mvAdapter.getMvsOfSameType(mv);
					if (mvList.size() <= 0) {
						mvList.add(mv);
					}					
					int pageEnty = -1;
					if (stateHost.getHostFragment().getArguments() != null) {
						pageEnty = stateHost.getHostFragment().getArguments().getInt("mv_page_entry_key", -1);
					}
					if(pageEnty==-1){
						pageEnty = 4;
					}
					// The source path is the host path plus the tab label and the section header
					// title. The start index is the item's position within its category, and the
					// title comes from getSourceTitle.
					mvOperator
							.playMvListFromList(mvList,
									stateHost.getHostFragment().getSourcePath() + "/" + "推荐"
											+ "/" + mvAdapter.getHeaderTitle(mv), mvAdapter.getPositionInType(mv),getSourceTitle(mv.categoryType),pageEnty);
				}
		}
	};

	/**
	 * 判断网络连接
	 */
	private boolean isNetworkReady() {
		// Device connectivity is checked before the app's online mode. Each failure shows its own
		// tip and returns false; true is returned only when both pass.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			showToast(R.string.common_toast_network_error);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineModeTip(getContext());
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Created lazily on first use and kept for the fragment's lifetime.
	 */
	private BannerStatsHelper getStatsHelper() {
		if (statsHelper == null) {
			statsHelper = new BannerStatsHelper(getContext());

		}
		return statsHelper;
	}

	@Override
	public void onFragmentStart() {
		super.onFragmentStart();
		paused = false;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		paused = false;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		paused = true;
	}

	/**
	 * Maps category types 0 to 10 to click trace events; any other type sends nothing. The cases
	 * match those in getSourceTitle.
	 */
	private void traceEntry(int type) {
		switch (type) {
		case 0:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_PREMIERE_CLICK));
			break;
		case 1:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_HOTTEST_CLICK));
			break;
		case 2:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_MAINLAND_CLICK));
			break;
		case 3:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_HKTW_CLICK));
			break;
		case 4:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_KOREA_CLICK));
			break;
		case 5:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_JAPAN_CLICK));
			break;
		case 6:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_WESTERN_CLICK));
			break;
		case 7:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_LIVE_CLICK));
			break;
		case 8:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_TYPE8_CLICK));
			break;
		case 9:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_TYPE9_CLICK));
			break;
		case 10:
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_TYPE10_CLICK));
			break;
		default:
			break;
		}

	}
	
	private String sourceTitle;
	
	/**
	 * Types 0 to 7 have fixed labels, and types 8 to 10 take their title from the loaded sections.
	 * Any other type yields an empty string; for example, type 9 with sections [{8,"A"},{9,"B"}]
	 * returns "B".
	 */
	private String getSourceTitle(int type){
		String sourceTitle = "";
		switch (type) {
		case 0:
			sourceTitle = "MV首播";
			break;
		case 1:
			sourceTitle = "最热MV";
			break;
		case 2:
			sourceTitle = "内地MV";
			break;
		case 3:
			sourceTitle = "港台MV";
			break;
		case 4:
			sourceTitle = "韩国MV";
			break;
		case 5:
			sourceTitle = "日本MV";
			break;
		case 6:
			sourceTitle = "欧美MV";
			break;
		case 7:
			sourceTitle = "现场MV";
			break;
		case 8:
			sourceTitle = getBannerTitleForType(8);
			break;
		case 9:
			sourceTitle = getBannerTitleForType(9);
			break;
		case 10:
			sourceTitle = getBannerTitleForType(10);
			break;
		default:
			break;
		}
		return sourceTitle;
	}
	
	/**
	 * Returns the title of the first section whose type matches. The result is empty when mvDetail
	 * is not yet loaded, has no sections, or has no match.
	 */
	private String getBannerTitleForType(int type){
		String source = "";
		if (mvDetail != null && mvDetail.sections != null && mvDetail.sections.size() > 0) {
			for(int i=0;i < mvDetail.sections.size(); i++){
				if(type == mvDetail.sections.get(i).type){
					source = mvDetail.sections.get(i).title;
					break;
				}
			}
		}
		return source;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mv_tab_rec_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cacheKey = CommonConstants.IMAGE_CACHE_DIR;
		// Created per view and released in onDestroyView, so its lifetime follows the view, not
		// the fragment.
		imageLoader = new ImageLoader(getActivity(), cacheKey);
		LayoutInflater inflater = getLayoutInflater();
		listView = (ListView) view.findViewById(R.id.listview);

		// Both headers are inflated against the list view so their layout parameters suit a list
		// child.
		this.bannerHolder = new BannerHolder(inflater, listView);
		this.tagSection = new TagSection(inflater, listView);

		mvAdapter = new MvRecAdapter(getActivity(), mvClickListener, imageLoader);

		// Headers and the footer are added before setAdapter, which older platform versions
		// require. The banner header sits above the tag row.
		listView.addHeaderView(bannerHolder.getRootView());
		listView.addHeaderView(tagSection.getRootView());
		footerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.mv_pull_loading_layout_height);
		View view1 = new View(getContext());
		 // A plain view with match-parent width and footerHeight height only reserves space below
		 // the last item.
		 view1.setLayoutParams(new AbsListView.LayoutParams(-1, footerHeight));
		 listView.addFooterView(view1);
		listView.setAdapter(mvAdapter);
		// Image loading pauses while the list moves fast (direction 2) and resumes when it slows
		// (direction 1). The banner auto-runs only while the list is idle.
		listView.setOnScrollListener(new SpecialScrollListener() {
			@Override
			public void onSpeedStateChanged(int direction) {
				if (direction == 2) {
					imageLoader.pauseLoading();
				} else if (direction == 1) {
					imageLoader.resumeLoading();
				}
			}


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (scrollState == SCROLL_STATE_IDLE) {
					bannerHolder.bannerPager.startRunning();
				} else {
					bannerHolder.bannerPager.stopRunning();
				}
			}
		});
		// Registered here and kept in step by onFragmentShow, onFragmentHide and onDestroyView.
		stateHost.addIgnoredView(bannerHolder.bannerPager);

		retryButton = (Button) view.findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reload clears every loaded and error flag, so both parts are fetched again.
				reload();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built on the main thread with no looper argument, so it delivers there. Both handlers
		// must exist before tryLoad posts to them.
		uiHandler = new UiUpdateHandler(this);
		loadHandler = new DataLoadHandler(getWorkLooper(), this);
		// If onLoadRequested already ran, this call starts the load; otherwise onLoadRequested
		// will.
		activityCreated = true;
		tryLoad();
	}

	@Override
	public void onDestroyView() {
		// Pending image requests are cancelled before the loader is released, since the views they
		// target are going away.
		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader.release();
		}
		if (bannerHolder != null && bannerHolder.bannerPager != null) {
			bannerHolder.bannerPager.stopRunning();
		}
		// Undoes the registration from onViewCreated before the view is torn down.
		stateHost.removeIgnoredView(bannerHolder.bannerPager);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.activityCreated = false;
	}

	@Override
	public int getTabType() {
		// Identifies this page as tab type 0 to the base class.
		return 0;
	}

	@Override
	public void onPageArgs(Bundle args) {
	}

	@Override
	public void onLoadRequested() {
		// The request is remembered even if the activity is not created yet; tryLoad acts only
		// when both gates are open.
		loadRequested = true;
		tryLoad();
	}

	private void tryLoad() {
		// Without a network the error view is shown and loadRequested stays true, so the next call
		// tries again. With a network, refreshView shows loading and the APM timer starts. Only
		// parts not yet loaded are posted: if the banner loaded but the detail failed, only
		// LOAD_REC is sent.
		if (loadRequested && activityCreated) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				// 如果网络不可用，不显示进度框
				stateHost.showError(stateView);
			} else {
				// 首先显示进度框
				refreshView();

				// report start time
				ApmManager.getInstance().markStart(ApmDataEnum.MV_REC_PAGE, -2);
				if (!isBannerLoaded()) {
					// A queued message of the same kind is removed first so repeated requests
					// cannot stack two loads.
					loadHandler.removeMessages(LOAD_BANNER);
					loadHandler.sendEmptyMessage(LOAD_BANNER);
				}
				if (!isDetailLoaded()) {
					loadHandler.removeMessages(LOAD_REC);
					loadHandler.sendEmptyMessage(LOAD_REC);
				}

				// Cleared only after the loads are posted.
				loadRequested = false;
			}
		}
	}

	@Override
	public void onFragmentHide() {
		// Mirrors onFragmentShow: the pager is registered only while this tab is visible.
		stateHost.removeIgnoredView(bannerHolder.bannerPager);
	}

	@Override
	public void onFragmentShow() {
		stateHost.addIgnoredView(bannerHolder.bannerPager);
	}

	@Override
	public void reload() {
		// Does nothing before onActivityCreated has made loadHandler. It clears all four flags so
		// refreshView shows loading, then always reposts both loads. Unlike tryLoad, it does not
		// start an APM timer.
		if (loadHandler != null) {
			setBannerError(false);
			setDetailError(false);
			setBannerLoaded(false);
			setDetailLoaded(false);

			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				// 如果网络不可用，不显示进度框
				stateHost.showError(stateView);
			} else {
				// 首先显示进度框
				refreshView();

				loadHandler.removeMessages(LOAD_BANNER);
				loadHandler.removeMessages(LOAD_REC);

				loadHandler.sendEmptyMessage(LOAD_BANNER);
				loadHandler.sendEmptyMessage(LOAD_REC);
			}
		}
	}

	////////////////////////////////////////////
	// 数据加载

	private static final int LOAD_BANNER = 1;
	/**
	 * Message codes for DataLoadHandler only; they share no queue with the UI codes, so equal
	 * values do not clash.
	 */
	private static final int LOAD_REC = 2;
	/**
	 * States passed to onLoadState, not message codes.
	 */
	private static final int SHOW_ERROR = 0;
	private static final int SHOW_CONTENT = 1;

	/**
	 * Runs on the worker looper and makes blocking loader calls there. It keeps a weak reference
	 * so queued messages do not keep a destroyed fragment alive.
	 */
	private static class DataLoadHandler extends Handler {
		private final WeakReference<MVTabRecFragment> fragmentRef;

		public DataLoadHandler(Looper looper, MVTabRecFragment fragment) {
			super(looper);
			this.fragmentRef = new WeakReference<MVTabRecFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MVTabRecFragment fragment = fragmentRef.get();
			// The message is dropped if the fragment was collected or is no longer alive; no flags
			// change and nothing is posted.
			if (fragment == null || !fragment.isAlive()) {
				LogUtil.d("MVTabRecFragment", "fragment == null? " + (fragment == null)
						+ ", fragment.isAlive? " + (fragment != null && fragment.isAlive()));
				return;
			}
			switch (msg.what) {
				case LOAD_BANNER: {
					boolean isSuccess = false;
					Message msgApi = null;
					MvBannerLoader bannerProtocol = new MvBannerLoader(fragment.getActivity());
					// A null result and an unsuccessful one both count as failure below.
					MvBannerResult bannerEntity = bannerProtocol.loadBanner(true, this);
					fragment.requestInfo = bannerProtocol.getResponseInfo();
					if (bannerEntity != null && bannerEntity.isSuccess()) {
						isSuccess = true;
						fragment.onLoadState(SHOW_CONTENT, fragment.requestInfo);
					} else {
						LogUtil.d("MVTabRecFragment", "got mv banners failed");
						fragment.onLoadState(SHOW_ERROR, fragment.requestInfo);
					}
					// The APM record gets success, state_2 "1" when a cache was used or "3"
					// otherwise, and the error code only for a non-null failed result.
					ApmManager.getInstance().setSuccess(ApmDataEnum.MV_REC_PAGE, isSuccess);
					ApmManager.getInstance().addParam(ApmDataEnum.MV_REC_PAGE, "state_2", bannerProtocol.isCachedUsed() ? "1" : "3");
					if (bannerEntity != null && !bannerEntity.isSuccess()) {
						ApmManager.getInstance().addParam(ApmDataEnum.MV_REC_PAGE, "fs", String.valueOf(bannerEntity.errorCode));
					}
					ApmManager.getInstance().markLoadEnd(ApmDataEnum.MV_REC_PAGE, -2);
					// The flags are set and the UI message is posted only after this call returns.
					fragment.waitForFragmentFirstStart();
					// Loaded and error are set as opposites, so after a load exactly one of the
					// two banner bits is on.
					fragment.setBannerLoaded(isSuccess);
					fragment.setBannerError(!isSuccess);
					msgApi = fragment.uiHandler.obtainMessage();
					msgApi.what = FILL_BANNERS;
					msgApi.obj = bannerEntity;
					// Any older undelivered banner result is removed so only the latest reaches
					// the UI; a null result is also posted and tolerated there.
					fragment.uiHandler.removeMessages(FILL_BANNERS);
					fragment.uiHandler.sendMessage(msgApi);
					break;
				}

				case LOAD_REC: {
					boolean isSuccess = false;
					Message msgApi = null;
					MvRecLoader detailProtocol = new MvRecLoader(fragment.getActivity());
					// The host's source path is passed to the recommendation loader.
					MvRecommendData detailEntity = detailProtocol.loadRecDetail(true, this, fragment.stateHost.getHostFragment().getSourcePath());
					if (detailEntity != null && detailEntity.isSuccess()) {
						isSuccess = true;
						fragment.onLoadState(SHOW_CONTENT, detailEntity.getDelayInfo());
					} else {
						LogUtil.d("BLUE", "download detail error");
						// onLoadState is skipped for a null result, but the flags still record an
						// error and the null is still posted.
						if(detailEntity!=null){
							fragment.onLoadState(SHOW_ERROR, detailEntity.getDelayInfo());
						}
					}
					fragment.waitForFragmentFirstStart();
					fragment.setDetailLoaded(isSuccess);
					fragment.setDetailError(!isSuccess);
					msgApi = fragment.uiHandler.obtainMessage();
					msgApi.what = FILL_DETAIL;
					msgApi.obj = detailEntity;
					fragment.uiHandler.removeMessages(FILL_DETAIL);
					fragment.uiHandler.sendMessage(msgApi);
					break;
				}

			}
		}
	}

	////////////////////////////////////////////////
	// UI更新

	private static final int REFRESH_VIEW = 1;
	private static final int FILL_BANNERS = 2;
	private static final int FILL_DETAIL = 3;
	private static final int FILL_TAGS = 4;

	/**
	 * Runs on the main thread and is the only place that writes banners, mvDetail and tagIds.
	 */
	private static class UiUpdateHandler extends Handler {
		private final WeakReference<MVTabRecFragment> fragmentRef;

		public UiUpdateHandler(MVTabRecFragment fragment) {
			this.fragmentRef = new WeakReference<MVTabRecFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MVTabRecFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			switch (msg.what) {
				case REFRESH_VIEW:
					// refreshView runs before the APM end mark, so the mark covers the view
					// update.
					fragment.refreshView();ApmManager.getInstance().markEnd(ApmDataEnum.MV_REC_PAGE, -2);
					break;

				case FILL_BANNERS: {
					MvBannerResult bannerEntity = (MvBannerResult) msg.obj;
					if (bannerEntity != null && bannerEntity.isSuccess()) {
						// Only successful results replace banners; a failed result keeps the
						// previous list.
						fragment.banners = bannerEntity.banners;
					}
					fragment.uiHandler.removeMessages(REFRESH_VIEW);
					// Refreshes are coalesced by removing any pending one. The banner path waits
					// 100 ms, while the detail path refreshes at once and cancels a pending
					// delayed refresh. For example, if the banner arrives and the detail comes 30
					// ms later, one immediate refresh covers both.
					fragment.uiHandler.sendEmptyMessageDelayed(REFRESH_VIEW, 100L);
					break;
				}

				case FILL_TAGS: {
					StringListHolder response = (StringListHolder) msg.obj;
					// Tags are replaced only when the response is enabled; a refresh is scheduled
					// either way.
					if (response != null && response.isEnabled()) {
						fragment.tagIds.clear();
						fragment.tagIds.addAll(response.getItems());
					}
					fragment.uiHandler.removeMessages(REFRESH_VIEW);
					fragment.uiHandler.sendEmptyMessage(REFRESH_VIEW);
					break;
				}
				case FILL_DETAIL: {
					MvRecommendData detailEntity = (MvRecommendData) msg.obj;
					// Only a successful result replaces mvDetail; a refresh still follows, so
					// refreshView can show the error state.
					if (detailEntity != null && detailEntity.isSuccess()) {
						fragment.mvDetail = detailEntity;
					}
					fragment.uiHandler.removeMessages(REFRESH_VIEW);
					fragment.uiHandler.sendEmptyMessage(REFRESH_VIEW);
					break;
				}
			}
		}
	}

	private void onLoadState(int state, RequestTiming requestInfo) {
	}

	/**
	 * The state accessors below all go through the synchronized flag helpers.
	 */
	private boolean isBannerLoaded() {
		return hasFlag(BANNER_LOADED);
	}

	private boolean isDetailLoaded() {
		return hasFlag(DETAIL_LOADED);
	}

	private boolean hasBannerError() {
		return hasFlag(BANNER_LOAD_ERROR);
	}

	private boolean hasDetailError() {
		return hasFlag(DETAIL_LOAD_ERROR);
	}

	private void setBannerLoaded(boolean value) {
		setFlag(BANNER_LOADED, value);
	}

	private void setDetailLoaded(boolean value) {
		setFlag(DETAIL_LOADED, value);
	}

	private void setBannerError(boolean flag) {
		setFlag(BANNER_LOAD_ERROR, flag);
	}

	private void setDetailError(boolean flag) {
		setFlag(DETAIL_LOAD_ERROR, flag);
	}

	/**
	 * Distinct powers of two, so each state is an independent bit; for example, banner loaded with
	 * a detail error gives 1 | 8 = 9.
	 */
	private static final byte BANNER_LOADED = 1;
	private static final byte DETAIL_LOADED = 2;
	private static final byte BANNER_LOAD_ERROR = 4;
	private static final byte DETAIL_LOAD_ERROR = 8;

	/**
	 * Synchronized on the fragment because the worker thread writes stateFlags while the main
	 * thread reads it.
	 */
	private synchronized boolean hasFlag(byte flag) {
		return (stateFlags & flag) != 0;
	}

	/**
	 * OR sets the bit and AND with the complement clears it; the cast is needed because the
	 * arithmetic is done in int. For example, flags 9 with bit 1 cleared gives 9 & ~1 = 8.
	 */
	private synchronized void setFlag(byte flag, boolean value) {
		if (value) {
			stateFlags = (byte) (stateFlags | flag);
		} else {
			stateFlags = (byte) (stateFlags & ~flag);
		}
	}

	private void refreshView() {
		// Banner state takes precedence: while the banner is loading or has failed, detail state
		// is not consulted, so a banner error shows the error view even if the detail loaded.
		// Content shows only when both are loaded.
		if (!isBannerLoaded()) {
			// 轮播图未加载
			if (!hasBannerError()) {
				// 加载中
				stateHost.showLoading(stateView);
			} else {
				// 加载失败
				stateHost.showError(stateView);
			}
		} else if (!isDetailLoaded()) {
			// 详细数据未加载
			if (!hasDetailError()) {
				// 加载中
				stateHost.showLoading(stateView);
			} else {
				// 加载失败
				stateHost.showError(stateView);
			}
		} else {
			// 都加载成功
			stateHost.showContent(stateView);
			// 填充banner
			bindBanners();

			// mvDetail can still be null here if the flag was set from a result the UI handler has
			// not yet stored.
			if (isDetailLoaded() && mvDetail != null) {
				mvAdapter.setSections(mvDetail.sections);
				mvAdapter.notifyDataSetChanged();
			}
		}

		// Runs in every branch so headers and footer lay out again after the state view changes.
		ListViewUtil.invalidateList(listView);
	}

	private void bindBanners() {
		// The adapters are built only on the first call that sees a non-empty list; later calls
		// just notify the existing adapter.
		if (banners != null && banners.size() > 0 && bannerHolder.bannerPagerAdapter == null) {
			bannerHolder.bannerAdapter = new BannerPagerAdapter(getActivity(), banners, imageLoader);
			bannerHolder.bannerPagerAdapter = new InfiniteLoopViewPagerAdapter(bannerHolder.bannerAdapter);
			bannerHolder.bannerPager.setAdapter(bannerHolder.bannerPagerAdapter);
			// Starts far into the looping range, at 100 times the banner count capped to the last
			// index. With 5 banners that is item 500, and 500 % 5 = 0 matches the first-banner
			// exposure reported next.
			bannerHolder.bannerPager.setCurrentItem(Math.min(
					bannerHolder.bannerAdapter.getBannerCount()*100,
					bannerHolder.bannerPagerAdapter.getCount()-1));
			BannerItem banner = banners.get(0);
			getStatsHelper().onBannerExposed(0 ,banner.title, banner.id, "");
			// Replaces the placeholder count set in the BannerHolder constructor.
			bannerHolder.indicator.setCount(banners.size());
			bannerHolder.indicator.requestLayout();
		}
		if (bannerHolder.bannerPagerAdapter != null) {
			bannerHolder.bannerPagerAdapter.notifyDataSetChanged();
		}
	}

	//////////////////////////////////////////////////
	// UI

	private BannerHolder bannerHolder;

	/**
	 * An inner class, so its listeners read the fragment's paused flag, stateHost and stats helper
	 * directly.
	 */
	private final class BannerHolder extends BaseHolder {
		private View rootView;
		public AutoRunViewPager bannerPager;
		public CircleFlowIndicator indicator;
		public BannerPagerAdapter bannerAdapter;
		public InfiniteLoopViewPagerAdapter bannerPagerAdapter;

		public View getRootView() {
			return rootView;
		}

		public BannerHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent);
			rootView = inflater.inflate(R.layout.mv_tab_rec_header_banners, parent, false);
			bannerPager = (AutoRunViewPager) rootView.findViewById(R.id.banner_view_pager);
			// Auto-advance is skipped while a menu is open or the fragment is paused.
			bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
				@Override
				public boolean canChangeNextPage() {
					return !isMenuOpen() && !paused;
				}
			});
			//获取banner跳转链接
			bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
				@Override
				public void onClick(View view, int pos) {
					// Clicks are ignored until banners are bound; the network checks mirror
					// isNetworkReady.
					if (bannerAdapter != null) {
						if (!NetworkUtils.isNetworkAvailable(getActivity())) {
							showToast(R.string.common_toast_network_error);
						} else if (!EnvManager.isOnline()) {
							NetworkUtils.showOfflineModeTip(getActivity());
						} else {
							BannerItem bannerItem = bannerAdapter.getBanner(pos);
							if (bannerItem != null) {
								LogUtil.log("BLUE", "onBannerClicked: " + pos
										+ ", title " + bannerItem.title
										+ ", online " + bannerItem.online);
								getStatsHelper().onBannerClicked(pos ,bannerItem.title, bannerItem.id, "banner.type");
								//跳转链接
								switch (bannerItem.type) {
									// Type 1 builds a playlist from every MV banner in order,
									// skipping other types. mvListPos maps the clicked banner to
									// its playlist index; for example, banners [MV, web, MV]
									// clicked at 2 give a list of 2 and index 1.
									case 1 /** MV */:{
										if(bannerItem.extra instanceof MvExtra){
											ArrayList<MV> mvList = new ArrayList<MV>();
											int mvListPos = 0;
											for(int i=0; i<bannerAdapter.getBannerCount();i++){
												BannerItem item = bannerAdapter.getBanner(i);
												if(item.extra instanceof MvExtra){
													MvExtra mvBannerExtra = (MvExtra)item.extra;
													MV mv = new MV(stateHost.getHostFragment().getSourcePath() + "/" + "推荐"
															+ "/" + "banner大图"+"/MV");
													String hash = null;
													// The hash is lowercased when present; a missing
													// hash stays null.
													if(mvBannerExtra.hash!=null)
														hash = mvBannerExtra.hash.toLowerCase();
													mv.setMvHash(hash);
													mv.setMvName(mvBannerExtra.name);
													mv.setImageUrl(mvBannerExtra.imageUrl);
													mv.setSingerName(mvBannerExtra.singer);
													mvList.add(mv);
													if(i==pos){
														mvListPos = mvList.size()-1;
													}
												}
											}
											MvPlaybackHelper mvOperator = new MvPlaybackHelper(
													stateHost.getHostFragment());
											int pageEnty = -1;
											if (stateHost.getHostFragment().getArguments() != null) {
												pageEnty = stateHost.getHostFragment().getArguments().getInt("mv_page_entry_key", -1);
											}
											if(pageEnty==-1){
												pageEnty = 4;
											}
											mvOperator
													.playMvListFromList(mvList,
															stateHost.getHostFragment().getSourcePath() + "/" + "推荐"
																	+ "/" + "banner大图"+"/MV", mvListPos,"MV推荐",pageEnty);
										}
									}
										break;

									// Type 2 opens the detail page with the banner's vid and
									// title. It is started from this fragment, while MV items use
									// the host fragment.
									case 2 /** MV歌单 */:
										if (bannerItem.extra instanceof SpecialExtra) {
											SpecialExtra extra = (SpecialExtra) bannerItem.extra;
											Bundle bundle = new Bundle();
											bundle.putInt("vid", extra.vid);
											bundle.putString("title", bannerItem.title);
											// This writes into the host fragment's arguments,
											// and is skipped when they are null, like the
											// null-checked reads elsewhere.
											if (stateHost.getHostFragment().getArguments() != null) {
												stateHost.getHostFragment().getArguments().putString("key_custom_identifier",
														"推荐/banner大图/MV歌单");
											}
											startFragment(MVDetailFragment.class, bundle);
										}
										break;

									// Type 3 sends JSON shaped
									// {"extra":{"kanchangid":..,"kanchangparams":..}} to the
									// launcher. A failed put is only printed, so the launcher
									// still receives whatever was built.
									case 3: {
										if (bannerItem.extra instanceof StarExtra) {
											StarExtra mvStarextra = (StarExtra) bannerItem.extra;
											JSONObject json = new JSONObject();
											JSONObject extra = new JSONObject();
											try {
												extra.put("kanchangid", mvStarextra.kanchangId);
												extra.put("kanchangparams", mvStarextra.kanchangParams);
												json.put("extra", extra);
											} catch (Exception e) {
												e.printStackTrace();
											} 
											
											String jsonStr = json.toString();
											AccompanimentLauncher.launch(getContext(), jsonStr);
										}
									}
										break;
									// Type 4 opens a web page with the banner title and its URL.
									// Banner types not listed here do nothing.
									case 4:{
										if (bannerItem.extra instanceof InnerExtra){
											InnerExtra extra = (InnerExtra) bannerItem.extra;
											if (stateHost.getHostFragment().getArguments() != null) {
												stateHost.getHostFragment().getArguments().putString("key_custom_identifier",
														"推荐/banner大图/内嵌页");
											}
											KugouWebUtils.openWebFragment(bannerItem.title, extra.url);
										}
									}
										break;
								}
							}
						}
					}
				}
			});

			indicator = (CircleFlowIndicator) rootView.findViewById(R.id.view_pager_indicator);
			indicator.setCircleFlowIndicatorCommonBitmap
					(BitmapFactory.decodeResource(MVTabRecFragment.this.getResources(), R.drawable.slide_circle_common));
			indicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory
					.decodeResource(MVTabRecFragment.this.getResources(), R.drawable.selectedpage_indicator));
			// A placeholder until bindBanners sets the real count.
			indicator.setCount(4);
			bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				private boolean isFromDrag = false;

				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// On every scroll step the indicator follows the pager's real position.
					if (indicator != null && bannerPager != null) {
						indicator.setIndicatorOffset(bannerPager.getRealPos());
					}
				}

				// When the pager settles, the exposure of the page shown is reported. The real
				// index is the current item modulo the real count, so 503 with 5 banners gives 3.
				// The realCount check avoids division by zero.
				@Override
				public void onPageScrollStateChanged(int state) {
					// 0: idle, 1: dragging
					if (state == 0) {
						if (bannerPager != null && bannerAdapter != null) {
							int pos = bannerPager.getCurrentItem();
							int realCount = bannerPagerAdapter.getRealCount();
							if (realCount > 0) {
								int realPos = pos % realCount;

								LogUtil.log("BLUE", "onPageScrollStateChanged-idle pos is :" + realPos + ", isFromDrag? "
										+ isFromDrag);

								// isFromDrag only feeds the log line above; it is reset once a
								// drag has settled.
								if (isFromDrag) {
									isFromDrag = false;
								}

								BannerItem bannerItem = bannerAdapter.getBanner(realPos);
								if (bannerItem != null) {
									getStatsHelper().onBannerExposed(realPos, bannerItem.title, bannerItem.id, "");
								}
							}
						}
					} else if (state == 1) {
						isFromDrag = true;
					}
				}
			});
		}
	}

	private TagSection tagSection;

	/**
	 * Maps up to four child slots of the tag row to fixed text view ids.
	 */
	private final class TagSection extends BaseHolder {
		private int[] tagIds = new int[]{
				R.id.mv_tab_rec_header_tag_first,
				R.id.mv_tab_rec_header_tag_second,
				R.id.mv_tab_rec_header_tag_third,
				R.id.mv_tab_rec_header_tag_fourth
		};

		private View rootView;
		private View tagContainer;

		public View getRootView() {
			return rootView;
		}

		public TagSection(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent);
			// Inflated with a null parent, unlike the banner header, so layout parameters from its
			// root XML attributes are not applied.
			rootView = inflater.inflate(R.layout.mv_tab_rec_header_tags, null, false);
			tagContainer = rootView.findViewById(R.id.mv_tab_rec_header_tag_container);
			bindTagClicks();
		}

		/**
		 * The child at index i is looked up with tagIds[i], so the row is expected to hold at most
		 * four children. A click listener is set only when a tag view's tag text is non-empty.
		 */
		public void bindTagClicks() {
			if (tagContainer != null && tagContainer instanceof ViewGroup) {
				ViewGroup viewContainer = (ViewGroup) tagContainer;
				final int childCount = viewContainer.getChildCount();
				for (int index = 0; index < childCount; index++) {
					final View child = viewContainer.getChildAt(index);
					final TextView textview = (TextView) child.findViewById(tagIds[index]);
					if (!TextUtils.isEmpty(textview.getTag().toString())) {
						child.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isNetworkReady() && textview != null) {
									traceTab(textview.getTag().toString());
									openTabFragment(textview);
								}
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * The view tag goes out as "ids" and the visible text as "name". The source is whatever
	 * traceTab last stored, which is set just before this call on click.
	 */
	private void openTabFragment(TextView textView){
		Bundle bundle = new Bundle();
		bundle.putString("ids", textView.getTag().toString());
		bundle.putString("name", textView.getText().toString());
		bundle.putString("source", sourceTitle);
		startFragment(MVTabFragment.class, bundle);
	}
	
	/**
	 * Known tag ids send a trace event and set sourceTitle. Any other id leaves sourceTitle at its
	 * last value, which is null before any known tag has been clicked.
	 */
	private void traceTab(String tag){
		switch (tag) {
		case "40":
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_TAG_FIRST_CLICK));
			sourceTitle = "第一个标签";
			break;
		case "41":
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_TAG_SECOND_CLICK));
			sourceTitle = "第二个标签";
			break;
		case "43":
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_TAG_THIRD_CLICK));
			sourceTitle = "第三个标签";
			break;
		case "44":
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.MV_REC_TAG_FOURTH_CLICK));
			sourceTitle = "第四个标签";
			break;
		}
	}

	/**
	 * Keeps the inflater and parent list for subclasses; neither subclass reads them after
	 * construction.
	 */
	private abstract class BaseHolder {
		protected LayoutInflater inflater;
		protected ViewGroup parrentList;

		public BaseHolder(LayoutInflater inflater, ViewGroup parrentList) {
			this.inflater = inflater;
			this.parrentList = parrentList;
		}
	}

	/**
	 * Returns null until onViewCreated has run.
	 */
	@Override
	public ListView getListView() {
		return listView;
	}

}
