/*
 * Shows a two-column, pull-to-refresh list of mobile live rooms and lets the user open a room or
 * switch city. Every refresh or load-more goes through uiHandler messages, which pick one of
 * several protocol loaders based on locationSet and locationType. All loaders append into the
 * shared liveList after filterDuplicates drops rooms whose kugou id was already seen. On the
 * default path, a recommend request and a nearby request run together, and the list is rebuilt
 * only when both flags are set. Each refresh also arms a five-minute delayed message that reveals
 * a tap-to-refresh tip. Tapping a room wraps the current list in a paged room-list entity and
 * enters that room.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.livehall.adapter.CityLiveListAdapter;
import com.zaltatro.fanxing.livehall.fragment.CityPickerDialog;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livelist.FocusRoomManager;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLive;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLiveLineEntity;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLiveList;
import com.zaltatro.fanxing.mobilelive.square.protocal.MobileLiveClassifyListProtocal;
import com.zaltatro.fanxing.mobilelive.square.protocal.MobileLiveNearbyProtocal;
import com.zaltatro.fanxing.mobilelive.square.protocal.MobileLiveOtherLabelsRoomsProtocal;
import com.zaltatro.fanxing.mobilelive.square.protocal.MobileLiveRecommendProtocal;
import com.zaltatro.fanxing.mobilelive.square.protocal.MobileLiveStrartShowProtocal;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing.util.ConfirmDialogListener;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手机直播首屏 Fragment.
 */
public class MobileLiveHomeFragment extends DelegateFragment {

    private String tag = MobileLiveHomeFragment.class.getSimpleName();

    /**
     * The next page to request, not the last one loaded. Refreshes reset it to 1, and the paged
     * loaders add one after each non-empty page.
     */
    int currentPage = 1;// 当前页码

    /**
     * The page size for every paged request. It is also handed to the room-list entity on room
     * click.
     */
    private int pageSize = 20;// 每页获取的数据个数

    /**
     * Filled by checkShowStatus. MSG_HIDE_TITLE_LISTENER hides the title's right button when this
     * is 0 and shows it for any other value.
     */
    int showStatus = 0;// 开播状态

    boolean refreshPending = false;

    /** 数据 */
    private ArrayList<MobileLive> liveList = new ArrayList<MobileLive>();
    /** 记录已经返回过的，避免重复 */
    private List<Long> seenKugouIds = new ArrayList<Long>();

    /**
     * Keeps only one load-more request in flight. It is set before MSG_START_LOADMORE_DATA is
     * posted, cleared by the loader callbacks and updateListView, and also makes pull-down refresh
     * decline while it is true.
     */
    private boolean loadingMore = false;

    private boolean pendingLoad = false;

    private boolean refreshing = false;

    /** 刷新间隔 */
    private static final long REFRESH_INTERVAL = 5 * 60 * 1000;
    /** 用来记录计时器是不是在工作 */
    private boolean timerRunning = false;
    /** 是否延时首次加载 */
    public boolean delayFirstLoad = true;

    /** 城市名称*/
    public static String cityName;
    /** 省名*/
    public static String provinceName;
    /** 城市ID*/
    public static String cityCode;
    /** 省ID*/
    public static String provinceId;
    /** 定位类型：2市、5省、6其他地区*/
    public int locationType;
    /** 选中的是否为省*/
    public static boolean cityIsProvince;
    /** 分类列表请求使用的id*/
    public long secondaryAreaId;
    /** 其他地区列表请求使用的id*/
    public long areaId;
    /** 是否设置过位置信息*/
    public boolean locationSet = false;

    /**
     * Captured from LocationHelper in loadDataDelayed before each posted refresh. They are reused
     * by the nearby and area loaders and by the room viewer's paging callback.
     */
    double latitude;
    double longitude;
    /**
     * Set to true when each refresh starts and after each non-empty page, and to false on an empty
     * page or a failure. It gates load-more and decides what updateListView does.
     */
    boolean hasNextPage;

    /** 是否显示【切换城市】选项*/
    public boolean showCityEntry = false;

    // 视图相关
    private PullToRefreshListView pullListView;
    /**
     * The inner ListView of the pull-to-refresh wrapper, handed to the base class through
     * setListView.
     */
    private ListView listView;
    /**
     * Inflated without a parent and registered as the pull list's empty view. It hosts the error
     * and loading views, so they show only while the adapter has no rows.
     */
    private View emptyView;
    /**
     * Built over liveList, and given liveList again through setItems each time updateListView
     * rebuilds the rows.
     */
    private MobileLiveListAdapter adapter;
    private LayoutInflater inflater;
    private View errorView;
    private TextView errorText;
    private TextView retryButton;
    private ImageViewCompat errorImage;
    /** 定时刷新按钮 */
    private TextView refreshTipView;
    private View loadingView;
    private View cityButton;
    private CityPickerDialog cityDialog;

