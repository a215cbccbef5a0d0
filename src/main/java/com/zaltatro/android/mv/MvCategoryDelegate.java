/*
 * Drives an MV category page: it loads a category tree and pages of MVs, shows them in a list, and
 * lets the user filter by tag rows and sort by hot or newest. Network work runs on the fragment's
 * work looper through LoadHandler, which posts results to UiHandler on the main thread. UiHandler
 * then fills MvListAdapter and switches the loading, error, list and footer views. Query state
 * (queryState, sortCheckedId, filterLabels) is static and outlives each instance. Calls must go
 * onCreate, onViewCreated, then onActivityCreated: the first sets hostFragment for getHostContext,
 * and loading does nothing until the last creates the handlers.
 */
package com.zaltatro.android.mv;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.widget.HorizontalListView;
import com.zaltatro.android.mv.adapter.CategoryHeaderAdapter;
import com.zaltatro.android.mv.adapter.MvListAdapter;
import com.zaltatro.android.mv.adapter.TextItemAdapter;
import com.zaltatro.android.mv.data.MvCategoryFetcher;
import com.zaltatro.android.mv.data.MvListFetcher;
import com.zaltatro.android.mv.data.MvListResponse;
import com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter.CategoryGroup;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * MV分类委托，负责分类页加载MV列表、筛选、排序、UI状态管理
 */
