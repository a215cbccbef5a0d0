/*
 * Shows radio channels for the selected province, or for the national category, loading them on a
 * worker handler and drawing them on the UI handler through the message codes below. loadData
 * picks WORKER_GET_COUNTRY or WORKER_GET_PROVINCE from getCategory. The worker fetches a
 * ChannelResponse and posts UI_GET_ALL_SUCCESS, which appends the entries to the adapter and
 * queues a song-name refresh. Reaching the last row requests the next page through pageKeys and
 * pageIndex, and each stop in scrolling schedules a song-name refresh for the visible rows. The
 * show* helpers switch the loading, refresh, list and no-radio layouts so that one is visible at a
 * time, while a broadcast receiver and a play-state callback trigger reloads and redraws.
 */
package com.zaltatro.fm.allpage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.module.fm.playback.FmPlayCallback;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.location.LocationConfig;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.nearpage.NearChannelAdapter;
import com.zaltatro.fm.play.manager.RadioPlaylistManager;
import com.zaltatro.fm.channel.ChannelResponse;
import com.zaltatro.fm.protocol.RadioListApi;
import com.zaltatro.fm.protocol.RadioRequest;
import com.zaltatro.fm.protocol.RadioService;
import com.zaltatro.fm.channel.SongListFetcher;
import com.zaltatro.fm.search.SearchDialog;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.resource.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * List page of radio channels under a header row and above a loading footer. Both handlers come
 * from FmBaseWorkerFragment: handleWorkerMessage does the network work, and handleUiMessage
 * touches views.
 */
public class FmAllFragment extends FmBaseWorkerFragment implements View.OnClickListener {

    /**
     * Message codes. WORKER_* codes are handled in handleWorkerMessage. UI_* codes and the two
     * failure codes are handled in handleUiMessage. Codes must stay distinct within each handler.
     */
    private static final int WORKER_GET_MORE = 34;
    private static final int UI_GET_ALL_SUCCESS = 36;
    private static final int WORKER_UPDATE_RANDS = 37;
    private static final int UI_GET_RANDS = 38;
    private static final int WORKER_UPDATE_RANDS_LAST = 39;
    private static final int WORKER_GET_ALL = 40;
    private static final int LOAD_FAIL = 49;
    private static final int LOAD_MORE_FAIL = 50;
    private static final int WORKER_GET_PROVINCE = 51;
    private static final int WORKER_GET_COUNTRY = 52;
    /**
     * Sent by PlayStateCallback when playback changes. Each one only redraws the list.
     */
    private static final int UI_PLAY_START = 13140;
    private static final int UI_PLAY_STOP = 13141;
    private static final int UI_PLAY_PAUSE = 13144;
    private static final int UI_PLAY_ERROR = 13145;

    /**
     * Holds only channels. ListView position 0 is headerView, so a list position minus 1 gives the
     * adapter index.
     */
    private NearChannelAdapter adapter;
    private String currentCity;
    private ListView listView;
    private View loadingLayout;
    private View refreshLayout;
    private View noRadioLayout;
    private View searchView;
    private View footerView;
    private View footerProgress;
    private View searchRadioView;
    private LinearLayout headerView;
    private TextView headerTitle;
    private Button headerMoreButton;
    private ImageView headerIcon;
    private TextView searchRadioText;
    private ImageView refreshImg;
    /**
     * Set from totalItemCount in onScroll, so the header and footer rows are counted too.
     */
    private int lastItemIndex; // 当前ListView中最后一个Item的索引
    /**
     * One string per page, holding up to 30 radio ids joined by "*". Built by buildKeyPages.
     */
    private ArrayList<String> pageKeys;
    private int pageCount;
    private int totalCount;
    /**
     * Index of the next page to fetch. It grows only when a page arrives with entries. While it is
     * 0, a failure shows the refresh prompt (LOAD_FAIL); after that, a failure only hides the
     * footer spinner (LOAD_MORE_FAIL).
     */
    private int pageIndex;
    /**
     * The id string of the last page requested. WORKER_UPDATE_RANDS uses it to fetch song names
     * for that page.
     */
    private String currentKeys;
    /**
     * Mirrors the visibility of footerProgress, so the spinner is shown or hidden only when the
     * state actually changes.
     */
    private Boolean footerShown = true;
    /**
     * Written by scrollListener and read in WORKER_UPDATE_RANDS_LAST, which skips the UI redraw
     * while it is true.
     */
    private Boolean isScrolling = false;
    private ImageLoader imageLoader;
    private PlayStateCallback callback;
    private SearchDialog searchDialog;
    private View rootView;

