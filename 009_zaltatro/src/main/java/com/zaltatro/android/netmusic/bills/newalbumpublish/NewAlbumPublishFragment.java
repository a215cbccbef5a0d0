/*
 * Shows new album releases in three tabbed grids for types 1, 2 and 3, each with its own
 * AlbumAdapter, footer views and PageState. A tab selection or retry queues message 1 on
 * loadHandler, whose loadCurrentType fetches page 1 through AlbumProtocol. It then posts messages
 * to uiHandler that attach the adapter and show the grid or the error layout. Scrolling a grid to
 * the bottom raises that type's page and queues message 2, and the page fetchPage gets arrives as
 * message 7, which appends it to the stored list. Both handlers hold the fragment weakly and
 * ignore messages once it is gone, and onDestroyView clears their queues.
 */
package com.zaltatro.android.netmusic.bills.newalbumpublish;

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
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.mymusic.widget.TabPageIndicator;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NewAlbumPublishFragment extends DelegateFragment implements
		AbsListView.OnScrollListener, TabPageIndicator.OnTabSelectedListener {
	private String title;
	/**
	 * Type now shown: 1 for chineseGrid, 2 for westernGrid, 3 for japaneseGrid. It picks which
	 * adapter answers grid clicks and which type loadCurrentType fetches.
	 */
	private int currentType = 1;
	/**
	 * Paging state keyed by type. A type has no entry until its first load returns, and a failed
	 * first load leaves an entry whose albums is null or empty.
	 */
	private HashMap<Integer, PageState> pageStates = new HashMap<Integer, PageState>(
			0);
	private LinearLayout loadingLayout = null;
	private LinearLayout errorLayout = null;
	private Button retryButton = null;
	private LinearLayout tipLayout = null;
	private LinearLayout emptyLayout = null;

	private TabPageIndicator tabIndicator;

	private KGGridListView chineseGrid = null;
	private KGGridListView westernGrid = null;
	private KGGridListView japaneseGrid = null;

	private AlbumAdapter chineseAdapter = null;
	private AlbumAdapter westernAdapter = null;
	private AlbumAdapter japaneseAdapter = null;

	private UiHandler uiHandler = null;
	private LoadHandler loadHandler = null;

	private ImageLoader imageLoader;
	/**
	 * Albums per page; fetchPage and the end-of-list check for message 7 both rely on it.
	 */
	private int pageSize = 21;
	/**
	 * Type whose last next-page fetch failed, or -1 when there is none; the retry button uses it
	 * to request that page again.
	 */
	private int pendingType = -1;
	private boolean loaded = false;
	/**
	 * 底部分页加载View
	 */
	private View footerView = null;
	/**
	 * One paging footer per grid, so removeFooter can drop the footer of one type without touching
	 * the others.
	 */
	private View westernFooterView = null;
	private View japaneseFooterView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_newalbumpublish, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.loadingLayout = (LinearLayout) view
				.findViewById(R.id.loading_layout);
		this.errorLayout = (LinearLayout) view
				.findViewById(R.id.netmusic_error);

		this.retryButton = ((Button) errorLayout
				.findViewById(R.id.common_retry_bt));
		this.tipLayout = ((LinearLayout) view.findViewById(R.id.tip_layout));
		this.tabIndicator = (TabPageIndicator) view
				.findViewById(R.id.tab_indicator);
		// The tab order sets the positions that onTabSelected maps to types: position 0 to 1, 1 to
		// 2 and 2 to 3.
		ArrayList<Integer> tabArrays = new ArrayList<Integer>();
		tabArrays.add(R.string.new_album_make_type_chinese);
		tabArrays.add(R.string.new_album_make_type_west);
		tabArrays.add(R.string.new_album_make_type_korean);
		tabIndicator.setTabArrays(tabArrays);
		tabIndicator.setOnTabSelectedListener(this);
		this.footerView = createFooterView();
		this.westernFooterView = createFooterView();
		this.japaneseFooterView = createFooterView();
		chineseGrid = (KGGridListView) view
				.findViewById(R.id.new_album_chinese_grid);
		westernGrid = (KGGridListView) view
				.findViewById(R.id.new_album_west_grid);
		japaneseGrid = (KGGridListView) view
				.findViewById(R.id.new_album_japanese_grid);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupDelegates();
		this.uiHandler = new UiHandler(this);
		// Album requests run on the work looper this handler is given, while uiHandler, created
		// here during a lifecycle callback, handles its messages on the main thread.
		this.loadHandler = new LoadHandler(getWorkLooper(), this);
		// One ImageLoader is shared by all three adapters.
		imageLoader = new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_DIR);
		// Each adapter gets its own source path, which tags the songs played from its cells.
		chineseAdapter = new AlbumAdapter(this, getSourcePath() + "/华语/专辑",
				imageLoader);
		westernAdapter = new AlbumAdapter(this, getSourcePath() + "/欧美/专辑",
				imageLoader);
		japaneseAdapter = new AlbumAdapter(this, getSourcePath() + "/日韩/专辑",
				imageLoader);
		chineseGrid.setOnGridItemClickListener(gridItemListener);
		westernGrid.setOnGridItemClickListener(gridItemListener);
		japaneseGrid.setOnGridItemClickListener(gridItemListener);
		// Each grid gets its own paging footer. removeFooter removes it only from
		// the grid of the given type.
		chineseGrid.addFooterView(footerView);
		westernGrid.addFooterView(westernFooterView);
		japaneseGrid.addFooterView(japaneseFooterView);
		chineseGrid.addFooterView(createLoadingFooter());
		westernGrid.addFooterView(createLoadingFooter());
		japaneseGrid.addFooterView(createLoadingFooter());
		chineseGrid.setOnScrollListener(this);
		westernGrid.setOnScrollListener(this);
		japaneseGrid.setOnScrollListener(this);
		// button event seting
		retryButton.setOnClickListener(retryListener);
		retryButton.setOnClickListener(retryListener);
		setupDelegates();
		// Starts with type 1, matching tab position 0.
		loadType(1);
		placeholder(1);
	}

	/**
	 * The page counter is raised before queuing, so fetchPage requests the next page; any fetch
	 * that is queued but not yet handled is dropped first. Callers set state.loading beforehand so
	 * that further scroll events do not stack requests.
	 */
	private void requestNextPage(int requestType) {
		pageStates.get(requestType).page += 1;
		this.loadHandler.removeMessages(2);
		Message msg = loadHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = requestType;
		loadHandler.sendMessage(msg);
	}

	private void removeFooter(int requestType) {
		switch (requestType) {
		case 1:
			chineseGrid.removeFooterView(footerView);
			break;
		case 2:
			westernGrid.removeFooterView(westernFooterView);
			break;

		case 3:
			japaneseGrid.removeFooterView(japaneseFooterView);
			break;

		default:
			break;
		}

	}

	private View createFooterView() {
		View view = (View) ((LayoutInflater) this.getActivity()
				.getSystemService("layout_inflater")).inflate(
				R.layout.layout_grid_footer, null);

		return view;
	}

	/**
	 * Hides all grids behind the loading layout, then replaces any queued load with one for the
	 * new current type.
	 */
	private void switchType(int requestType) {

		// 1华语，2欧美,3韩日
		this.currentType = requestType;
		showLoading();
		loadHandler.removeMessages(1);
		loadHandler.sendEmptyMessage(1);
	}

	private void setupDelegates() {
		enableTitleDelegate();
		enableSongSourceDelegate();
		initDelegates();
		title = getContext().getString(R.string.new_album_info);
		getTitleDelegate().setTitle(title);
	}

	private void placeholder(int requestType) {
	}

	/**
	 * Hands the adapter the stored list for the type after message 7 has appended to it, then
	 * notifies the grid so it redraws.
	 */
	private void refreshAdapter(int type) {
		switch (type) {
		case 1:
			this.chineseAdapter.setData(pageStates.get(Integer.valueOf(type)).albums);
			chineseAdapter.notifyDataSetChanged();
			break;
		case 2:
			this.westernAdapter.setData(pageStates.get(Integer.valueOf(type)).albums);
			westernAdapter.notifyDataSetChanged();
			break;
		case 3:
			this.japaneseAdapter.setData(pageStates.get(Integer.valueOf(type)).albums);
			japaneseAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	// Re-requests the page whose last load failed
	private void retryPending() {
		// A failed fetch took the page counter back, so requestNextPage raises it to the failed
		// page again; for example, a failed page 2 leaves page 1, and the retry asks for page 2.
		if (pendingType != -1) {
			pageStates.get(pendingType).loading = true;
			requestNextPage(pendingType);
		}
	}

	private void loadType(int requestType) {
		currentType = requestType;
		// 1华语，2欧美,3韩日
		switchType(currentType);

		loaded = true;
	}

	/**
	 * Retries only with a network and in online mode; otherwise it shows the online-mode dialog or
	 * a no-network toast. The retry reloads the current type, which just shows its grid again if
	 * its list is already filled, and then repeats any failed next-page fetch.
	 */
	private View.OnClickListener retryListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				if (EnvManager.isOnlineMode()) {
					if (v.getId() == R.id.common_retry_bt) {
						switchType(currentType);
						showLoading();

						retryPending();
					}
				} else {
					NetworkUtils.showOnlineModeDialog(NewAlbumPublishFragment.this.getContext());
				}
			} else {
				showToast(R.string.no_network);
			}
		}

	};

	/**
	 * Visibility 0 is View.VISIBLE and 8 is View.GONE; each show method leaves exactly one of the
	 * loading layout, the error layout or the three grids visible.
	 */
	private void showLoading() {
		loadingLayout.setVisibility(0);
		errorLayout.setVisibility(8);
		this.chineseGrid.setVisibility(8);
		this.westernGrid.setVisibility(8);
		this.japaneseGrid.setVisibility(8);
	}

	private void showError() {
		loadingLayout.setVisibility(8);
		errorLayout.setVisibility(0);
		this.chineseGrid.setVisibility(8);
		this.westernGrid.setVisibility(8);
		this.japaneseGrid.setVisibility(8);
	}

	private void showChineseGrid() {
		loadingLayout.setVisibility(8);
		errorLayout.setVisibility(8);
		this.chineseGrid.setVisibility(0);
		this.westernGrid.setVisibility(8);
		this.japaneseGrid.setVisibility(8);
	}

	private void showWesternGrid() {
		loadingLayout.setVisibility(8);
		errorLayout.setVisibility(8);
		this.chineseGrid.setVisibility(8);
		this.westernGrid.setVisibility(0);
		this.japaneseGrid.setVisibility(8);
	}

	private void showJapaneseGrid() {
		loadingLayout.setVisibility(8);
		errorLayout.setVisibility(8);
		this.chineseGrid.setVisibility(8);
		this.westernGrid.setVisibility(8);
		this.japaneseGrid.setVisibility(0);
	}

	/**
	 * Runs on loadHandler's looper. loading is cleared whether or not the request worked, so the
	 * next scroll to the bottom can try again.
	 */
	private void fetchPage(int requestType) {
		int page = pageStates.get(requestType).page;
		System.out.println("page == " + page);
		AlbumProtocol protocol = new AlbumProtocol();
		ArrayList<AlbumInfo> albums = protocol.requestAlbums(requestType, 1,
				page, pageSize);
		pageStates.get(requestType).loading = false;
		// A null result undoes the page increment and records the type for the retry button, then
		// message 3 shows the error layout.
		if (albums == null) {
			pendingType = requestType;
			pageStates.get(requestType).page -= 1;
			uiHandler.removeMessages(3);
			uiHandler.sendEmptyMessage(3);
		} else {
			pendingType = -1;
			// The new page is handed to the main thread through message 7, which appends it to
			// the list the adapter holds and notifies the UI.
			Message msg = uiHandler.obtainMessage();
			msg.what = 7;
			msg.arg1 = requestType;
			msg.obj = albums;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on loadHandler's looper. A type with no stored albums is fetched from page 1 and its
	 * PageState is replaced, which resets page to 1; a type that already has albums only has its
	 * grid shown again.
	 */
	private void loadCurrentType() {
		int requestType = currentType;
		if (pageStates.get(requestType) == null
				|| (pageStates.get(requestType).albums == null || pageStates
						.get(requestType).albums.size() <= 0)) {
			LogUtil.debug("LDMKK，请求专辑");
			this.uiHandler.sendEmptyMessage(2);
			AlbumProtocol protocol = new AlbumProtocol();
			ArrayList<AlbumInfo> albums = protocol.requestAlbums(requestType, 1,
					1, pageSize);
			PageState mHolder = new PageState();
			mHolder.albums = albums;
			// An empty map means this is the first load since the fragment was created, so
			// waitForFragmentFirstStart runs before the first state is stored.
			if (this.pageStates.isEmpty()) {
				waitForFragmentFirstStart();
			}
			pageStates.put(Integer.valueOf(requestType), mHolder);
			// Message 1 is queued before the postRefresh message, and uiHandler handles them in
			// order, so the adapter is attached before its grid is made visible. reportState
			// records 0 for an empty or failed load and 1 for success.
			if (pageStates.get(requestType).albums == null
					|| pageStates.get(requestType).albums.size() <= 0) {
				reportState(0);
				this.uiHandler.sendEmptyMessage(3);

			} else {
				this.uiHandler.removeMessages(1);
				Message msg = uiHandler.obtainMessage();
				msg.arg1 = requestType;
				msg.what = 1;
				uiHandler.sendMessage(msg);
				postRefresh(requestType);
				reportState(1);
			}

		} else {
			LogUtil.debug("LDMKK，已经有专辑数据，直接刷新");
			postRefresh(requestType);
		}

	}

	/**
	 * Maps types 1, 2 and 3 to UI messages 4, 5 and 6, which show the matching grid; any other
	 * type sends message 0, which UiHandler ignores.
	 */
	private void postRefresh(int type) {
		int what = 0;
		switch (type) {
		case 1:
			what = 4;
			break;

		case 2:
			what = 5;
			break;
		case 3:
			what = 6;
			break;

		default:
			break;
		}

		LogUtil.debug("LDMKK，refreshViewByType what == " + what);
		uiHandler.removeMessages(what);
		uiHandler.sendEmptyMessage(what);

	}

	/**
	 * Handles UI message 1: sets the freshly loaded list and attaches the adapter to its grid in
	 * album grid mode.
	 */
	private void setDataAndRefresh(int type) {
		LogUtil.debug("LDMKK，setDataAndRefresh type == " + type);
		LogUtil.debug("LDMKK，mNewAlbumDatas.get(type)  == "
				+ pageStates.get(Integer.valueOf(type)).albums.size());
		switch (type) {
		case 1:
			this.chineseAdapter.setData(pageStates.get(Integer.valueOf(type)).albums);
			this.chineseGrid.setGridAdapter(chineseAdapter, KGGridListView.GridMode.ALBUM_GRID);
			ListViewUtil.setupListView(chineseGrid);
			break;
		case 2:
			this.westernAdapter.setData(pageStates.get(Integer.valueOf(type)).albums);
			this.westernGrid.setGridAdapter(westernAdapter, KGGridListView.GridMode.ALBUM_GRID);
			ListViewUtil.setupListView(westernGrid);
			break;
		case 3:
			this.japaneseAdapter.setData(pageStates.get(Integer.valueOf(type)).albums);
			this.japaneseGrid.setGridAdapter(japaneseAdapter, KGGridListView.GridMode.ALBUM_GRID);
			ListViewUtil.setupListView(japaneseGrid);
			break;
		}
	}

	/**
	 * A click opens AlbumDetailFragment for the album at that position in the current type's
	 * adapter, after posting an album-click trace event. The bundle carries the album's id,
	 * publish time, singer, intro, image URL, name and singer id. The region label is written into
	 * this fragment's own arguments under "key_custom_identifier" before the new fragment starts.
	 */
	private KGGridListView.OnGridItemClickListener gridItemListener = new KGGridListView.OnGridItemClickListener() {

		@Override
		public void onGridItemClick(int position) {

			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				if (EnvManager.isOnlineMode()) {
					PlaybackQueueHelper.post(new TraceTask(getContext(),
							EasyTraceEvent.ALBUM_CLICK.withSource(getSourcePath())));
					if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						if (EnvManager.isOnlineMode()) {
							AlbumInfo info = null;
							switch (currentType) {
							case 1:
								info = (AlbumInfo) chineseAdapter.getItem(position);
								break;
							case 2:
								info = (AlbumInfo) westernAdapter.getItem(position);
								break;
							case 3:
								info = (AlbumInfo) japaneseAdapter.getItem(position);
								break;
							}
							Bundle bundle = new Bundle();
							bundle.putInt("albumid", (int) info.getAlbumId());
							bundle.putString("time", info.getPublishTime());
							bundle.putString("singer", info.getSingerName());
							bundle.putString("description", info.getIntro());
							bundle.putString("imageurl", NetworkUtils
									.buildImageUrl(getContext(),
											info.getImgUrl(), 1, true));
							bundle.putString("mTitle", info.getAlbumName());
							bundle.putString("mTitleClass", info.getAlbumName());
							bundle.putInt("singerid", info.getSingerId());
							StringBuilder builder = new StringBuilder();
							if (currentType == 1) {
								builder.append("华语");
							} else if (currentType == 2) {
								builder.append("欧美");
							} else if (currentType == 3) {
								builder.append("日韩");
							}

							NewAlbumPublishFragment.this.getArguments().putString(
									"key_custom_identifier", builder.toString());
							startFragment(AlbumDetailFragment.class, bundle);
						
						} else {
							NetworkUtils.showOnlineModeDialog(NewAlbumPublishFragment.this.getContext());
						}
					} else {
						showToast(R.string.no_network);
					}
				} else {
					NetworkUtils.showOnlineModeDialog(NewAlbumPublishFragment.this.getContext());
				}
			} else {
				showToast(R.string.no_network);
			}

		}
	};

	private View createLoadingFooter() {
		View view = getContext().getLayoutInflater().inflate(
				R.layout.layout_loading_footer, null);
		return view;
	}

	/**
	 * Clears each adapter's image cache; the null checks cover a stop that comes before
	 * onActivityCreated has built the adapters.
	 */
	@Override
	public void onFragmentStop() {
		if (this.chineseAdapter != null) {
			chineseAdapter.release();
		}
		if (this.westernAdapter != null) {
			westernAdapter.release();
		}
		if (this.japaneseAdapter != null) {
			japaneseAdapter.release();
		}

		super.onFragmentStop();
	}

	@Override
	public void onDestroyView() {
		// Clearing both queues keeps a pending load or UI update from running against the
		// destroyed views.
		uiHandler.removeCallbacksAndMessages(null);
		loadHandler.removeCallbacksAndMessages(null);
		this.chineseAdapter.refresh();
		this.westernAdapter.refresh();
		this.japaneseAdapter.refresh();
		super.onDestroyView();
	}

	/**
	 * Sends one statistics record with fixed category and source ids and the given state.
	 */
	private void reportState(int state) {
		StatisticsData   data = new StatisticsData();
		data.setCategory(3);

		data.setState(state);

		data.setSourceId(22);
		StatisticsManager.dispatch(new StatisticsSendTask(
				getApplicationContext(), data));

	}

	/**
	 * page is the last page requested for the type, starting at 1; loading is true while a
	 * next-page fetch is queued or running.
	 */
	private class PageState {
		public ArrayList<AlbumInfo> albums;
		public boolean loading;
		public int page = 1;

	}

	/**
	 * Holds the fragment through a WeakReference, so queued messages do not keep it alive; each
	 * case does nothing when the fragment is gone or no longer alive.
	 */
	static class UiHandler extends Handler {
		private final WeakReference<NewAlbumPublishFragment> fragmentRef;

		public UiHandler(NewAlbumPublishFragment fragment) {
			this.fragmentRef = new WeakReference<NewAlbumPublishFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			NewAlbumPublishFragment fragment = (NewAlbumPublishFragment) this.fragmentRef
					.get();
			System.out.println("NewAlbum handleMessage " + msg.what);
			switch (msg.what) {
			case 1:
				if ((fragment == null) || (!fragment.isAlive())) {
					return;
				}
				fragment.setDataAndRefresh(msg.arg1);
				break;
			case 2:
				if ((fragment != null) && (fragment.isAlive()))
					fragment.showLoading();
				break;
			case 3:
				if ((fragment == null) || (!fragment.isAlive())) {
					return;
				}
				fragment.showError();
				break;
			case 4:
				if ((fragment != null) && (fragment.isAlive()))
					fragment.showChineseGrid();
				break;
			case 5:
				if ((fragment != null) && (fragment.isAlive()))
					fragment.showWesternGrid();
				break;
			case 6:
				if ((fragment != null) && (fragment.isAlive()))
					fragment.showJapaneseGrid();
				break;
			case 7:
				if ((fragment == null) || (!fragment.isAlive())) {
					return;
				}
				// Appends the new page to the stored list. If fewer albums are held than page
				// times pageSize, the last page was short and the footer is removed; for example,
				// at page 2 with pageSize 21, 21 + 15 = 36 is under 42, so the footer goes, while
				// 42 albums would keep it.
				fragment.pageStates.get(msg.arg1).albums.addAll((ArrayList<AlbumInfo>) msg.obj);
				fragment.refreshAdapter(msg.arg1);
				if (fragment.pageStates.get(msg.arg1).albums.size() < fragment.pageStates
						.get(msg.arg1).page * fragment.pageSize) {// 没有更多可以加载了~REMOVE VIEW
					fragment.removeFooter(msg.arg1);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Message 1 runs loadCurrentType for currentType and message 2 runs fetchPage for the type in
	 * arg1, both on the looper given at construction.
	 */
	static class LoadHandler extends Handler {
		private final WeakReference<NewAlbumPublishFragment> fragmentRef;

		public LoadHandler(Looper looper, NewAlbumPublishFragment fragment) {
			super(looper);
			this.fragmentRef = new WeakReference<NewAlbumPublishFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			NewAlbumPublishFragment fragment = null;
			switch (msg.what) {
			case 1:

				fragment = (NewAlbumPublishFragment) this.fragmentRef.get();
				if ((fragment == null) || (!fragment.isAlive())) {
					return;
				}
				fragment.loadCurrentType();
				LogUtil.debug("锁Handler执行" + System.currentTimeMillis());
				break;

			case 2:
				fragment = (NewAlbumPublishFragment) this.fragmentRef.get();
				if ((fragment == null) || (!fragment.isAlive())) {
					return;
				}
				fragment.fetchPage(msg.arg1);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts when a scroll stops or flings with the last item in view. Setting state.loading
		// before requestNextPage keeps repeated events from queuing more pages until fetchPage
		// clears it. In offline mode that type's footer is removed and the online-mode dialog is
		// shown instead.
		if ((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			// 如果当前翻动到最后一页
			LogUtil.info("onScrollStateChanged ---> 滚动到底部");
			// Uses the type of the grid that scrolled, and skips it while that type has no state
			// yet, which happens while its first load is still running.
			int scrolledType = view == westernGrid ? 2 : view == japaneseGrid ? 3
					: view == chineseGrid ? 1 : currentType;
			PageState state = pageStates.get(scrolledType);
			if (state != null && !state.loading) {
				if (NetworkUtils.isOfflineMode(
						this.getApplicationContext())) {
					removeFooter(scrolledType);
					NetworkUtils.showOnlineModeDialog(NewAlbumPublishFragment.this.getContext());
				} else {
					LogUtil.info("onScrollStateChanged ---> 加载更多");
					state.loading = true;
					requestNextPage(scrolledType);
				}
			}
		}

	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Redraws each grid's cells when the fragment comes back.
		if (this.chineseAdapter != null) {
			chineseAdapter.notifyDataSetChanged();
		}
		if (this.westernAdapter != null) {
			westernAdapter.notifyDataSetChanged();
		}
		if (this.japaneseAdapter != null) {
			japaneseAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Posts the tab's trace event and loads type position + 1; any other position does nothing.
	 */
	public void onTabSelected(int position) {
		if (position == 0) {
			PlaybackQueueHelper.post(new TraceTask(getContext(),
					EasyTraceEvent.CHINESE_TAB_CLICK.withSource(getSourcePath())));
			loadType(1);
		} else if (position == 1) {
			PlaybackQueueHelper.post(new TraceTask(getContext(),
					EasyTraceEvent.WESTERN_TAB_CLICK.withSource(getSourcePath())));
			loadType(2);
		} else if (position == 2) {
			PlaybackQueueHelper.post(new TraceTask(getContext(),
					EasyTraceEvent.JAPANESE_KOREAN_TAB_CLICK.withSource(getSourcePath())));
			loadType(3);
		}

	}

}
