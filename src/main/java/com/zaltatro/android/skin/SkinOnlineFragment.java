/*
 * Shows the online skin catalogue as a paged grid: pages are fetched on a work looper and merged
 * on the UI thread, and tapping a tile applies or downloads that skin. A page is requested by
 * sending empty message 0 to ProtocolHandler. It picks the next page under the fragment's lock,
 * fetches it through SkinListProtocol and posts MSG_NOTIFY_SKIN_LIST tagged with loadGeneration.
 * uiHandler drops results from an older generation, merges the rest into skinEntity and decides
 * whether more pages remain. resetState raises the generation and clears both handlers, so a
 * reload discards work already queued, while DownloadManager callbacks refresh the grid, show
 * errors and keep the saved lists of downloaded skins in catalogue order.
 */
package com.zaltatro.android.skin;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.userfeedback.history.cache.FeedbackHistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.android.skin.background.DownloadManager;
import com.zaltatro.android.skin.background.DownloadQueue;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 皮肤广场
 */
public class SkinOnlineFragment extends DelegateFragment implements DownloadManager.SkinBgDownloadListener {

    private KGGridListView gridListView;
    private SkinPictureAdapter adapter;
    /**
     * Runs page fetches and download bookkeeping on the looper from getWorkLooper. onDestroy quits
     * that looper.
     */
    private ProtocolHandler workHandler; // 网络
    private DownloadManager skinDownloader;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

    /**
     * Number of the last page asked for, 0 before any. It is raised on the work thread under the
     * fragment's lock before a fetch, and read on the UI thread when the page arrives.
     */
    private int pageIndex;
    /**
     * Raised by resetState. Every page result carries the value seen when its fetch began, and
     * uiHandler drops results whose value no longer matches.
     */
    private int loadGeneration; // 与 pageIndex 同锁
    /**
     * True from sending a page request until uiHandler handles a current result. onScroll asks for
     * no further page while it is set.
     */
    protected boolean isLoading;
    /**
     * Set when the page equal to SkinEntity.totalPages arrives, which also removes the footer.
     * onScroll then stops asking.
     */
    protected boolean hasReachedEnd;// 外部调用，控制下拉加载更多
    private boolean isLoadingMore = false;// 控制更多加载的中间状态
    /**
     * Set once the server reports no more data. loadNextPage and checkSkinUpdate then only end
     * loading until resetState clears it.
     */
    private boolean hasNoMore;
    /**
     * All loaded pages merged together. The click handler and the download callbacks index its
     * ids, hdPaths, previewPaths and colors by grid position.
     */
    private SkinEntity skinEntity; // 缓存皮肤
    private View footerView;
    /**
     * Never cleared in this class, so checkSkinUpdate starts the first load and the update check
     * at most once per fragment instance.
     */
    private boolean isInitRequested; // 客户端开启软件尝试更新仅一次
    private OnSkinLoadListener listener;
    private FeedbackHistoryCache feedbackHistory; // 反馈缓存
    // 数据对象
    public DownloadQueue skinDataStore = new DownloadQueue();

    interface OnSkinLoadListener {

        /** 开始加载 */
        void onLoadStart();

        /** 数据已载入 */
        void onDataReady();

        /** 加载完毕 */
        void onLoadEnd();

        /**
         * Called on the UI thread after the stored lists of downloaded skins were sorted and
         * saved.
         */
        void onSortDone();
    }

