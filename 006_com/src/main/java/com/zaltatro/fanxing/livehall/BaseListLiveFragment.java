/*
 * Shows a pull-to-refresh list of live rooms that is filled by main-thread messages. A
 * subclass-supplied ListDataLogic requests pages, and FragmentMessageHandler receives city or area
 * room lists, merges them into rooms, tracks paging through pageIndex and hasMorePage, and
 * switches the list's pull modes. While the fragment is resumed, songNameRunnable polls song names
 * for live rooms every 15 seconds, and the replies are written back onto matching rooms. When
 * rooms are hidden for not being live, a footer entry appears; tapping it replays the last stored
 * reply with every room included. Subclasses supply the top and header views, data logic,
 * empty-state handling and extra message handling.
 */
package com.zaltatro.fanxing.livehall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.livehall.bean.HallListItem;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;
import com.zaltatro.fanxing.livehall.logic.InterviewRoomLauncher;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.helper.RoomSongHelper;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.AreaPrefs;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zaltatro.fanxing.R;

public abstract class BaseListLiveFragment extends DelegateFragment {
    private static final String TAG = BaseListLiveFragment.class
            .getSimpleName();

    /**
     * Delivers results from the data and song-name helpers on the main thread. It holds the
     * fragment weakly, and onDestroy removes its queued messages, so a queued message cannot keep
     * a destroyed fragment alive. Messages that
     * arrive after detach are dropped by the isAdded check.
     */
    class FragmentMessageHandler extends Handler {
        private final WeakReference<BaseListLiveFragment> fragmentRef;