    /** 推荐列表是否拉取完成*/
    private boolean recommendLoaded = false;
    /** 主体列表是否拉取完成*/
    private boolean listLoaded = false;

    /**
     * Optional, and may stay null. It is told the new city after the dialog's confirm button
     * applies a selection.
     */
    private CitySelectionListener cityChangeListener;

    /**
     * liveList grouped into rows of two rooms by updateListView, and cleared along with the data.
     * The adapter itself is fed the flat liveList.
     */
    ArrayList<MobileLiveLineEntity> lineEntities = new ArrayList<MobileLiveLineEntity>();

    /** 点击刷新按钮 */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {

        // Fires when the tip button is tapped. The tip is hidden, and the pull list is put into
        // its refreshing state.
        @Override
        public void onClick(View v) {
            Logger.debug(tag," 点击 --> 定时刷新按钮");
            MobileLiveHomeFragment.this.timerRunning = true;
            v.setVisibility(View.GONE);
            pullListView.setRefreshing(true);
        }
    };

    /** 下拉刷新 */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // When offline, the refresh animation ends at once and nothing is loaded. While a
        // load-more is in flight, the pull is declined, so a reset and an append can't overlap on
        // liveList. Otherwise the refresh is posted with no delay.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                pullListView.onRefreshComplete();
                return;
            }
            if (!loadingMore) {
                loadDataDelayed(0);
                FocusRoomManager.getInstance().refresh();
            } else {
                pullListView.onRefreshComplete();
            }
        }

        // Fetches the next page when one exists and none is in flight. Otherwise the animation is
        // closed after 1000 ms through delayRefreshComplete, and the network error view is shown
        // only if the device is offline.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshing = false;
            if (!loadingMore && hasNextPage) {
                loadingMore = true;
                uiHandler.sendEmptyMessage(MSG_START_LOADMORE_DATA);
                FocusRoomManager.getInstance().refresh();
            } else {
                delayRefreshComplete(1000);
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    LogUtil.info(tag, "-->  PullUpToRefresh  --> setNetworkErrView() ");
                    showNetworkError();
                }
            }
        }
    };

    /** 重试，刷新 */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        // Acts only when the network is available. It swaps the error view for the loading view,
        // re-checks the show status and calls refreshData directly, without going through
        // loadDataDelayed.
        @Override
        public void onClick(View v) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessage(MSG_CHECK_SHOW_START_SHOW_STATUS);
                refreshData();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 当提示数据处于最后一项时加载更多数据
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Only one load-more message is posted while a page is loading. Both hasNextPage and
            // loadingMore are checked here.
            if (!loadingMore && hasNextPage) {
                loadingMore = true;
                uiHandler.sendEmptyMessage(MSG_START_LOADMORE_DATA);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // No parent is given because this view is attached later through setEmptyView, not added
        // to the fragment's layout here.
        emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return inflater.inflate(R.layout.fx_mobile_live_home_fragment, container, false);
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting a listener, even null, makes the root clickable, so taps on blank areas are
        // consumed here instead of reaching views underneath.
        view.setOnClickListener(null);

        // initViews must run before bindListeners, because the listeners attach to the views it
        // looks up. bindListeners also posts the first show-status check.
        initTitleBar(view);
        initViews(view);
        bindListeners();
        // With delayFirstLoad true, the first load is posted after 300 ms. When it is false, no
        // load starts here.
        if (delayFirstLoad) {
            loadDataDelayed(300);
        }
        setListView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(tag, "onFragmentResume->");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending message, including the five-minute timer and any delayed refresh, so
        // none of them touch views after they are destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化标题栏
     *
     * @param view
     */
    private void initTitleBar(View view) {
        NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar)
                .findViewById(R.id.comm_statusbar_view), mActivity, true);

        // With arguments, the fragment shows its own title bar, with a start-show button that
        // opens a download prompt. Without arguments, the title bar and the status bar spacer are
        // hidden.
        if (getArguments() != null) {
            enableTitleDelegate();
            hideMenu(true);
            getTitleDelegate().setBackButtonVisible(false);
            getTitleDelegate().setMenuButtonVisible(false);
            getTitleDelegate().setTitle("手机直播");
            // 自定义标题栏名字
            String title = getArguments().getString("EXTRA_TITLE");
            if (!TextUtils.isEmpty(title)) {
                getTitleDelegate().setTitle(title);
            }
            // Confirming the prompt reports the click, shows a toast, starts FXEntranceActivity
            // and dismisses the dialog. Cancelling only cancels the dialog.
            getTitleDelegate().setRightButton(true, " 开播", R.drawable.fx_start_up_new_live, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmsReporter.report(mActivity,"fx_mobile_live_start_showbtn");
                    // 下载提示对话框
                    DialogUtils.showDialog(mActivity, R.layout.fx_mobile_dia, R.id.fx_download_btn,
                            R.id.fx_dis_btn, new ConfirmDialogListener() {

                                @Override
                                public void onConfirm(Dialog dialog) {

                                    UmsReporter.report(mActivity,"fx_mobile_live_down_fanxingbtn");
                                    NetworkUtil.showToast(mActivity, "即将跳到下载页面");
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, FXEntranceActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.cancel();
                                }

                            });
                }
            });

            // The button starts hidden, and MSG_HIDE_TITLE_LISTENER reveals it once
            // checkShowStatus returns a non-zero status.
            getTitleDelegate().setRightButtonVisible(false);
        } else {

            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);

        }

    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initViews(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.mobile_live_lv);
        listView = pullListView.getRefreshableView();
        adapter = new MobileLiveListAdapter(liveList, mActivity);
        // BOTH allows pull-down refresh and pull-up load-more. The loaders switch to
        // PULL_FROM_START when no next page remains, and refreshData restores BOTH.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setAdapter(adapter);
        pullListView.setEmptyView(emptyView);

        // These views live inside emptyView, not the main layout, so they are visible only while
        // the list is empty.
        errorView = emptyView.findViewById(R.id.fx_livehall_refresh_text);
        errorText = (TextView) errorView.findViewById(R.id.fx_common_refresh_text);
        errorImage = (ImageViewCompat) errorView.findViewById(R.id.fx_common_refresh_img);
        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        retryButton = (TextView) errorView.findViewById(R.id.fx_click_refresh_btn);
        refreshTipView = (TextView) view.findViewById(R.id.fx_live_refresh);
        // The fragment starts in the loading state until a loader or an error view replaces it.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        cityButton = view.findViewById(R.id.fx_mobile_live_city);

        // The location fields are static, so they are read from LocationHelper only when no city
        // or province name is set yet. A city chosen earlier survives the fragment being
        // recreated.
        if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(provinceName)) {
            provinceId = LocationHelper.getInstance(mActivity).getProvinceId();
            provinceName = LocationHelper.getInstance(mActivity).getProvinceId();
            cityCode = LocationHelper.getInstance(mActivity).getCityCode();
            cityName = LocationHelper.getInstance(mActivity).getCityName();
        }

        // With no city name but locationType 2, the code falls back to province mode 5 and marks
        // the selection as a province.
        if (TextUtils.isEmpty(cityName)&& locationType == 2) {
            cityIsProvince = true;
            locationType = 5;
        }

        // 设置默认的城市
        cachedProvinceId = LocationHelper.getInstance(mActivity).getProvinceId();
        cachedCityId = LocationHelper.getInstance(mActivity).getProvinceId();
        cachedProvinceName = LocationHelper.getInstance(mActivity).getCityCode();
        cachedCityName = LocationHelper.getInstance(mActivity).getCityName();

    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        pullListView.setOnRefreshListener(refreshListener);
        pullListView.setOnLastItemVisibleListener(lastItemVisibleListener);
        // On a room tap, a room-list entity is built so the room viewer can move through the list
        // and request more pages.
        adapter.setOnRoomClickListener(new CityLiveListAdapter.OnRoomClickListener<MobileLive>() {

            @Override
            public void onRoomClick(MobileLive t) {

                // 记录直播列表
                final MobileLiveRoomListEntity liveRoomList = new MobileLiveRoomListEntity() {

                    @Override
                    public void requestNextPage(int page, int pageSize, final PageCallback callback) {

                        // The callback pages through with the page argument passed in, and it
                        // runs results through the same duplicate filter as the home list.
                        new MobileLiveNearbyProtocal(mActivity).loadNearbyRooms(page, pageSize, latitude,
                                longitude, new ResultCallback<MobileLiveList>() {

                            @Override
                            public void onSuccess(MobileLiveList liveList) {
                                // A non-empty page is reported as success with more data. A null
                                // or empty page is reported as success with nothing further.
                                if (liveList.getMobileLiveList() != null && liveList.getMobileLiveList().size() > 0) {
                                    callback.onSuccess(true, RoomListFactory.fromMobileLives(filterDuplicates(liveList
                                            .getMobileLiveList())));
                                } else {
                                    callback.onSuccess(false, null);
                                }
                            }

                            @Override
                            public void onFail(int errid, String error) {
                                // A failure, as distinct from success with no more rooms.
                                callback.onFailure(null, null);
                            }
                        });
                    }
                };

                // The viewer gets a converted copy of the rooms currently in liveList, positioned
                // at the tapped room by indexOf.
                ArrayList<MobileLiveRoomListItemEntity> listEntity = new ArrayList<>();
                listEntity.addAll(RoomListFactory.fromMobileLives(liveList));
                liveRoomList.setLiveRoomLists(listEntity);
                liveRoomList.setCurrentPosition(liveList.indexOf(t));
                liveRoomList.setPageSize(pageSize);
                // currentPage already points past the last loaded page. For example, after pages 1
                // and 2 it is 3, so 2 is passed here.
                liveRoomList.setCurrentPage(currentPage - 1);
                liveRoomList.setHasNextPage(hasNextPage);


                // 开启一个Proxy
                MobileLiveRoomListItemEntity current = liveRoomList.getCurrent();
                // The room is entered at the entity's current item, with live status 2 and the
                // KAN_CLASS source. The room id is narrowed to int for the builder.
                EnterProxyBuilder proxyBuilder = new EnterProxyBuilder(MobileLiveHomeFragment.this.getActivity(),
                        (int) current.getRoomId(), Source.KAN_CLASS);
                proxyBuilder.setLiveStatus(2)
                        .setImgPath(current.getPosterUrl())
                        .setKugouId(current.getKugouId())
                        .build()
                        .enter();

                UmsReporter.report(mActivity,"fx_click_mobilelist_room_btn");
            }
        });

        retryButton.setOnClickListener(retryClickListener);
        refreshTipView.setOnClickListener(refreshClickListener);

        // 检查是不是开播
        uiHandler.sendEmptyMessage(MSG_CHECK_SHOW_START_SHOW_STATUS);

        // The city entry is shown and wired only if showCityEntry was set before onViewCreated. It
        // defaults to false.
        if (showCityEntry) {
            cityButton.setVisibility(View.VISIBLE);
            cityButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showCityDialog();
                }
            });

        }
    }


    /**
     * Offline, only the network error view is shown and nothing is posted. Online, the coordinates
     * are refreshed first, then MSG_START_REFRESH_DATA is posted, so refreshData runs on the
     * handler. For example, 300 from onViewCreated delays it and 0 from pull-down sends it at
     * once.
     */
    private void loadDataDelayed(long delayMillis) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetworkError();
        } else {
            longitude = LocationHelper.getInstance(mActivity).getLongitude();
            latitude = LocationHelper.getInstance(mActivity).getLatitude();
            if (delayMillis > 0) {
                uiHandler.sendEmptyMessageDelayed(MSG_START_REFRESH_DATA, delayMillis);
            } else {
                uiHandler.sendEmptyMessage(MSG_START_REFRESH_DATA);
            }
        }
    }


    /**
     * 刷新数据
     */
    protected void refreshData() {
        // When offline, nothing is reset and only the error view is shown.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetworkError();
        } else {
            // Paging and both completion flags are reset before any request, so
            // MSG_UI_SHOW_ALL_DATAS waits for the new responses. Old rows stay until a callback
            // clears them.
            currentPage = 1;
            listLoaded = false;
            recommendLoaded = false;
            refreshTipView.setVisibility(View.GONE);
            Logger.debug(tag, "开始计时");

            // The pending timer is removed before re-arming, so only one countdown runs.
            // REFRESH_INTERVAL is 5 × 60 × 1000 = 300000 ms.
            uiHandler.removeMessages(MSG_STOP_REFRESH_TIME);
            // 定时5分钟刷新
            uiHandler.sendEmptyMessageDelayed(MSG_STOP_REFRESH_TIME, REFRESH_INTERVAL);

            // An earlier empty page may have left the list in PULL_FROM_START, so BOTH is restored
            // for the new first page.
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            hasNextPage = true;
            refreshing = true;
            // Without a set location, the recommend and nearby requests run in parallel.
            // locationType 6 uses the area loader, and any other type uses the classify loader
            // with province and city ids.
            if (!locationSet) {
                loadCityData(true);
                loadLiveList(true);
            } else {
                if (locationType == 6) {
                    loadAreaData(true);
                } else {
                    loadProvinceData(true);
                }

            }
        }
    }

    /**
     * 当列表为空的时候刷新数据
     */
    protected void refreshIfEmpty() {
        // Runs the same reset and loader choice as refreshData, but only when liveList is null or
        // empty. A populated list is left alone, and the timer is not re-armed.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetworkError();
        } else {
            if (liveList == null || liveList.size() <= 0) {
                currentPage = 1;
                listLoaded = false;
                recommendLoaded = false;
                refreshTipView.setVisibility(View.GONE);
                Logger.debug(tag, "开始计时");

                uiHandler.removeMessages(MSG_STOP_REFRESH_TIME);
                // 定时5分钟刷新
                uiHandler.sendEmptyMessageDelayed(MSG_STOP_REFRESH_TIME, REFRESH_INTERVAL);

                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                hasNextPage = true;
                refreshing = true;
                if (!locationSet) {
                    loadCityData(true);
                    loadLiveList(true);
                } else {
                    if (locationType == 6) {
                        loadAreaData(true);
                    } else {
                        loadProvinceData(true);
                    }

                }
            }
        }
    }

    /**
     * 加载下一页数据
     */
    private void loadMore() {
        // Uses the same source choice as a refresh, with refresh false. On the default path only
        // the nearby list is paged, and the recommend rooms are loaded once per refresh.
        if (!locationSet) {
            loadLiveList(false);
        } else if (locationType == 6) {
            loadAreaData(false);
        } else {
            loadProvinceData(false);
        }
    }


    private static final int MSG_STOP_REFRESH_TIME = 5;
    private static final int MSG_CHECK_SHOW_START_SHOW_STATUS = 6;
    private static final int MSG_HIDE_TITLE_LISTENER = 7;
    private static final int MSG_START_LOADMORE_DATA = 2;
    private static final int MSG_NOTIFY_REFRESH_COMPLETE = 3;
    private static final int MSG_START_REFRESH_DATA = 1;
    private static final int MSG_NOTIFY_LISTVIEW = 0;
    private static final int MSG_ADD_HEAD_VIEW = 4;
    /**
     * loadCityData and loadLiveList post this message as the literal 8.
     */
    private static final int MSG_UI_SHOW_ALL_DATAS = 8;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_LISTVIEW:
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                case MSG_START_REFRESH_DATA:
                    refreshData();
                    break;
                case MSG_START_LOADMORE_DATA:
                    Logger.debug(tag, " --> ..MSG_START_LOADMORE_DATA");
                    loadMore();
                    break;
                case MSG_NOTIFY_REFRESH_COMPLETE:
                    pullListView.onRefreshComplete();
                    break;
                case MSG_ADD_HEAD_VIEW:
                    updateListView();
                    break;
                // The five-minute countdown ended. The tip button is revealed so the user can
                // refresh.
                case MSG_STOP_REFRESH_TIME:
                    Logger.debug(tag, " 计时结束");
                    timerRunning = false;
                    // 计时结束，显示刷新按钮
                    refreshTipView.setVisibility(View.VISIBLE);
                    break;
                case MSG_CHECK_SHOW_START_SHOW_STATUS:
                    Logger.debug(tag, " Into Handler -->..MSG_CHECK_SHOW_START_SHOW_STATUS");
                    checkShowStatus();
                    break;
                case MSG_HIDE_TITLE_LISTENER:
                    // A status of 0 hides the start-show button, and any other value shows it.
                    if (showStatus == 0) {
                        Logger.debug(tag, " 通过检查按钮状态隐藏按钮");
                        getTitleDelegate().setRightButtonVisible(false);
                    } else {
                        Logger.debug(tag, " 通过检查按钮状态打开按钮");
                        getTitleDelegate().setRightButtonVisible(true);
                    }
                    break;

                case MSG_UI_SHOW_ALL_DATAS:
                    // Rebuilds only once both parallel requests have answered. For example, if
                    // recommend arrives first, its 8 is ignored because listLoaded is false. When
                    // nearby arrives, both flags are true and the list is rebuilt once. Resetting
                    // the flags makes any later 8 a no-op.
                    if (listLoaded && recommendLoaded) {
                        listLoaded = false;
                        recommendLoaded = false;
                        pullListView.onRefreshComplete();
                        updateListView();
                    }
                    break;
            }
        }

    };


    /**
     * Fetches recommended rooms for cityCode in parallel with loadLiveList on the default refresh
     * path.
     */
    private void loadCityData(final boolean refresh) {
        new MobileLiveRecommendProtocal(mActivity).loadRecommendRooms(cityCode,
                new ResultCallback<MobileLiveList>() {

                    @Override
                    public void onSuccess(MobileLiveList liveList) {
                        recommendLoaded = true;
                        Logger.debug(tag, "--> getDatas request SUCCESS " + liveList);
                        // Whichever parallel response arrives first clears the old data. If nearby
                        // already answered and appended, clearing here would drop those rooms, so
                        // the recommend rooms are appended instead.
                        if (refresh && !listLoaded) {
                            clearData();
                        }
                        if (liveList.getMobileLiveList() != null && liveList.getMobileLiveList().size() > 0) {
                            MobileLiveHomeFragment.this.liveList.addAll(filterDuplicates(liveList.getMobileLiveList()));
                        }

                        uiHandler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onFail(int errid, String error) {
                        // recommendLoaded is set even on failure, so the nearby list can still be
                        // shown without the recommended rooms.
                        recommendLoaded = true;
                        if (refresh && !listLoaded) {
                            clearData();
                        }
                        uiHandler.sendEmptyMessage(8);
                    }
                });
    }

    /**
     * Fetches the nearby room page for currentPage using the stored coordinates. It serves both
     * refresh and load-more on the default path.
     */
    private void loadLiveList(final boolean refresh) {
        new MobileLiveNearbyProtocal(mActivity).loadNearbyRooms(currentPage, pageSize, latitude, longitude,
                new ResultCallback<MobileLiveList>() {

                    @Override
                    public void onSuccess(MobileLiveList liveList) {
                        Logger.debug(tag, "--> getDatas request SUCCESS " + liveList);
                        listLoaded = true;
                        loadingMore = false;
                        // For load-more, the animation ends here. For a refresh, it ends in
                        // MSG_UI_SHOW_ALL_DATAS once the recommend side has also answered.
                        if (!refresh) {
                            pullListView.onRefreshComplete();
                        }
                        if (liveList.getMobileLiveList() != null && liveList.getMobileLiveList().size() > 0) {
                            hasNextPage = true;
                            // Mirrors loadCityData: the old data is cleared only if the recommend
                            // response hasn't already refilled the list.
                            if (refresh && !recommendLoaded) {
                                clearData();
                            }
                            MobileLiveHomeFragment.this.liveList.addAll(filterDuplicates(liveList.getMobileLiveList()));
                            // A refresh waits for the combined display, while a load-more page is
                            // shown at once through MSG_ADD_HEAD_VIEW.
                            if (refresh) {
                                uiHandler.sendEmptyMessage(8);
                            } else {
                                uiHandler.sendEmptyMessage(MSG_ADD_HEAD_VIEW);
                            }

                            // Advanced only after a non-empty page, so an empty or failed page is
                            // requested again next time.
                            currentPage++;
                        } else {
                            // An empty page ends paging and disables pull-up. The no-data view is
                            // shown on page 1, and a toast on later pages.
                            hasNextPage = false;
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            if (currentPage == 1) {
                                showNoData();
                            } else {
                                NetworkUtil.showToast(mActivity, "已没有更多数据！");
                            }
                            pullListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(int errid, String error) {
                        Logger.debug(tag, "--> getDatas request FAIL " + errid + "  " + error);
                        // The code shows the network error view for 1111016, the service
                        // maintenance view for 1100008, and the no-data view for any other code.
                        // listLoaded stays false here, so MSG_UI_SHOW_ALL_DATAS does not rebuild
                        // for this refresh.
                        hasNextPage = false;
                        pullListView.onRefreshComplete();
                        if (errid == 1111016) {
                            showNetworkError();
                        } else if (errid != 1100008) {
                            Logger.debug(tag, "--> onNoData() ");
                            showNoData();
                        } else {
                            showServiceMaintain();
                        }
                        // The countdown is cancelled on failure, so the tip isn't offered on top
                        // of an error view, and loadingMore is released so paging can be retried.
                        uiHandler.removeMessages(MSG_STOP_REFRESH_TIME);
                        loadingMore = false;
                    }
                });
    }

    /**
     * Loads rooms for areaId when locationType is 6. This is the only source on that path, so a
     * refresh clears the old data unconditionally and the rows are rebuilt at once through
     * MSG_ADD_HEAD_VIEW.
     */
    private void loadAreaData(final boolean refresh) {
        new MobileLiveOtherLabelsRoomsProtocal(mActivity).loadOtherLabelsRooms(areaId, currentPage, pageSize, latitude, longitude,
                new ResultCallback<MobileLiveList>() {

                    @Override
                    public void onSuccess(MobileLiveList liveList) {
                        Logger.debug(tag, "--> getDatas request SUCCESS " + liveList);
                        listLoaded = true;
                        loadingMore = false;
                        pullListView.onRefreshComplete();
                        if (liveList.getMobileLiveList() != null && liveList.getMobileLiveList().size() > 0) {
                            hasNextPage = true;
                            if (refresh) {
                                clearData();
                            }
                            MobileLiveHomeFragment.this.liveList.addAll(filterDuplicates(liveList.getMobileLiveList()));
                            uiHandler.sendEmptyMessage(MSG_ADD_HEAD_VIEW);

                            currentPage++;
                        } else {
                            hasNextPage = false;
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            if (currentPage == 1) {
                                showNoData();
                            } else {
                                NetworkUtil.showToast(mActivity, "已没有更多数据！");
                            }
                            pullListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(int errid, String error) {
                        Logger.debug(tag, "--> getDatas request FAIL " + errid + "  " + error);
                        hasNextPage = false;
                        pullListView.onRefreshComplete();
                        if (errid == 1111016) {
                            showNetworkError();
                        } else if (errid != 1100008) {
                            Logger.debug(tag, "--> onNoData() ");
                            showNoData();
                        } else {
                            showServiceMaintain();
                        }
                        uiHandler.removeMessages(MSG_STOP_REFRESH_TIME);
                        loadingMore = false;
                    }
                });
    }


    /**
     * Loads the classify list for province or city selections, passing locationType,
     * secondaryAreaId, provinceId and cityCode. Empty pages, failures and paging are handled the
     * same way as in loadAreaData.
     */
    private void loadProvinceData(final boolean refresh) {

        new MobileLiveClassifyListProtocal(mActivity).loadClassifyList(locationType, secondaryAreaId, currentPage, pageSize, provinceId, cityCode,
                new ResultCallback<MobileLiveList>() {

                    @Override
                    public void onSuccess(MobileLiveList liveList) {
                        Logger.debug(tag, "--> getDatas request SUCCESS " + liveList);
                        loadingMore = false;
                        pullListView.onRefreshComplete();

                        if (liveList.getMobileLiveList() != null && liveList.getMobileLiveList().size() > 0) {
                            hasNextPage = true;
                            if (refresh) {
                                clearData();
                            }
                            MobileLiveHomeFragment.this.liveList.addAll(filterDuplicates(liveList.getMobileLiveList()));
                            uiHandler.sendEmptyMessage(MSG_ADD_HEAD_VIEW);

                            currentPage++;
                        } else {
                            hasNextPage = false;
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            if (currentPage == 1) {
                                showNoData();
                            } else {
                                NetworkUtil.showToast(mActivity, "已没有更多数据！");
                            }
                            pullListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(int errid, String error) {
                        Logger.debug(tag, "--> getDatas request FAIL " + errid + "  " + error);
                        hasNextPage = false;
                        pullListView.onRefreshComplete();
                        if (errid == 1111016) {
                            showNetworkError();
                        } else if (errid != 1100008) {
                            Logger.debug(tag, "--> onNoData() ");
                            showNoData();
                        } else {
                            showServiceMaintain();
                        }
                        uiHandler.removeMessages(MSG_STOP_REFRESH_TIME);
                        loadingMore = false;
                    }
                });
    }

    /**
     * seenKugouIds must be cleared with the data. Otherwise every room from the previous load
     * would be filtered out of the fresh one.
     */
    private void clearData() {
        liveList.clear();// 清除数据源
        lineEntities.clear();// 清除listview分组数据源
        seenKugouIds.clear();// 去重列表的缓存
    }


    /**
     * 检查用户是否开播
     */
    private void checkShowStatus() {
        // On success, the status is stored and the title button is updated through the handler. On
        // failure, the status is only logged and the button keeps its state.
        new MobileLiveStrartShowProtocal(mActivity).loadStartShowValue(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                Logger.debug(tag, " 开播状态成功 -->.." + result);
                showStatus = result;
                uiHandler.sendEmptyMessage(MSG_HIDE_TITLE_LISTENER);
            }

            @Override
            public void onFail(int errid, String error) {
                Logger.debug(tag, " 开播状态获取失败 -->.." + errid + error);
                if (liveList != null && liveList.isEmpty()) {
                }
            }
        });
    }

    /**
     * With no next page, only the mode is switched and a toast is shown. The rows, the loading
     * view and the refresh state are left as they are.
     */
    private void updateListView() {
        if (!hasNextPage) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            NetworkUtil.showToast(mActivity, "已没有更多数据！");
        } else {
            try {
                pullListView.onRefreshComplete();
                loadingMore = false;
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                if (liveList != null && liveList.size() > 0) {
                    int totalRows = liveList.size();
                    // The row count is the number of rooms divided by two, rounded up. For 5
                    // rooms, 2 + 1 = 3 rows cover indexes [0,2), [2,4) and [4,5).
                    int count = totalRows / 2 + totalRows % 2;
                    lineEntities.clear();// 清除listview分组数据源
                    for (int i = 0; i < count; ++i) {
                        int fistIndex = i * 2;
                        int secondIndex = (i + 1) * 2;
                        // Clamped to the room count, so the last row of an odd count holds one
                        // room.
                        secondIndex = secondIndex < totalRows ? secondIndex : totalRows;
                        // subList returns views backed by liveList, so lineEntities has to be
                        // rebuilt whenever liveList changes, as this method does from scratch.
                        MobileLiveLineEntity lineEntity = new MobileLiveLineEntity(liveList.subList(fistIndex, secondIndex));
                        lineEntities.add(lineEntity);

                    }
                    adapter.setItems(liveList);
                    adapter.notifyDataSetChanged();
                    showListView();
                } else {
                    Logger.debug(tag, "--> onNoData() " + liveList.size());
                    showNoData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.debug(tag, " 列表数据长度------>" + liveList.size() + "   mobileLiveLineEntitylist--->"
                    + lineEntities.size() + "  是否有下页" + hasNextPage);
        }
    }

    private void showNetworkError() {
        // Shows the no-network image and text with a retry button. It also empties the adapter, so
        // the empty view that holds this error view becomes visible.
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
        errorText.setText("无法连接网络！");
        errorText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            lineEntities.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as the network error view, but with the no-data image and text and no retry button.
     */
    private void showNoData() {
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
        errorText.setText("暂无直播艺人");
        errorText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            lineEntities.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Reveals the refresh tip and a retry button. The adapter is not cleared, so the error view,
     * which lives in the empty view, appears only if the list is already empty.
     */
    private void showServiceMaintain() {
        refreshTipView.setVisibility(View.VISIBLE);
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
        errorText.setText(getResources().getString(R.string.fx_no_service));
        retryButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showListView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
    }

    /**
     * Any pending completion is removed first, so repeated calls leave one scheduled completion.
     * For example, pull-up with nothing to load passes 1000 to close the animation after one
     * second.
     */
    private void delayRefreshComplete(int delay) {
        uiHandler.removeMessages(MSG_NOTIFY_REFRESH_COMPLETE);
        if (delay > 0) {
            uiHandler.sendEmptyMessageDelayed(MSG_NOTIFY_REFRESH_COMPLETE, delay);
        } else {
            uiHandler.sendEmptyMessage(MSG_NOTIFY_REFRESH_COMPLETE);
        }
    }

    /**
     * Filters the given list in place and returns the same list. Only the first room per kugou id
     * since the last clearData is kept, including repeats within one page. For example, with seen
     * {A}, the page [A, B, B] becomes [B] and seen becomes {A, B}. A null or empty list is
     * returned unchanged, and an exception leaves the list partly filtered.
     */
    private List<MobileLive> filterDuplicates(List<MobileLive> liveList) {
        try {
            // 重复的过滤掉
            if (this.liveList != null && liveList != null && !liveList.isEmpty()) {
                Iterator<MobileLive> iter = liveList.iterator();
                while (iter.hasNext()) {
                    MobileLive item = iter.next();
                    if (seenKugouIds.contains(item.getKugouId())) {
                        iter.remove();
                    } else {
                        seenKugouIds.add(item.getKugouId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveList;
    }


    /**
     * Filled from LocationHelper in initViews, and used as the city dialog's current city.
     */
    private String cachedProvinceId, cachedCityId, cachedProvinceName, cachedCityName;

    private void showCityDialog() {
        // ClickThrottle guards this, so a double tap opens only one dialog.
        if (ClickThrottle.tryAcquire1s()) {
            UmsReporter.report(getActivity(),"fx_change_city");
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putString("curret_city_code", cityCode);
            // A new dialog is built on each call and kept in cityDialog, so the confirm listener
            // reads the selection from this instance.
            cityDialog = new CityPickerDialog(getActivity());
            cityDialog.setCurrentCity(cachedProvinceName, cachedCityId, cachedCityName);
            cityDialog.setOnConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    cityDialog.dismiss();
                    City city = cityDialog.getSelectedCity();
                    // If nothing is selected, confirming only dismisses the dialog.
                    if (city != null) {
                        cityCode = city.cityCode;
                        cityName = city.cityName;
                        // A province selection uses type 5 and a city uses type 2. These values
                        // feed the classify loader's request.
                        locationType = city.isProvince ? 5 : 2;

                        provinceId = city.provinceId;
                        provinceName = city.provinceName;

                        cityIsProvince = city.isProvince;

                        // The parent fragment must be a MobileLiveNewHomeFragment, or the cast
                        // throws. It shows the province name when the selection has no city name.
                        if (TextUtils.isEmpty(cityName)) {
                            ((MobileLiveNewHomeFragment)getParentFragment()).switchCity(city.provinceName);
                        } else {
                            ((MobileLiveNewHomeFragment)getParentFragment()).switchCity(cityName);
                        }
                        // refreshData reads the updated static fields. Which loader it calls still
                        // depends on locationSet, which this dialog does not change.
                        refreshData();
                        if (cityChangeListener != null) {
                            cityChangeListener.onCitySelected(cityCode, cityName, provinceName);
                        }
                    }
                }

            });
            // Pre-selects the current province or city. provinceId is parsed to an int with
            // NumberUtils.
            cityDialog.setSelection(cityIsProvince, NumberUtils.toInt(provinceId), cityCode);
            // The dialog slides in from the bottom of the screen.
            if (!cityDialog.isShowing()) {
                final Window window = cityDialog.getWindow();
                window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);// 添加动画
                window.setGravity(Gravity.BOTTOM);
                cityDialog.show();
            }
        }
    }

    /**
     * Registers the single listener told about city changes. A later call replaces the earlier
     * one.
     */
    public void setCityChangeListener(CitySelectionListener cityChangeListener) {
        this.cityChangeListener = cityChangeListener;
    }

    public interface CitySelectionListener {
        /**
         * cityId receives cityCode, and provinceName is the selection's province name.
         */
        void onCitySelected(String cityId, String cityName, String provinceName);
    }
}