    /**
     * Position 0 is the header, so clicks there are ignored. A click on the footer maps to
     * adapter.getCount(): with 30 channels, footer position 31 gives 30, and playRadio's bounds
     * check skips it.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 1) {
                playRadio(position - 1, adapter);
                KpiStatistics.getInstance(getActivity()).report(7, 0L, 0L, 0, 0);
            }
        }
    };

    /**
     * Touch scrolling cancels any pending song refresh. Idle schedules a refresh and may load the
     * next page. Fling pauses image loading.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    // Cancels the delayed refresh, so it fires only after the list has stayed
                    // still for the full delay.
                    workerHandler.removeCallbacks(loadMoreRunnable);
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    isScrolling = false;
                    Boolean hasNet =  NetworkUtils.isNetworkAvailable(getActivity());
                    if (hasNet) {
                        // Refreshes the song names of the visible rows 2000 ms after scrolling
                        // stops. A new touch scroll within that window cancels it.
                        workerHandler.postDelayed(loadMoreRunnable, 2000L);
                    }
                    // lastItemIndex counts the footer, so this holds when the footer row is the
                    // last visible row.
                    if (view.getLastVisiblePosition() == lastItemIndex) {
                        // Without a network, LOAD_MORE_FAIL hides the spinner. The check on
                        // footerShown avoids sending it again when the spinner is already hidden.
                        if (!hasNet) {
                            if (footerShown) {
                                uiHandler.sendEmptyMessage(LOAD_MORE_FAIL);
                            }
                        } else if (!UserEnvironment.isOnlineMode()) {
                            if (footerShown) {
                                footerProgress.setVisibility(View.GONE);
                                footerShown = false;
                            }
                            NetworkUtils.showOfflineModeTip(getActivity());
                            imageLoader.resume();
                            break;
                        } else {
                            // Online: shows the spinner again if an earlier failure hid it, then
                            // asks the worker for the next page. WORKER_GET_MORE does nothing once
                            // pageIndex reaches pageKeys.size().
                            if (!footerShown) {
                                footerProgress.setVisibility(View.VISIBLE);
                                footerShown = true;
                            }
                            workerHandler.sendEmptyMessage(WORKER_GET_MORE);
                        }
                    }
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // Image loading stays paused during a fling until the next touch scroll or
                    // idle state resumes it.
                    imageLoader.pause();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: 30 channels plus the header and footer give 32 rows, so lastItemIndex is
            // 31.
            lastItemIndex = totalItemCount - 1;
        }
    };

    /**
     * 刷新可见电台的歌曲信息
     */
    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing before sending keeps at most one refresh pending, however often the refresh
            // is triggered.
            workerHandler.removeMessages(WORKER_UPDATE_RANDS_LAST);
            workerHandler.sendEmptyMessage(WORKER_UPDATE_RANDS_LAST);
        }
    };

    /**
     * Read from the "fm_all_country" flag in the location-change broadcast.
     */
    private boolean isCountryMode = false;

    /**
     * Never returns null. It reads the province from LocationConfig, using "北京" when that is
     * empty, and looks it up in CategoryDao. If the lookup misses, it builds a fallback: "国家" with
     * id 3 when the name is "国家台", otherwise "北京" with id 7.
     */
    public Category getCategory() {
        Category cur_ca = null;
        String locationName = LocationConfig.getInstance().getProvince();
        if (TextUtils.isEmpty(locationName)) {
            locationName = "北京";
        }
        cur_ca = CategoryDao.getInstance().getCategory(locationName);
        if (null != cur_ca) {
            return cur_ca;
        } else {
            // The stored location name "国家台" becomes the category name "国家". The header button's
            // click handler maps it back, and loadData compares against "国家".
            if (locationName.equals("国家台")) {
                cur_ca = new Category();
                cur_ca.setName("国家");
                cur_ca.setId(3);
            } else {
                cur_ca = new Category();
                cur_ca.setName("北京");
                cur_ca.setId(7);
            }
        }
        return cur_ca;
    }

    /**
     * 位置变化及收藏状态广播接收器
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("KG_ACTION_COLLECT_DATA".equals(action)) {

                if (adapter != null) {
                    // Passes the collect flag (default false) and the source-page number (default
                    // 0) to the adapter.
                    adapter.setCollectState(intent.getBooleanExtra("collect", false), intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0));
                }
            } else if ("android.kugou.fm.locatinchange".equals(action)) {
                if (intent.getBundleExtra("fm_all") != null) {
                    isCountryMode = intent.getBundleExtra("fm_all").getBoolean("fm_all_country", false);
                }
                // The header button shows the name of the category that was loaded. If that name
                // still matches, the location did not change the category, so the list is kept.
                if (getCategory().getName().equals(headerMoreButton.getText().toString())) {
                    return;
                }
                
                // Clearing the adapter makes getCount() zero. Unless the refresh prompt is
                // showing, reloadIfNeeded then takes its second branch, which updates the header
                // text and reloads.
                adapter.clearChannels();
                adapter.notifyDataSetChanged();
                reloadIfNeeded();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search, footer and header views are inflated without a parent. onActivityCreated
        // adds the header and footer to the ListView.
        rootView = inflater.inflate(R.layout.fm_district_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.fm_near_listview);
        loadingLayout = rootView.findViewById(R.id.fm_near_loading_layout);
        refreshLayout = rootView.findViewById(R.id.fm_near_refresh_layout);
        refreshImg = (ImageView) rootView.findViewById(R.id.fm_refresh_img);
        noRadioLayout = rootView.findViewById(R.id.fm_near_no_radio_layout);
        searchView = inflater.inflate(R.layout.fm_near_search_view, null, false);
        footerView = inflater.inflate(R.layout.fm_all_bottow_view_loading, null, false);
        searchRadioView = searchView.findViewById(R.id.fm_near_search_radio);
        searchRadioText = (TextView) searchView.findViewById(R.id.fm_search_radio_text);
        footerProgress = footerView.findViewById(R.id.fm_all_bottow_view_show);
        headerView = (LinearLayout) inflater.inflate(R.layout.fm_district_header, null, false);
        headerTitle = (TextView) headerView.findViewById(R.id.fm_near_category_header_title);
        headerMoreButton = (Button) headerView.findViewById(R.id.fm_near_category_header_btn_more);
        headerIcon = (ImageView) headerView.findViewById(R.id.header_title_icon);
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views from onCreateView must exist before this point, because bindListeners and the
        // header setup use them.
        super.onActivityCreated(savedInstanceState);
        // 绑定事件监听
        bindListeners();

        // Stored but not used elsewhere in this class.
        currentCity = NetworkUtils.getCurrentCity(getActivity());

        // 图片加载对象
        imageLoader = new ImageLoader(getActivity(), "fm_radio_image");

        // 电台列表适配器
        adapter = new NearChannelAdapter(this, listView, imageLoader, 2);

        // Hidden through INVISIBLE rather than GONE, so it still takes up layout space.
        searchView.setVisibility(View.INVISIBLE);

        // 添加头部和加载更多布局
        listView.addHeaderView(headerView);
        // On older platform versions ListView accepts header and footer views only before
        // setAdapter, so these two calls come first.
        listView.addFooterView(footerView);

        // 设置Listview相关
        listView.setAdapter(adapter);
        // Both listeners rely on adapter and imageLoader, which are created above.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);

        // 注册播放状态监听器
        callback = new PlayStateCallback();
        // onDestroy removes this listener, using the same callback instance.
        AppListenerRegistry.addPlayStateListener(callback);
        headerTitle.setText("附近电台");

        // Tints the button background with the current skin color filter. onSkinColorChanged
        // repeats this whenever the skin changes.
        Drawable d = context.getResources().getDrawable(R.drawable.fm_all_province_selected_bg);
        d.setColorFilter(SkinManager.getColorFilter());
        headerMoreButton.setBackgroundDrawable(d);
        // The category name shown here is what the location receiver compares against before it
        // reloads.
        headerMoreButton.setText(getCategory().getName());
        headerMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The province picker opens only in online mode. Otherwise the offline tip is
                // shown.
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineModeTip(getActivity());
                    return;
                }
                Bundle bundle = new Bundle();
                // Sends the stored location name form, "国家台" rather than "国家", so that getCategory
                // can resolve it later.
                if (headerMoreButton.getText().toString().equals("国家")) {
                    bundle.putString("fm_location_name", "国家台");
                } else {
                    bundle.putString("fm_location_name", headerMoreButton.getText().toString());
                }
                bundle.putBoolean("fm_location_select", true);
                startFragment(FmProvinceFragment.class, bundle);
                EventBus2.post((new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_PROVINCE_SELECT)));
            }
        });
        headerIcon.setImageResource(R.drawable.ic_fm_all_nearby);
        // The loading layout stays visible until UI_GET_ALL_SUCCESS or LOAD_FAIL switches layouts,
        // or until loadData finds no network.
        showLoading();
        loadData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.kugou.fm.locatinchange");
        filter.addAction("KG_ACTION_COLLECT_DATA");
        // Registered on the activity. onDestroy unregisters it and ignores any exception from that
        // call.
        getActivity().registerReceiver(locationReceiver, filter);
    }

    /**
     * 事件绑定
     */
    private void bindListeners() {
        // All three views share onClick, which dispatches on the view id.
        refreshImg.setOnClickListener(this);
        noRadioLayout.setOnClickListener(this);
        searchRadioView.setOnClickListener(this); // 点击搜索电台
        searchRadioText.setText("可搜索全部电台");
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Posted through uiHandler, so collapseAll runs on the UI thread after the current message
        // finishes.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                adapter.collapseAll();
            }
        });

        // Starts APM record D with key -2. A successful first response ends the record, and
        // showList uploads it.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ApmManager.getInstance().startRecord(ApmDataEnum.D, -2L);
            // Country mode requests the fixed national category. Any other category is requested
            // by its own id.
            if (getCategory().getName().equals("国家")) {
                // Removing before sending keeps repeated loadData calls from queuing duplicate
                // requests.
                workerHandler.removeMessages(WORKER_GET_COUNTRY);
                workerHandler.sendEmptyMessage(WORKER_GET_COUNTRY);

            } else {
                workerHandler.removeMessages(WORKER_GET_PROVINCE);
                workerHandler.sendEmptyMessage(WORKER_GET_PROVINCE);
            }
        } else {
            showRefreshPrompt();
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {

            case UI_GET_ALL_SUCCESS:
                ChannelResponse response = (ChannelResponse) msg.obj;
                // A response that is not ok shows the refresh prompt only while no page has
                // loaded. Later failures leave the current list in place.
                if (response.getOk()) {
                    ApmManager.getInstance().addParam(ApmDataEnum.D, "para", "2");
                    ApmManager.getInstance().setSuccess(ApmDataEnum.D, true);
                    ApmManager.getInstance().endRecord(ApmDataEnum.D, -2L);
                    ArrayList<RadioEntry> arrayList = response.getRadioEntries();

                    // An empty or null result shows the no-radio layout when nothing is loaded.
                    if ((arrayList != null) && (arrayList.size() > 0)) {
                        // Appends the page, shows the list, fills in song names through
                        // WORKER_UPDATE_RANDS, and then advances pageIndex.
                        adapter.addChannels(arrayList);
                        adapter.notifyDataSetChanged();
                        showList();
                        workerHandler.sendEmptyMessage(WORKER_UPDATE_RANDS);
                        pageIndex++;
                        // Example: 65 ids give pageCount 3, so the footer is removed after the
                        // third page. When pageCount is still 0, the first success gives pageIndex
                        // 1 and removes the footer at once.
                        if (pageIndex >= pageCount) {
                            listView.removeFooterView(footerView);
                        }
                    } else if (adapter.getCount() == 0) {
                        loadingLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        noRadioLayout.setVisibility(View.VISIBLE);
                    }
                } else if (pageIndex == 0) {
                    uiHandler.sendEmptyMessage(LOAD_FAIL);
                }
                break;

            case UI_GET_RANDS:
                // The worker has already written the song names into the entries, so redrawing is
                // all that is left.
                adapter.notifyDataSetChanged();
                break;

            case LOAD_MORE_FAIL:
                // Also clears footerShown, so the next idle scroll at the bottom with a network
                // shows the spinner again before it retries.
                footerProgress.setVisibility(View.GONE);
                footerShown = false;
                break;

            // 刷新播放状态
            case UI_PLAY_START:
            case UI_PLAY_PAUSE:
            case UI_PLAY_STOP:
            case UI_PLAY_ERROR:
                refreshList();
                break;
            case LOAD_FAIL:
                showRefreshPrompt();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        // Runs on the worker handler, so blocking network calls belong here and view changes go to
        // uiHandler.
        switch (msg.what) {
            case WORKER_GET_ALL:
                try {
                    // Fetches every radio id, splits the ids into pages of 30 and requests the
                    // first page. An empty array, no pages or any exception ends in LOAD_FAIL.
                    JSONArray keysArray = RadioListApi.getInstance().getRadioIds();
                    if (keysArray.length() > 0) {
                        pageKeys = buildKeyPages(keysArray);
                        if (pageKeys.size() > 0) {
                            workerHandler.sendEmptyMessage(WORKER_GET_MORE);
                        } else {
                            uiHandler.sendEmptyMessage(LOAD_FAIL);
                        }
                    } else {
                        uiHandler.sendEmptyMessage(LOAD_FAIL);
                    }
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(LOAD_FAIL);
                }
                break;

            // 分页获取更多电台信息
            case WORKER_GET_MORE:
                try {
                    // Does nothing before pages exist or after the last page, and skips a page
                    // whose key string is empty.
                    if (pageKeys != null && pageIndex < (pageKeys.size())) {
                        String pageKey = pageKeys.get(pageIndex);
                        if (!TextUtils.isEmpty(pageKey)) {
                            // Saved before the request, so WORKER_UPDATE_RANDS looks up songs for
                            // this page even if the request fails.
                            currentKeys = pageKey;
                            ChannelResponse response = RadioService.getInstance().getRadios(pageKey);
                            if (response.getOk()) {
                                Message m = new Message();
                                m.what = UI_GET_ALL_SUCCESS;
                                m.obj = response;
                                // The success message is posted only after this call returns.
                                FMMainFragment.instance.waitForFragmentFirstStart();
                                // Drops any success message not yet delivered, so only the newest
                                // response is queued.
                                uiHandler.removeMessages(UI_GET_ALL_SUCCESS);
                                uiHandler.sendMessage(m);
                            } else if (pageIndex == 0) {
                                uiHandler.sendEmptyMessage(LOAD_FAIL);
                            } else {
                                uiHandler.removeMessages(LOAD_MORE_FAIL);
                                uiHandler.sendEmptyMessage(LOAD_MORE_FAIL);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (pageIndex == 0) {
                        uiHandler.sendEmptyMessage(LOAD_FAIL);
                    } else {
                        uiHandler.removeMessages(LOAD_MORE_FAIL);
                        uiHandler.sendEmptyMessage(LOAD_MORE_FAIL);
                    }
                }

                break;

            // 刷新电台信息
            case WORKER_UPDATE_RANDS:
                try {
                    // Fills in song names for the current page's entries, keyed by radio key.
                    // Entries with no match keep their old name. Any exception skips the redraw.
                    ArrayList<RadioEntry> channles = adapter.getChannels();
                    int size = channles.size();
                    if (channles != null && size > 0 && !TextUtils.isEmpty(currentKeys)) {
                        HashMap<Long, SongEntry> map = SongListFetcher.getInstance().getSongs(currentKeys);
                        RadioEntry entry = null;
                        for (int i = 0; i < size; i++) {
                            entry = channles.get(i);
                            SongEntry song = map.get(entry.getRadioKey());
                            if (song != null) {
                                entry.setSongName(song.getSongName());
                            }
                        }
                        uiHandler.sendEmptyMessage(UI_GET_RANDS);
                    }
                } catch (Exception e) {
                }
                break;

            // 刷新可见电台信息
            case WORKER_UPDATE_RANDS_LAST:
                try {
                    // Converts list positions to adapter indexes by removing the header row. A
                    // first position of 0 (the header) stays 0, and 5 becomes 4.
                    int fi = listView.getFirstVisiblePosition();
                    if (fi != 0) {
                        fi = fi - 1;
                    }
                    int li = listView.getLastVisiblePosition();
                    // The last index is the last visible position minus 1, capped at the last
                    // adapter index when the footer is visible.
                    li = li - 1;
                    // With 30 channels and the footer at position 31, li becomes 30 and is capped
                    // at 29.
                    if (li >= adapter.getCount()) {
                        li = adapter.getCount() - 1;
                    }

                    ArrayList<RadioEntry> radioList = adapter.getChannels();

                    if (radioList != null && radioList.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        // Builds the visible radio keys as "key*key*…", the same separator format
                        // that page keys use.
                        for (int i = fi; i <= li; i++) {
                            RadioEntry radioEntry = radioList.get(i);
                            sb.append(radioEntry.getRadioKey()).append("*");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        String radioIdsString = sb.toString(); // 需要频道列表的列表字符串
                        if (!TextUtils.isEmpty(radioIdsString)) {
                            HashMap<Long, SongEntry> map = SongListFetcher.getInstance().getSongs(radioIdsString);
                            RadioEntry entry = null;
                            int size = radioList.size();
                            if (size > 0) {
                                // Walks every entry, not only the visible range, and copies any
                                // song the response holds for its key.
                                for (int i = 0; i < size; i++) {
                                    entry = radioList.get(i);
                                    SongEntry song = map.get(entry.getRadioKey());
                                    if (song != null) {
                                        entry.setSongName(song.getSongName());
                                    }
                                }
                                // While the user is scrolling, the redraw is skipped. The next
                                // idle state schedules a fresh refresh.
                                if (!isScrolling) {
                                    uiHandler.sendEmptyMessage(UI_GET_RANDS);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;


            case WORKER_GET_COUNTRY:
                RadioRequest mRequest = new RadioRequest(getActivity());
                if (getCategory() != null) {
                    // Uses category id 3, the same id as getCategory's national fallback.
                    ChannelResponse response = mRequest.requestRadios(3);
                    if (response.getOk()) {
                        Message m = new Message();
                        m.what = UI_GET_ALL_SUCCESS;
                        m.obj = response;
                        FMMainFragment.instance.waitForFragmentFirstStart();
                        uiHandler.removeMessages(UI_GET_ALL_SUCCESS);
                        uiHandler.sendMessage(m);
                    } else {
                        uiHandler.sendEmptyMessage(LOAD_FAIL);
                    }
                } else {
                    uiHandler.sendEmptyMessage(LOAD_FAIL);
                }

                break;

            case WORKER_GET_PROVINCE:
                RadioRequest mRequest2 = new RadioRequest(getActivity());
                if (getCategory() != null) {
                    // Uses the id of the category resolved by getCategory, which falls back to id
                    // 7.
                    ChannelResponse response = mRequest2.requestRadios(getCategory().getId());
                    if (response.getOk()) {
                        Message m = new Message();
                        m.what = UI_GET_ALL_SUCCESS;
                        m.obj = response;
                        FMMainFragment.instance.waitForFragmentFirstStart();
                        uiHandler.removeMessages(UI_GET_ALL_SUCCESS);
                        uiHandler.sendMessage(m);
                    } else {
                        uiHandler.sendEmptyMessage(LOAD_FAIL);
                    }
                } else {
                    uiHandler.sendEmptyMessage(LOAD_FAIL);
                }

            default:
                break;
        }
    }

    /**
     * 对电台组合进行分页
     * 
     * @param keysArray
     *            电台id列表的json数组
     * @return 返回包括多页电台id列表的字符串列表
     */
    private ArrayList<String> buildKeyPages(JSONArray keysArray) {
        try {
            pageKeys = new ArrayList<String>();
            totalCount = keysArray.length();
            int countPerPage = 30;
            int pages = totalCount / countPerPage;
            for (int i = 0; i < pages; i++) {
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < countPerPage; j++) {
                    sb.append(keysArray.getString(i * countPerPage + j)).append("*");
                }
                sb.deleteCharAt(sb.length() - 1);
                pageKeys.add(sb.toString());
            }

            int goPage = 0;
            int left = totalCount % countPerPage;
            if (left > 0) {
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < left; j++) {
                    sb.append(keysArray.getString(pages * countPerPage + j)).append("*");
                }
                sb.deleteCharAt(sb.length() - 1);
                pageKeys.add(sb.toString());
                goPage = pages + 1;
            } else {
                goPage = pages;
            }

            pageCount = goPage;
        } catch (JSONException e1) {
        }

        return pageKeys;

    }

    /**
     * 播放电台
     * 
     * @param position
     *            电台在界面上的位置
     */
    private void playRadio(int position, NearChannelAdapter adapter) {
        if (position < adapter.getCount()) {
            RadioEntry movedRadioEntry = adapter.getRadioEntry(position);
            ArrayList<RadioEntry> playlist = new ArrayList<RadioEntry>();
            playlist.addAll(this.adapter.getChannelsCopy());
            int moveToPosition = position;

            // 确保播放列表中的电台与点击的电台是同一个电台
            for (int i = 0; i < playlist.size(); i++) {
                // Matches by radio key so the index points into the copied playlist. If no key
                // matches, the clicked position is used.
                if (movedRadioEntry.getRadioKey() == playlist.get(i).getRadioKey()) {
                    moveToPosition = i;
                    break;
                }
            }
            // Tapping the radio that is already playing or buffering logs PLAY_CURRENT_RADIO.
            // Every other tap logs PLAY_RADIO.
            if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
                if (playlist.get(moveToPosition).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
                    EventBus2.post((new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_CURRENT_RADIO)));
                } else {
                    EventBus2.post((new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_RADIO)));
                }
            } else {
                EventBus2.post((new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_RADIO)));
            }
            RadioPlaylistManager.getInstance().playRadio(getActivity(), playlist, moveToPosition);
        }
    }

    /**
     * 刷新歌曲名称等信息
     */
    public void refreshSongInfo() {
        // Does nothing while workerHandler is null. Otherwise it collapses repeated calls into one
        // pending refresh of the visible rows.
        if (workerHandler != null) {
            workerHandler.removeMessages(WORKER_UPDATE_RANDS_LAST);
            workerHandler.sendEmptyMessage(WORKER_UPDATE_RANDS_LAST);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The refresh image and the no-radio layout both retry loading. The search view opens the
        // search dialog.
        if (id == R.id.fm_refresh_img || id == R.id.fm_near_no_radio_layout) {
            showLoading();
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 100 ms: with a network but in offline mode, it shows the tip and
                    // returns to the prompt. Otherwise loadData runs, and it shows the prompt
                    // itself when there is no network.
                    if (NetworkUtils.isNetworkAvailable(getActivity()) && !UserEnvironment.isOnlineMode()) {
                        NetworkUtils.showOfflineModeTip(getActivity());
                        showRefreshPrompt();
                    } else {
                        loadData();
                    }
                }
            }, 100);
        } else if (id == R.id.fm_near_search_radio) {
            // 点击搜索电台
            if (searchDialog == null) {
                // Created on the first click and reused after that.
                searchDialog = new SearchDialog(getActivity(), -1, FMMainFragment.instance.getSearchSource(), false);
            }
            searchDialog.show();
            KpiStatistics.getInstance(getActivity()).report(4, 0L, 0L, 0, 0);
            EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_SEARCH_RADIO));
        }
    }

    /**
     * 显示加载界面
     */
    private void showLoading() {
        // Each show* helper makes exactly one of the four layouts visible.
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noRadioLayout.setVisibility(View.GONE);
    }

    /**
     * 显示刷新提示页面
     */
    private void showRefreshPrompt() {
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noRadioLayout.setVisibility(View.GONE);
    }

    /**
     * 显示列表界面
     */
    private void showList() {
        // Uploads APM record D before the list is shown.
        ApmManager.getInstance().uploadRecord(ApmDataEnum.D, -2L);
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        noRadioLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新列表界面
     */
    private void refreshList() {

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Releases the adapter, the play-state listener, the receiver and the image cache.
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
        AppListenerRegistry.removePlayStateListener(callback); // 不用时要取消播放状态监听
        if (locationReceiver != null) {
            try {
                getActivity().unregisterReceiver(locationReceiver);
            } catch (Exception e) {
            }
        }
        if (imageLoader != null) {
            imageLoader.clearCache();
            imageLoader.release();
        }
    }

    /**
     * 滚动到最上面
     */
    public void scrollToTop() {
        if (listView != null) {
            // Position 0 is the header row, so this scrolls to the very top.
            listView.setSelection(0);
        }
    }

    /**
     * Start, pause, error and stop become UI message codes, so refreshList runs on the UI thread.
     * Ready and buffering do nothing.
     */
    private class PlayStateCallback extends FmPlayCallback {
        @Override
        public void onReady() throws RemoteException {
        }

        @Override
        public void onBuffering() throws RemoteException {
        }

        @Override
        public void onPlayStart() throws RemoteException {
            sendUiEmptyMessage(UI_PLAY_START);
        }

        @Override
        public void onPlayPause() throws RemoteException {
            sendUiEmptyMessage(UI_PLAY_PAUSE);
        }

        @Override
        public void onPlayError(int what) throws RemoteException {
            sendUiEmptyMessage(UI_PLAY_ERROR);
        }

        @Override
        public void onPlayStop() throws RemoteException {
            sendUiEmptyMessage(UI_PLAY_STOP);
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Skips the re-tint before the view exists, when the drawable or filter is null, or when
        // there is no activity.
        if (getActivity() != null) {
            Drawable d = getActivity().getResources().getDrawable(R.drawable.fm_all_province_selected_bg);
            ColorFilter filter = SkinManager.getColorFilter();
            if (d != null && filter != null && headerMoreButton != null) {
                d.setColorFilter(filter);
                headerMoreButton.setBackgroundDrawable(d);
            }
        }

    }
    
    /**
     * Public entry point that applies the current skin color to the header button.
     */
    public void refreshSkin() {
        onSkinColorChanged();
    }
    
    @Override
    protected void onSkinAllChanged() {
    	super.onSkinAllChanged();
    }
    
    @Override
    protected void onSkinBgChanged() {
    	super.onSkinBgChanged();
    }

    // 加载失败重新加载
    public void reloadIfNeeded() {
        // Case one: the refresh prompt is showing with the list hidden, as after a failed load. It
        // retries only when the network type code is 2 or the app is in online mode.
        if (refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE && listView != null
                && listView.getVisibility() == View.GONE) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (NetworkUtils.getNetworkTypeCode(getActivity()) == 2 || UserEnvironment.isOnlineMode()) {
                    showLoading();
                    loadData();
                }
            } else {
                showRefreshPrompt();
            }
        } else if (refreshLayout != null && listView != null && adapter.getCount() == 0) {
            headerMoreButton.setText(getCategory().getName());
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (NetworkUtils.getNetworkTypeCode(getActivity()) == 2 || UserEnvironment.isOnlineMode()) {
                    showLoading();
                    loadData();
                }
            } else {
                showRefreshPrompt();
            }
        }
    }
}