        public FragmentMessageHandler(BaseListLiveFragment fragment) {
            this.fragmentRef = new WeakReference<BaseListLiveFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            // This runs for every message and before the fragment check, so any reply, success or
            // failure, removes the first-load placeholder.
            hideFirstLoading();
            final BaseListLiveFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                switch (msg.what) {
                // Song names arrived: the recognition is counted as a success and the names are
                // copied onto the current rooms.
                case 18:
                    Logger.info(TAG, "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
                    RecognizeStats.onSuccess(fragment.getActivity(), 100106);
                    applySongNames(msg, fragment);
                    break;
                case 19:
                    Logger.info(TAG, "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
                    RecognizeStats.onFail(fragment.getActivity(), 100106);
                    fragment.listView.onRefreshComplete();
                    break;
                case 22:
                    Logger.info(TAG, "MSG_REQUEST_MORE_DATA");
                    // Posted by a pull-up while hasMorePage is true; it requests the page number
                    // held in pageIndex.
                    fragment.requestNextPage();
                    break;
                case 23:
                    Logger.info(TAG, "MSG_REFRESH_DATA");
                    if (fragment != null) {
                        fragment.refreshData();
                    }
                    break;
                case 292: // 城市直播间列表返回
                    // The reply is stored in cityLbsList together with the fragment so the no-live
                    // footer can replay it later with non-live rooms included; a null reply is
                    // stored as null and shows the empty state.
                    CityLbsList typeList = (CityLbsList) msg.obj;
                    cityLbsList = typeList;
                    pendingFragment = fragment;
                    if (typeList != null) {
                        handleRoomList(typeList, fragment);
                    } else {
                        onEmptyData();
                    }
                    // handleRoomList already completes the refresh for a non-null reply, so this
                    // call matters mainly for the null branch.
                    listView.onRefreshComplete();
                    break;
                case 294: // 地区直播间列表返回
                    SRoomAreaList typeList_p = 
                            (SRoomAreaList) msg.obj;
                    // Area results set roomAreaList and pendingFragment so the footer can replay
                    // them later.
                    roomAreaList = typeList_p;
                    pendingFragment = fragment;
                    if (typeList_p != null) {
                        handleAreaRoomList(typeList_p,fragment);
                    } else {
                        onEmptyData();
                    }
                    listView.onRefreshComplete();
                    break;
                case 293: // 城市直播间列表请求失败
                    // Either failure code stops the spinner and hands over to the subclass's empty
                    // state.
                    fragment.listView.onRefreshComplete();
                    fragment.handleNoData();
                    break;
                case 295: // 地区直播间列表请求失败
                    fragment.listView.onRefreshComplete();
                    fragment.handleNoData();
                    break;
                case 26: // 返回数据为空
                    // Empty reply: if the adapter already shows rows they are kept and a network
                    // error is reported; only an empty adapter gets the subclass's empty view.
                    if (fragment.listView != null && fragment.listView.isRefreshing()) {
                        fragment.listView.onRefreshComplete();
                    }
                    if (fragment.adapter != null && !fragment.adapter.isEmpty()) {
                        NetworkChecker.showNetworkError(fragment.mActivity);
                    } else {
                        fragment.onAdapterEmpty();
                    }
                    break;
                case 27: // 点击更新提示后刷新
                    // Tip tapped: it is hidden, the pull-down spinner is shown and loading
                    // restarts from page one; the click set scrollToTop, so the next loaded list
                    // scrolls back to the top.
                    newLiveTipView.setVisibility(View.GONE);
                    if (fragment != null) {
                        fragment.listView.onRefreshing();
                        fragment.refreshData();
                    }
                    break;
                case 28: // 定时显示更新提示
                    // Sent by refreshData 300000 ms after the last refresh. The tip is shown only
                    // when rooms exist, and scrollToTop is cleared so a later load does not jump
                    // unless the tip itself is tapped.
                    if (rooms == null || rooms.isEmpty()) {
                        newLiveTipView.setVisibility(View.GONE);
                    } else {
                        newLiveTipView.setVisibility(View.VISIBLE);
                        scrollToTop = false;
                        Logger.info(TAG, "弹出”直播有更新，请点击刷新”");
                        UmsReporter.onEventWithLabel(mActivity, "fx_show_newlivetips",
                                getTypeIdByTitle(getTitleName()) + "");
                    }
                    break;
                default:
                    break;
                }
                // Every message that reaches an added fragment is also passed to the subclass
                // after the built-in handling, so subclasses can react to these codes or add their
                // own.
                fragment.handleExtraMessage(msg);
            }
        }

        /**
         * Every room's songName is cleared first so a streamer missing from the reply keeps no
         * stale name, then each song is written to all rooms with the same user id. Example: songs
         * for users 7 and 9 with rooms for users 7, 8 and 9 leave room 8 with an empty name.
         */
        private void applySongNames(final Message msg,
                final BaseListLiveFragment fragment) {
            SGetSongName songNames = (SGetSongName) msg.obj;
            if (songNames != null && songNames.getSongs() != null) {
                List<ISong> songLists = songNames.getSongs();
                if (songLists != null) {
                    this.clearSongNames(fragment);
                    for (int i = 0; i < songLists.size(); i++) {
                        // A failure on one song is printed and skipped; the remaining songs are
                        // still applied.
                        try {
                            ISong s = songLists.get(i);
                            if (s != null) {
                                int userId = s.getUserId();
                                String songName = s.getSongName();
                                Logger.debug(TAG, songName);
                                for (RoomInfo room : fragment.rooms) {
                                    if (room.getUserId() == userId) {
                                        room.songName = songName;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        private void clearSongNames(BaseListLiveFragment fragment) {
            for (RoomInfo room : fragment.rooms) {
                room.songName = "";
            }
        }

        /**
         * Both lists null, or both lists empty, means the empty state; any other mix, including
         * one null and the other empty, is treated as data. Only roomInfoList is added to rooms;
         * the province list only decides whether the empty branch is taken.
         */
        private void handleRoomList(
                    CityLbsList cityLbsList, BaseListLiveFragment fragment) {
            fragment.listView.onRefreshComplete();
            List<RoomInfo> roomInfoList = cityLbsList.getRoomInfoList();
            List<RoomInfo> provinceRoomList = cityLbsList.getProvinceRoom();
            if (roomInfoList == null && provinceRoomList == null) {
                fragment.handleNoData();
                fragment.onEmptyData();
            } else if (roomInfoList != null && roomInfoList.isEmpty()
                    && provinceRoomList != null && provinceRoomList.isEmpty()) {
                fragment.onEmptyData();
            } else {
                // A pull-down replaces the list, while a pull-up appends the new page to the rooms
                // already held.
                if (fragment.refreshMode == RefreshMode.PullDown) {
                    fragment.rooms.clear();
                }
                // hasMorePage is judged from the unfiltered reply size, before live filtering
                // removes anything.
                fragment.hasMorePage = computeHasMore(fragment, roomInfoList);
                Logger.info(TAG, "hasMorePage=" + fragment.hasMorePage);
                if (roomInfoList != null && !roomInfoList.isEmpty()) {
                    // With onlyLiveRooms set, only rooms with status 1 are kept, and each other
                    // room reveals the no-live footer entry, whose click replays this reply
                    // unfiltered.
                    if (onlyLiveRooms) {
                        for (RoomInfo room : roomInfoList) {
                            if (room.getStatus() == 1) {
                                fragment.rooms.add(room);
                            } else {
                                showNoLive();
                            }
                        }
                    } else {
                        fragment.rooms.addAll(roomInfoList);
                    }
                }
                // Example: a reply of 80 rooms sets hasMorePage, moves pageIndex from 1 to 2 and
                // enables pull-up through Mode.BOTH; a reply of 79 limits the list to pulling from
                // the start and reveals the no-live footer entry.
                if (fragment.hasMorePage) {
                    fragment.pageIndex += 1;
                    fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    fragment.onHasMoreChanged(true);
                } else {
                    fragment.listView
                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    fragment.onHasMoreChanged(false);
                    showNoLive();
                }
            }
            // The 15-second song-name poll is restarted at once only when pageIndex is zero or
            // below.
            if (fragment.pageIndex <= 0) {
                uiHandler.removeCallbacks(songNameRunnable);
                uiHandler.post(songNameRunnable);
            }

            // scrollToTop lasts for one load: the list scrolls only if the flag was set before
            // this reply, and the flag is then cleared.
            if (scrollToTop) {
                ((ListView) fragment.listView.getRefreshableView())
                        .smoothScrollToPosition(0);
            }
            scrollToTop = false;
        }

        /**
         * The area-list counterpart of handleRoomList, with a single room list and no province
         * list. The null check on fragment is a guard for the footer replay.
         */
        private void handleAreaRoomList
                    (
                        SRoomAreaList cityLbsList,
                        BaseListLiveFragment fragment) {
            // The null check guards the footer replay. A null list goes to the empty state and an
            // empty list only to onEmptyData; everything else mirrors handleRoomList, including
            // paging, live filtering and the scroll flag.
            if (fragment != null) {
                fragment.listView.onRefreshComplete();
                List<RoomInfo> roomInfoList = cityLbsList.getRoomInfoList();
                if (
                        roomInfoList == null
                        ) {
                    fragment.handleNoData();
                    fragment.onEmptyData();
                } else if (
                        roomInfoList != null && roomInfoList.isEmpty()
                         ) {
                    fragment.onEmptyData();
                } else {
                    if (fragment.refreshMode == RefreshMode.PullDown) {
                        fragment.rooms.clear();
                    }
                    fragment.hasMorePage = computeHasMore(fragment, roomInfoList);
                    Logger.info(TAG, "hasMorePage=" + fragment.hasMorePage);
                    if (roomInfoList != null && !roomInfoList.isEmpty()) {
                        if (onlyLiveRooms) {
                            for (RoomInfo room : roomInfoList) {
                                if (room.getStatus() == 1) {
                                    fragment.rooms.add(room);
                                } else {
                                    showNoLive();
                                }
                            }
                        } else {
                            fragment.rooms.addAll(roomInfoList);
                        }
                    }

                    if (fragment.hasMorePage) {
                        fragment.pageIndex += 1;
                        fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                        fragment.onHasMoreChanged(true);
                    } else {
                        fragment.listView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        fragment.onHasMoreChanged(false);
                        showNoLive();
                    }
                }
                if (fragment.pageIndex <= 0) {
                    uiHandler.removeCallbacks(songNameRunnable);
                    uiHandler.post(songNameRunnable);
                }

                if (scrollToTop) {
                    ((ListView) fragment.listView.getRefreshableView())
                            .smoothScrollToPosition(0);
                }
                scrollToTop = false;
            }
        }

        private boolean computeHasMore(BaseListLiveFragment fragment,
                List<RoomInfo> roomInfoList) {
            // A reply counts as a full page, so more are requested, when it holds at least 80
            // rooms; the rooms check only guards against a missing list.
            return roomInfoList != null && roomInfoList.size() >= 80
                    && fragment.rooms != null;
        }
    }

    /**
     * PullDown makes the next reply replace rooms and PullUp makes it append; a pull-up sets
     * PullUp and only refreshData sets PullDown again.
     */
    private enum RefreshMode {
        PullDown, PullUp
    }

    /**
     * Tip found in initTopView and wired in initNewLiveTips; message 28 shows it, while
     * refreshData and message 27 hide it.
     */
    private View newLiveTipView;
    protected View titleLayout;
    protected TextView titleText;
    /**
     * Last area reply, kept for the footer replay and cleared when the footer is tapped.
     */
    SRoomAreaList roomAreaList;//地区分类直播间列表
    /**
     * Last city reply, kept and cleared like roomAreaList; when both are set, the footer replays
     * this one.
     */
    CityLbsList cityLbsList;
    /**
     * Fragment that the footer passes to the handler methods when it replays a stored reply.
     */
    BaseListLiveFragment pendingFragment;
    /**
     * Category ids and titles handed to ClassifyDetailFragment as a parcelable list; it is created
     * as an ArrayList, so the cast in openClassifyDetail holds.
     */
    private List<LiveClassifyItem.ItemName> classifyItems;
    private LinearLayout topContainer;
    protected PullToRefreshListView listView;
    protected RoomListAdapter adapter;
    protected View emptyView;
    private View firstLoadingView;
    private FragmentMessageHandler handler;
    private SongNameHelper dataHelper;
    private ListDataLogic dataLogic;
    /**
     * Updated each time a regular room is opened from this list.
     */
    protected long lastEnterTime = System.currentTimeMillis();
    /**
     * Next page to request: it starts at 1, is reset to 1 by refreshData and grows by one after
     * each full page.
     */
    protected int pageIndex = 1;
    protected boolean hasMorePage = true;
    /**
     * Main-thread handler used only for the song-name poll.
     */
    private Handler uiHandler = new Handler();
    private RefreshMode refreshMode = RefreshMode.PullDown;
    private LayoutInflater layoutInflater;
    /**
     * When umsEnabled is set, onResume records umsStartTime from elapsedRealtime and onPause
     * reports the stay time measured from it.
     */
    public boolean umsEnabled = false;
    public long umsStartTime = -1;

    /**
     * 下次数据加载完成后是否滚动到顶部
     */
    public boolean scrollToTop = false;
    /**
     * The adapter reads this list, which is separate from rooms, the list the message handler
     * fills.
     */
    protected List<HallListItem> items = new ArrayList<HallListItem>();
    /**
     * Rooms merged from replies; the song-name poll reads it and applySongNames updates its song
     * names.
     */
    protected List<RoomInfo> rooms = new ArrayList<RoomInfo>();

    /**
     * Event reported when a regular room is entered; it is read from the arguments and skipped
     * when empty.
     */
    private String enterEventId = "";

    public boolean onlyLiveRooms = true;//默认只显示有在直播的房间
    public boolean footerAdded = false;//是否添加过footer
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // The inflater is kept because initFooter inflates the footer from it later, during
        // onViewCreated.
        this.layoutInflater = inflater;
        View view = inflater.inflate(
                R.layout.fx_livehall_fragment_new, container,
                false);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.fx_livehall_listview);
        firstLoadingView = view
                .findViewById(R.id.fx_livehall_first_loading_view);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        setListView((AbsListView) listView.getRefreshableView());
        emptyView = view.findViewById(R.id.fx_empty_view);
        titleLayout = view
                .findViewById(R.id.fx_title_layout);
        titleText = (TextView) view
                .findViewById(R.id.fx_title_text);

        return view;
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initTopView finds newLiveTipView for initNewLiveTips, the footer is added
        // before initAdapter calls setAdapter, and initAdapter creates the handler that
        // refreshData and the tip click need.
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
        this.initTopView(view);
        this.initFooter();
        this.initRefresh();
        this.initAdapter();
        this.initClassifyItems();
        this.initNewLiveTips();

        if (this.getArguments() != null) {
            this.enterEventId = getStringFromBundle(getArguments(),
                    "EXTRA_ENTER_ROOM_EVENT_ID", "");
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");
    }

    protected Handler getMessageHandler() {
        return this.handler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any spinner left over from before the pause is stopped, and the poll restarts
        // immediately; removing the callback first keeps a single poll chain.
        listView.onRefreshComplete();
        uiHandler.removeCallbacks(songNameRunnable);
        uiHandler.post(songNameRunnable);
        if (umsEnabled) {
            UmsReporter.onPageStart(getActivity());
            umsStartTime = SystemClock.elapsedRealtime();
        }
        Logger.debug(TAG, "onResume..");

        if (newLiveTipView.getVisibility()==View.VISIBLE) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The poll is stopped so it does not run while the fragment is paused.
        uiHandler.removeCallbacks(songNameRunnable);
        if (umsEnabled && umsStartTime > 0) {
            UmsReporter.onPageEnd(getActivity(), AppConstants.LIVE_HALL_STAY_EVENT, umsStartTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages, including the delayed tip message 28.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initTopView(View view) {
        // The top container and status-bar view are shown only when the subclass supplies a top
        // view.
        topContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
        ImageView img = (ImageView) view
                .findViewById(R.id.comm_statusbar_view);
        View topView = getTopView();
        if (topView != null) {
            topContainer.setVisibility(View.VISIBLE);
            topContainer.addView(topView);
            img.setVisibility(View.VISIBLE);
            NetworkUtils.setupStatusBar(
                    view.findViewById(R.id.comm_statusbar_view),
                    getActivity(), true);
        } else {
            img.setVisibility(View.GONE);
            topContainer.setVisibility(View.GONE);
        }
        newLiveTipView = view.findViewById(R.id.fx_live_refresh);
    }

    private void initRefresh() {
        // createDataLogic may return null; refreshData and requestNextPage then skip the request.
        dataLogic = createDataLogic();
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
    }

    private void initClassifyItems() {
        // Seven categories; the order here is the order of the list handed to
        // ClassifyDetailFragment.
        classifyItems = new ArrayList<LiveClassifyItem.ItemName>();
        classifyItems.add(new LiveClassifyItem.ItemName(1, getResources()
                .getString(R.string.main_anchor_good_sound), null));
        classifyItems.add(new LiveClassifyItem.ItemName(2,
                getResources().getString(R.string.main_anchor_idol), null));
        classifyItems.add(new LiveClassifyItem.ItemName(3, getResources()
                .getString(R.string.main_anchor_new_sound), null));
        classifyItems.add(new LiveClassifyItem.ItemName(4, getResources()
                .getString(R.string.main_anchor_show), null));
        classifyItems.add(new LiveClassifyItem.ItemName(5, getResources()
                .getString(R.string.main_anchor_mood), null));
        classifyItems.add(new LiveClassifyItem.ItemName(8, getResources()
                .getString(R.string.main_anchor_pop), null));
        classifyItems.add(new LiveClassifyItem.ItemName(7, getResources()
                .getString(R.string.main_anchor_recommend), null));
    }

    private void initAdapter() {
        // The handler is given to SongNameHelper, so song-name results come back as messages 18
        // and 19; a header view, if any, is added before setAdapter.
        handler = new FragmentMessageHandler(this);
        dataHelper = new SongNameHelper(handler);

        View headerView = getHeaderView();
        if (headerView != null) {
            ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        }

        ViewCompat.setOverScrollMode(listView.getRefreshableView(),
                ViewCompat.OVER_SCROLL_NEVER);
        adapter = new RoomListAdapter(mActivity, items);
        adapter.setHallMode(true);
        adapter.setOnRoomClickListener(new RoomListAdapter.OnRoomClickListener() {

            @Override
            public void onRoomClick(int position, int realPos) {
                // Category entries open a category or the followed list; other entries enter the
                // room at realPos within that entry's roomList. Any exception, such as an
                // out-of-range position, is printed and the click is ignored.
                try {
                    Logger.debug(TAG, "position:" + position + ";realPos:"
                            + realPos);
                    HallListItem itemEntity = items.get(position);
                    if (itemEntity != null) {
                        if (itemEntity.isCategory) {
                            openItem(itemEntity);
                        } else {
                            enterRoom(itemEntity, realPos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        listView.setAdapter(adapter);
        ListViewUtil.initListView((ListView) listView.getRefreshableView());
    }

    private void openItem(HallListItem itemEntity) {
        // Type 101 opens the followed list; every other type, including unmatched ones, goes to
        // openClassifyDetail, with the default title kept when the type is not matched.
        int dataType = itemEntity.type;
        String title = "全部艺人";
        switch (dataType) {
        case 1:
            title = getResources().getString(
                    R.string.main_anchor_good_sound);
            break;
        case 2:
            title = getResources().getString(R.string.main_anchor_idol);
            break;
        case 3:
            title = getResources()
                    .getString(R.string.main_anchor_new_sound);
            break;
        case 4:
            title = getResources().getString(R.string.main_anchor_show);
            break;
        case 5:
            title = getResources().getString(R.string.main_anchor_mood);
            break;
        case 7:
            title = getResources().getString(
                    R.string.main_anchor_recommend);
            break;
        case 8:
            title = getResources().getString(R.string.main_anchor_pop);
            break;
        default:
            break;
        }
        // 101: 我关注的
        if (dataType == 101) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_TITLE",
                    getString(R.string.navigation_i_followed));
            bundle.putString("EXTRA_TYPE", "follow");
            bundle.putBoolean("EXTRA_FROM_ACTIVITY", false);
            startFragment(ListAboutMeFragment.class, bundle);
        } else {
            openClassifyDetail(dataType, title);
        }
    }

    private void enterRoom(HallListItem itemEntity, int realPos) {
        // A room id of 0 is ignored. Interview rooms go to InterviewRoomLauncher; other rooms
        // report enterEventId if it is set, hand the room's song name to RoomSongHelper before
        // LiveRoomActivity starts, and stamp lastEnterTime.
        if (itemEntity.roomList != null && !itemEntity.roomList.isEmpty()) {
            RoomInfo info = itemEntity.roomList.get(realPos);
            int roomId = info.roomId;
            if (roomId != 0) {
                if (info.isInterviewRoom == 1) {
                    InterviewRoomLauncher.launch(getActivity(), roomId , roomId);
                } else {
                    if (!TextUtils.isEmpty(enterEventId)) {
                        UmsReporter.onEvent(this.getActivity(), enterEventId);
                    }
                    RoomSongHelper.setSongName(info.songName);
                    LiveRoomActivity.start(getActivity(), roomId + "");
                    lastEnterTime = System.currentTimeMillis();
                }
            }
        }
    }

    private void openClassifyDetail(int typeId, String titleStr) {
        // Nothing opens unless isNetworkOk passes; otherwise a network dialog may be shown
        // instead.
        if (isNetworkOk()) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_TYPE_ID", typeId);
            bundle.putString("EXTRA_TYPE_NAME", "精选");
            bundle.putParcelableArrayList("EXTRA_LIST_DATA",
                    (ArrayList<LiveClassifyItem.ItemName>) classifyItems);
            if (typeId == 3) {
                bundle.putBoolean("EXTRA_HAVE_FILTER", true);
            } else {
                bundle.putBoolean("EXTRA_HAVE_FILTER", true);
            }
            bundle.putBoolean("EXTRA_HAVE_JUMP_BTN", true);
            startFragment(ClassifyDetailFragment.class, bundle);
        }
    }

    private void requestNextPage() {
        // pageIndex was already advanced by the last full page, so after a first page of 80 rooms
        // this asks for page 2.
        listView.setRefreshing(true);
        if (dataLogic != null) {
            dataLogic.requestPage(pageIndex);
        }
    }

    private void handleNoData() {
        this.onEmptyData();
    }

    private List<Integer> collectUserIds() {
        // AreaPrefs.applyTo runs on rooms first; the result holds the user ids of rooms with
        // status 1 in list order, and is empty when rooms is empty.
        List<Integer> roomUseridList = new ArrayList<Integer>();
        AreaPrefs.applyTo(rooms);
        if (!rooms.isEmpty() && rooms != null && !rooms.isEmpty()) {
            for (RoomInfo info : rooms) {
                if (info.getStatus() == 1) {
                    roomUseridList.add(info.getUserId());
                }
            }
        }
        return roomUseridList;
    }

    private Runnable songNameRunnable = new Runnable() {
        // A song-name request is made only when a live room exists; the id list is built a second
        // time for the request. The runnable then reposts itself 15000 ms later, so it keeps
        // running until onPause or the next restart removes it.
        @Override
        public void run() {
            List<Integer> userIdList = collectUserIds();
            if (userIdList.size() > 0) {
                dataHelper.requestSongNames(getActivity(), collectUserIds());
                Logger.debug(TAG, "Request Song Name");
            }
            Logger.debug(TAG, "Request Song Name Looper");
            uiHandler.postDelayed(songNameRunnable, 15000L);
        }
    };

    /**
     * Called for every message the handler accepts, after the built-in handling.
     */
    protected abstract void handleExtraMessage(Message msg);

    /**
     * Called with true after a full page and false after a short one.
     */
    protected void onHasMoreChanged(boolean haveMore) {
    }

    protected void onRefreshRequested(boolean doscroll) {
        refreshData();
    }

    protected void refreshData() {
        // Paging is reset to page 1 in PullDown mode, so the next reply replaces rooms. Removing
        // message 28 before sending it restarts the tip timer, which leaves only one tip pending.
        hasMorePage = true;
        refreshMode = RefreshMode.PullDown;
        pageIndex = 1;
        if (dataLogic != null) {
            dataLogic.refresh();
        }

        // 5分钟后提示直播有更新
        handler.removeMessages(28);
        handler.sendEmptyMessageDelayed(28, 300000L);

        newLiveTipView.setVisibility(View.GONE);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            // Without a network the spinner is stopped and no request is made.
            if (!NetworkChecker.isNetworkAvailable(getActivity())) {
                listView.onRefreshComplete();
            } else {
                refreshData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Append mode is set before the request, which is posted as message 22 rather than
            // made directly; with no more pages a toast is shown and the spinner is stopped.
            refreshMode = RefreshMode.PullUp;
            if (hasMorePage) {
                handler.sendEmptyMessage(22);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了。。。",
                        Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            }
        }

    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }

    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Reaching the last row triggers the list's footer refresh.
            listView.footerRefreshView();
        }

    };

    /**
     * Called when a reply is empty or a request fails.
     */
    protected abstract void onEmptyData();

    /**
     * Called for message 26 when the adapter has no rows.
     */
    protected abstract void onAdapterEmpty();

    /**
     * May return null, in which case refresh and paging requests are skipped.
     */
    protected abstract ListDataLogic createDataLogic();

    /**
     * Returning null hides the top container and status-bar view.
     */
    protected abstract View getTopView();

    /**
     * Returning null adds no header.
     */
    protected abstract View getHeaderView();

    public void showFirstLoading() {
        if (firstLoadingView != null) {
            firstLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFirstLoading() {
        if (firstLoadingView != null) {
            firstLoadingView.setVisibility(View.GONE);
        }
    }

    private void initNewLiveTips() {
        newLiveTipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // scrollToTop is set before message 27 is sent, so the refresh it starts ends
                // scrolled to the top.
                scrollToTop = true;
                handler.sendEmptyMessage(27);
                Logger.info(TAG, "点击了 “直播有更新，请点击刷新”");
                UmsReporter.onEventWithLabel(mActivity, "fx_click_show_newlivetips",
                		getTypeIdByTitle(getTitleName()) + "");
            }
        });
    }

    /**
     * Maps list titles to type ids for the tip events; titles not listed fall back to 20 in
     * getTypeIdByTitle.
     */
    HashMap<String, Integer> typeIdMap = new HashMap<String, Integer>() {
        {
            this.put("演艺直播", 1);
            this.put("好声音", 2);
            this.put("女神男神", 3);
            this.put("新声驾到", 4);
            this.put("才艺秀", 5);
            this.put("心情吟唱", 6);
            this.put("人气艺人", 7);
            this.put("新星", 8);
            this.put("红星", 9);
            this.put("巨星", 10);
            this.put("超星", 11);
            this.put("K歌达人", 12);
            this.put("情感聊吧", 13);
            this.put("劲爆MC", 14);
            this.put("青春偶像", 15);
            this.put("幽默搞笑", 16);
            this.put("电台NJ", 17);
            this.put("天籁之音", 18);
            this.put("乐器达人", 19);
        }


    };

    protected String getTitleName() {
        // Null when no title delegate is set; getTypeIdByTitle then returns 20.
        return getTitleDelegate()==null?null:getTitleDelegate().getTitle();
    }//for title name

    /**
     * Example: the title 好声音 yields 2, while a null or unlisted title yields 20.
     */
    public int getTypeIdByTitle(String title) {
        if (typeIdMap.containsKey(title)) {
            return typeIdMap.get(title);
        }
        return 20;
    }

    public boolean isNetworkOk() {
        // The result is false only when the network is restricted and the user has not allowed it;
        // the dialog is then attempted, and any error from it is ignored.
        boolean isnetworkOK = true;
        if (NetworkUtils.isNetworkRestricted(mActivity)
                && !UserEnvironment.isNetworkAllowed()) {
            try {
                NetworkUtils.showNetworkDialog(mActivity);
            } catch (Exception e) {
            }
            isnetworkOK = false;
        }

        return isnetworkOK;
    }

    public void initFooter(){
        // Can be called again: an existing footer is removed first, then a fresh one is inflated
        // and added; it needs layoutInflater from onCreateView and listView.
        try {
            if(listView != null && footerLayout != null){
                ((ListView) listView.getRefreshableView()).removeFooterView(footerLayout);
                footerAdded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        footerLayout = (RelativeLayout) layoutInflater.inflate(
                R.layout.fx_classifydetail_footer_layout,
                null);
        noLiveLayout = footerLayout
                .findViewById(R.id.fx_nolive_llayout);
        noLiveLayout.setVisibility(View.GONE);
        noLiveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // From now on all rooms are shown. The stored reply is replayed: rooms it added
                // earlier are removed first by equality so live rooms are not doubled, and
                // pageIndex is restored because the replay advances it again, e.g. 2 becomes 3 and
                // is set back to 2.
                onlyLiveRooms = false;
                hideNoLive();
                int index = pageIndex;
                if (cityLbsList != null) {
                    if (cityLbsList.getRoomInfoList() != null) {
                        rooms.removeAll(cityLbsList.getRoomInfoList());
                    }
                    handler.handleRoomList(cityLbsList,pendingFragment);
                } else if (roomAreaList != null) {
                    if (roomAreaList.getRoomInfoList() != null) {
                        rooms.removeAll(roomAreaList.getRoomInfoList());
                    }
                    handler.handleAreaRoomList(roomAreaList,pendingFragment);
                }
                pageIndex = index;
                // onDataLoaded receives the stored replies before they are cleared; one of them
                // may be null.
                onDataLoaded(cityLbsList, roomAreaList);
                cityLbsList = null;
                roomAreaList = null;
                if(listView != null)
                {
                    ((ListView) listView.getRefreshableView()).removeFooterView(footerLayout);
                    footerAdded = false;
                }
            }
        });
        // footerAdded prevents a second copy of the footer being added to the list.
        if (!footerAdded) {
            ((ListView) listView.getRefreshableView()).addFooterView(footerLayout);
            footerAdded = true;
        }
    }

    private RelativeLayout footerLayout;
    private View noLiveLayout;
    /**
     * showNoLive and hideNoLive need initFooter to have created noLiveLayout.
     */
    public void showNoLive() {
        noLiveLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoLive() {
        noLiveLayout.setVisibility(View.GONE);
    }

    /**
     * Hook, empty by default, called after a footer replay with the replies that were replayed.
     */
    public void onDataLoaded(CityLbsList cityLbsList,
            SRoomAreaList sRoomAreaList) {

    }
}