    public void setListener(OnSkinLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.skin_online_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String savePath = CommonConstants.SKIN_THUMB_DIR;
        // Thumbnails are cached under SKIN_THUMB_DIR, and the scroll listener below pauses and
        // resumes this loader.
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(getContext(), savePath);
        gridListView = (KGGridListView) findViewById(R.id.gridview_skin_picture);
        // 设置适配器
        adapter = new SkinPictureAdapter(getContext(), null, imageLoader, skinDataStore);

        // The list tells its listener at once, which asks for a page unless one is loading: the
        // handler exists and the first page is asked for first.
        workHandler = new ProtocolHandler(getWorkLooper());
        // 客户端开启软件尝试更新皮肤数据
        checkSkinUpdate();
        gridListView.setOnScrollListener(new SpecialScrollListener() {

            @Override
            public void onScroll(AbsListView view,
                    int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Fires when the last visible index reaches the last item. Example: first 10 and
                // visible 8 with total 18 gives 18 > 17 and loads, while total 19 gives 18 > 18
                // and does not.
                if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 1)
                        && !hasReachedEnd) {
                    LogUtil.debug("SkinList", "first:" + firstVisibleItem + ",visib:"
                            + visibleItemCount + ",total:" + totalItemCount);
                    if (!isLoading) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onSpeedStateChanged(int speedState) {
                // Speed state 2 is handled as the list having slowed, so image loading resumes
                // through resume(). State 1 is handled as scrolling too fast, so loading is held back
                // through pause(). Other states leave the loader unchanged.
                if (speedState == 2) {
                    LogUtil.debug("SkinList", "speed state ok");
                    imageLoader.resume();
                } else if (speedState == 1) {
                    imageLoader.pause();
                    LogUtil.debug("SkinList", "speed state too fast");
                }
            }
        });
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflator.inflate(R.layout.more_items, null);
        gridListView.addFooterView(footerView);
        gridListView.setGridAdapter(adapter, KGGridListView.GridMode.STANDARD);
        gridListView.setOnGridItemClickListener(itemClickListener);
        // Built on the same DownloadQueue instance the adapter was given. This fragment receives
        // its progress, start and error callbacks.
        skinDownloader = new DownloadManager(skinDataStore);
        skinDownloader.addListener(this);
        feedbackHistory = FeedbackHistoryCache.getInstance(getContext()); // 反馈
    }

