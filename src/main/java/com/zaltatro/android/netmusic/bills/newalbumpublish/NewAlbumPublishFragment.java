/*
 * Shows new album releases in three category grids, with category ids 1, 2 and 3 matching tab
 * positions 0, 1 and 2. Pages load through two handlers. DataHandler, on the work looper, runs
 * loadAlbums for a category's first page and fetchAlbums for later pages, then posts to UiHandler,
 * which switches between the loading, retry and grid views, attaches adapters and appends pages.
 * Per-category state (page number, album list, loading flag) lives in pageHolders, and both
 * handlers read it along with currentTab and failedType. Scrolling to the bottom of a grid calls
 * requestNextPage; a failed page sets failedType so the retry button can ask for it again.
 * onActivityCreated must run before any tab, scroll or retry event, because it creates the
 * handlers, adapters and footers.
 */
package com.zaltatro.android.netmusic.bills.newalbumpublish;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新碟上架
 */
public class NewAlbumPublishFragment extends DelegateFragment implements AbsListView.OnScrollListener,
		TabPageIndicator.OnTabSelectedListener {

	private String title;

	private ImageLoader imageLoader;

	/**
	 * Holds a category id from 1 to 3, not a tab position. loadAlbums reads it only when it runs,
	 * so a tab change made before a queued load starts changes which category is loaded.
	 */
	private int currentTab = 1;

	private TabPageIndicator tabIndicator;

	/** 各分类的分页数据 */
	private HashMap<Integer, AlbumPage> pageHolders;

	private LinearLayout loadingLayout;

	private LinearLayout retryLayout;

	private Button retryButton;

	private LinearLayout containerLayout;

	private KGGridListView chineseGrid;

	private KGGridListView westernGrid;

	private KGGridListView japaneseKoreanGrid;

	private AlbumAdapter chineseAdapter;

	private AlbumAdapter westernAdapter;

	private AlbumAdapter japaneseKoreanAdapter;

	private UiHandler uiHandler;

	private DataHandler dataHandler;

	/**
	 * Number of albums per request; UiHandler also multiplies it by the page number to detect the
	 * last page.
	 */
	private int pageSize = 21;

	/**
	 * Category whose last next-page fetch failed, or -1 when none failed; fetchAlbums sets it and
	 * retryPendingRequest reads it.
	 */
	private int failedType;

	private boolean initialLoaded;

	/**
	 * Each grid has its own load-more footer (a view can sit in one list only); removing one
	 * leaves the others.
	 */
	private View loadMoreView = null;
	private View westernLoadMoreView = null;
	private View japaneseKoreanLoadMoreView = null;

	public NewAlbumPublishFragment() {
		pageHolders = new HashMap<Integer, AlbumPage>(0);
		loadingLayout = null;
		retryLayout = null;
		retryButton = null;
		containerLayout = null;
		chineseGrid = null;
		westernGrid = null;
		japaneseKoreanGrid = null;
		chineseAdapter = null;
		westernAdapter = null;
		japaneseKoreanAdapter = null;
		uiHandler = null;
		dataHandler = null;
		failedType = -1;
		initialLoaded = false;
		loadMoreView = null;
	}

	@Override
	public int getThisPage() {
		return 28;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_album_publish_fragment, container, false);
	}

	/**
	 * The footers are only inflated here; onActivityCreated attaches them to the grids.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loading_container);
		retryLayout = (LinearLayout) view.findViewById(R.id.retry_container);
		retryButton = (Button) retryLayout.findViewById(R.id.btn_retry);
		containerLayout = (LinearLayout) view.findViewById(R.id.album_container);
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.new_album_tab_indicator);
		// The order of these strings fixes the tab positions that onTabSelected maps to
		// categories: 0 is 1, 1 is 2 and 2 is 3.
		ArrayList<Integer> list = new ArrayList();
		list.add(R.string.chinese_title);
		list.add(R.string.western_title);
		list.add(R.string.japanese_korean_title);
		tabIndicator.setTabArrays(list);
		tabIndicator.setOnTabSelectedListener(this);
		loadMoreView = createFooterView();
		westernLoadMoreView = createFooterView();
		japaneseKoreanLoadMoreView = createFooterView();
		chineseGrid = (KGGridListView) view.findViewById(R.id.kg_chinese_album_grid_view);
		westernGrid = (KGGridListView) view.findViewById(R.id.kg_western_album_grid_view);
		japaneseKoreanGrid = (KGGridListView) view.findViewById(R.id.kg_japanese_korean_album_grid_view);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleDelegate();

		// Created on the thread that runs onActivityCreated, the main thread, so every UiHandler
		// case touches views on the UI thread.
		uiHandler = new UiHandler(this);
		dataHandler = new DataHandler(getWorkLooper(), this);
		imageLoader = new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_DIR);
		// Each adapter gets a category suffix on its source path, and all three share the same
		// ImageLoader.
		chineseAdapter = new AlbumAdapter(this, getSourcePath() + "/华语/专辑", imageLoader);
		westernAdapter = new AlbumAdapter(this, getSourcePath() + "/欧美/专辑", imageLoader);
		japaneseKoreanAdapter = new AlbumAdapter(this, getSourcePath() + "/日韩/专辑", imageLoader);

		chineseGrid.setOnGridItemClickListener(gridItemClickListener);
		westernGrid.setOnGridItemClickListener(gridItemClickListener);
		japaneseKoreanGrid.setOnGridItemClickListener(gridItemClickListener);

		// The load-more footer goes on before the loading footer, so removeLoadMoreView can take
		// the load-more footer away at the end of a category and leave the loading footer in
		// place.
		chineseGrid.addFooterView(loadMoreView);
		westernGrid.addFooterView(westernLoadMoreView);
		japaneseKoreanGrid.addFooterView(japaneseKoreanLoadMoreView);

		chineseGrid.addFooterView(createLoadingFooter());
		westernGrid.addFooterView(createLoadingFooter());
		japaneseKoreanGrid.addFooterView(createLoadingFooter());

		// A single scroll listener serves all three grids; onScrollStateChanged picks the category
		// from currentTab, not from the view passed to it.
		chineseGrid.setOnScrollListener(this);
		westernGrid.setOnScrollListener(this);
		japaneseKoreanGrid.setOnScrollListener(this);

		retryButton.setOnClickListener(retryClickListener);
		retryButton.setOnClickListener(retryClickListener);
		initTitleDelegate();
		// Posts the first load for category 1 to the data handler.
		onTabChanged(1);

		preloadPage(1);
	}

	/**
	 * Increments the page before posting, so fetchAlbums reads the new page; fetchAlbums
	 * decrements it again if the request fails. A fetch already queued for the same category is
	 * kept and no second one is posted. Throws if the category has no holder yet.
	 */
	private void requestNextPage(int albumCategoryId) {
		AlbumPage holder = pageHolders.get(Integer.valueOf(albumCategoryId));
		Integer key = Integer.valueOf(albumCategoryId);
		// hasMessages compares the message obj by identity. Integer.valueOf returns cached
		// instances for small values such as 1 to 3, so this key is the same object as the obj of
		// a queued fetch.
		if (dataHandler.hasMessages(DataHandler.HANDLER_MSG_FETCH_ALBUM_LIST, key)) {
			return;
		}
		holder.page++;
		Message msg = dataHandler.obtainMessage();
		msg.what = DataHandler.HANDLER_MSG_FETCH_ALBUM_LIST;
		msg.arg1 = albumCategoryId;
		msg.obj = key;
		dataHandler.sendMessage(msg);
	}

	/**
	 * Takes a category id; values other than 1 to 3 do nothing.
	 */
	private void removeLoadMoreView(int currentTab) {
		switch (currentTab) {
		case 1:
			chineseGrid.removeFooterView(loadMoreView);
			break;
		case 2:
			westernGrid.removeFooterView(westernLoadMoreView);
			break;
		case 3:
			japaneseKoreanGrid.removeFooterView(japaneseKoreanLoadMoreView);
			break;
		}
	}

	private View createFooterView() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because addFooterView attaches it later.
		View footerView = inflater.inflate(R.layout.load_more_layout, null);
		return footerView;
	}

	/**
	 * 切换标签
	 */
	private void switchTab(int tabIndex) {
		// Pending loads are removed before the new one is posted, so quick taps leave at most one
		// queued load. If tab 2 and then tab 3 are tapped before the first load starts, a single
		// load runs and it reads category 3.
		currentTab = Integer.valueOf(tabIndex);
		showLoading();
		dataHandler.removeMessages(DataHandler.HANDLER_MSG_LOAD_ALBUMS);
		dataHandler.sendEmptyMessage(DataHandler.HANDLER_MSG_LOAD_ALBUMS);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleDelegate() {
		enableTitleDelegate();
		enableSongSourceDelegate();
		initDelegates();

		title = getContext().getString(R.string.new_album_title);
		getTitleDelegate().setTitle(title);
		// A tap on the title scrolls the grid of the current category back to the top.
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

			@Override
			public void onTitleClick(View v) {
				if (currentTab == 1) {
					chineseGrid.scrollToTop();
				} else if (currentTab == 2) {
					westernGrid.scrollToTop();
				} else if (currentTab == 3) {
					japaneseKoreanGrid.scrollToTop();
				}
			}
		});
	}

	private void preloadPage(int albumCategoryId) {
	}

	/**
	 * 根据类型，通知不通的Adapter更新UI
	 * 
	 * @param albumCategoryId
	 *            分类ID
	 */
	private void notifyAdapter(int albumCategoryId) {
		switch (albumCategoryId) {
		case 1: // 华语
			// Runs on the UI thread after the new page was appended to the list held by the
			// holder.
			chineseAdapter.setData(pageHolders.get(albumCategoryId).albums);
			chineseAdapter.notifyDataSetChanged();
			break;
		case 2: // 欧美
			westernAdapter.setData(pageHolders.get(albumCategoryId).albums);
			westernAdapter.notifyDataSetChanged();
			break;
		case 3: // 日韩
			japaneseKoreanAdapter.setData(pageHolders.get(albumCategoryId).albums);
			japaneseKoreanAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * loading is set first, as on the scroll path, so a scroll cannot post a second fetch.
	 * fetchAlbums already decremented the page on failure, so requestNextPage asks for the same
	 * page again; if page 2 failed, the page drops to 1 and goes back to 2 here.
	 */
	private void retryPendingRequest() {
		if (failedType != -1) {
			AlbumPage holder = pageHolders.get(failedType);
			holder.loading = true;
			requestNextPage(failedType);
		}
	}

	@Override
	public void onFragmentStop() {

		// The null checks cover a stop that happens before onActivityCreated has created the
		// adapters.
		if (chineseAdapter != null) {
			chineseAdapter.cancelImageLoads();
		}

		if (westernAdapter != null) {
			westernAdapter.cancelImageLoads();
		}

		if (japaneseKoreanAdapter != null) {
			japaneseKoreanAdapter.cancelImageLoads();
		}
		super.onFragmentStop();
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (tabIndicator != null) {
			tabIndicator.updateSkin(getActivity());
		}
	}

	/**
	 * 初始化Tab数据。
	 */
	private void onTabChanged(int tabIndex) {
		currentTab = tabIndex;
		switchTab(currentTab);
		initialLoaded = true;
	}

	/**
	 * Each of the five show methods makes one of the loading layout, the retry layout and the
	 * three grids visible and hides the other four; they are called only from UI-thread paths.
	 */
	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.GONE);
		westernGrid.setVisibility(View.GONE);
		japaneseKoreanGrid.setVisibility(View.GONE);
	}

	private void showRetry() {
		loadingLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		chineseGrid.setVisibility(View.GONE);
		westernGrid.setVisibility(View.GONE);
		japaneseKoreanGrid.setVisibility(View.GONE);
	}

	private void showChineseList() {
		loadingLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.VISIBLE);
		westernGrid.setVisibility(View.GONE);
		japaneseKoreanGrid.setVisibility(View.GONE);
	}

	private void showWesternList() {
		loadingLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.GONE);
		westernGrid.setVisibility(View.VISIBLE);
		japaneseKoreanGrid.setVisibility(View.GONE);
	}

	private void showJapaneseKoreanList() {
		loadingLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.GONE);
		westernGrid.setVisibility(View.GONE);
		japaneseKoreanGrid.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取指定分类下的新碟上架列表，若失败，显示重试界面
	 * 
	 * @param albumCategoryId
	 *            分类ID<b>(1 华语、2 欧美、3 日韩)</b>
	 */
	private void fetchAlbums(int albumCategoryId) {
		// Runs on the data handler. requestNextPage has already incremented page, so this reads
		// the page to fetch.
		AlbumPage holder = pageHolders.get(albumCategoryId);
		int page = holder.page;
		System.out.println("page == " + page);
		NewAlbumProtocol protocol = new NewAlbumProtocol(getContext());
		ArrayList<SingerAlbum> albums = protocol.fetchAlbums(albumCategoryId, 1, page, pageSize);

		// loading is cleared before the outcome is handled, so after either a success or a failure
		// the next scroll to the bottom can request again.
		holder.loading = false;
		if (albums == null) {
			failedType = albumCategoryId;
			// The page goes back to the last one that loaded, so a retry or the next scroll asks
			// for the same page again.
			holder.page--;
			// Only one retry message stays queued, even if several fetches fail in a row.
			uiHandler.removeMessages(UiHandler.HANDLER_MSG_RETRY);
			uiHandler.sendEmptyMessage(UiHandler.HANDLER_MSG_RETRY);
		} else {
			failedType = -1;
			// The page is appended on the UI thread: the adapter holds holder.albums.
			Message msg = uiHandler.obtainMessage();
			msg.what = UiHandler.HANDLER_MSG_NOTIFY_ADAPTER;
			msg.arg1 = albumCategoryId;
			msg.obj = albums;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * 加载新碟上架的所有数据
	 */
	private void loadAlbums() {
		// Read once so that every step below works on the same category, even if currentTab
		// changes during the fetch.
		final int albumCategoryId = currentTab;

		// A non-empty cached list skips the network and only makes the grid visible, since its
		// adapter was attached when the list first loaded.
		if (pageHolders.get(albumCategoryId) != null
				&& pageHolders.get(albumCategoryId).albums != null
				&& pageHolders.get(albumCategoryId).albums.size() > 0) {
			LogUtil.debug("ZKWPP，已经有专辑数据，直接刷新");
			refreshViewByType(albumCategoryId);
		} else {
			LogUtil.debug("ZKWPP，请求专辑");
			// 先显示加载界面
			uiHandler.sendEmptyMessage(UiHandler.HANDLER_MSG_CHANGE_TO_LOADING);
			NewAlbumProtocol protocol = new NewAlbumProtocol(getContext());
			// Always fetches page 1; a new AlbumPage starts with page 1, so later requestNextPage
			// calls ask for page 2 and onward.
			ArrayList<SingerAlbum> albums = protocol.fetchAlbums(albumCategoryId, 1, 1, pageSize);
			AlbumPage mHolder = new AlbumPage();
			mHolder.albums = albums;
			// Called only before the very first holder is stored in the map.
			if (pageHolders.isEmpty()) {
				waitForFragmentFirstStart();
			}
			// The holder is stored even when albums is null or empty; the next loadAlbums for this
			// category then finds no data, fetches again and replaces it.
			pageHolders.put(albumCategoryId, mHolder);
			if (pageHolders.get(albumCategoryId).albums != null && pageHolders.get(albumCategoryId).albums.size() > 0) {
				// REFRESH_VIEW is queued before the show-list message that refreshViewByType
				// posts, and the UI handler runs them in order, so the adapter is attached before
				// the grid becomes visible.
				uiHandler.removeMessages(UiHandler.HANDLER_MSG_REFRESH_VIEW);
				Message msg = uiHandler.obtainMessage();
				msg.arg1 = albumCategoryId;
				msg.what = UiHandler.HANDLER_MSG_REFRESH_VIEW;
				uiHandler.sendMessage(msg);

				refreshViewByType(albumCategoryId);
				reportLoadStatistics(1, protocol.getResponseInfo());
			} else {
				// Statistics report 1 for a successful first page and 0 for a failed one; later
				// pages are not reported.
				reportLoadStatistics(0, protocol.getResponseInfo());
				uiHandler.sendEmptyMessage(UiHandler.HANDLER_MSG_RETRY);
			}
		}
	}

	/**
	 * A category outside 1 to 3 leaves what at 0, which no UiHandler case handles. Removing first
	 * keeps a single switch message queued.
	 */
	private void refreshViewByType(int albumCategoryId) {
		int what = 0;
		switch (albumCategoryId) {
		case 1:
			what = UiHandler.HANDLER_MSG_CHANGE_TO_CHINESE_LIST;
			break;
		case 2:
			what = UiHandler.HANDLER_MSG_CHANGE_TO_WESTERN_LIST;
			break;
		case 3:
			what = UiHandler.HANDLER_MSG_CHANGE_TO_JAPANESE_KOREAN_LIST;
			break;
		}
		LogUtil.debug("ZKWPP，refreshViewByType what == " + what);
		uiHandler.removeMessages(what);
		uiHandler.sendEmptyMessage(what);
	}

	/**
	 * 显示新碟上架数据列表。
	 * 
	 * @param albumCategoryId
	 *            分类ID
	 */
	private void setDataAndRefresh(int albumCategoryId) {
		// Precondition: the category's album list is non-null, because this line reads its size;
		// loadAlbums posts REFRESH_VIEW only when the list is non-empty.
		LogUtil.debug("ZKWPP，setDataAndRefresh type == " + albumCategoryId);
		LogUtil.debug("ZKWPP，mNewAlbumDatas.get(type)  == " + pageHolders.get(albumCategoryId).albums.size());
		switch (albumCategoryId) {
		case 1: // 华语
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.NEW_ALBUM_CHINESE_SHOW));
			chineseAdapter.setData(pageHolders.get(albumCategoryId).albums);
			chineseGrid.setGridAdapter(chineseAdapter, KGGridListView.DisplayMode.GRID);
			ListViewUtil.init(chineseGrid);
			break;
		case 2: // 欧美
			westernAdapter.setData(pageHolders.get(albumCategoryId).albums);
			westernGrid.setGridAdapter(westernAdapter, KGGridListView.DisplayMode.GRID);
			ListViewUtil.init(westernGrid);
			break;
		case 3: // 日韩
			japaneseKoreanAdapter.setData(pageHolders.get(albumCategoryId).albums);
			japaneseKoreanGrid.setGridAdapter(japaneseKoreanAdapter, KGGridListView.DisplayMode.GRID);
			ListViewUtil.init(japaneseKoreanGrid);
			break;
		}
	}

	/**
	 * A new view is made for each grid because one view can be the footer of only one list.
	 */
	private View createLoadingFooter() {
		LayoutInflater inflater = getContext().getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_sign_loading_listview_item, null);
		return view;
	}

	/**
	 * 新碟页的每个分页的数据结构
	 * 
	 */
	private class AlbumPage {
		public int page = 1;
		public ArrayList<SingerAlbum> albums;
		public boolean loading;
	}

	/**
	 * 用于处理Message
	 * 
	 */
	static class UiHandler extends Handler {

		/**
		 * A weak reference, so queued messages do not keep the fragment alive; every case drops
		 * its message when the fragment is gone or no longer alive.
		 */
		private final WeakReference<NewAlbumPublishFragment> fragmentRef;

		/**
		 * These codes belong to this handler only; DataHandler uses 1 and 2 for other meanings, so
		 * a code must be sent to the handler that defines it.
		 */
		public static final int HANDLER_MSG_REFRESH_VIEW = 1;

		public static final int HANDLER_MSG_CHANGE_TO_LOADING = 2;

		public static final int HANDLER_MSG_RETRY = 3;

		public static final int HANDLER_MSG_CHANGE_TO_CHINESE_LIST = 4;

		public static final int HANDLER_MSG_CHANGE_TO_WESTERN_LIST = 5;

		public static final int HANDLER_MSG_CHANGE_TO_JAPANESE_KOREAN_LIST = 6;

		public static final int HANDLER_MSG_NOTIFY_ADAPTER = 7;

		public UiHandler(NewAlbumPublishFragment fragment) {
			fragmentRef = new WeakReference<NewAlbumPublishFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final NewAlbumPublishFragment fragment = fragmentRef.get();
			System.out.println("NewAlbum handleMessage " + msg.what);
			switch (msg.what) {
			case HANDLER_MSG_REFRESH_VIEW: // 刷新界面
				if (fragment != null && fragment.isAlive()) {
					int albumCategoryId = msg.arg1;
					fragment.setDataAndRefresh(albumCategoryId);
				}
				break;

			case HANDLER_MSG_CHANGE_TO_LOADING: // 切换到加载界面
				if (fragment != null && fragment.isAlive()) {
					fragment.showLoading();
				}
				break;

			case HANDLER_MSG_RETRY: // 加载失败，重试。
				if (fragment != null && fragment.isAlive()) {
					fragment.showRetry();
				}
				break;
			case HANDLER_MSG_CHANGE_TO_CHINESE_LIST:
				if (fragment != null && fragment.isAlive()) {
					fragment.showChineseList();
				}
				break;
			case HANDLER_MSG_CHANGE_TO_WESTERN_LIST:
				if (fragment != null && fragment.isAlive()) {
					fragment.showWesternList();
				}
				break;
			case HANDLER_MSG_CHANGE_TO_JAPANESE_KOREAN_LIST:
				if (fragment != null && fragment.isAlive()) {
					fragment.showJapaneseKoreanList();
				}
				break;
			case HANDLER_MSG_NOTIFY_ADAPTER:
				if (fragment != null && fragment.isAlive()) {
					int albumCategoryId = msg.arg1;
					// The list that the adapter holds grows on the UI thread, the thread that
					// draws from it.
					fragment.pageHolders.get(albumCategoryId).albums.addAll((ArrayList<SingerAlbum>) msg.obj);
					fragment.notifyAdapter(albumCategoryId);
					// A short page marks the end of the category. With pageSize 21 and page 3 the
					// threshold is 63, so a total of 60 removes the load-more footer, while a full
					// total of 63 keeps it.
					if(fragment.pageHolders.get(albumCategoryId).albums.size() < fragment.pageHolders.get(albumCategoryId).page * fragment.pageSize) {
						fragment.removeLoadMoreView(albumCategoryId);
					}
				}
			}
		}
	}

	/**
	 * 使用异步Handler，获取新碟信息
	 * 
	 */
	static class DataHandler extends Handler {

		/**
		 * Both message types run on the single work looper one at a time, so a first load and a
		 * page fetch never run at the same moment.
		 */
		private final WeakReference<NewAlbumPublishFragment> fragmentRef;

		public static final int HANDLER_MSG_LOAD_ALBUMS = 1;

		public static final int HANDLER_MSG_FETCH_ALBUM_LIST = 2;

		public DataHandler(Looper looper, NewAlbumPublishFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<NewAlbumPublishFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final NewAlbumPublishFragment fragment = fragmentRef.get();
			switch (msg.what) {
			case HANDLER_MSG_LOAD_ALBUMS:
				if (fragment != null && fragment.isAlive()) {
					fragment.loadAlbums();
					LogUtil.debug("锁Handler执行"+System.currentTimeMillis());
				}
				break;

			case HANDLER_MSG_FETCH_ALBUM_LIST:
				if (fragment != null && fragment.isAlive()) {
					int albumCategoryId = msg.arg1;
					fragment.fetchAlbums(albumCategoryId);
				}
				break;
			}
		}
	}

	private View.OnClickListener retryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Network and online checks come first; a failing check shows a toast or a dialog and
			// requests nothing.
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_network);
			} else if (!EnvManager.isOnline()) {
				NetworkUtils.showOfflineModeDialog(getContext());
			} else {
				switch (v.getId()) {
				case R.id.btn_retry:
					// switchTab posts a load that refetches page 1 if the category has no data, or
					// just shows its grid if it has; retryPendingRequest then asks again for a
					// failed later page.
					switchTab(currentTab);
					showLoading();
					retryPendingRequest();
					break;
				}
			}
		}
	};

	private KGGridListView.OnGridItemClickListener gridItemClickListener = new KGGridListView.OnGridItemClickListener() {

		// position indexes the adapter of the current category.
		public void onGridItemClick(int position) {
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_network);
			} else if (!EnvManager.isOnline()) {
				NetworkUtils.showOfflineModeDialog(getContext());
			} else {
				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.NEW_ALBUM_ITEM_CLICK.withSource(getSourcePath())));
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network);
				} else if (!EnvManager.isOnline()) {
					NetworkUtils.showOfflineModeDialog(getContext());
				} else {
					SingerAlbum data = null;
					switch (currentTab) {
					case 1:
						data = chineseAdapter.getItem(position);
						break;
					case 2:
						data = westernAdapter.getItem(position);
						break;
					case 3:
						data = japaneseKoreanAdapter.getItem(position);
						break;
					}
					if (data != null) {
						Bundle arg = new Bundle();
						arg.putInt("albumid", (int) data.getAlbumId());
						arg.putString("time", data.getPublishTime());
						arg.putString("singer", data.getSingerName());
						arg.putString("description", data.getIntro());
						arg.putString("imageurl", NetworkUtils.getImageUrlBySize(getContext(), data.getImgUrl(), 1, true));
						arg.putString("mTitle", data.getAlbumName());
						arg.putString("mTitleClass", data.getAlbumName());
						arg.putInt("singerid", data.getSingerId());
						arg.putInt("album_charge", data.getCharge());

						// 以当前分类作为来源标识
						StringBuilder customIdentifier = new StringBuilder();
						if (currentTab == 1) {
							customIdentifier.append("华语");
						} else if (currentTab == 2) {
							customIdentifier.append("欧美");
						} else if (currentTab == 3) {
							customIdentifier.append("日韩");
						}
						// The identifier goes into this fragment's own arguments, not into the
						// bundle passed to the detail fragment.
						getArguments().putString(
								"key_custom_identifier",
								customIdentifier.toString());

						startFragment(AlbumDetailFragment.class, arg);
					}
				}
			}
		}

	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only fling and idle states are checked, so a drag in progress does not trigger a load.
		if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE) {
			// The count includes the footer views, so this is true once the last footer row is
			// visible.
			if (view.getLastVisiblePosition() >= view.getCount() - 1) {
				LogUtil.info("onScrollStateChanged ---> 滚动到底部");
				// A missing holder means the first load has not finished. The loading flag stops a
				// second request while one is pending.
				if (pageHolders.get(currentTab) != null && !pageHolders.get(currentTab).loading) {
					if (!NetworkUtils.isOffline(getApplicationContext())) {
						LogUtil.info("onScrollStateChanged ---> 加载更多");

						pageHolders.get(currentTab).loading = true;
						requestNextPage(currentTab);
					} else {
						removeLoadMoreView(currentTab);
						NetworkUtils.showOfflineModeDialog(getContext());
					}
				}
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Rebinding the rows makes getView check the charge badge again against the current fee
		// setting.
		if (chineseAdapter != null) {
			chineseAdapter.notifyDataSetChanged();
		}

		if (westernAdapter != null) {
			westernAdapter.notifyDataSetChanged();
		}

		if (japaneseKoreanAdapter != null) {
			japaneseKoreanAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		// Clears queued messages on both handlers so that none of them runs against the views
		// being released.
		uiHandler.removeCallbacksAndMessages(null);
		dataHandler.removeCallbacksAndMessages(null);

		chineseAdapter.clearOperations();
		westernAdapter.clearOperations();
		japaneseKoreanAdapter.clearOperations();
		super.onDestroyView();
	}

	// 统计上报
	private void reportLoadStatistics(int loadResult, RequestTiming responseInfo) {
		StatisticsData mData = new StatisticsData();
		mData.setCategory(3);
		mData.setState(loadResult);
		mData.setType(22);
		mData.setSubType(1);

		if (responseInfo != null) {
			mData.setServerIp(responseInfo.getServerIp());
			mData.setConnectTime(responseInfo.getConnectTime());
			mData.setRequestTime(responseInfo.getRequestTime());
			mData.setResponseTime(responseInfo.getResponseTime());
		}
		mData.setComponent(1);

		StatisticsManager.send(new RealtimeStatisticsEvent(getApplicationContext(), mData));
	}

	@Override
	public void onTabSelected(int position) {
		if (position == 0) {
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.NEW_ALBUM_CHINESE_TAB.withSource(getSourcePath())));
			onTabChanged(1);
		} else if (position == 1) {
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.NEW_ALBUM_WESTERN_TAB.withSource(getSourcePath())));
			onTabChanged(2);
		} else if (position == 2) {
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.NEW_ALBUM_JAPANESE_KOREAN_TAB.withSource(getSourcePath())));
			onTabChanged(3);
		}
	}

}
