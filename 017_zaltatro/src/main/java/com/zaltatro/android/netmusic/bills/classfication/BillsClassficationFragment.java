/*
 * Shows a grid of song-list categories under a header carousel of banners that auto-advances and
 * opens different detail screens. It plugs into the base request fragment through its load hooks:
 * loadCacheData, loadNetData and loadBannerData fill `categories` and `banners`, then
 * onLoadSuccess or onLoadFailed switches between the loading, error and content views. Sending
 * message 1 to the base request handler starts that load, both at startup and from the error
 * view's retry. The lifecycle callbacks and the carousel's touch and run callbacks share the
 * `isRunning` and `isDown` flags, which decide whether `bannerHandler` keeps rescheduling the next
 * page flip.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopAdapter;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopClickListener;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopStatusCallback;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopViewPager;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.android.mv.MVPlayOperator;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.android.netmusic.bills.adapter.BannerPagerAdapter;
import com.zaltatro.android.netmusic.bills.classfication.entity.Banner;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerList;
import com.zaltatro.android.netmusic.bills.classfication.entity.Category2;
import com.zaltatro.android.netmusic.bills.classfication.loader.BannerLoader;
import com.zaltatro.android.netmusic.bills.classfication.loader.CategoryLoader;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ListScrollListener;
import com.zaltatro.framework.statistics.easytrace.task.ClickTrace;
import com.zaltatro.framework.statistics.kpi.BannerClickTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// 分类歌单
public class BillsClassficationFragment extends AbstractNetRequestFragment
		implements KGGridListView.OnGridItemClickListener {

	/**
	 * The loading, error and content views are toggled together by showLoading, showError and
	 * showContent, so exactly one of them is visible at a time.
	 */
	private LinearLayout loadingView;
	private LinearLayout errorView;
	private View contentView;
	private String title;
	private KGGridListView gridList;
	/**
	 * Filled by loadCacheData or loadNetData and read by position in onCategoryClick; set to null
	 * when parsing the cache fails.
	 */
	private ArrayList<Category2> categories;
	private String sourcePath;
	private Activity activity;
	private CategoryLoader categoryLoader;
	private CategoryAdapter categoryAdapter;
	/**
	 * Taken from the base class in onActivityCreated; every load is started by sending it message
	 * 1, and onDestroyView clears it.
	 */
	private RequestHandler refreshHandler;

	private BannerLoader bannerLoader;
	private View headerView;
	private InfiniteLoopViewPager bannerPager;
	private CircleFlowIndicator pagerIndicator;
	private BannerPagerAdapter bannerAdapter;
	/**
	 * Set by loadBannerData; the pager adapter is built from `banners` only once, in
	 * onLoadSuccess, and only when the list is non-empty.
	 */
	private BannerList bannerList;
	private ArrayList<Banner> banners;
	
	/**
	 * Wraps bannerAdapter for the infinite pager and is created at most once.
	 */
	private InfiniteLoopAdapter loopAdapter;
	/**
	 * `isRunning` is false while the fragment is paused and `isDown` is true while a finger is on
	 * the carousel; either one stops the auto-advance chain from rescheduling.
	 */
	private boolean isRunning = true;
	private boolean isDown;
	/**
	 * Message 0 flips to the next page and, while allowed, posts another 0 after 3000 ms; message
	 * 1 only posts a 0. In this class message 1 is sent only from onFragmentResume, so after the
	 * chain stops, a resume restarts it.
	 */
	private Handler bannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Targets current item + 1 with animation; an already queued 0 still flips once
				// even after the flags turned off, it just does not reschedule.
				bannerPager.a(bannerPager.getCurrentItem() + 1, true);
				if (isRunning && !isDown){
					sendEmptyMessageDelayed(0, 3000);
				}
				break;
			case 1:
				if (isRunning && !isDown){
					sendEmptyMessageDelayed(0, 3000);
				}
				break;
			default:
			}
		}
	};

	// 轮播图抬起按下状态回调
	private InfiniteLoopStatusCallback loopStatusCallback =  new InfiniteLoopStatusCallback() {
		
		@Override
		public void onTouchStateChanged(boolean down) {
			// Stored for bannerHandler, which checks it before re-posting the next flip.
			isDown = down;
		}
		
		@Override
		public void onRunStateChanged(boolean run) {
			// Reported by the pager itself and overwritten again by the pause, resume and restart
			// callbacks.
			isRunning = run;
		}
	};
	
	// 轮播图点击回调
	private InfiniteLoopClickListener bannerClickListener = new InfiniteLoopClickListener() {

		@Override
		public void onItemClick(int pos) {
			// Both checks run before the banner is looked up, so offline taps do nothing but show
			// a tip.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				showToast(R.string.no_network_msg);
				return;
			}
			if (!EnvManager.isOnline()) {
				NetworkUtils.showOfflineModeTip(activity);
				return;
			}
			// Each banner type builds its own Bundle; fAndId becomes e.g. "banner图/专辑" and is
			// written to this fragment's own arguments before navigating.
			Banner data = bannerAdapter.getBanner(pos);
			if (data != null) {
				StringBuilder fAndId=new StringBuilder();
				fAndId.append("banner图/");

				if (data.getType() == 1) {// 专题
					Bundle bundle = new Bundle();
					bundle.putInt("activity_index_key", 19);
					bundle.putString("title_key",
							data.getTitle());
					bundle.putInt("list_id",
							data.getListId());
					bundle.putString("playlist_name",
							data.getTitle());
					bundle.putInt("source_type", 3);
					bundle.putInt("list_user_id",
							data.getListUserId());
					bundle.putInt("list_type", 2);
					bundle.putInt("specialid", data.getSpecialId());
					fAndId.append("专题");
				    // Assumes this fragment was created with an arguments Bundle; a null there
				    // would throw a NullPointerException.
				    getArguments().putString("key_custom_identifier", fAndId.toString());
					startFragment(MyCloudMusicListFragment.class, bundle);
				} else if (data.getType() == 2) {// 专辑
					LogUtil.d("eaway", "点击banner-内容(专辑)" + data.getTitle());
					Bundle bundle = new Bundle();
					bundle.putInt("albumid", data.getAlbumId());
					bundle.putString("time", data.getTime());
					bundle.putString("singer", data.getSinger());
					bundle.putString("description", data.getDescription());
					// The image URL is passed through NetworkUtils.resizeImageUrl rather than
					// forwarded unchanged.
					bundle.putString("imageurl", NetworkUtils.resizeImageUrl(activity, data.getImageUrl(), 1, true));
					bundle.putString("mTitle", data.getTitle());
					bundle.putString("mTitleClass", data.getTitle());
					fAndId.append("专辑");
				    getArguments().putString("key_custom_identifier", fAndId.toString());
					bundle.putInt("singerid", data.getSingerId());
					startFragment(AlbumDetailFragment.class, bundle);
				} else if (data.getType() == 3) {// 排行榜
					LogUtil.d("eaway", "点击banner-内容(排行榜)" + data.getTitle());
					Bundle bundle = new Bundle();
					bundle.putString("rank_name", data.getRankName());
					bundle.putInt("rank_id", data.getRankId());
					bundle.putInt("rank_type", data.getRankType());
					// The rank id is sent under both rank_id and depend_id.
					bundle.putInt("depend_id", data.getRankId());
					bundle.putString("list_image_url", data.getListImageUrl());
					bundle.putString("detail_image_url", data.getImageUrl());
					fAndId.append("排行榜");
				    getArguments().putString("key_custom_identifier", fAndId.toString());
					startFragment(RankingSongListFragment.class, bundle);
				} else if (data.getType() == 4) {// 内嵌页
					LogUtil.d("eaway", "点击banner-内容(内嵌页)" + data.getWebUrl());
					Bundle bundle = new Bundle();
					bundle.putString("web_url", data.getWebUrl());
					bundle.putString("web_title", data.getTitle());
					fAndId.append("内嵌页");
				    getArguments().putString("key_custom_identifier", fAndId.toString());
					startFragment(KGFelxoWebFragment.class, bundle);
				} else if (data.getType() == 5) {// 电台
					LogUtil.d("eaway", "点击banner-内容(电台详情)" + data.getFmId());
					Bundle bundle = new Bundle();
					bundle.putInt("fm_id", data.getFmId());
					bundle.putInt("fm_type", data.getFmType());
					bundle.putString("fm_name", data.getTitle());
					// The cover URL fills both the list image key and the detail image key.
					bundle.putString("list_image_url", data.getCoverUrl());
					bundle.putString("detal_image_url", data.getCoverUrl());
					fAndId.append("电台");
				    getArguments().putString("key_custom_identifier", fAndId.toString());
					startFragment(RadioSongListFragment.class, bundle);
				} else if (data.getType() == 6) {// MV
					LogUtil.d("eaway", "点击banner-内容(MV)" + data.getMvId());
					ArrayList<MV> MV_listArrayList = new ArrayList<MV>();
					MVPlayOperator operator = new MVPlayOperator(BillsClassficationFragment.this);
					fAndId.append("MV");
					// With sourcePath "X", the MV source path is "X/banner图/MV"; the same string
					// is used for the MV entity and for play.
					String mvSourcePath = sourcePath + "/" + fAndId;
					MV mV = new MV(mvSourcePath);
					mV.setMvId(data.getMvId());
					mV.setTitle(data.getTitle());
					mV.setCoverUrl(data.getCoverUrl());
					MV_listArrayList.add(mV);
					// Plays a single-item list starting at index 0.
					operator.play(MV_listArrayList, mvSourcePath, 0 ,-1);
				}
				// 点击统计
				ClickTrace.traceBannerClick(data.getBannerId(), BillsClassficationFragment.this.getSourcePath()+"/banner图");
				LogUtil.d("PanBC", "统计路径更新----" + BillsClassficationFragment.this.getSourcePath()+"/banner图");
				StatisticsManager.dispatch(new BannerClickTask(
						BillsClassficationFragment.this.getActivity(), data));
			}
		}
	};
	
	/**
	 * Only the three-argument callback does work: while the pager scrolls it moves the indicator
	 * to the pager's real (unlooped) position.
	 */
	private ViewPager.d pageChangeListener = new ViewPager.d() {
		
		public void b(int arg0) {
		}
		
		public void a(int arg0) {
		}
		
		public void a(int posiotion, float posiotionOffset,
				int posiotionOffsetPixels) {
			// In createHeaderView this listener is attached before pagerIndicator is assigned,
			// hence the null check.
			if (pagerIndicator != null && bannerPager != null) {
				pagerIndicator.setIndicatorOffset(bannerPager.getRealPos());
			}
		}
	};
	
	@Override
	public int getThisPage() {
		return 27;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.bills_classfication, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initViews must run before showLoading touches the views, refreshHandler
		// must exist before the retry button can use it, and headerView exists only after
		// initViews.
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		initTitleAndDelegates();
		getTitleDelegate().setTitle(R.string.bills_classfication_title);
		title = getContext().getString(R.string.bills_classfication_title);
		sourcePath = getSourcePath();
		initViews();
		showLoading();
		refreshHandler = getRequestHandler();
		// Removing a pending message 1 first keeps only one load queued.
		refreshHandler.removeMessages(1);
		refreshHandler.sendEmptyMessage(1);
		addIgnoredView(headerView);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	@Override
	public void onDestroyView() {
		// Both handlers are cleared so a delayed flip or load cannot touch views after they are
		// destroyed; refreshHandler is assumed set by onActivityCreated.
		if (null != categoryAdapter) {
			categoryAdapter.destroy();
		}
		removeIgnoredView(headerView);
		refreshHandler.removeCallbacksAndMessages(null);
		bannerHandler.removeCallbacksAndMessages(null);
		if(null != bannerAdapter){
			bannerAdapter.release();
		}
		super.onDestroyView();
	}

	private void initTitleAndDelegates() {
		enableTitleDelegate();
		initDelegates();
	}

	private void initViews() {
		// Also creates the loaders and the banner header; the header is added to the grid here,
		// before onLoadSuccess sets the grid adapter.
		contentView = findViewById(R.id.bills_classfication_content);
		gridList = (KGGridListView) getView().findViewById(android.R.id.list);
		loadingView = (LinearLayout) getView().findViewById(
				R.id.bills_classfication_loading);
		errorView = (LinearLayout) getView()
				.findViewById(R.id.bills_class_error);
		errorView.findViewById(R.id.error_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Retry uses the same network and online checks as a banner tap, then
						// restarts the load exactly as onActivityCreated does.
						if (!NetworkUtils.isNetworkAvailable(activity)){
							showToast(R.string.no_network_msg);	
							return;
						}
						if (!EnvManager.isOnline()) {
							NetworkUtils.showOfflineModeTip(activity);
							return;
						}

						showLoading();
						refreshHandler.removeMessages(1);
						refreshHandler.sendEmptyMessage(1);
					}
				});
		headerView = createHeaderView();
		bannerLoader = new BannerLoader(getContext());
		categoryLoader = new CategoryLoader(getContext());
		gridList.addHeaderView(headerView);
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
	}

	private void showError() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	private void showContent() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		// refreshAdapter dereferences categoryAdapter, so showContent is only safe after
		// onLoadSuccess has created it.
		refreshAdapter();
		contentView.setVisibility(View.VISIBLE);
	}
	@Override
	protected boolean loadCacheData() {
		boolean e = false;
		byte[] data = FileUtils.readBytes(CommonConstants.CATEGORY_CACHE_FILE);
		categories = new ArrayList<Category2>();

		// 没有缓存时使用内置的分类数据
		if (null == data || data.length == 0) {
			InputStream ips = null;
			ips = getContext().getResources().openRawResource(R.raw.category);
			try {
				data = FileUtils.readStream(ips);
			} catch (IOException e1) {
				return e;
			} finally {
				try {
					// Closing in finally runs whether or not the read failed; a close failure is
					// ignored.
					ips.close();
				} catch (IOException e3) {
				}
			}
		}
		if (null != data && data.length != 0) {
			try {
				CategoryParser.parse(categories, data, false);
			} catch (Exception e2) {
				// A parse failure leaves categories null rather than partly filled and reports
				// failure.
				categories = null;
				e2.printStackTrace();
				return e;
			}
			if (null != categories && categories.size() > 0) {
				e = true;
			}
		}
		return e;
	}

	@Override
	protected boolean useCache() {
		return false;
	}

	// 向网络请求数据
	@Override
	protected boolean loadNetData() {
		boolean e = true;
		categories = categoryLoader.loadCategories();
		if (null != categories && categories.size() > 0) {
			reportStatistics(1);// 用于statis----http请求成功
		} else {
			reportStatistics(0);// 用于statis----http请求失败
			e = false;
		}
		return e;
	}

	@Override
	protected void onLoadSuccess() {
		// Always builds a new adapter from the current categories; the scroll listener receives
		// the adapter's image loader.
		categoryAdapter = new CategoryAdapter(this, categories, getSourcePath());
		gridList.setOnGridItemClickListener(this);
		gridList.setGridAdapter(categoryAdapter, KGGridListView.GridType.NORMAL);
		gridList.setOnScrollListener(new ListScrollListener(categoryAdapter.getImageLoader()));

		// Only adds a footer while the grid has none, so repeated successful loads do not stack
		// footers.
		if (gridList.getFooterViewsCount() == 0 && createFooterView() != null){
			gridList.addFooterView(createFooterView());
		}
		// Banner setup runs once: the indicator count replaces the 5 set in createHeaderView, and
		// the pager gets bannerHandler together with the loop adapter.
		if (null != banners && banners.size() > 0 && bannerAdapter == null) {
			bannerAdapter = new BannerPagerAdapter(activity, banners);
			LogUtil.e("frankchan", "BannerSize:" + banners.size());
			pagerIndicator.setCount(banners.size());
			bannerPager.setOnInfiniteLoopViewPagerClickListener(this.bannerClickListener);
			bannerPager.setInfiniteLoopStatusCallback(loopStatusCallback);
			if(loopAdapter == null){
				loopAdapter = new InfiniteLoopAdapter(bannerAdapter);
			}
			bannerPager.setLoopAdapter(bannerHandler, loopAdapter);
		}
		// showContent comes after the adapter is created because it refreshes that adapter.
		showContent();
		ListViewUtil.init(gridList);
	}

	@Override
	protected void onLoadFailed() {
		showError();
	}

	private void reportStatistics(int ishttpsuccess) {
		// Response time, error code, message and elapsed time are copied only when the loader
		// exposes a request status; otherwise only the fixed fields and the success flag are sent.
		StatisticsData data = new StatisticsData();
		data.setReportType(3);
		data.setRequestSuccess(ishttpsuccess);// 网络请求状态（成功为1，其他为0）
		data.setAction(22);
		if (null != categoryLoader.getRequestStatus()) {
			data.setResponseTime(categoryLoader.getRequestStatus().getResponseTime());
			data.setErrorCode(categoryLoader.getRequestStatus().getErrorCode());
			data.setErrorMessage(categoryLoader.getRequestStatus().getErrorMessage());
			data.setElapsedTime(categoryLoader.getRequestStatus().getElapsedTime());
		}
		data.setBusinessType(1);
		StatisticsManager.dispatch(new RealtimeStatisticsTask(activity, data));
	}

	private View createHeaderView() {
		View v = getLayoutInflater().inflate(R.layout.banner_header, null);
		bannerPager = (InfiniteLoopViewPager) v.findViewById(R.id.bills_banner_container);
		bannerPager .setOnPageChangeListener(pageChangeListener);
		pagerIndicator = (CircleFlowIndicator) v.findViewById(R.id.circlewflowindicator);
		pagerIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_viewpage_small_selected));
		pagerIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_viewpage_big_selected));
		// Placeholder dot count until onLoadSuccess sets the real banner count.
		pagerIndicator.setCount(5);
		// Banner height keeps a 720:280 ratio to screen width, e.g. 1080 px wide gives
		// 1080*280/720 = 420 px; the container's minimum height adds the title bar height to that.
		int baseWidth = NetworkUtils.getScreenSize(getContext())[0];
		int height = baseWidth * 280 / 720;
		View hsview_container = v.findViewById(R.id.hsview_container);
		hsview_container.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height) + height);
		ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
		lp.height = height;
		bannerPager.setMinimumHeight(lp.height);
		bannerPager.setLayoutParams(lp);
		return v;
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		// Pausing the adapter only happens once a load has succeeded and created it.
		if (null != categoryAdapter) {
			gridList.getChildAt(0);
			categoryAdapter.pause();
		}
	}

	@Override
	public void onFragmentRestart() {
		// Re-enables the run flag but does not post a flip; onFragmentResume schedules that.
		super.onFragmentRestart();
		if (null != categoryAdapter){
			refreshAdapter();
		}
		isRunning = true;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// A pending flip still fires once, but no further flips are scheduled.
		isRunning = false;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Message 1 waits 3000 ms, then posts a flip after another 3000 ms, so the first flip
		// comes about 6 s after resume.
		isRunning = true;
		bannerHandler.removeMessages(1);
		bannerHandler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	protected boolean loadBannerData() {
		// Fails only when the loader returns null; an empty banner list still counts as success,
		// and no carousel adapter is built for it.
		bannerList = bannerLoader.loadBanners();
		if (bannerList != null) {
			banners = bannerList.getBanners();
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected boolean hasBanner() {
		return true;
	}

	@Override
	public void onCategoryClick(int position) {
		if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineModeTip(getActivity());
			return;
		}
		Bundle arg = new Bundle();
		Category2 category2 = categories.get(position);
		ClickTrace.traceCategoryClick(category2.getName(), this.getSourcePath());
		arg.putInt("categoryid", category2.getId());
		arg.putString("imageurl", category2.getImageUrl());
		arg.putString("bannerurl", category2.getBannerUrl());
		arg.putString("categoryname", category2.getName());
		// The image cache path is IMAGE_CACHE_DIR joined with a file name made from the category's
		// image URL.
		String path = CommonConstants.IMAGE_CACHE_DIR
				+ StringUtils.toFileName(category2.getImageUrl());
		arg.putString("path", path);
		startFragment(ClassficationSpecialListFragment.class, arg);
	}

	private void refreshAdapter() {
		// Throws if called before onLoadSuccess; the lifecycle callers check for null first.
		categoryAdapter.notifyDataSetChanged();

	}

	private View createFooterView() {
		// Inflates a new view on every call.
		View footerView = getLayoutInflater().inflate(
				R.layout.radio_choose_listview_footer, null);
		return footerView;
	}

}