    /**
     * Requires hasNoMore to be false, a network and online mode. The first such call resets and
     * asks for page 1, and a separate thread checks for a skin update; a time above 0 from the
     * server is stored and flags that new skins exist. Later calls under the same conditions do
     * nothing, and in any other case the listener is told loading ended.
     */
    private void checkSkinUpdate() {
        if (!hasNoMore && NetworkUtils.isNetworkAvailable(getContext()) && EnvManager.isOnline()) {
            if (!isInitRequested) {
                isInitRequested = true;
                startLoading();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SkinCheckRequester requester = new SkinCheckRequester();
                        SkinCheckResult result = requester.requestSkinCheck();
                        if (result != null && result.time > 0) {
                            long newTime = result.time;
                            CommonSettings.getInstance().setSkinCheckTime(newTime);
                            // 标示有新数据
                            CommonSettings.getInstance().setHasNewSkin(true);
                        }
                    }
                }).start();
            }
        } else {
            if (listener != null) {
                isLoadingMore = false;
                listener.onLoadEnd();
            }
        }
    }

    /**
     * Asks for the next page without resetting. The page number is picked on the work thread, and
     * each message advances pageIndex by at most one.
     */
    private void loadNextPage() {
        if (!hasNoMore && NetworkUtils.isNetworkAvailable(getContext()) && EnvManager.isOnline()) {
            isLoading = true;
            workHandler.sendEmptyMessage(0);
        } else {
            if (listener != null) {
                isLoadingMore = false;
                listener.onLoadEnd();
            }
        }
    }

    /**
     * canLoad has already shown a tip or toast when it refuses. On success resetState runs first,
     * so the request sent here asks for page 1 under a new generation.
     */
    private void startLoading() {
        boolean canLoad = canLoad();
        if (canLoad) {
            resetState();// 初始化参数
            if (listener != null) {
                // resetState has just cleared isLoadingMore, so it is set true only after the
                // reset.
                isLoadingMore = true; // 载入开始
                listener.onLoadStart();
            }
            isLoading = true;
            workHandler.sendEmptyMessage(0);
        } else {
            if (listener != null) {
                isLoadingMore = false;
                listener.onLoadEnd();
            }
        }
    }

    /**
     * The static totalPages goes back to 0, which makes ProtocolHandler treat the page count as
     * unknown and fetch from page 1. Pending messages on both handlers are removed, so queued
     * requests and results are dropped. A fetch already running still posts its result, but the
     * raised generation makes uiHandler ignore it.
     */
    private void resetState() {
        skinEntity = new SkinEntity();
        synchronized (this) {
            pageIndex = 0;
            loadGeneration++;
        }
        SkinEntity.totalPages = 0;
        hasReachedEnd = false;
        isLoadingMore = false;
        hasNoMore = false;
        if (workHandler == null) {
            workHandler = new ProtocolHandler(getWorkLooper());
        }
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The reset drops pending page work first. Downloads are then cancelled, and this fragment
        // stops listening before the downloader is released.
        super.onDestroyView();
        resetState();
        LogUtil.debug("SkinList-stopDownload", "onDestroyView");
        if (skinDownloader != null) {
            skinDownloader.cancelAll();
            skinDownloader.removeListener(this);
            skinDataStore = new DownloadQueue();
            skinDownloader = null;
        }
    }

    private KGGridListView.OnGridItemClickListener itemClickListener = new KGGridListView.OnGridItemClickListener() {

        @Override
        public void onGridItemClick(int position) {
            // The adapter item is the local path of the skin's full image, and whether that file
            // exists decides between applying and downloading.
            String filePath = (String) adapter.getItem(position);
            if (FileUtils.isFileExist(filePath)) {
                // Applying the image skin sends broadcast type 1, and the theme colour in
                // applySkinColor sends type 2. The use count is then reported on its own thread
                // with the previous timestamp, and the host activity is finished.
                SkinResources.applySkin(getApplicationContext(), filePath);
                adapter.notifyDataSetChanged();
                sendSkinChangedBroadcast(1);

                LogUtil.info("SkinApply", "点击使用非默认皮肤");
                BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                        EasyTraceEvent.CLICK_USE_SKIN));

                // The id is read from skinEntity at the grid position, so the grid and the merged
                // entity must list skins in the same order.
                CommonSettings.getInstance().setSkinId(String.valueOf(skinEntity.ids.get(position)));
                applySkinColor(adapter.getColor(position));
                int skinId = adapter.getSkinId(position);
                long prevTime = CommonSettings.getInstance().getSkinTimestamp();
                new Thread(new TraceRunnable(skinId, prevTime)).start();
                getContext().finish();
            } else {
                adapter.notifyDataSetChanged();
                // An empty path starts nothing. When online, and only if both URLs are known, the
                // full image is downloaded to filePath and the preview image to the preview
                // folder.
                if (!TextUtils.isEmpty(filePath)) {
                    String bgUrl = getBgUrl(position);
                    String previewUrl = getThumbUrl(position);
                    if (!UserEnvironment.isOnlineMode()) {
                        NetworkUtils.showOfflineTip(getActivity());
                    } else if (!TextUtils.isEmpty(bgUrl) && !TextUtils.isEmpty(previewUrl)) {
                        BackgroundServiceUtil.trace(new TraceTask(getActivity(),
                                EasyTraceEvent.CLICK_DOWNLOAD_SKIN));
                        skinDownloader.download(bgUrl, filePath, true);
                        skinDownloader.download(previewUrl, getPreviewPath(position), false);
                    }
                }
            }

            System.gc();
        }
    };

    /**
     * An empty colour leaves the theme unchanged and sends no broadcast.
     */
    private void applySkinColor(String themeColor) {
        if (!TextUtils.isEmpty(themeColor)) {
            SkinManager.setThemeColor(themeColor);
            sendSkinChangedBroadcast(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the work thread, and messages sent to workHandler after this
        // are not handled.
        if (workHandler != null && workHandler.getLooper() != null) {
            workHandler.getLooper().quit();
        }
        System.gc();
    }

    @Override
    protected void onSkinBgChanged() {
        super.onSkinBgChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives null for a position outside previewPaths, and the click handler then starts no
     * download.
     */
    private String getBgUrl(int position) {
        return position >= 0 && position < skinEntity.previewPaths.size() ? skinEntity.hdPaths
                .get(position) : null;
    }

    private String getThumbUrl(int position) {
        return position >= 0 && position < skinEntity.previewPaths.size() ? skinEntity.previewPaths
                .get(position) : null;
    }

    /**
     * Example: an HD URL ending in "/abc.jpg" gives SKIN_DIR + ".preview/abc.jpg". A URL without
     * '/' uses the whole URL as the name, and a position out of range gives "".
     */
    private String getPreviewPath(int position) {
        String filepath = "";
        if (position >= 0 && position < skinEntity.hdPaths.size()) {
            String url = skinEntity.hdPaths.get(position);
            int start = url.lastIndexOf('/') + 1;
            int end = url.length();
            String fileName = url.substring(start, end);
            filepath = CommonConstants.SKIN_DIR + ".preview/" + fileName;
        }
        return filepath;
    }

    @Override
    public void onUpdated() {
        // Removing the pending message first folds a burst of progress callbacks into one grid
        // refresh.
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onStarted(final String url) {
        // Runs on the work looper. The file name is added to the stored skin names and
        // "<fileName>-<color>" to the stored colour list, each only if absent, and the download is
        // recorded. Both lists are then sorted into catalogue order and saved, and the listener
        // hears onSortDone.
        workHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<String> staticDiyResUrls = SkinResources
                            .getSkinNames(getContext());
                    ArrayList<String> colorDiyResUrls = SkinResources
                            .getSkinColors(getContext());
                    int start = url.lastIndexOf('/') + 1;
                    int end = url.length();
                    String fileName = url.substring(start, end);
                    String modifyUrl = fileName;
                    int idx = staticDiyResUrls.indexOf(modifyUrl);
                    if (idx == -1) {
                        staticDiyResUrls.add(modifyUrl);
                    }

                    // A url missing from hdPaths gives -1 here. The following get then throws, and
                    // the empty catch drops the whole update, so nothing is saved.
                    int colorId = skinEntity.hdPaths.indexOf(url);
                    // Color entries have the form "<fileName>-<color>". compareColors cuts at the
                    // last '-', since a file name may contain '-'.
                    modifyUrl += "-" + skinEntity.colors.get(colorId);
                    idx = colorDiyResUrls.indexOf(modifyUrl);
                    if (idx == -1) {
                        colorDiyResUrls.add(modifyUrl);
                    }

                    int skinId = skinEntity.ids.get(colorId);
                    feedbackHistory.recordSkinDownload(fileName, String.valueOf(skinId)); // 统计反馈下载
                    EasyTraceTasks.traceSkinDownload(String.valueOf(skinId), null); // trace打点

                    // 针对下载的资源进行排序
                    final ArrayList<String> hdNameArray = new ArrayList<String>();
                    // hdNameArray holds the catalogue file names in grid order and is the sort key
                    // for both lists.
                    for (String url : skinEntity.hdPaths) {
                        int startIdx = url.lastIndexOf('/') + 1;
                        int endIdx = url.length();
                        String name = url.substring(startIdx, endIdx);
                        hdNameArray.add(name);
                    }

                    Collections.sort(staticDiyResUrls, new Comparator() {

                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareNames(String.class.cast(o1), String.class.cast(o2));
                        }

                        // Names found in the catalogue come first, in catalogue order, and unknown
                        // names compare equal and go after them. Example: catalogue [a, b, c] and
                        // list [x, c, a] sort to [a, c, x]. Collections.sort is stable, so several
                        // unknown names keep their old order.
                        public int compareNames(String lhs, String rhs) {
                            int ret = -1;
                            Integer lhsIndex = hdNameArray.indexOf(lhs), rhsIndex = hdNameArray
                                    .indexOf(rhs);
                            if (lhsIndex == -1 && rhsIndex == -1) {
                                ret = 0;
                            } else if (lhsIndex == -1) {
                                ret = 1;
                            } else if (rhsIndex == -1) {
                                ret = -1;
                            } else {
                                ret = lhsIndex.compareTo(rhsIndex);
                            }
                            return ret;
                        }
                    });

                    Collections.sort(colorDiyResUrls, new Comparator() {

                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareColors(String.class.cast(o1),
                                    String.class.cast(o2));
                        }

                        // Orders entries the same way as compareNames, keyed on the part before
                        // the last '-'. An entry built from the file name f.jpg is looked up as
                        // f.jpg.
                        public int compareColors(String lhs, String rhs) {
                            Integer lhsIndex = hdNameArray.indexOf(lhs.substring(
                                    0, lhs.lastIndexOf('-'))), rhsIndex = hdNameArray
                                    .indexOf(rhs.substring(0, rhs.lastIndexOf('-')));
                            if (lhsIndex == -1 && rhsIndex == -1) {
                                return 0;
                            } else if (lhsIndex == -1) {
                                return 1;
                            } else if (rhsIndex == -1) {
                                return -1;
                            }
                            return lhsIndex.compareTo(rhsIndex);
                        }
                    });

                    // 保存新排序的列表信息
                    String[] strs = new String[staticDiyResUrls.size()];
                    // The sorted lists are saved in full, names first, then colours.
                    staticDiyResUrls.toArray(strs);
                    SkinResources.saveSkinNames(getContext(), strs);
                    strs = new String[colorDiyResUrls.size()];
                    SkinResources.saveSkinColors(getContext(),
                            colorDiyResUrls.toArray(strs));

                    // The listener is called on the UI thread, not on the work looper.
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSortDone();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onError(int status) {
        // Only the newest error stays queued. Status 1 maps to the no-network text, 2 to disk-full
        // and any other value to no-space, and uiHandler shows it as a toast.
        uiHandler.removeMessages(2);
        Message msg = uiHandler.obtainMessage(2);
        if (status == 1) {
            msg.obj = R.string.comm_custom_no_net;
        } else if (status == 2) {
            msg.obj = R.string.comm_custom_disk_full;
        } else {
            msg.obj = R.string.comm_custom_no_space;
        }
        uiHandler.sendMessage(msg);
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 refreshes the grid, 2 shows the toast whose string id is in obj and then
            // refreshes, and MSG_NOTIFY_SKIN_LIST applies a fetched page.
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    showToast(getString((Integer) msg.obj));
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_NOTIFY_SKIN_LIST:
                    // A result whose fetch began before the last resetState is dropped here.
                    if (msg.arg1 != loadGeneration) {
                        break;
                    }
                    // A null page, from a failed fetch or from no page being fetched, merges
                    // nothing.
                    if (null != msg.obj && msg.obj instanceof SkinEntity) {
                        SkinEntity pageEntity = (SkinEntity) msg.obj;
                        skinEntity.merge(pageEntity);
                    }
                    // Loading stops for good when the server flags the end, when pageIndex has
                    // passed totalPages, or when more previews are held than totalCount.
                    if (skinEntity.isEnd
                            || pageIndex > SkinEntity.totalPages
                            || skinEntity.previewPaths.size() > skinEntity.totalCount) {
                        hasNoMore = true;
                        if (listener != null) {
                            isLoadingMore = false;
                            listener.onLoadEnd();// 已经无更多了
                        }
                    } else {
                        // The footer stays while pages remain, and reaching exactly the last page
                        // removes it and sets hasReachedEnd. Example: with totalPages 3 the footer
                        // stays at page 2 and goes at page 3.
                        if (pageIndex == 0
                                || pageIndex != SkinEntity.totalPages) {// 更多数据
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            hasReachedEnd = true;
                            gridListView.removeFooterView(footerView);
                        }
                        // The adapter gets new data only when this message carried a page.
                        if (null != adapter && null != msg.obj) {
                            adapter.updateEntity(skinEntity);
                            adapter.notifyDataSetChanged();
                        }
                        if (listener != null) {
                            isLoadingMore = false;
                            listener.onDataReady(); // 已经载入更多
                        }
                    }
                    // Cleared on every current result, failed or not, so the next scroll can ask
                    // again.
                    isLoading = false;
                    break;
            }
        }
    };

    /** 更新适配器 */
    public void refreshAdapter() {
        // Posted to uiHandler, so it can be called from any thread.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.loadSkinSettings();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Full reload from page 1 through startLoading, including its reset.
     */
    public void reloadSkins() {
        startLoading();
    }

    /** A local skin was deleted: the list marks again what is downloaded and in use. */
    public void confirmSelection() {
        if (adapter != null) {
            adapter.loadSkinSettings();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replays the current state to the listener: no more data, still loading, or data ready.
     * checkSkinUpdate then runs, and after the first load it only reports an end when hasNoMore is
     * set or network or online mode is missing.
     */
    public void refreshState() {
        if (hasNoMore) {
            if (listener != null) {
                listener.onLoadEnd();
            }
        } else if (isLoadingMore) {
            if (listener != null) {
                listener.onLoadStart();
            }
        } else {
            if (listener != null) {
                listener.onDataReady();
            }
        }
        checkSkinUpdate();
    }

    /**
     * Value 3 keeps page results apart from messages 1 and 2 in uiHandler.
     */
    private static final int MSG_NOTIFY_SKIN_LIST = 3;

    class ProtocolHandler extends Handler {

        public ProtocolHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SkinEntity skinEntity = null;
                    int page = 0;
                    int generation;
                    // The generation is captured and the page chosen under the lock. With
                    // totalPages 0 (unknown), or pageIndex below it, pageIndex rises and becomes
                    // the page. Example: totalPages 5 and pageIndex 5 leave page 0, so nothing is
                    // fetched and a null result is posted.
                    synchronized (SkinOnlineFragment.this) {
                        generation = loadGeneration;
                        if (SkinEntity.totalPages == 0
                                || pageIndex < SkinEntity.totalPages) {
                            page = ++pageIndex;
                        }
                    }
                    if (page > 0) {
                        SkinListProtocol protocol = new SkinListProtocol();
                        skinEntity = protocol.fetchPage(page);
                        // A failed page is asked for again on the next scroll.
                        if (skinEntity == null && SkinEntity.totalPages != 0) {
                            pageIndex--;
                        }
                    }
                    Message message = new Message();
                    message.what = MSG_NOTIFY_SKIN_LIST;
                    message.obj = skinEntity;
                    // The generation captured before the fetch lets uiHandler discard this result
                    // if resetState ran meanwhile.
                    message.arg1 = generation;
                    uiHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Reports one use of the applied skin with the previously stored skin timestamp. The click
     * handler runs it on a new thread, off the UI thread.
     */
    class TraceRunnable implements Runnable {

        private int id;
        private long timestamp;

        public TraceRunnable(int id, long timestamp) {
            this.id = id;
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            SkinUseCountProtocol protocol = new SkinUseCountProtocol();
            SkinTraceResult result = protocol.requestUseCount(id, timestamp);
            if (result != null && result.timestamp > 0) {
            }
        }
    }

    /**
     * True only with a network and online mode. Otherwise the user sees the offline tip or the
     * no-network toast, and nothing is loaded.
     */
    private boolean canLoad() {
        boolean can = false;
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (EnvManager.isOnline()) {
                can = true;
            } else {
                NetworkUtils.showOfflineTip(getContext());
            }
        } else {
            showToast(R.string.comm_custom_no_net);
        }

        return can;
    }
}
