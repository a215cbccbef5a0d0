/*
 * Pages through song-sheet items for one category and sort order and shows them in a grid whose
 * header lets the user pick a category and a sort. startLoad bumps loadGeneration, resets paging
 * and posts MSG_LOAD; WorkHandler on the work looper fetches page currentPage+1 through
 * SpecialLoader, stages the items in specialItems under the fragment lock and posts
 * MSG_LIST_CHANGED; UiHandler then moves them into the adapter and calls updateList. Scrolling
 * near the end posts further loads until a page comes back empty. A category picked in
 * DiscoverySpecialCategoryFragment arrives by local broadcast and is applied on page selection or
 * resume. Without a parentHost the fragment draws its own title, retry and loading views.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import com.zaltatro.common.volley.toolbox.ImageLoader;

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
import android.widget.RadioGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.discovery.SpecialData;
import com.zaltatro.android.netmusic.discovery.adapters.SpecialAdapter;
import com.zaltatro.android.netmusic.discovery.banner.SpecialLoader;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.requestor.NetContentRequestor;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiscoverySpecialFragment extends DiscoverySubFragmentBase {

    /**
     * Argument key that DiscoverySpecialCategoryFragment reads to highlight the current category.
     */
    final public static String CATEGORY_KEY = "category_key";
    /**
     * The action and extra keys below are shared with DiscoverySpecialCategoryFragment, which
     * sends them and is picked up by CategoryReceiver.
     */
    final public static String ACTION_UPDATE_CATEGORY = "action_discovery_special_update_category";
    final public static String KEY_CATEGORY_ID = "key_categoryid";
    final public static String KEY_CATEGORY_NAME = "key_category_name";
    final public static String KEY_PARENT_CATEGORY_ID = "key_parent_category_id";
    final public static String KEY_PARENT_CATEGORY_NAME = "key_parent_category_name";

    private boolean pendingRefresh = false;
    /*
     * 只有当分类切换的时候，才会设置pendingRefresh位
     */

    private boolean loadFailed = false;
    /**
     * Set after a successful page; refreshIfReady only starts a fresh load while it is false.
     */
    private boolean loadedOk = false;
    /**
     * True only while WorkHandler is inside the network call; onScroll reads it to avoid queueing
     * another page meanwhile.
     */
    private boolean loadingPage = false;
    /**
     * Set when a page returns zero items; it stops onScroll from asking for more, makes
     * WorkHandler skip MSG_LOAD and hides the footer spinner.
     */
    private boolean noMoreData = false;
    private View headerView;
    private View footerView;
    private View footerProgress;
    private View loadingView;
    private View emptyView;
    private KGGridListView gridListView;
    private SpecialAdapter specialAdapter;
    /**
     * Count of pages fetched since the last startLoad; the next request asks for currentPage + 1,
     * so after a reset the first request is page 1 and a success leaves it at 1.
     */
    private int currentPage = 0;
    private int categoryId = 0;
    /**
     * Sort order sent to SpecialLoader: 3 for the header's left radio button ("推荐"), 2 for the
     * right one ("最新").
     */
    private int sortType = 3;
    private String categoryName;
    private String parentCategoryName;
    private String listUrl;
    private ListHeaderHolder headerHolder;
    private Button retryButton;
    private UiHandler uiHandler;
    private WorkHandler workHandler;
    private com.zaltatro.common.volley.toolbox.ImageLoader requestQueue;
    private NetContentRequestor playHelper;

    /**
     * Set in onActivityCreated once the handlers exist and cleared in onDestroy; refreshIfReady
     * waits on it so an early requestRefresh is held until loading is possible.
     */
    private boolean alive = false;
    private CategoryReceiver categoryReceiver;
    /**
     * Staging buffer: the work thread appends under the fragment lock and UiHandler drains it into
     * the adapter under the same lock.
     */
    public List<SpecialData.SpecialItem> specialItems;
    /**
     * Marks that a refresh was asked for; it stays set until refreshIfReady can act on it.
     */
    private boolean needRefresh = false;
    /**
     * Incremented by each startLoad; a fetch whose generation changed while it ran is dropped. For
     * example, the worker reads 4, the user changes sort, startLoad makes it 5, and the older page
     * never reaches specialItems.
     */
    private int loadGeneration = 0;

    @Override
    public int getFragmentType() {
        // Passed to the host as fragmentType in the show*State callbacks of the base class.
        return 3;
    }

    @Override
    public void requestRefresh() {
        needRefresh = true;
        refreshIfReady();
    }

    /**
     * If a page has already loaded, only redraws; otherwise restarts loading first. updateList
     * runs at once, before any data arrives, and shows the empty state if startLoad found no
     * network.
     */
    private void refreshIfReady() {
        if (needRefresh && alive) {
            if (!loadedOk) {
                startLoad();
            }
            needRefresh = false;
            updateList();
        }
    }

    /**
     * Unlike refreshIfReady, always restarts from page 1; used for retry, sort changes and pending
     * category changes.
     */
    @Override
    public void reloadData() {
        startLoad();
        updateList();
    }

    @Override
    public void onPageSelected() {
        // Applies a category chosen while another tab was shown, then clears the flag so it is not
        // reloaded twice.
        if (pendingRefresh) {
            reloadData();
            pendingRefresh = false;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Covers returning from the category picker, whose broadcast set pendingRefresh.
        if (pendingRefresh) {
            reloadData();
            pendingRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_special_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // parentHost is set by super.onViewCreated, so this check must follow it; null means the
        // fragment stands alone and needs its own title and retry button.
        if (parentHost == null) {
            View profileLayout = findViewById(R.id.profile_hover_layout);
            profileLayout.setVisibility(View.VISIBLE);

            enableTitleDelegate();
            initDelegates();
            getTitleDelegate().setTitle(getContext().getString(R.string.category_song_sheet));
            loadingView = view.findViewById(R.id.loading_layout_global);
            retryButton = (Button) view.findViewById(R.id.error_button_hover);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            // When standalone, the fragment refreshes itself in onActivityCreated; when hosted, it
            // waits for the host to call requestRefresh.
            needRefresh = true;
        }
        listUrl = CommonConstants.IMAGE_CACHE_DIR;
        requestQueue = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), listUrl);
        emptyView = view.findViewById(R.id.emptyLayout);
        gridListView = (KGGridListView) view.findViewById(R.id.fourlist);
        specialAdapter = new SpecialAdapter(getActivity(), new SpecialAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View actionView, SpecialData.SpecialItem item) {
                PlaybackQueueHelper.post(new TraceTask(getContext(), EasyTraceEvent.SPECIAL_PLAY_CLICK));
                if (checkCanOperate()) {
                    // Builds a source path from the parent name (added only for a non-zero
                    // categoryId), the header button text, the sort label and the item name; with
                    // categoryId 0, button "X", sortType 3 and item "Y" it gives "/乐库/歌单/X/推荐/Y".
                    playHelper.setSpecialSource("/乐库/歌单/" + ((categoryId != 0) ? parentCategoryName + "/" : "")
                            + headerHolder.categoryButton.getText().toString() + /* category. */
                            "/" + ((sortType == 3) ? "推荐" : (sortType == 2) ? "最新" : "") + "/" /* sort type. */
                            + item.name); /* special name. */

                    playHelper.requestSongListSongs(actionView, item.userId, item.listId);
                }
            }

            @Override
            public void onItemClick(SpecialData.SpecialItem item) {
                PlaybackQueueHelper.post(new TraceTask(getContext(), EasyTraceEvent.SPECIAL_ITEM_CLICK));

                if (checkCanOperate()) {
                    Bundle b = new Bundle();
                    b.putInt("activity_index_key", 19);
                    b.putString("title_key", item.name);
                    b.putInt("list_id", item.listId);
                    b.putString("playlist_name", item.name);
                    b.putInt("source_type", 3);
                    b.putInt("list_user_id", item.userId);
                    b.putInt("list_type", 2);
                    // Same pattern without the item name; with categoryId 5, parent "P", button
                    // "X" and sortType 2 it gives "歌单/P/X/最新", stored on the host fragment's
                    // arguments under key_custom_identifier.
                    String addon = "歌单" + ((categoryId != 0) ? "/" + parentCategoryName : "")
                            + "/" + headerHolder.categoryButton.getText().toString() /* category. */
                            + "/" + ((sortType == 3) ? "推荐" : (sortType == 2) ? "最新" : ""); /* sort type. */
                    getHostFragment().getArguments().putString("key_custom_identifier", addon);
                    startFragment(MyCloudMusicListFragment.class, b);
                }
            }
        }, requestQueue);

        // Header and footer are attached before the grid adapter is set; footerProgress is then
        // shown or hidden by updateList.
        headerView = getContext().getLayoutInflater().inflate(R.layout.discovery_special_list_header, gridListView,
                false);
        headerHolder = new ListHeaderHolder(headerView);
        gridListView.addHeaderView(headerView);

        footerView = getContext().getLayoutInflater().inflate(R.layout.myhifile_cloudplaylist_list_footer_layout,
                gridListView, false);
        footerProgress = footerView.findViewById(R.id.loading_bar);
        gridListView.addFooterView(footerView);

        gridListView.setGridAdapter(specialAdapter, KGGridListView.GridMode.GRID);

        gridListView.setOnScrollListener(new ScrollSpeedListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // totalItemCount includes header and footer, so with 20 total, first 15 and 4
                // visible, 19 > 18 triggers the next page, unless the end was reached or a page is
                // in flight.
                if ((firstVisibleItem + visibleItemCount > totalItemCount - 2) && noMoreData == false
                        && loadingPage == false) {
                    loadNextPage();
                }
            }

            @Override
            public void onSpeedStateChanged(int state) {
                // 2: normal scroll speed, 1: scrolling too fast
                if (state == 2) {
                    LogUtil.debug("BLUE", "speed state ok");
                    requestQueue.b();
                } else if (state == 1) {
                    requestQueue.c();
                    LogUtil.debug("BLUE", "speed state too fast");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uiHandler = new UiHandler(this);
        workHandler = new WorkHandler(getWorkLooper(), this);

        alive = true;
        refreshIfReady();

        // The callback plays loaded songs from index 0 and ignores null or empty results.
        playHelper = new NetContentRequestor(getHostFragment(), new NetContentRequestor.ContentCallback() {
            @Override
            public void onSongsLoaded(KGSong[] songs) {
                if (songs != null && songs.length > 0) {
                    MusicServiceHelper.playSongs(getActivity(), songs, 0, -3L);
                }
            }

            @Override
            public void onChannelSongsLoaded(KGSong[] songs, int fmId, int fmType) {
            }
        }, getHostFragment().getSourcePath());

        // The filter needs both the action and CATEGORY_DEFAULT, which the category picker adds to
        // its intent; the receiver is unregistered in onDestroy.
        categoryReceiver = new CategoryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_CATEGORY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(categoryReceiver, filter);
    }

    private DelegateFragment getHostFragment() {
        // Hosted pages act through the host's fragment, so playback and argument writes use it
        // instead of this page.
        return parentHost != null ? parentHost.getHostFragment() : this;
    }

    /**
     * Returns true only when a network is connected and EnvManager allows connections; otherwise
     * it shows a toast or a connection dialog and returns false.
     */
    private boolean checkCanOperate() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToast(R.string.net_ac);
        } else {
            if (!EnvManager.isConnectionAllowed()) {
                NetworkUtils.showConnectionDialog(getContext());
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        requestQueue.d();
        requestQueue.c();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both objects are made in onActivityCreated, so the null checks cover a destroy that
        // happens before it ran.
        if (playHelper != null) {
            playHelper.unregisterMetaChangedReceiver();
        }
        if (categoryReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(categoryReceiver);
        }
        alive = false;
    }

    /**
     * Overrides the base without notifying the host: emptyView is shown during the first load, and
     * UiHandler hides it once a result is delivered.
     */
    @Override
    public void showLoadingState() {
        emptyView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Standalone, the failed state shows loadingView, the layout holding the retry button.
     */
    @Override
    public void showEmptyState() {
        if (parentHost != null) {
            super.showEmptyState();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            gridListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContentState() {
        if (parentHost != null) {
            super.showContentState();
        } else {
            gridListView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * On failure shows the empty state; otherwise redraws the grid, keeps the footer spinner while
     * more pages may come, and puts categoryName on the header button once a category was picked.
     */
    private void updateList() {
        if (loadFailed) {
            showEmptyState();
        } else {
            specialAdapter.notifyDataSetChanged();
            ListViewUtil.updateListView(gridListView);
            showContentState();

            if (noMoreData) {
                footerProgress.setVisibility(View.GONE);
            } else {
                footerProgress.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(categoryName)) {
                headerHolder.categoryButton.setText(categoryName);
            }
        }
    }

    /**
     * Does nothing before onActivityCreated creates workHandler; paging state is reset under the
     * fragment lock so the worker sees the new generation and cleared buffer together.
     */
    private void startLoad() {
        if (workHandler != null) {
            synchronized (this) {
                loadGeneration++;
                loadedOk = false;
                loadFailed = false;
                noMoreData = false;

                currentPage = 0;
                if (specialItems != null) {
                    specialItems.clear();
                }
            }
            // The adapter is cleared on the calling thread, outside the lock, before the new first
            // page is queued.
            specialAdapter.clearData();
            if (LocalSongActionHelper.isNetworkAvailable(getContext())) {
                // Removing queued loads first keeps at most one MSG_LOAD waiting.
                workHandler.removeMessages(WorkHandler.MSG_LOAD);
                workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD);
                showLoadingState();
            } else {
                // Without a network no request is queued; the caller's updateList then shows the
                // empty state.
                loadFailed = true;
            }
        }
    }

    /**
     * Keeps currentPage and generation, so the worker fetches the following page; duplicate scroll
     * triggers collapse into one queued message.
     */
    private void loadNextPage() {
        if (workHandler != null) {
            workHandler.removeMessages(WorkHandler.MSG_LOAD);
            workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD);
        }
    }

    /**
     * State 1 is reported after a successful page and 0 after a failure.
     */
    private void reportLoadState(int state) {
        StatisticsData data = new StatisticsData();
        data.setType(3);
        data.setState(state);
        data.setSourceId(22);
        StatisticsManager.dispatch(new StatisticsSendTask(getApplicationContext(), data));
    }

    /**
     * Created in onActivityCreated, so it handles messages on that thread and may touch views.
     */
    private static class UiHandler extends Handler {

        private final static int MSG_LIST_CHANGED = 0x1;

        final private WeakReference<DiscoverySpecialFragment> fragmentRef;

        public UiHandler(DiscoverySpecialFragment fragment) {
            fragmentRef = new WeakReference<DiscoverySpecialFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoverySpecialFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case MSG_LIST_CHANGED:
                    // The lock keeps the worker from appending while the staged items are copied
                    // to the adapter and cleared.
                    synchronized (fragment) {
                        if (fragment.specialItems != null && fragment.specialItems.size() != 0) {
                            fragment.specialAdapter.addData(fragment.specialItems);
                            fragment.specialItems.clear();
                        }
                    }
                    fragment.updateList();
                    fragment.emptyView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the blocking page fetch on the work looper; results reach views only through UiHandler.
     */
    private static class WorkHandler extends Handler {
        public final static int MSG_LOAD = 1;

        final private WeakReference<DiscoverySpecialFragment> fragmentRef;

        public WorkHandler(Looper looper, DiscoverySpecialFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<DiscoverySpecialFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoverySpecialFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            fragment.waitForFragmentFirstStart();
            switch (msg.what) {
                case MSG_LOAD:
                    if (!fragment.noMoreData) {
                        int generation;
                        // The generation is captured before the fetch and compared after it, so a
                        // load that began before a startLoad is discarded.
                        synchronized (fragment) {
                            generation = fragment.loadGeneration;
                        }
                        LogUtil.debug("BLUE", "work get special data page: " + (fragment.currentPage + 1));
                        fragment.loadingPage = true;
                        SpecialLoader specialProtocol = new SpecialLoader(fragment.getActivity());
                        SpecialData entity = specialProtocol.getSpecialItemsPaged(fragment.categoryId,
                                fragment.currentPage + 1, fragment.sortType);
                        fragment.loadingPage = false;
                        synchronized (fragment) {
                            if (generation != fragment.loadGeneration) {
                                break;
                            }
                            // A successful page advances currentPage; an empty page sets
                            // noMoreData instead of staging items.
                            if (entity != null && entity.isSuccess()) {
                                fragment.currentPage++;
                                fragment.loadedOk = true;
                                fragment.loadFailed = false;

                                // Page 1 should follow a cleared adapter, so rows already present
                                // are only logged as a warning.
                                if (fragment.currentPage == 1 && fragment.specialAdapter.getCount() != 0) {
                                    LogUtil.warn("BLUE", "something is wrong, page 0 but specialitems.size is not 0");
                                }

                                if (entity.items.size() == 0) {
                                    fragment.noMoreData = true;
                                } else {
                                    if (fragment.specialItems == null) {
                                        fragment.specialItems = new ArrayList<SpecialData.SpecialItem>();
                                    }
                                    fragment.specialItems.addAll(entity.items);
                                }

                                LogUtil.debug("BLUE", "special data got");

                                fragment.reportLoadState(1);
                            } else {
                                fragment.loadedOk = false;
                                fragment.loadFailed = true;
                                fragment.reportLoadState(0);
                            }
                            // Any queued UI update is replaced so the adapter is refreshed once
                            // for the latest state.
                            fragment.uiHandler.removeMessages(UiHandler.MSG_LIST_CHANGED);
                            fragment.uiHandler.sendEmptyMessage(UiHandler.MSG_LIST_CHANGED);
                        }
                    } else {
                        LogUtil.debug("BLUE", "work get no more data");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner class, so its listeners read and write the fragment's categoryId and sortType
     * directly.
     */
    private class ListHeaderHolder {
        public Button categoryButton;
        public RadioGroup sortGroup;

        public ListHeaderHolder(View header) {
            categoryButton = (Button) header.findViewById(R.id.discovery_special_list_header_category);
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackQueueHelper.post(new TraceTask(getContext(), EasyTraceEvent.SPECIAL_CATEGORY_CLICK));
                    if (checkCanOperate()) {
                        Bundle b = new Bundle();
                        // Passes the current id so the picker highlights it.
                        b.putInt(CATEGORY_KEY, categoryId);
                        startFragment(DiscoverySpecialCategoryFragment.class, b);
                    }
                }
            });
            sortGroup = (RadioGroup) header.findViewById(R.id.discovery_special_list_header_sorter);
            sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkId) {
                    // Any checked id other than the two known buttons leaves newSortType at -1.
                    int newSortType = -1;
                    if (checkId == R.id.discovery_special_list_header_sorter_left) {
                        newSortType = 3;
                        ListClickEvent.traceCategoryClick("推荐", "");
                    } else if (checkId == R.id.discovery_special_list_header_sorter_right) {
                        newSortType = 2;
                        ListClickEvent.traceCategoryClick("最新", "");

                    }
                    if (newSortType != sortType) {
                        if (checkCanOperate()) {
                            sortType = newSortType;
                            reloadData();
                        } else {
                            if (sortType == 3) {
                                sortGroup.check(R.id.discovery_special_list_header_sorter_left);
                            } else if (sortType == 2) {
                                sortGroup.check(R.id.discovery_special_list_header_sorter_right);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A missing id (-1) or the same id clears pendingRefresh; a new id stores it and its name so
     * the next onPageSelected or onFragmentResume reloads.
     */
    private class CategoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newCategoryId = intent.getIntExtra(KEY_CATEGORY_ID, -1);
            if (newCategoryId == -1 || newCategoryId == categoryId) {
                pendingRefresh = false;
            } else {
                categoryId = newCategoryId;
                // only when category id changes do we consider refresh.
                pendingRefresh = true;
                categoryName = intent.getStringExtra(KEY_CATEGORY_NAME);
            }
            // The parent name is updated even when the id is unchanged.
            parentCategoryName = intent.getStringExtra(KEY_PARENT_CATEGORY_NAME);
        }
    }
}