public class MvCategoryDelegate implements
		android.widget.AdapterView.OnItemClickListener, HorizontalListView.OnScrollListener {	
	/**
	 * The fragment this delegate serves; it owns the ignored-view list and the top bar, while
	 * hostFragment supplies context, activity and source path.
	 */
	private DelegateFragment fragment;
	/**
	 * Set by resolveHost to the parent DelegateFragment when nested, otherwise to fragment itself.
	 */
	private DelegateFragment hostFragment;
	/**
	 * Path handed to MvListFetcher; onItemClick rewrites it with the filter labels appended, and
	 * resolveHost resets it only when a parent fragment exists.
	 */
	private String sourcePath;
	private String listUrl;
	private ListView listView;
	/**
	 * Holds the page the worker just fetched until UI_MSG_REFRESH_ALL appends it to the adapter
	 * and empties it.
	 */
	public List<MV> mvList;
	private MvListAdapter mvAdapter;
	private View footerView;
	private View emptyView;
	private Button retryButton;
	private View loadingView;
	private TextView footerText;
	private View loadMoreView;
	private View footerLoading;
	/**
	 * False makes onResumeLoad start a full reload; set true once categories or a page arrive.
	 */
	private boolean dataReady = false;
	/**
	 * Chooses the error view in refreshState; set on a failed fetch or when resetAndLoad finds no
	 * connection.
	 */
	private boolean loadFailed = false;
	/**
	 * Page size sent with each request and used to decide whether more pages exist.
	 */
	protected int pageSize = 20;
	private View headerView;

	private TextItemAdapter filterAdapter;
	/**
	 * Static, so every instance shares one label list; initLists replaces it on each initViews and
	 * buildFilterLabels refills it in place.
	 */
	private static ArrayList<String> filterLabels;
	/**
	 * Selected position per tag row; 0 is the leading "all" item and a child j sits at j + 1.
	 */
	private List<Integer> tagSelections;
	/**
	 * Tag rows in the list's tag container; rightTagViews holds the twin rows in the filter panel,
	 * and index i in both refers to the same category row.
	 */
	private ArrayList<HorizontalListView> leftTagViews;
	private ArrayList<HorizontalListView> rightTagViews;
	private List<CategoryHeaderAdapter> tagAdapters;
	private List<List<CategoryGroup>> tagItems;
	private LinearLayout leftTagContainer;
	private LinearLayout rightTagContainer;
	private HorizontalListView filterList;
	private ImageView filterToggle;
	private boolean filterPanelShown;
	private View filterPanel;
	private RadioGroup sortGroup;
	private RadioGroup filterGroup;
	private static int sortCheckedId;

	/**
	 * Every child id parsed from the category tree, used by buildSelectedIds to drop selections
	 * that no longer exist.
	 */
	private List<String> selectedIds;
	/**
	 * Names of the parent categories that have children, in row order; they are the keys of
	 * queryState.selectionMap.
	 */
	private List<String> tagNames;

	/**
	 * Static so the chosen filters and sort survive a new delegate; initViews creates it only when
	 * still null.
	 */
	private static QueryState queryState;
    /**
     * True while a page request is in flight, so the scroll listener does not queue another;
     * cleared in UI_MSG_REFRESH_ALL.
     */
    private boolean loadingMore = false;
    private boolean noMoreData = false;

	/**
	 * Number of pages fetched so far; requestPage sends it as the page to load and raises it on
	 * success.
	 */
	private int pageIndex = 0;

	private int totalCount = 0;
	private SpecialCategoryList categoryData;
	private View footerPlaceHolder;
	/**
	 * Time stamp of the latest loadMore; the worker applies a result only when the message carries
	 * this same value, so answers to superseded requests are dropped.
	 */
	private long requestTime;

	private UiHandler uiHandler;
	private LoadHandler dataHandler;
	/**
	 * Name of the tag last picked, passed along with trace events.
	 */
	public String currentTagName;
	/**
	 * Holds ids and name from setInitArgs until the category tree has loaded and resetState can
	 * apply them.
	 */
	private String[] initArgs;
	private boolean hasInitArgs;
	/**
	 * Image loader for the list rows; paused during fast scrolling and cancelled in stopLoader.
	 */
	private ImageLoader requestQueue;
	private LinearLayout topBar;

	public MvCategoryDelegate(DelegateFragment fragment) {
		this.fragment = fragment;
	}

	public DelegateFragment getFragment() {
		return fragment;
	}

	// The page's lifecycle as MVTabCategoryFragment and MVTabFragment hand it on.

	public void onCreate(Bundle savedInstanceState) {
		// Must run before initViews, because resolveHost sets hostFragment, which getHostContext
		// and the inflaters need.
		loadSourcePath(savedInstanceState);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// Until this runs dataHandler is null, so resetAndLoad and loadMore silently do nothing.
		initHandlers(savedInstanceState);
	}

	/** The page is shown: it keeps its header's swipes and loads what it has not loaded. */
	public void show() {
		// Registers the header, and the filter panel if open, as ignored views before loading.
		registerIgnoredViews();
		onResumeLoad();
	}

	public void onResume() {
		onResumeLoad();
	}

	public void refresh() {
		refreshAdapter();
	}

	public void onPause() {
		clearIgnoredViews();
	}

	public void onTabRefresh() {
		reloadData();
	}

	public void onDestroyView() {
		// Cancels pending image requests and resumes the queue so it is not left paused after a
		// fling.
		stopLoader();
	}

	public void setRecommendArgs(Bundle args) {
		setInitArgs(args);
	}

	public void onSkinColorChanged() {
		refreshAdapter();
	}

	/**
	 * 解析宿主Fragment：优先使用父Fragment，否则使用自身
	 */
	public DelegateFragment resolveHost() {
		// Called from both handlers and from onItemClick; each call can also reset sourcePath to
		// the parent's path.
		Fragment parent = fragment.getParentFragment();
		if (parent instanceof DelegateFragment) {
			hostFragment = (DelegateFragment) parent;
			sourcePath = hostFragment.getSourcePath();
		} else {
			hostFragment = fragment;
		}
		return hostFragment;
	}

	/**
	 * @return 是否处于嵌套Fragment中（有父Fragment）
	 */
	public boolean hasParentFragment() {
		Fragment p = fragment.getParentFragment();
		return p instanceof DelegateFragment;
	}

	/**
	 * Messages for the worker handler; GET_DATA_SUCCESS is instead sent to UiHandler, and its
	 * value 4 does not collide with any UI_MSG code.
	 */
	protected static final int GET_NET_DATA = 1;
	protected static final int GET_CLASS_SUCCESS = 2;
	protected static final int GET_DATA_SUCCESS = 4;

	protected static final int UI_MSG_REFRESH_ALL = 1;
	protected static final int UI_MSG_GET_NET_DATA = 2;
	protected static final int UI_MSG_CLEAR_DATA = 6;
	protected static final int UI_MSG_SHOW_LIST_VIEW = 5;
	protected static final int UI_MSG_REFRESH_NO_MORE_DATA = 3;

	/**
	 * Indexed by tag row; callers trace only rows 0 to 2.
	 */
	private static final EasyTraceEvent[] TAG_TRACE_EVENTS = new EasyTraceEvent[] {
			EasyTraceEvent.MV_CATEGORY_TAG_CLICK_1, EasyTraceEvent.MV_CATEGORY_TAG_CLICK_2,
			EasyTraceEvent.MV_CATEGORY_TAG_CLICK_3, EasyTraceEvent.MV_CATEGORY_TAG_CLICK_4 };

	private static final EasyTraceEvent[] TAG_SCROLL_EVENTS = new EasyTraceEvent[] {
			EasyTraceEvent.MV_CATEGORY_TAG_SCROLL_1, EasyTraceEvent.MV_CATEGORY_TAG_SCROLL_2,
			EasyTraceEvent.MV_CATEGORY_TAG_SCROLL_3, EasyTraceEvent.MV_CATEGORY_TAG_SCROLL_4 };

	
	/**
	 * 获取当前上下文
	 */
	private Context getHostContext() {
		// Needs hostFragment, so it fails before resolveHost has run.
		return hostFragment.getContext();
	}

	/**
	 * 刷新适配器数据
	 */
	public void refreshAdapter() {
		if (mvAdapter != null) {
			mvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从宿主Fragment获取sourcePath
	 */
	public void loadSourcePath(Bundle savedInstanceState) {
		sourcePath = resolveHost().getSourcePath();
	}

	public void initViews(View parent, Bundle savedInstanceState) {
		// The first instance creates the shared query and defaults the sort to hot; later
		// instances keep the earlier choices.
		if (queryState == null) {
			queryState = new QueryState();
			sortCheckedId = R.id.kg_play_sort_hot;
		}
		// footerLoading is inflated here because it is added as the second footer below.
		inflateFooter();
		initLists();
		initFilterPanel(parent);
		// The image cache directory handed to the ImageLoader.
		listUrl = CommonConstants.IMAGE_CACHE_DIR;
		requestQueue = new ImageLoader(hostFragment.getActivity(), listUrl);
		headerView = LayoutInflater.from(hostFragment.getActivity()).inflate(
				R.layout.tract_header, null);

		initSortGroup(headerView);
		listView = (ListView) parent.findViewById(R.id.play_list);
		// Headers and footers are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		mvAdapter = new MvListAdapter(hostFragment.getActivity(), requestQueue);
		leftTagContainer = (LinearLayout) parent.findViewById(R.id.tag);
		// The top bar is looked up in the fragment's own view, not in the parent passed in.
		topBar = (LinearLayout) getFragment().findViewById(R.id.top_bar);
		footerView = createFooterView();
		loadMoreView = footerView.findViewById(R.id.load_more);
		footerText = (TextView) footerView.findViewById(R.id.footer_text);
		listView.addFooterView(footerView);
		listView.addFooterView(footerLoading);
		emptyView = parent.findViewById(R.id.list_empty_tips);
		retryButton = (Button) parent.findViewById(R.id.list_empty_retry_btn);
		retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				reloadData();
			}
		});
		loadingView = parent.findViewById(R.id.loading);
		listView.setAdapter(mvAdapter);
		listView.setOnScrollListener(new SpecialScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);

				// 36dp in pixels; the top bar appears once the first list row scrolls above this
				// line.
				int barHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 36, hostFragment
								.getResources().getDisplayMetrics());

				// While the header is the first visible item, child 1 is the first row below it:
				// when its top passes above 36dp the top bar is shown with fresh labels, otherwise
				// hidden.
				if (firstVisibleItem == 0) {
					if (view.getChildAt(1) != null)
						if (view.getChildAt(1).getTop() < barHeight) {
							if (topBar.getVisibility()!=View.VISIBLE) {
								topBar.setVisibility(View.VISIBLE);
								buildFilterLabels();
								filterAdapter.setItems(filterLabels);
							}
						} else {
							topBar.setVisibility(View.GONE);
						}
					// Puts the header radio group back in line with sortCheckedId, which the
					// filter panel's group may have changed.
					if (sortGroup.getCheckedRadioButtonId() != sortCheckedId) {
						sortGroup.check(sortCheckedId);
					}
				} else {
					if(topBar.getVisibility()!=View.VISIBLE){
						topBar.setVisibility(View.VISIBLE);
						buildFilterLabels();
						filterAdapter.setItems(filterLabels);
					}
				}

				// Counts header and footer rows so only real items decide paging; with 1 header, 2
				// footers and 20 items totalItemCount is 23, and first 12 plus visible 9 gives 21
				// > 20, so the next page loads.
				int tmp = listView.getHeaderViewsCount()
						+ listView.getFooterViewsCount();
				if (tmp != totalItemCount
						&& firstVisibleItem + visibleItemCount > totalItemCount
								- tmp) {
					if (!noMoreData && !loadingMore) {
						loadMore();
					}
				}
			}

			@Override
			public void onSpeedStateChanged(int speed) {
				// SpecialScrollListener reports 1 for fast scrolling, which pauses image loading,
				// and 2 to resume it.
				if (speed == 1) {
					requestQueue.pauseRequests();
				} else if (speed == 2) {
					requestQueue.resumeRequests();
				}
				
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// A touch-down while the filter panel is open only closes it: the selector
					// goes transparent so no row looks pressed, and filterPanelShown makes
					// onItemClick ignore that tap; returning false lets the list still handle the
					// event.
					filterPanelShown = filterPanel.getVisibility() == View.VISIBLE;
					if (filterPanelShown) {
						listView.setSelector(android.R.color.transparent);
						filterPanel.setVisibility(View.GONE);
						fragment.removeIgnoredView(filterPanel);
					} else {
						listView.setSelector(R.drawable.kg_list_item_selector);
					}
					break;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
	}

	public void initHandlers(Bundle savedInstanceState) {
		// UiHandler binds to the calling thread's looper, while LoadHandler runs on the fragment's
		// work looper so fetches stay off the main thread.
		uiHandler = new UiHandler(this);
		dataHandler = new LoadHandler(getFragment().getWorkLooper(), this);
	}

	public void stopLoader() {
		requestQueue.cancelAllRequests();
		requestQueue.resumeRequests();
	}

	/**
	 * Runs the blocking category and list fetches; the weak reference lets the delegate be
	 * collected while messages are queued, and handling stops once the host is no longer alive.
	 */
	private static class LoadHandler extends Handler {
		private final WeakReference<MvCategoryDelegate> delegateRef;

		public LoadHandler(Looper looper, MvCategoryDelegate fragment) {
			super(looper);
			delegateRef = new WeakReference<MvCategoryDelegate>(fragment);
		}

		public void handleMessage(Message message) {
			MvCategoryDelegate delegate = delegateRef.get();
			if (delegate == null || delegate.resolveHost() == null
					|| !delegate.resolveHost().isAlive()) {
				return;
			}
			delegate.resolveHost().waitForFragmentFirstStart();
			switch (message.what) {
			case GET_NET_DATA:
				LogUtil.d("kghttp", "GET_NET_DATA--"
						+ queryState.needRefresh);
				if (delegate.noMoreData) {
					LogUtil.d("BLUE", "work get no more data");
					return;
				}

				// A new query clears the visible list on the main thread before the first page is
				// fetched.
				if (queryState.needRefresh) {
					LogUtil.d("kghttp", "GET_NET_DATA + showloding");
					delegate.uiHandler.removeMessages(UI_MSG_CLEAR_DATA);
					delegate.uiHandler.sendEmptyMessage(UI_MSG_CLEAR_DATA);
				}
				
				LogUtil.d("BLUE",
						"work get special data page: " + (delegate.pageIndex + 1));
				delegate.requestPage(message);
				break;
			case GET_CLASS_SUCCESS:
				// Fetches the category tree synchronously; an empty result marks the load as
				// failed but still continues to show the list and request a page.
				MvCategoryFetcher mvClassProtocol = new MvCategoryFetcher(
						delegate.getHostContext());
				delegate.categoryData = mvClassProtocol.fetchCategories();
				if (delegate.categoryData == null
						|| delegate.categoryData.categories == null
						|| delegate.categoryData.categories.size() == 0) {
					delegate.dataReady = false;
					delegate.loadFailed = true;
				} else {
					delegate.dataReady = true;
					delegate.loadFailed = false;
				}
				// parseTags also refills tagNames, selectedIds and tagSelections, which the steps
				// below depend on.
				delegate.tagItems = delegate.parseTags(
						delegate.resolveHost().getActivity(),
						delegate.categoryData);
				
				// With init args the query is rebuilt around them, the ids recomputed, and the
				// tree parsed again so tagSelections point at the newly chosen items.
				if(delegate.hasInitArgs){
					delegate.resetState();
					String[] ids = delegate.buildSelectedIds();
					queryState.currentIds = ids[0];
					queryState.yearId = ids[1];
					delegate.parseTags(
							delegate.resolveHost().getActivity(),
							delegate.categoryData);
				}
				
				// Any queued UI_MSG_SHOW_LIST_VIEW message is replaced by this one.
				delegate.uiHandler.removeMessages(UI_MSG_SHOW_LIST_VIEW);
				delegate.uiHandler.sendEmptyMessage(UI_MSG_SHOW_LIST_VIEW);
				break;
			}
		}
	}

	/**
	 * Runs on the main thread and applies the worker's results to the views.
	 */
	private static class UiHandler extends Handler {
		private final WeakReference<MvCategoryDelegate> delegateRef;

		public UiHandler(MvCategoryDelegate fragment) {
			delegateRef = new WeakReference<MvCategoryDelegate>(fragment);
		}

		public void handleMessage(Message message) {
			MvCategoryDelegate delegate = delegateRef.get();
			if (delegate == null || delegate.resolveHost() == null
					|| !delegate.resolveHost().isAlive()) {
				return;
			}
			switch (message.what) {
			case UI_MSG_REFRESH_ALL:

				// A new query empties the adapter first, so the fetched page replaces the old
				// items instead of being appended.
				if (queryState.needRefresh) {
					delegate.mvAdapter.clearData();
					delegate.mvAdapter.notifyDataSetChanged();
					queryState.needRefresh = false;
					Log.d("kghttp","UI_MSG_REFRESH_ALL--fromheader--" + delegate.requestTime);
				}

				// 得到数据后，就刷新显示
				if (delegate.mvList != null && delegate.mvList.size() != 0) {
					delegate.mvAdapter.addItems(delegate.mvList);
					delegate.mvAdapter.notifyDataSetChanged();
					delegate.mvList.clear();
					Log.d("kghttp","UI_MSG_REFRESH_ALL--adddata--" + delegate.requestTime);
				}
				// Lets the scroll listener request the next page again.
				delegate.loadingMore = false;
				delegate.refreshState();
				ApmManager.getInstance().markStep(ApmDataEnum.C, -2L);
				Log.d("kghttp","UI_MSG_REFRESH_ALL--refresh--" + delegate.requestTime);
				break;
			case UI_MSG_SHOW_LIST_VIEW:
				delegate.showList();
				// Tag rows are built only once, while the container is still empty; later calls
				// just reselect.
				if (delegate.leftTagContainer.getChildCount() == 0) {
					delegate.prepareTags();
					delegate.bindTagListeners();
				}
				
				if (queryState.fromRoot) {
					delegate.refreshTagAdapters();
				}

				delegate.hasInitArgs = false;
				// The first page request follows once the categories are ready.
				delegate.loadMore();
				break;
			case UI_MSG_GET_NET_DATA:
			// Failure and empty-result paths both end in UI_MSG_REFRESH_ALL so refreshState
			// updates the footer and error views.
			case UI_MSG_REFRESH_NO_MORE_DATA:
				delegate.uiHandler.removeMessages(UI_MSG_REFRESH_ALL);
				delegate.uiHandler.sendEmptyMessage(UI_MSG_REFRESH_ALL);
				if (delegate.hasParentFragment()) {
					queryState.fromRoot = false;

				}
				break;
			case UI_MSG_CLEAR_DATA:
				delegate.mvAdapter.clearData();
				delegate.mvAdapter.notifyDataSetChanged();
				delegate.refreshState();
				break;
			case GET_DATA_SUCCESS:
				Log.d("kghttp", "GET_DATA_SUCCESS");
				MvListResponse specialObj = (MvListResponse) message.obj;
				delegate.hideLoadMore();
				// mvList is replaced only when the page has items, so an empty page appends
				// nothing.
				if (specialObj != null && specialObj.getItems() != null
						&& specialObj.getItems().size() > 0) {
					delegate.mvList = specialObj.getItems();
				}
				if (delegate.hasParentFragment()) {
					queryState.fromRoot = false;
				}

				delegate.uiHandler.removeMessages(UI_MSG_REFRESH_ALL);
				delegate.uiHandler.sendEmptyMessage(UI_MSG_REFRESH_ALL);
				break;
			default:
				break;

			}
		}
	}


	/**
	 * Returns false after a toast when there is no connection, or after opening network settings
	 * when EnvManager reports offline.
	 */
	private boolean checkNetwork(){
		if(!NetworkUtils.isNetworkConnected(getHostContext())){
			getFragment().showToast(R.string.no_network);
			return false;
		}
		if (!EnvManager.isOnline()) {
			NetworkUtils.openNetworkSettings(getHostContext());
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * 数据未就绪或需从头加载时重新加载，并刷新界面状态
	 */
	public void onResumeLoad() {
		// Reloads only when no data is ready or a top-level tag change asked for it; otherwise it
		// just refreshes the view state.
		if (!dataReady || queryState.fromRoot) {
			hideEmptyHint();
			resetAndLoad();
		}
		
		refreshState();

	}

	public void registerIgnoredViews() {
		fragment.addIgnoredView(headerView);
		if(filterPanel.getVisibility()==View.VISIBLE ){
			fragment.addIgnoredView(filterPanel);
		}
	}

	
	public void clearIgnoredViews(){
		fragment.clearIgnoredViews();
	}
	
	
	/**
	 * 重置状态并重新加载数据
	 */
	public void reloadData() {
		resetAndLoad();
		refreshState();
	}

	/**
	 * Finds which tag row scrolled by matching it in the list for its container; if none matches
	 * the index stays 0, and only rows 0 to 2 are traced.
	 */
	public void traceTagScroll(HorizontalListView hlv){
		int types = 0;
		List<HorizontalListView> tagViews = null;
		if (hlv.getParent().equals(leftTagContainer)) {
			tagViews = leftTagViews;
		} else if (hlv.getParent().equals(rightTagContainer)) {
			tagViews = rightTagViews;
		}

		for (int i = 0; tagViews != null && i < tagItems.size(); i++) {
			if (hlv.equals(tagViews.get(i))) {
				types = i;
				break;
			}
		}

		if (types < 3) {
			BackgroundServiceUtil.trace(new TraceTask(getHostContext(),
					 TAG_SCROLL_EVENTS[types]));
		}
	}
	
	/**
	 * Clears paging and the list, then asks only for the category tree; the first page follows
	 * from UI_MSG_SHOW_LIST_VIEW. Without a connection it only sets loadFailed, so the following
	 * refreshState shows the error view.
	 */
	public void resetAndLoad() {
		if (dataHandler != null) {
			dataReady = false;
			loadFailed = false;
			noMoreData = false;
			pageIndex = 0;
			mvAdapter.clearData();
			mvAdapter.notifyDataSetChanged();
			if (NetworkUtils.isNetworkConnected(getHostContext())) {
				// APM开始统计
				ApmManager.getInstance().startRecord(ApmDataEnum.C, -2L);
				// 请求分类数据
				dataHandler.removeMessages(GET_CLASS_SUCCESS);
				dataHandler.sendEmptyMessage(GET_CLASS_SUCCESS);
				showLoading();
			} else {
				loadFailed = true;
			}
		}
	}

	/**
	 * The request time rides in the message so requestPage can tell whether its result is still
	 * current; removing queued GET_NET_DATA keeps at most one waiting request.
	 */
	private void loadMore() {
		if (dataHandler != null) {
			Message message = new Message();
			requestTime = System.currentTimeMillis();
			message.obj = requestTime;
			message.what = GET_NET_DATA;
			dataHandler.removeMessages(GET_NET_DATA);
			dataHandler.sendMessage(message);

			Log.d("kghttp","loadMore--" + requestTime + "--" + noMoreData + "--"
					+ filterLabels.toString());
		}

	}

	/**
	 * With pageIndex 1, fewer than 20 but more than 0 items hides load-more. For later pages
	 * totalCount decides: 45 items at page 2 gives 45 > 40 and shows it, at page 3 gives 45 ≤ 60
	 * and hides it. No total with noMoreData shows the empty hint.
	 */
	public void refreshState() {
		if (loadFailed) {
			showErrorView();
		} else {
			if(pageIndex==1){
				if (mvAdapter.getCount() < pageSize  && mvAdapter.getCount()!=0) {
					// 没有更多了，隐藏加载更多。
					hideLoadMore();
				} else {
					// 还有更多，显示加载更多
					showLoadMore();
				}
			}else{
				if (totalCount != 0) {
					// 有数据，隐藏没有分类数据的提示。
					hideEmptyHint();
					if (totalCount > (pageSize * pageIndex)) {
						showLoadMore();
					} else {
						hideLoadMore();
					}
				} else if (noMoreData) {
					showEmptyHint();
				}
			}
			
			// After those branches, loadMoreView's visibility is set from noMoreData alone.
			if(noMoreData){
				loadMoreView.setVisibility(View.GONE);
			}else{
				loadMoreView.setVisibility(View.VISIBLE);
			}
			ListViewUtil.refreshLayout(listView);
		}
	}

	/**
	 * When the fragment is an MVTabCategoryFragment, its header adapter is pointed at its tab
	 * index again before the page view changes.
	 */
	private void syncParentPage(){
		if (fragment instanceof MVTabCategoryFragment) {
			MVTabCategoryFragment mainParent = (MVTabCategoryFragment) fragment;

			mainParent.categoryHeaderAdapter
			.setSelectedPosition(mainParent.tabIndex);
		}
	}
	
	public void showLoading() {
		syncParentPage();
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void showErrorView() {
		syncParentPage();
		// 显示加载错误提示
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void showList() {
		syncParentPage();
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	private void inflateFooter() {
		LayoutInflater inflater = (LayoutInflater) getHostContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerLoading = inflater.inflate(
				R.layout.common_list_loadingview, null);
	}

	/**
	 * Inflates the footer that holds the load-more view and the empty-category text.
	 */
	private View createFooterView() {
		LayoutInflater loadFooterListLayout = (LayoutInflater) getHostContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footViewRoot = loadFooterListLayout.inflate(
				R.layout.common_search_playlistnodata, null);

		return footViewRoot;
	}

	private void showLoadMore() {
		// 显示加载更多
		loadMoreView.setVisibility(View.VISIBLE);
	}

	private void hideLoadMore() {
		// 隐藏加载更多
		loadMoreView.setVisibility(View.GONE);

	}

	private void showEmptyHint() {
		// 显示分类无数据的提示
		if (footerText.getVisibility() != View.VISIBLE) {
			footerText.setVisibility(View.VISIBLE);
		}

	}

	private void hideEmptyHint() {
		// 不显示分类无数据的提示
		if (footerText.getVisibility() != View.GONE) {
			footerText.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on the worker. Each request rebuilds the ids from the current selections and sends
	 * pageIndex and pageSize. Results are applied only when message.obj, unboxed from Long, equals
	 * requestTime, so a late answer to an older request changes nothing.
	 */
	private void requestPage(Message message) {
		if (mvAdapter == null || !noMoreData) {

			loadingMore = true;
			MvListFetcher mvClassProtocol = new MvListFetcher(getHostContext(),
					sourcePath);
			String ids[] = buildSelectedIds();
			queryState.currentIds = ids[0];
			queryState.yearId = ids[1];
			MvListResponse mvListObj = mvClassProtocol.fetchList(queryState,
					pageIndex, pageSize);

			// Failure: the page is rolled back one step and the UI is told to show the error
			// state.
			if (mvListObj == null || mvListObj.hasError()) {// 网络加载失败了
				if (requestTime == (Long) message.obj) {
					dataReady = false;
					loadFailed = true;
					pageIndex--;
					uiHandler.sendEmptyMessage(UI_MSG_GET_NET_DATA);
				}
				

			} else if (mvListObj != null && !mvListObj.hasError()
					&& (mvListObj.getItems() == null || mvListObj.getItems().size() == 0)) {
				// 服务器返回值，返回成功但没有返回数据
				loadFailed = false;
				if (requestTime == (Long) message.obj) {
					noMoreData = true;
					dataReady = true;
					loadFailed = false;
					if(!queryState.needRefresh && pageIndex>0){
						pageIndex--;
					}else{
						totalCount = 0;
					}
					
					uiHandler.sendEmptyMessage(UI_MSG_REFRESH_NO_MORE_DATA);
					
				}
				
			} else if (requestTime == (Long) message.obj) {
				// A total under one page, such as 12 with pageSize 20, means no further page
				// exists.
				totalCount = mvListObj.getTotal();
				if (totalCount < pageSize) {
					Log.d("kghttp",
							requestTime + "--" + totalCount + "--mIsNoMoreData---true");
					noMoreData = true;
				}
				pageIndex++;
				Message msg = new Message();
				msg.obj = mvListObj;
				msg.what = GET_DATA_SUCCESS;

				Log.d("kghttp", "getMVClassListe---GET_DATA_SUCCESS--" + noMoreData);
				
				uiHandler.removeMessages(GET_DATA_SUCCESS);
				uiHandler.sendMessage(msg);
				dataReady = true;
				loadFailed = false;
			}

			// The APM record started in resetAndLoad is closed after every request, with the fail
			// status attached when a response came back with an error.
			ApmManager.getInstance().setSuccess(ApmDataEnum.C, !loadFailed);
			ApmManager.getInstance().putParam(ApmDataEnum.C,
					"state_2", "3");
			if (loadFailed && mvListObj != null) {
				ApmManager.getInstance().putParam(ApmDataEnum.C,
						"fs",
						String.valueOf(mvListObj.failStatus));
			}
			ApmManager.getInstance().endRecord(ApmDataEnum.C, -2L);
		}
	}

	/**
	 * Needs filterLabels from initLists; tapping the label strip or the toggle opens the filter
	 * panel.
	 */
	private void initFilterPanel(View base) {
		filterPanel = base.findViewById(R.id.filter_panel);
		filterAdapter = new TextItemAdapter(hostFragment.getActivity(),filterLabels);
		filterList = (HorizontalListView) base.findViewById(R.id.tag_list);
		filterList.setIsChange(true);
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view,int position, long id) {
						showFilterPanel();
					}
				});
		filterList.setAdapter(filterAdapter);
		filterToggle = (ImageView) base.findViewById(R.id.toggle);
		filterToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showFilterPanel();
			}
		});
		// The panel's sort group feeds the same onSortChanged as the header group.
		filterGroup = (RadioGroup) filterPanel.findViewById(R.id.sort_type);
		filterGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(
							RadioGroup group,
							int checkedId) {
						onSortChanged(checkedId);
					}
				});
		rightTagContainer = (LinearLayout) filterPanel.findViewById(R.id.tag);
	}

	/**
	 * Listeners for both copies of each row; the views must already exist from bindTagListeners.
	 */
	private void buildTagViews() {
		for (int i = 0; i < tagItems.size(); i++) {
			leftTagViews.get(i).setOnItemClickListener(tagItemClickListener);
			rightTagViews.get(i).setOnItemClickListener(tagItemClickListener);
			leftTagViews.get(i).setOnScrollListener(this);
			rightTagViews.get(i).setOnScrollListener(this);
		}
	}

	/**
	 * Builds one 34dp row per category in both containers, with a 1px divider inset 10dp between
	 * rows only; 3 categories give 3 rows and 2 dividers each. The adapters must exist first,
	 * which prepareTags ensures.
	 */
	private void bindTagListeners() {
		int pad = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getHostContext()
						.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 34, getHostContext()
						.getResources().getDisplayMetrics());

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, height);
		LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(-1,
				1);
		divParams.setMargins(pad, 0, 0, 0);
		for (int i = 0; tagItems != null && i < tagItems.size(); i++) {
			addTagView(leftTagContainer, layoutParams, i, leftTagViews);
			addTagView(rightTagContainer, layoutParams, i, rightTagViews);

			if (i != tagItems.size() - 1) {
				addDivider(leftTagContainer, divParams);
				addDivider(rightTagContainer, divParams);
			}
		}

		refreshTagAdapters();
		buildTagViews();
	}

	/**
	 * Row i in both containers shares tagAdapters.get(i), so a selection shows in the header and
	 * the panel alike.
	 */
	private void addTagView(LinearLayout parentView,
			LinearLayout.LayoutParams params, int i,
			List<HorizontalListView> list) {
		HorizontalListView hlv = new HorizontalListView(getHostContext());
		parentView.addView(hlv);
		hlv.setLayoutParams(params);
		hlv.setTag("hlv" + i);
		hlv.setAdapter(tagAdapters.get(i));
		list.add(hlv);
	}

	private void addDivider(LinearLayout parentView, LinearLayout.LayoutParams params) {
		View divider = new View(getHostContext());
		divider.setLayoutParams(params);
		divider.setBackgroundColor(getHostContext().getResources().getColor(R.color.kg_bg_standard));
		parentView.addView(divider);
	}

	/**
	 * Plays the tapped MV with the whole loaded list as the playlist. Taps that close the filter
	 * panel, or come without network, are ignored.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		int id = parent.getId();
		switch (id) {
		case R.id.play_list:{
			if (filterPanelShown)
				return;
			
			 //check for network connection
			if(!NetworkUtils.isNetworkConnected(getHostContext())){
				KGCommonApplication.showMsg(getHostContext().getString(R.string.no_network));
				return;
			}
			
			if (!EnvManager.isOnline()) {
				NetworkUtils.openNetworkSettings(getHostContext());
				return;
			}

			int count = mvAdapter.getCount();
			// Converts to an adapter index: with one header, position 1 becomes 0; the header (-1)
			// and footer rows (at or past count) are ignored.
			int position2 = position - listView.getHeaderViewsCount();
			if (position2 == -1 || position2 == count || position2 >= count) {
				return;
			}

			MvPlaybackHelper mvOperator = new MvPlaybackHelper(resolveHost());
			buildFilterLabels();
			if (queryState.sortType == 2) {
				BackgroundServiceUtil.trace(new TraceTask(getHostContext(),
						 EasyTraceEvent.MV_CATEGORY_PLAY_BY_HOT,
						filterLabels.toString()));
			} else if (queryState.sortType == 1) {
				BackgroundServiceUtil.trace(new TraceTask(getHostContext(),
						 EasyTraceEvent.MV_CATEGORY_PLAY_BY_NEWEST,
						filterLabels.toString()));
			}
			String title = "";

			// The play path is the host path, plus "/MV库/" when nested, then each filter label and
			// a slash, with the last slash cut; labels A and B give ".../MV库/A/B", and the title
			// is "AB".
			sourcePath = resolveHost().getSourcePath() + "/";
			if (hostFragment != fragment) {
				sourcePath = resolveHost().getSourcePath() + "/MV库/";
			}

			for (String label : filterLabels) {
				sourcePath = sourcePath + label + "/";
				title += label;
			}
			sourcePath = sourcePath.substring(0, sourcePath.length() - 1);
			String playPath = sourcePath;
   
			int entry = -1;
			if(resolveHost()!=null && resolveHost().getArguments()!=null){
				 entry = resolveHost().getArguments().getInt(
						"mv_page_entry_key", -1);
			}
			
			// Entry code 4 applies when the host passed no entry argument.
			if (entry == -1) {
				entry = 4;
			}
			mvOperator.playMvListFromList(mvAdapter.getData(), playPath, position2,
					title, entry);
			if (filterLabels != null && filterLabels.size() == 2
					&& filterLabels.get(1).equals("全部")
					&& queryState.sortType == 2) {
				BackgroundServiceUtil.trace(new TraceTask(getHostContext(),
						 EasyTraceEvent.MV_CATEGORY_PLAY_ALL_BY_HOT));
			}}
			
			break;
		}
	}
	

	public ListView getListView() {
		return listView;
	}

	private void initSortGroup(View headerView) {
		sortGroup = (RadioGroup) headerView.findViewById(R.id.sort_type);
		sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						onSortChanged(checkedId);
					}
				});
		// Touches not taken by the header's children stop at the header instead of reaching the
		// list.
		headerView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v,
					MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Finds the tag row that was tapped, traces it, applies the new selection and stores its
	 * position in tagSelections.
	 */
	private AdapterView.OnItemClickListener tagItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int type = 0;
			List<HorizontalListView> tagViews = null;

			// 判断点击的是左侧还是右侧
			if (parent.getParent().equals(leftTagContainer)) {
				tagViews = leftTagViews;
			} else if (parent.getParent().equals(rightTagContainer)) {
				tagViews = rightTagViews;
			}
			// 判断点了第几行标签
			for (int i = 0; tagViews != null && i < tagItems.size(); i++) {
				if (parent.equals(tagViews.get(i))) {
					type = i;
					break;
				}
			}

			// 统计
			if (type < 3) {
				BackgroundServiceUtil.trace(new TraceTask(getHostContext(),
						 TAG_TRACE_EVENTS[type],
						currentTagName));
			}

			// The row's parent category name is the key into queryState.selectionMap.
			String vo = tagNames.get(type);
			List<CategoryGroup> items = tagItems.get(type);
			int currentSelected = tagSelections.get(type);
			CategoryHeaderAdapter adapter = tagAdapters.get(type);

			applySelection(items, vo, currentSelected, position,
					adapter);
			tagSelections.set(type, position);
		}
	};

	/**
	 * Rows are built only for parent categories with children, each beginning with an "all" item
	 * whose id is null. A child is preselected when its id is among the comma-joined currentIds or
	 * equals yearId. A null entity returns an empty list and leaves the shared lists untouched.
	 */
	public List<List<CategoryGroup>> parseTags(Context context,
			SpecialCategoryList entity) {
		List<List<CategoryGroup>> listTags = new ArrayList<List<CategoryGroup>>();
		if (entity != null && entity.categories != null) {
			tagSelections = new ArrayList<Integer>();
			tagNames.clear();
			selectedIds.clear();
			for (int i = 0; i < entity.categories.size(); i++) {
				SpecialCategoryList.ParentCategory parentCategory = entity.categories.get(i);
				if (parentCategory.children == null
						|| parentCategory.children.size() == 0) {
					continue;
				}

				tagSelections.add(tagSelections.size(), 0);
				ArrayList<CategoryGroup> itemList = new ArrayList<CategoryGroup>();
				tagNames.add(parentCategory.name);

				itemList.add(new CategoryGroup(2, new SpecialCategoryList.ParentCategory.ChildCategory(context
								.getResources().getString(
										R.string.class_all), null)));

				for (int j = 0; j < parentCategory.children.size(); j++) {
					ArrayList<SpecialCategoryList.Category> categoryBases = new ArrayList<SpecialCategoryList.Category>();
					String ids = parentCategory.children.get(j).ids;

					// Matching looks for the whole id within the comma-joined id string.
					if (!TextUtils.isEmpty(queryState.currentIds)
							&& ("," + queryState.currentIds + ",").contains("," + ids + ",")) {
						tagSelections.set(tagSelections.size() - 1, j + 1);
					} else if (!TextUtils.isEmpty(queryState.yearId)
							&& queryState.yearId.equals(ids)) {
						tagSelections.set(tagSelections.size() - 1, j + 1);
					}

					selectedIds.add(ids);
					categoryBases.add(parentCategory.children.get(j).withPosition(
							parentCategory.children.size(), j));
					itemList.add(new CategoryGroup(2, categoryBases));
				}

				listTags.add(itemList);
			}
		}
		return listTags;
	}

	/**
	 * Keeps the selection map keyed by tagNames, judged by size: a missing map gets an empty
	 * selection per name, a smaller one gains the missing names, and a larger one loses names no
	 * longer present.
	 */
	private HashMap<String, SpecialCategoryList.ParentCategory.ChildCategory> ensureSelectionMap() {
		if (queryState.selectionMap == null) {
			queryState.selectionMap = new HashMap<String, SpecialCategoryList.ParentCategory.ChildCategory>(4);
			for (String tagName : tagNames) {
				queryState.selectionMap.put(tagName, new SpecialCategoryList.ParentCategory.ChildCategory());
			}
		} else if (queryState.selectionMap.size() < tagNames.size()) {
			for (String key : tagNames) {
				if (!queryState.selectionMap.containsKey(key)) {
					queryState.selectionMap.put(key, new SpecialCategoryList.ParentCategory.ChildCategory());
				}
			}
		} else if (queryState.selectionMap.size() > tagNames.size()) {
			Iterator<String> iterator = queryState.selectionMap.keySet().iterator();

			while (iterator.hasNext()) {
				if (!tagNames.contains(iterator.next())) {
					iterator.remove();
				}
			}
		}

		return queryState.selectionMap;
	}

	/**
	 * Walks the rows in tagNames order. A selected id not among the parsed child ids is reset to
	 * an empty selection and left out. The last row's id becomes the second string and the others
	 * are comma-joined; rows picking 7, all and 12 give "7" and "12".
	 */
	public String[] buildSelectedIds(){
		ensureSelectionMap();
		String idStr = "";
		String yearStr = "";
		for (int i = 0; queryState != null && i < queryState.selectionMap.size(); i++) {
			int selectedId = queryState.selectionMap.get(tagNames.get(i)).getId();
			if (!selectedIds.contains(String.valueOf(selectedId))) {
				queryState.selectionMap.put(tagNames.get(i), new SpecialCategoryList.ParentCategory.ChildCategory());
			} else if (!TextUtils.isEmpty(String.valueOf(selectedId))) {
				if (i == queryState.selectionMap.size() - 1) {
					yearStr = String.valueOf(selectedId);
				} else {
					idStr = idStr + selectedId + ",";
				}
			}
		}

		if (!TextUtils.isEmpty(idStr)) {
			idStr = idStr.substring(0, idStr.length() - 1);
		}
		
		return new String[]{idStr,yearStr};
	}
	
	
	/**
	 * The first label names the sort, followed by each row's selected name without blanks or
	 * duplicates; with no tag picked the list becomes the sort label plus "全部", which onItemClick
	 * checks for.
	 */
	public ArrayList<String> buildFilterLabels() {
		ensureSelectionMap();
		filterLabels.clear();
		if (sortCheckedId == R.id.kg_play_sort_hot) {
			filterLabels.add(getHostContext().getResources().getString(R.string.local_play_sort_mv));
		} else if (sortCheckedId == R.id.kg_play_sort_time) {
			filterLabels.add(getHostContext().getResources().getString(R.string.local_play_sort_last_time));
		}

		for (int i = 0; queryState.selectionMap != null && i < queryState.selectionMap.size(); i++) {
			String label = queryState.selectionMap.get(tagNames.get(i)).getName();
			if (!TextUtils.isEmpty(label) && !filterLabels.contains(label)) {
				filterLabels.add(label);
			}
		}

		if (filterLabels.size() == 1) {
			filterLabels.add("全部");
		}

		return filterLabels;
	}

	private void initLists() {
		leftTagViews = new ArrayList<HorizontalListView>();
		rightTagViews = new ArrayList<HorizontalListView>();
		tagAdapters = new ArrayList<CategoryHeaderAdapter>();
		tagItems = new ArrayList<List<CategoryGroup>>();
		filterLabels = new ArrayList<String>(5);
		selectedIds = new ArrayList<String>();
		tagNames = new ArrayList<String>();
	}

	/**
	 * Does nothing when the same item is tapped again. Picking "all" stores id 0 with an empty
	 * name. A new choice resets paging and sets needRefresh so the worker clears the list before
	 * fetching page one; fromRoot is set only when not nested. Non-numeric ids make
	 * Integer.parseInt throw.
	 */
	private void applySelection(List<CategoryGroup> items, String categoryName,
			int currentSelected, int newSelected, CategoryHeaderAdapter adapter) {
		if (currentSelected != newSelected) {
			String ids = ((SpecialCategoryList.ParentCategory.ChildCategory) items.get(newSelected).categories.get(0)).ids;
			if (ids == null) {
				ids = "0";
			}

			String name = ((SpecialCategoryList.ParentCategory.ChildCategory) items.get(newSelected).categories.get(0)).name;
			currentTagName = name;
			if ("全部".equals(name)) {
				name = "";
			}

			if (hasParentFragment()) {
				queryState.fromRoot = false;
			} else {
				queryState.fromRoot = true;
			}
			queryState.selectionMap.put(categoryName, new SpecialCategoryList.ParentCategory.ChildCategory(
					Integer.parseInt(ids), name));
			adapter.setSelectedPosition(newSelected);
			adapter.notifyDataSetChanged();

			pageIndex = 0;
			noMoreData = false;
			dataReady = false;
			hideEmptyHint();
			buildFilterLabels();
			filterAdapter.setItems(filterLabels);
			queryState.needRefresh = true;
			loadMore();
		}
	}

	/**
	 * tagSelections must hold at least as many entries as there are adapters.
	 */
	public void refreshTagAdapters() {
		for (int i = 0; tagAdapters != null && i < tagAdapters.size(); i++) {
			tagAdapters.get(i).setSelectedPosition(tagSelections.get(i));
			tagAdapters.get(i).notifyDataSetChanged();
		}
	}

	private void createTagAdapters() {
		for (int i = 0; i < tagItems.size(); i++) {
			tagAdapters.add(new CategoryHeaderAdapter(resolveHost()
					.getActivity(), tagItems.get(i)));
		}
	}

	private void prepareTags() {
		createTagAdapters();
	}

	/**
	 * args must not be null; the values wait until the category tree has loaded.
	 */
	public void setInitArgs(Bundle args) {
		String ids = args.getString("ids");
		String cateName = args.getString("name");
		initArgs = new String[] { ids, cateName };
		hasInitArgs = true;
	}

	/**
	 * A fresh QueryState drops earlier selections and the sort, then seeds the "地区" row with the
	 * init ids parsed as an int; tagNames must already be filled by parseTags.
	 */
	private void resetState() {
		queryState = new QueryState();
		sortCheckedId = R.id.kg_play_sort_hot;

		ensureSelectionMap();
		// 若存在地区分类，使用传入的参数作为其选中项
		queryState.fromRoot = true;
		for (String key : tagNames) {
			if ("地区".equals(key)) {
				queryState.selectionMap.put("地区", new SpecialCategoryList.ParentCategory.ChildCategory(
						Integer.parseInt(initArgs[0]), initArgs[1]));
				queryState.fromRoot = true;
			}
		}
	}

	/**
	 * MV列表请求状态参数
	 */
	public static class QueryState {
		public HashMap<String, SpecialCategoryList.ParentCategory.ChildCategory> selectionMap;
		public int sortType = 2;
		public int extraFlag = 0;
		public String currentIds = null;
		public boolean fromRoot;
		public boolean needRefresh;
		public String yearId;
	}

	/**
	 * Called from both radio groups. A new sort with network starts again from page one. Without
	 * network the header group is checked back to the old button, which calls this again with the
	 * old id, restoring sortCheckedId without a request.
	 */
	private void onSortChanged(int checkedId) {
		sortCheckedId = checkedId;
		filterAdapter.setItems(filterLabels);
		int sortType = -1;
		switch (checkedId) {
		default:
			break;
		case R.id.kg_play_sort_hot: {
			sortType = 2;
			BackgroundServiceUtil
			.trace(new TraceTask(getHostContext(),
					EasyTraceEvent.CLICK_SORT_HOT));
			EasyTraceTasks.traceSortType(currentTagName, getHostContext()
					.getString(R.string.local_play_sort_mv_description));
			break;
		}
		case R.id.kg_play_sort_time: {
			sortType = 1;
			BackgroundServiceUtil
			.trace(new TraceTask(getHostContext(),
					EasyTraceEvent.CLICK_SORT_NEWEST));
			EasyTraceTasks.traceSortType(currentTagName, getHostContext()
					.getString(R.string.local_play_sort_last_time_description));
			break;
		}
		}
		if (sortType != queryState.sortType) {

			if (checkNetwork()) {
				noMoreData = false;
				pageIndex = 0;
				queryState.sortType = sortType;
				queryState.needRefresh = true;
				loadMore();
				hideEmptyHint();
			} else {
				if (queryState.sortType == 2) {
					sortGroup.check(R.id.kg_play_sort_hot);
				} else if (queryState.sortType == 1) {
					sortGroup.check(R.id.kg_play_sort_time);
				}
			}
		}
	}

	/**
	 * The panel joins the fragment's ignored views until a touch-down on the list closes it;
	 * checking the current sort calls onSortChanged only if that button was not already checked.
	 */
	private void showFilterPanel() {
		BackgroundServiceUtil.trace(new TraceTask(getHostContext(),
				 EasyTraceEvent.MV_CATEGORY_SHOW_FILTER));
		filterPanel.setVisibility(View.VISIBLE);
		fragment.addIgnoredView(filterPanel);
		filterGroup.check(sortCheckedId);
	}

}
