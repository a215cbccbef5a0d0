/*
 * Shows newly published albums in three tabbed grids, one per album type 1 to 3, loading them page
 * by page from AlbumProtocol. Requests run on a WorkHandler bound to a work looper, and their
 * results reach the views only through messages to a UiHandler created in onActivityCreated; both
 * handlers hold the fragment weakly and ignore messages once it is no longer alive. Per-type
 * paging state lives in albumHolders, written on the work thread and read on the UI thread. A tab
 * requests page 1 when it has no albums yet and otherwise shows its held list; reaching the bottom
 * of a grid requests the next page, which is appended, and paging ends when a short page arrives.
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
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最新专辑列表界面
 */
public class NewAlbumPublishFragment extends DelegateFragment implements AbsListView.OnScrollListener,
        TabPageIndicator.OnTabSelectedListener {

    /**
     * Paging state per album type; an entry is put only by a type's first-page request, so a type
     * never loaded has no entry and lookups return null.
     */
    private HashMap<Integer, AlbumPageHolder> albumHolders;

    private com.zaltatro.common.widget.TabPageIndicator tabIndicator;
    /**
     * Current tab's album type, 1, 2 or 3; the work thread reads it when loadCurrentAlbums runs,
     * not when the load was posted.
     */
    private int albumType = 1;
    private ImageLoader imageLoader;

    // 加载页面
    private LinearLayout loadingLayout = null;
    // 失败页面
    private LinearLayout errorLayout = null;
    private Button retryButton = null;
    // 提示页面
    private LinearLayout tipLayout = null;
    private String title;
    private com.zaltatro.android.common.widget.KGGridListView chineseListView = null;
    private com.zaltatro.android.common.widget.KGGridListView westernListView = null;
    private com.zaltatro.android.common.widget.KGGridListView japaneseListView = null;
    private com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishAdapter chineseAdapter = null;
    private com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishAdapter westernAdapter = null;
    private com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishAdapter japaneseAdapter = null;

    // 真正与UI有关的执行
    private UiHandler uiHandler = null;
    // 耗时操作的执行Handler
    private WorkHandler workHandler = null;

    /**
     * Albums requested per page; the next-page check compares the held count with page times this
     * value, for example 42 after page 2.
     */
    private static final int LIST_DATA_ITEM_NUM = 21;

    /**
     * page is the last page requested, loading is true while a next-page fetch is queued or
     * running, and albums holds every page merged so far, or null or empty if page 1 returned
     * nothing.
     */
    private class AlbumPageHolder {
        public int page = 1;
        public boolean loading;
        public ArrayList<SingerAlbum> albums;
    }

    private int pageSize = LIST_DATA_ITEM_NUM;
    /**
     * Type whose last next-page fetch failed, or -1 after a success; retryPendingRequest uses it
     * to ask for that page again.
     */
    private int pendingType = -1;
    private boolean initialized = false;

    @Override
    public int getThisPage() {
        return 28;
    }

    public NewAlbumPublishFragment() {
        albumHolders = new HashMap<Integer, AlbumPageHolder>(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dl_hierarchy_list_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout = (LinearLayout) view.findViewById(R.id.net_loading);
        errorLayout = (LinearLayout) view.findViewById(R.id.net_error_layout);
        retryButton = (Button) errorLayout.findViewById(R.id.refresh_img_btn);

        tipLayout = (LinearLayout) view.findViewById(R.id.net_no_data);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.common_radiogroup);
        ArrayList<Integer> tabArrays = new ArrayList<Integer>();
        tabArrays.add(R.string.publish_album_chinese);
        tabArrays.add(R.string.publish_album_western);
        tabArrays.add(R.string.publish_album_japanese);
        // Tab indexes 0 to 2 follow this order, and onTabSelected maps them to types 1 to 3.
        tabIndicator.setTabArrays(tabArrays);
        tabIndicator.setOnTabSelectedListener(this);

        // Each list gets its own footer view, and removeFooter takes it off only the
        // list for one type.
        footerView = createFooterView();
        westernFooterView = createFooterView();
        japaneseFooterView = createFooterView();

        chineseListView = (com.zaltatro.android.common.widget.KGGridListView) view.findViewById(R.id.hierarchy_graridview_1);
        westernListView = (com.zaltatro.android.common.widget.KGGridListView) view.findViewById(R.id.hierarchy_graridview_2);
        japaneseListView = (com.zaltatro.android.common.widget.KGGridListView) view.findViewById(R.id.hierarchy_graridview_3);
    }

    /**
     * The page is advanced before posting so fetchAlbums on the work thread reads the new number,
     * e.g. 1 becomes 2; any next-page message still queued, of any type, is dropped so only one is
     * pending.
     */
    private void requestNextPage(int type){
        albumHolders.get(type).page++;
        workHandler.removeMessages(WorkHandler.LOAD_ALBUM_NEXT_PAGE);
        Message msg = workHandler.obtainMessage();
        msg.what = WorkHandler.LOAD_ALBUM_NEXT_PAGE;
        msg.arg1 = type;
        workHandler.sendMessage(msg);
    }

    /**
     * Called when a type has no more pages or when offline; types outside 1 to 3 are ignored.
     */
    private void removeFooter(int type) {
        switch (type) {
            case 1:
                chineseListView.removeFooterView(footerView);
                break;
            case 2:
                westernListView.removeFooterView(westernFooterView);
                break;
            case 3:
                japaneseListView.removeFooterView(japaneseFooterView);
                break;
        }
    }

    private View footerView = null;
    private View westernFooterView = null;
    private View japaneseFooterView = null;

    private View createFooterView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.dl_hierarchy_footer_customview, null);
        return footerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        uiHandler = new UiHandler(this);
        // Both handlers are built before selectTabType below, since switchToType posts to the work
        // handler and the work thread's results are posted to the UI handler.
        workHandler = new WorkHandler(getWorkLooper(), this);
        imageLoader = new ImageLoader(getActivity(), com.zaltatro.common.constant.CommonConstants.IMAGE_CACHE_DIR);
        // All three adapters share this one ImageLoader and differ only in the source path their
        // plays carry.
        chineseAdapter = new com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishAdapter(this, this.getSourcePath() + "/华语/专辑", imageLoader);
        westernAdapter = new com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishAdapter(this, this.getSourcePath() + "/欧美/专辑", imageLoader);
        japaneseAdapter = new com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishAdapter(this, this.getSourcePath() + "/日韩/专辑", imageLoader);
        chineseListView.setOnGridItemClickListener(itemClickListener);
        westernListView.setOnGridItemClickListener(itemClickListener);
        japaneseListView.setOnGridItemClickListener(itemClickListener);

        chineseListView.addFooterView(footerView);
        westernListView.addFooterView(westernFooterView);
        japaneseListView.addFooterView(japaneseFooterView);

        // Each list also gets its own load-more view after its footer.
        chineseListView.addFooterView(createLoadMoreView());
        westernListView.addFooterView(createLoadMoreView());
        japaneseListView.addFooterView(createLoadMoreView());
        // One scroll listener serves all three grids; onScrollStateChanged pages the current
        // albumType, which is the only grid visible.
        chineseListView.setOnScrollListener(this);
        westernListView.setOnScrollListener(this);
        japaneseListView.setOnScrollListener(this);

        retryButton.setOnClickListener(retryClickListener);

        retryButton.setOnClickListener(retryClickListener);

        initTitle();
        // Starts on type 1: shows the loading view and queues the first load on the work thread.
        selectTabType(1);
        prepareType(albumType);
    }

    /**
     * 切换标签
     */
    private void switchToType(final int type) {
        albumType = type;
        showLoading();
        // A queued load is replaced, so quick tab changes leave only one load pending, and that
        // load uses whatever albumType holds when it runs.
        workHandler.removeMessages(WorkHandler.LOAD_ALBUM_DATE);
        workHandler.sendEmptyMessage(WorkHandler.LOAD_ALBUM_DATE);
    }

    private void initTitle() {
        enableTitleDelegate();
        enableSongSourceDelegate();
        this.initDelegates();
        title = this.getContext().getString(R.string.publish_album_title);
        getTitleDelegate().setTitle(title);
        // Tapping the title scrolls the grid of the current type back to the top.
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                if (albumType == 1) {
                    chineseListView.scrollToTop();
                } else if (albumType == 2) {
                    westernListView.scrollToTop();
                } else if (albumType == 3) {
                    japaneseListView.scrollToTop();
                }
            }
        });
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // With no network a toast is shown, in offline mode the offline dialog; only otherwise
            // does the retry go ahead.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.no_net_work);
            } else if (!EnvManager.isOnline()) {
                NetworkUtils.showOfflineModeDialog(NewAlbumPublishFragment.this
                        .getContext());
            } else {
                int vid = v.getId();
                if (vid == R.id.refresh_img_btn) {
                    // Reloads the current tab, then re-requests a failed next page if one is
                    // pending; both messages go to the work looper in this order, so the held list
                    // is shown again before the page is fetched.
                    switchToType(albumType);
                    showLoading();
                    retryPendingRequest();
                }
            }
        }
    };

    private void prepareType(int type) {
    }

    /**
     * Opens AlbumDetailFragment for the tapped album of the current tab, after tracing the click
     * and checking for a network and online mode.
     */
    private KGGridListView.OnGridItemClickListener itemClickListener = new com.zaltatro.android.common.widget.KGGridListView.OnGridItemClickListener() {

        @Override
        public void onGridItemClick(int itemposition) {
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.no_net_work);
            } else if (!EnvManager.isOnline()) {
                NetworkUtils.showOfflineModeDialog(NewAlbumPublishFragment.this
                        .getContext());
            } else {
                BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                        EasyTraceIds.CLICK_NEW_ALBUM_ITEM
                                .withSourcePath(getSourcePath())));
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showToast(R.string.no_net_work);
                } else if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineModeDialog(NewAlbumPublishFragment.this
                            .getContext());
                } else {
                    // Temp gathers the album's fields before they are copied into the Bundle.
                    class Temp {
                        int singerId = 0;
                        String singerName = "";
                        String albumName = "";
                        long albumId = 0l;
                        String albumTime = "";
                        String imageUrl = "";
                        String description = "";
                        SingerAlbum info = null;
                        int vipType;
                    }
                    Temp item = new Temp();
                    // The position is looked up in the current tab's adapter; for any other type
                    // info stays null and nothing opens.
                    switch (albumType) {
                        case 1:
                            item.info = (SingerAlbum) chineseAdapter.getItem(itemposition);
                            break;
                        case 2:
                            item.info = (SingerAlbum) westernAdapter.getItem(itemposition);
                            break;
                        case 3:
                            item.info = (SingerAlbum) japaneseAdapter.getItem(itemposition);
                            break;
                    }
                    if (item.info != null) {
                        item.albumId = item.info.getAlbumId();
                        item.albumName = item.info.getAlbumName();
                        item.description = item.info.getDescription();
                        item.singerName = item.info.getSingerName();
                        item.imageUrl = item.info.getImageUrl();
                        item.albumTime = item.info.getPublishTime();
                        item.singerId = item.info.getSingerId();
                        item.vipType = item.info.getChargeType();
                        Bundle arg = new Bundle();
                        // The album id is narrowed from long to int for the detail page.
                        arg.putInt("albumid", (int) item.albumId);
                        arg.putString("time", item.albumTime);
                        arg.putString("singer", item.singerName);
                        arg.putString("description", item.description);
                        arg.putString("imageurl", NetworkUtils.getSizedImageUrl(getContext(), item.imageUrl,
                                1, true));
                        arg.putString("mTitle", item.albumName);
                        arg.putString("mTitleClass", item.albumName);
                        arg.putInt("singerid", item.singerId);
                        arg.putInt("album_charge", item.vipType);

                        StringBuilder source = new StringBuilder();
                        if (albumType == 1) {
                            source.append("华语");
                        } else if (albumType == 2) {
                            source.append("欧美");
                        } else if (albumType == 3) {
                            source.append("日韩");
                        }
                        // The current tab's label goes into this fragment's own arguments, not
                        // into arg, before the detail page starts.
                        NewAlbumPublishFragment.this
                                .getArguments()
                                .putString("key_custom_identifier",
                                        source.toString());
                        NewAlbumPublishFragment.this.startFragment(
                                com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment.class, arg);
                    }
                }

            }
        }
    };

    /**
     * Used after a next page arrives: hands the merged list to the adapter and notifies, without
     * the setAdapter call that setDataAndRefresh makes for page 1.
     */
    private void updateAdapter(final int type) {
        switch (type) {
            case 1:
                chineseAdapter.setData(albumHolders.get(type).albums);
                chineseAdapter.notifyDataSetChanged();
                break;
            case 2:
                westernAdapter.setData(albumHolders.get(type).albums);
                westernAdapter.notifyDataSetChanged();
                break;
            case 3:
                japaneseAdapter.setData(albumHolders.get(type).albums);
                japaneseAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 设置条目专辑列表
     */
    private void setDataAndRefresh(final int type) {
        // Runs on the UI thread for a type's first page and binds that grid to its adapter in GRID
        // mode; only type 1 also traces a show event.
        LogUtil.debug("DEVLOG，setDataAndRefresh type == " + type);
        LogUtil.debug("DEVLOG，mNewAlbumDatas.get(type)  == " + albumHolders.get(type).albums.size());
        switch (type) {
            case 1:
                BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                        EasyTraceIds.SHOW_NEW_ALBUM_CHINESE));
                chineseAdapter.setData(albumHolders.get(type).albums);
                chineseListView.setAdapter(chineseAdapter, KGGridListView.DisplayMode.GRID);
                ListViewUtil.setupListView(chineseListView);
                break;
            case 2:
                westernAdapter.setData(albumHolders.get(type).albums);
                westernListView.setAdapter(westernAdapter, KGGridListView.DisplayMode.GRID);
                ListViewUtil.setupListView(westernListView);
                break;
            case 3:
                japaneseAdapter.setData(albumHolders.get(type).albums);
                japaneseListView.setAdapter(japaneseAdapter, KGGridListView.DisplayMode.GRID);
                ListViewUtil.setupListView(japaneseListView);
                break;
        }
    }

    private void retryPendingRequest(){
        // fetchAlbums stepped the page back on failure, so requestNextPage asks for the same page
        // again: a failed page 3 left page at 2, and the retry raises it to 3. The pending type
        // need not match the current tab.
        if(pendingType != -1){
            albumHolders.get(pendingType).loading = true;
            requestNextPage(pendingType);
        }
    }

    private void selectTabType(final int type) {
        // Used at start and on every tab click; it always goes through switchToType, so even a tab
        // already held is shown through the work queue.
        albumType = type;
        switchToType(albumType);
        initialized = true;
    }

    private void showLoading() {
        // After each show method exactly one of the loading view, the error view and the three
        // grids is visible.
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        chineseListView.setVisibility(View.GONE);
        westernListView.setVisibility(View.GONE);
        japaneseListView.setVisibility(View.GONE);
    }

    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        chineseListView.setVisibility(View.GONE);
        westernListView.setVisibility(View.GONE);
        japaneseListView.setVisibility(View.GONE);
    }

    private void showChineseList() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        chineseListView.setVisibility(View.VISIBLE);
        westernListView.setVisibility(View.GONE);
        japaneseListView.setVisibility(View.GONE);
    }

    private void showWesternList() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        chineseListView.setVisibility(View.GONE);
        westernListView.setVisibility(View.VISIBLE);
        japaneseListView.setVisibility(View.GONE);
    }

    private void showJapaneseList() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        chineseListView.setVisibility(View.GONE);
        westernListView.setVisibility(View.GONE);
        japaneseListView.setVisibility(View.VISIBLE);
    }

    /**
     * 静态类，避免出现内存泄露
     */
    static class UiHandler extends Handler {
        // 请求远程的专辑
        public static final int LOAD_REMOTE_ALBUM = 2;
        // 请求远程的专辑失败
        public static final int COMPLETE_LOAD_FAILED = 3;
        // 请求远程数据成功，刷新列表
        public static final int COMPLETE_LOAD_SUCCESS = 1;
        // 根据不同的专辑类型更换列表
        public static final int CHANGE_TO_CHINESE_LIST = 4;
        public static final int CHANGE_TO_WESTERN_LIST = 5;
        public static final int CHANGE_TO_JAPANESE_LIST = 6;
        // 一页加载成功
        public static final int COMPLETE_LOAD_NEXT_PAGE = 7;

        /**
         * Held weakly so queued messages do not keep a destroyed fragment in memory.
         */
        private final WeakReference<NewAlbumPublishFragment> fragmentRef;

        public UiHandler(NewAlbumPublishFragment fragment) {
            fragmentRef = new WeakReference<NewAlbumPublishFragment>(
                    fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAlbumPublishFragment fragment = fragmentRef.get();
            System.out.println("NewAlbum handleMessage " + msg.what);
            switch (msg.what) {
                case COMPLETE_LOAD_SUCCESS:
                    // Each case acts only while the fragment is alive, so messages left in the
                    // queue after teardown do nothing.
                    if (fragment != null && fragment.isAlive()) {
                        fragment.setDataAndRefresh(msg.arg1);
                    }
                    break;
                // Value 2 is LOAD_REMOTE_ALBUM, posted while page 1 is being requested.
                case 2:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.showLoading();
                    }
                    break;
                case COMPLETE_LOAD_FAILED:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.showError();
                    }
                    break;
                case 4:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.showChineseList();
                    }
                    break;
                case 5:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.showWesternList();
                    }
                    break;
                case 6:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.showJapaneseList();
                    }
                    break;
                case COMPLETE_LOAD_NEXT_PAGE:
                    if(fragment != null && fragment.isAlive()){
                        fragment.updateAdapter(msg.arg1);
                        // 返回的数据不足一页，说明已没有更多
                        if (fragment.albumHolders.get(msg.arg1).albums.size() < fragment.albumHolders.get(msg.arg1).page * fragment.pageSize) {
                            // Example: at page 2 with pageSize 21 the type needs 42 albums held;
                            // 21 plus a short page of 15 gives 36, so that type's footer is
                            // removed.
                            fragment.removeFooter(msg.arg1);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 请求数据的静态类，避免出现内存泄露
     */
    static class WorkHandler extends Handler {

        /**
         * Held weakly, and every case checks isAlive, so work queued before teardown does not run
         * against a dead fragment.
         */
        private final WeakReference<NewAlbumPublishFragment> fragmentRef;

        public static final int LOAD_ALBUM_DATE = 1;
        public static final int LOAD_ALBUM_NEXT_PAGE = 2;

        public WorkHandler(Looper looper, NewAlbumPublishFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<NewAlbumPublishFragment>(
                    fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAlbumPublishFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case LOAD_ALBUM_DATE:
                    if (fragment != null && fragment.isAlive()) {
                        // Runs on the work looper, so the AlbumProtocol request, which returns its
                        // result directly, stays off the UI thread.
                        fragment.loadCurrentAlbums();
                        LogUtil.debug("锁Handler执行" + System.currentTimeMillis());
                    }
                    break;
                case LOAD_ALBUM_NEXT_PAGE:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.fetchAlbums(msg.arg1);
                    }
                    break;

            }
        }
    }

    /**
     * Requests the page already set by requestNextPage. loading is cleared whether or not albums
     * came back, so the next bottom hit may ask again.
     */
    private void fetchAlbums(int type) {
        int page = albumHolders.get(type).page;
        System.out.println("page == " + page);
        com.zaltatro.android.netmusic.bills.newalbumpublish.AlbumProtocol albumProtocol = new AlbumProtocol(getContext());
        ArrayList<SingerAlbum> albums = albumProtocol.requestAlbums(type, 1, page, pageSize);
        albumHolders.get(type).loading = false;
        // A null result counts as failure: the page is stepped back and the type recorded so the
        // retry button can repeat it, and the error view replaces the grids.
        if (albums == null) {
            pendingType = type;
            albumHolders.get(type).page--;
            if (isAlive() && uiHandler != null) {
                uiHandler.removeMessages(UiHandler.COMPLETE_LOAD_FAILED);
                uiHandler.sendEmptyMessage(UiHandler.COMPLETE_LOAD_FAILED);
            }
        } else{
            pendingType = -1;
            // Appends the new page to a copy of the held list; the adapter gets it in updateAdapter.
            ArrayList<SingerAlbum> merged = new ArrayList<SingerAlbum>(albumHolders.get(type).albums);
            merged.addAll(albums);
            albumHolders.get(type).albums = merged;
            if(isAlive() && uiHandler != null){
                uiHandler.removeMessages(UiHandler.COMPLETE_LOAD_NEXT_PAGE);
                Message msg = uiHandler.obtainMessage();
                msg.what = UiHandler.COMPLETE_LOAD_NEXT_PAGE;
                msg.arg1 = type;
                uiHandler.sendMessage(msg);
            }
        }
    }

    private void loadCurrentAlbums() {
        if (isAlive() && uiHandler != null) {
            // albumType is read once so the whole pass works on one type even if the tab changes
            // meanwhile.
            final int type = albumType;
            // 如果当前已加载专辑，则直接刷新，从内存加载
            if (albumHolders.get(type) != null
                    && albumHolders.get(type).albums != null
                    && albumHolders.get(type).albums.size() > 0) {
                LogUtil.debug("DEVLOG，已经有专辑数据，直接刷新");
                refreshViewByType(type);
            } else {
                LogUtil.debug("DEVLOG，请求专辑");
                // Shows the loading view on the UI thread before the request blocks this thread.
                uiHandler.sendEmptyMessage(UiHandler.LOAD_REMOTE_ALBUM);
                com.zaltatro.android.netmusic.bills.newalbumpublish.AlbumProtocol albumProtocol = new com.zaltatro.android.netmusic.bills.newalbumpublish.AlbumProtocol(
                        getContext());
                ArrayList<SingerAlbum> albums = albumProtocol.requestAlbums(type, 1, 1, pageSize);
                AlbumPageHolder mHolder = new AlbumPageHolder();
                mHolder.albums = albums;
                // waitForFragmentFirstStart is called only while no type has a holder yet, before
                // the first one is stored.
                if (albumHolders.isEmpty()) {
                    waitForFragmentFirstStart();
                }
                // The holder is stored at page 1 even when albums is null or empty; the non-empty
                // check above then makes the next visit to this tab request again.
                albumHolders.put(type, mHolder);

                if (isAlive() && uiHandler != null) {
                    if (albumHolders.get(type).albums != null && albumHolders.get(type).albums.size() > 0 ) {
                        uiHandler.removeMessages(UiHandler.COMPLETE_LOAD_SUCCESS);
                        Message msg = uiHandler.obtainMessage();
                        msg.arg1 = type;
                        msg.what = UiHandler.COMPLETE_LOAD_SUCCESS;
                        uiHandler.sendMessage(msg);
                        // COMPLETE_LOAD_SUCCESS binds the adapter and the CHANGE_TO message then
                        // makes that grid visible; both go to the same queue in this order.
                        refreshViewByType(type);
                        reportLoadStat(1, albumProtocol.getDelayInfo());
                    } else {
                        reportLoadStat(0, albumProtocol.getDelayInfo());
                        uiHandler.sendEmptyMessage(UiHandler.COMPLETE_LOAD_FAILED);
                    }
                }

            }
        }

    }

    private void refreshViewByType(int type) {
        // Types 1, 2 and 3 map to the CHANGE_TO message for their grid; any other type leaves what
        // at 0, which UiHandler has no case for.
        int what = 0;
        switch (type) {
            case 1:
                what = UiHandler.CHANGE_TO_CHINESE_LIST;
                break;
            case 2:
                what = UiHandler.CHANGE_TO_WESTERN_LIST;
                break;
            case 3:
                what = UiHandler.CHANGE_TO_JAPANESE_LIST;
                break;
        }
        LogUtil.debug("DEVLOG，refreshViewByType what == " + what);
        if (isAlive() && uiHandler != null) {
            uiHandler.removeMessages(what);
            uiHandler.sendEmptyMessage(what);
        }
    }

    private void reportLoadStat(int state, RequestTiming info) {
        // state is 1 when page 1 returned albums and 0 otherwise; timing details are copied only
        // when AlbumProtocol supplied them.
        StatisticsData data = new StatisticsData();
        data.setModule(3);
        data.setState(state);
        data.setDataType(22);
        data.setRequestCount(1);
        if (info != null) {
            data.setDelay(info.getCostTime());
            data.setServerIp(info.getServerIp());
            data.setUrl(info.getUrl());
            data.setErrorCode(info.getErrorCode());
        }
        data.setReportMode(1);
        StatisticsManager.dispatch(new com.zaltatro.framework.statistics.realtime.RealtimeStatisticsTask(getApplicationContext(), data));
    }

    /**
     * 获取普通专辑的footerView
     */
    private View createLoadMoreView() {
        View view = this.getContext().getLayoutInflater().inflate(R.layout.bills_classify_item_album_toploadmore_customview, null);
        return view;
    }

    /**
     * 关闭图片加载
     */
    @Override
    public void onFragmentStop() {
        // Each call cancels on the one shared loader; onFragmentResume rebinds rows so their
        // images are requested again.
        if (chineseAdapter != null) {
            chineseAdapter.cancelImageLoads();
        }
        if (westernAdapter != null) {
            westernAdapter.cancelImageLoads();
        }
        if (japaneseAdapter != null) {
            japaneseAdapter.cancelImageLoads();
        }
        super.onFragmentStop();
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        if (this.tabIndicator != null) {
            this.tabIndicator.updateSkin(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the adapters' song requests and the image loader, then drops queued UI messages
        // and quits the work looper so no further work messages run.
        chineseAdapter.cancelRequests();
        westernAdapter.cancelRequests();
        japaneseAdapter.cancelRequests();
        if (imageLoader != null) {
            imageLoader.cancelAll();
            imageLoader.release();
        }
        removeUiMessages();
        quitWorkHandler(workHandler);
        super.onDestroyView();
    }

    public void quitWorkHandler(WorkHandler workHandler) {
        if (workHandler != null) {
            // Passing null removes every callback and message queued on this handler.
            workHandler.removeCallbacksAndMessages(null);
            if (workHandler.getLooper() != null) {
                (workHandler.getLooper()).quit();
            }
        }
    }

    public void removeUiMessages() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTabSelected(int number) {
        // Tab index 0, 1 or 2 traces its click and selects type 1, 2 or 3; other indexes do
        // nothing.
        if (number == 0) {
            BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                    EasyTraceIds.CLICK_NEW_ALBUM_TAB_CHINESE
                            .withSourcePath(getSourcePath())));
            selectTabType(1);
        } else if (number == 1) {
            BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                    EasyTraceIds.CLICK_NEW_ALBUM_TAB_WESTERN
                            .withSourcePath(getSourcePath())));
            selectTabType(2);
        } else if (number == 2) {
            BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                    EasyTraceIds.CLICK_NEW_ALBUM_TAB_JAPANESE
                            .withSourcePath(getSourcePath())));
            selectTabType(3);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts when scrolling enters the fling (2) or idle (0) state while the last position is
        // visible.
        if ((scrollState == 2 || scrollState == 0)
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            LogUtil.info("onScrollStateChanged ---> 滚动到底部");
            // Skips a type with no holder yet or with a fetch already in flight, so one bottom hit
            // yields one request.
            if (albumHolders.get(albumType) == null || albumHolders.get(albumType).loading) return;
            // In offline mode paging stops: the footer is removed and the offline dialog shows.
            if (NetworkUtils.isOfflineMode(getApplicationContext())) {
                removeFooter(albumType);
                NetworkUtils.showOfflineModeDialog(this.getContext());
            } else {
                LogUtil.info("onScrollStateChanged ---> 加载更多");
                // Set here on the UI thread and cleared by fetchAlbums on the work thread.
                albumHolders.get(albumType).loading = true;
                requestNextPage(albumType);
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Rebinding the rows makes getView set each cover's image URL again after onFragmentStop
        // cancelled the loads.
        if (chineseAdapter != null) {
            chineseAdapter.notifyDataSetChanged();
        }
        if (westernAdapter != null) {
            westernAdapter.notifyDataSetChanged();
        }
        if (japaneseAdapter != null) {
            japaneseAdapter.notifyDataSetChanged();
        }
    }

}
